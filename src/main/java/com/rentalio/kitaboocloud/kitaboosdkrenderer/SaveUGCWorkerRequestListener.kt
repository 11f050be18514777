/*
 * A response listener that only writes the service outcome to the log under one tag; nothing else
 * changes.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer

import android.util.Log

import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException

/**
 * Result of the last-page upload SaveUGCWorker sends in the background. Nobody waits for it, so
 * the outcome is only logged.
 */
class SaveUGCWorkerRequestListener : IServiceResponseListener {
    override fun requestCompleted(response: IServiceResponse) {
        Log.d(TAG, "last page saved")
    }

    override fun requestErrorOccured(exception: ServiceException) {
        // A null exception message is logged as the text null.
        Log.e(TAG, "last page not saved: " + exception.message)
    }

    private companion object {
        const val TAG = "SaveUGCWorker"
    }
}
