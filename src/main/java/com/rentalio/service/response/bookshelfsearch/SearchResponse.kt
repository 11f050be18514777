/*
 * Wraps a bookshelf search reply as an IServiceResponse tagged BOOKSHELFSEARCH, judging success by
 * its HTTP code.
 */
package com.rentalio.service.response.bookshelfsearch

import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR
import java.net.HttpURLConnection.HTTP_OK

/**
 * responseCode defaults to 500 when the constructor gets none, so such a reply counts as failed.
 */
data class SearchResponse(
    val responseCode: Int = HTTP_INTERNAL_ERROR,
    val responseMsg: String,
    val searchResult: SearchResultX?
) : IServiceResponse {
    /**
     * Unset until setErrorMessage runs, and transient keeps it out of serialized form.
     */
    @Transient private lateinit var _exeptionFromRespose: ServiceException

    /**
     * Only exactly 200 passes, so 201 or 204 return false.
     */
    override fun isSuccess(): Boolean = HTTP_OK == responseCode

    override fun getResponseRequestType(): SERVICETYPES {
        return SERVICETYPES.BOOKSHELFSEARCH
    }

    /**
     * Throws if called before setErrorMessage.
     */
    override fun getErrorMessage(): ServiceException {
        return _exeptionFromRespose!!
    }

    fun setErrorMessage(exeptionFromRespose: ServiceException) {
        this._exeptionFromRespose = exeptionFromRespose
    }
}
