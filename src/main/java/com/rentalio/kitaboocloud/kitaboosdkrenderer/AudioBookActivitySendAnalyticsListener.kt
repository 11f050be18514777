/*
 * Receives the result of an analytics request and discards it, because both the success and the
 * error callbacks do nothing.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer

import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException

class AudioBookActivitySendAnalyticsListener: IServiceResponseListener {
    override fun requestCompleted(response: IServiceResponse) {
        //do nothing
    }

    override fun requestErrorOccured(exeption: ServiceException) {
        //do nothing
    }
}
