/*
 * Acts only on failures, since a success needs no work. On error, the first invalid-field value is
 * read as a numeric code. Only the session-expiry code does anything: it asks the service adapter
 * to refresh the user token, passing the failed request's type and the preview activity as the
 * reply listener. Any other code, or no invalid fields at all, is ignored.
 */
package com.rentalio.kitaboocloud.views

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.listener.IServiceResponseListener
import org.json.JSONObject

/**
 * Reply to the upload of the recently-viewed history made when a book is opened from the preview
 * screen. The server keeps the history, so a success needs nothing more; an expired session (103)
 * refreshes the token through the preview screen.
 */
class RecentlyViewedSessionListener(
    private val books: ArrayList<IBook>,
    private val book: IBook?,
    private val activity: NewMobilePreviewActivity,
    private val sessionHistory: JSONObject
) : IServiceResponseListener {
    override fun requestCompleted(response: IServiceResponse) {
        // Nothing to do: the history is stored on the server.
    }

    override fun requestErrorOccured(exception: ServiceException) {
        // A null map and an empty map both end the handling here.
        val invalidFields = exception.invalidFields ?: return
        if (invalidFields.isEmpty()) return
        // Only the first entry counts, and its value must be a Number.
        val code = (invalidFields.entries.iterator().next().value as Number).toInt()
        if (code == Constants.SESSION_EXPIRE_ERRORCODE) {
            // Unlike DownloadCompletedListener, this branch checks neither auto log-off nor
            // whether the failed call was itself the token refresh.
            KitabooServiceAPI.getObject().serviceAdapter.refreshUserToken(
                UserController.getInstance(activity.mContext).userVO.token,
                exception.responseRequestType.toString(), activity
            )
        }
    }
}
