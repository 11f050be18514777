/*
 * Reply carrying a content URL and timestamp, mapped by property name, exposed through
 * IServiceResponse with success meaning response code 200.
 */
package com.rentalio.service.response.bookinfotoc

import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES

data class FetchTOCSThreeResponse(
val contenturl  : String,
val responseCode : Int,
val responseMsg  : String,
val timestamp : String
): IServiceResponse {
    /**
     * Unset until setErrorMessage is called; reading it earlier through getErrorMessage throws.
     */
    @Transient private lateinit var _exeptionFromRespose: ServiceException

    override fun isSuccess(): Boolean {
        return responseCode.equals(200)
    }

    fun setErrorMessage(exeptionFromRespose: ServiceException) {
        _exeptionFromRespose = exeptionFromRespose
    }

    override fun getErrorMessage(): ServiceException = _exeptionFromRespose

    /**
     * Reports the same request type as DownloadBookAPIForTOCResponse.
     */
    override fun getResponseRequestType(): SERVICETYPES {
        return SERVICETYPES.DOWNLOAD_BOOK_FOR_TOC_LIST
    }
}
