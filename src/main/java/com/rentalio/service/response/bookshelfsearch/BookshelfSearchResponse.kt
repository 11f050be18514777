/*
 * Top-level bookshelf search reply carrying a status code, a message and a SearchResult; it
 * reports BOOKSHELF_SEARCH as its type.
 */
package com.rentalio.service.response.bookshelfsearch

import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES

data class BookshelfSearchResponse(
        val responseCode: Int,
        val responseMsg: String,
        val searchResult: SearchResult
) : IServiceResponse {
    override fun getResponseRequestType(): SERVICETYPES {
        return SERVICETYPES.BOOKSHELF_SEARCH
    }

    override fun isSuccess(): Boolean {
        // Only exactly 200 counts as success; other 2xx codes fail.
        return this.responseCode == 200
    }

    @Transient private lateinit var _exeptionFromRespose: ServiceException
    fun setErrorMessage(exeptionFromRespose: ServiceException) {
        _exeptionFromRespose = exeptionFromRespose;
    }
    override fun getErrorMessage(): ServiceException {
        return _exeptionFromRespose
    }
}
