/*
 * Wraps a search-info reply with shards, aggregations and hits as an IServiceResponse tagged
 * BOOKSHELF_SEARCH_INFO.
 */
package com.rentalio.service.response.bookshelfsearch

import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES

data class SearchInfoResponse(
    val _shards: Shards,
    val aggregations: Aggregations,
    val hits: HitsXX,
    val timed_out: Boolean,
    val took: Int,
    val responseCode: Int
) : IServiceResponse {
    /**
     * Transient, so serializers that honor the modifier skip it; it stays uninitialized until
     * setErrorMessage runs.
     */
    @Transient private lateinit var _exeptionFromRespose: ServiceException

    /**
     * Success depends only on timed_out, and responseCode is ignored here.
     */
    override fun isSuccess(): Boolean = !timed_out
    override fun getResponseRequestType(): SERVICETYPES {
        return SERVICETYPES.BOOKSHELF_SEARCH_INFO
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
