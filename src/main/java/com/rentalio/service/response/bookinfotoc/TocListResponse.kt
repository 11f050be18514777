/*
 * Gson-mapped TOC list reply holding a response code and XML text, exposed through
 * IServiceResponse with an init-seeded default error.
 */
package com.rentalio.service.response.bookinfotoc

import com.google.gson.annotations.SerializedName
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES

data class TocListResponse (
    @SerializedName(value = "responseCode")
    var responseCode: Int,
    @SerializedName(value = "xmlData")
    var xmlData: String

    ) : IServiceResponse {
    @Transient private var _exeptionFromRespose: ServiceException
    init
    {
        // Default error with code 1, empty message and empty map, replaced by setErrorMessage.
        _exeptionFromRespose = ServiceException(1,"", SERVICETYPES.TOC_LIST, hashMapOf<String, Any>())
    }

    override fun isSuccess(): Boolean {
        // True only for code 200.
        return Integer.valueOf(responseCode).equals(200)
    }

    fun setErrorMessage(exeptionFromRespose: ServiceException) {
        _exeptionFromRespose = exeptionFromRespose
    }

    override fun getErrorMessage(): ServiceException = _exeptionFromRespose

    override fun getResponseRequestType(): SERVICETYPES {
        return SERVICETYPES.TOC_LIST
    }

    /**
     * Delegates to Any, giving class name and hash instead of the data-class field listing.
     */
    override fun toString(): String {
        return super.toString()
    }


}
