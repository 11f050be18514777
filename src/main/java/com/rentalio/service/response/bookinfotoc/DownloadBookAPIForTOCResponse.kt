/*
 * Gson-mapped TOC download reply whose JSON keys are bound by SerializedName; callers read it
 * through IServiceResponse, where success means a response code of 200 and an error must be
 * attached before it is read.
 */
package com.rentalio.service.response.bookinfotoc

import com.google.gson.annotations.SerializedName
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES

data class DownloadBookAPIForTOCResponse(
    @SerializedName(value = "content_ownership")
    val contentOwnership: String,
    @SerializedName(value = "lastPageFolio")
    val lastPageFolio: String,
    @SerializedName(value = "responseCode")
    val responseCode: Int,
    @SerializedName(value = "responseMsg")
    val responseMsg: String
    ) : IServiceResponse{
    /**
     * Transient keeps Gson from reading or writing this; lateinit means getErrorMessage throws
     * until setErrorMessage runs.
     */
    @Transient private lateinit var _exeptionFromRespose: ServiceException

    override fun isSuccess(): Boolean {
        return responseCode.equals(200)
    }

    fun setErrorMessage(exeptionFromRespose: ServiceException) {
        _exeptionFromRespose = exeptionFromRespose
    }

    override fun getErrorMessage(): ServiceException = _exeptionFromRespose

    override fun getResponseRequestType(): SERVICETYPES {
        return SERVICETYPES.DOWNLOAD_BOOK_FOR_TOC_LIST
    }
}
