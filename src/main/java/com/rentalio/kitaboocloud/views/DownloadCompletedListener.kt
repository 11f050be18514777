/*
 * Receives a service result. On success, it starts the preview activity's post-download task for
 * the book, storing the task on the activity before executing it. On failure, the code is taken
 * from the first entry of the exception's invalid fields, and nothing happens when there are none.
 */
package com.rentalio.kitaboocloud.views

import android.view.Gravity
import android.widget.Toast
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.services.adapter.KitabooServiceAPI

/**
 * Reply to the licence-consumed call after a download: on success the preview screen's
 * post-download task records the book as downloaded; an expired session (103) shows the session
 * alert or refreshes the token.
 */
class DownloadCompletedListener(
    private val vo: UserBookVO,
    private val activity: NewMobilePreviewActivity,
    private val mode: Boolean
) : IServiceResponseListener {
    override fun requestCompleted(response: IServiceResponse) {
        if (response.isSuccess) {
            // The task is stored on the activity's field first, so the activity holds a reference
            // to the task it is running; mode is passed through unchanged.
            activity.mPerformPostDownloadTask = NewMobilePreviewActivity.PerformPostDownloadTask(mode, activity.mContext)
            activity.mPerformPostDownloadTask!!.execute(vo)
        }
    }

    override fun requestErrorOccured(exception: ServiceException) {
        val invalidFields = exception.invalidFields
        if (invalidFields == null || invalidFields.isEmpty()) {
            return
        }
        // Only the first entry is read. Its value must be a Number, and the code is its integer
        // part.
        val code = (invalidFields.entries.iterator().next().value as Number).toInt()
        // Branch order matters here. With auto log-off enabled, the session-expiry code shows the
        // alert and no refresh is tried.
        if (UserController.getInstance(activity.mContext).userSettings.isAutoLogOffEnabled && code == Constants.SESSION_EXPIRE_ERRORCODE) {
            activity.showSessionExpiredAlert()
        } else if (code == Constants.SESSION_EXPIRE_ERRORCODE && exception.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN) {
            // Excluding REFRESH_USER_TOKEN stops a failed refresh from starting another refresh.
            // The failed call's type is sent as text with the refresh.
            KitabooServiceAPI.getObject().serviceAdapter.refreshUserToken(
                UserController.getInstance(activity.mContext).userVO.token,
                exception.responseRequestType.toString(),
                activity as com.rentalio.services.listener.IServiceResponseListener
            )
        } else if (exception.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
            // Reached for any failure of the token refresh itself, except the session-expiry code
            // with auto log-off on, which the first branch has already taken.
            DialogUtils.displayToast(
                activity.mContext, activity.resources.getString(R.string.alert_session_expired),
                Toast.LENGTH_SHORT, Gravity.CENTER
            )
        }
    }
}
