/*
 * Wraps a search result as an IServiceResponse typed CHAPTERLEVELSEARCHMIP, whose success depends
 * only on responseCode.
 */
package com.rentalio.service.response.bookshelfsearch.searchinforesponse

import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES

data class SearchInfoResponseVSeven(
        val responseCode:Int =500,
        val _shards: Shards,
        val hits: Hits,
        val timed_out: Boolean,
        val took: Int
): IServiceResponse {
    /**
     * Lateinit, so getErrorMessage throws until setErrorMessage runs; transient keeps it out of
     * JVM serialization.
     */
    @Transient private lateinit var _exeptionFromRespose: ServiceException
    override fun getResponseRequestType(): SERVICETYPES {
       return SERVICETYPES.CHAPTERLEVELSEARCHMIP
    }

    override fun isSuccess(): Boolean {
        return responseCode.equals(200)
    }

    override fun getErrorMessage(): ServiceException {
        return _exeptionFromRespose
    }

    fun setErrorMessage(exeptionFromRespose: ServiceException){
        _exeptionFromRespose = exeptionFromRespose
    }
}
