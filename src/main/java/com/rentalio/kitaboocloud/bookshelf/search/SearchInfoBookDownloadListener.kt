/*
 * Handles the reply to a book-download request made from the search info screen. On success it
 * either builds a size message, splits it into a title and a body, and shows a confirm dialog
 * whose listener is given this object and the response, or it queues the download at once through
 * proceedDownloadBook. On failure it first resets the book and the download button so another
 * attempt is possible, then picks a session-expired alert, a token refresh, a mark-as-downloaded
 * path for code 911, or a toast. All state it changes lives on the passed activity and UserBookVO.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.BookDownloadServiceResponse
import com.rentalio.services.adapter.KitabooServiceAPI
import java.text.DecimalFormat

/**
 * wasPaused switches the shown size from the full server size to the part still to fetch;
 * userbookVo is the book that is either queued or reset.
 */
internal class SearchInfoBookDownloadListener(private val activity: SearchInfoActivity, private val erorString: String, private val wasPaused: Boolean, private val userbookVo: UserBookVO) :
    IServiceResponseListener {

    override fun requestCompleted(response: IServiceResponse) {
        val responseObj = response as BookDownloadServiceResponse
        // The alert is shown only when the server sent a size and this build has the size flag on.
        // Otherwise the download is queued directly from this callback without an alert.
        if (responseObj.fileSize.isNotEmpty() && activity.resources.getBoolean(R.bool.show_download_file_size)) {
            // Every branch below assigns message, so the non-null assertion after the branches
            // holds.
            var message: String? = null
            // The string set depends on mobile data versus any other connection; video is checked
            // before the client flags, and only the mobile branch has a Navneet variant.
            if (Utils.isMobileData(activity.mContext)) {
                if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString())
                    // For a paused download the size is server size minus the partial archive on
                    // disk, which is looked up as .tar when the URL contains ".tar" and as .zip
                    // otherwise. For example, a size of "120.5" with 40.25 already saved gives
                    // 80.25; "##.##" keeps at most two decimals and drops trailing zeros.
                    // Otherwise the server string is used as it is.
                    message = String.format(activity.resources.getString(R.string.video_download_alert), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.valueOf(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")) else responseObj.fileSize)
                else if (activity.resources.getBoolean(R.bool.is_willo_labs))
                    message = String.format(activity.resources.getString(R.string.book_download_alert_mobile_data), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.valueOf(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")) else responseObj.fileSize)
                else if (activity.resources.getBoolean(R.bool.is_Navneet_Client))
                    message = String.format(activity.resources.getString(R.string.navneet_book_download_alert), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.valueOf(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")) else responseObj.fileSize)
                else
                    message = String.format(activity.resources.getString(R.string.book_download_alert), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.valueOf(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")) else responseObj.fileSize)
            } else {
                // Same choice for a non-mobile connection, with Wi-Fi worded strings.
                if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString())
                    message = String.format(activity.resources.getString(R.string.video_download_alert_wifi), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.valueOf(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")) else responseObj.fileSize)
                else if (activity.resources.getBoolean(R.bool.is_willo_labs))
                    message = String.format(activity.resources.getString(R.string.book_download_alert_wifi_willo), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.valueOf(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")) else responseObj.fileSize)
                else
                    message = String.format(activity.resources.getString(R.string.book_download_alert_wifi), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.valueOf(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")) else responseObj.fileSize)

            }
            // The formatted resource is split at each newline: the first piece becomes the dialog
            // title and the second the body.
            val splits = message!!.split("\n").toTypedArray()
            if (splits.isNotEmpty()) {
                // Willo builds use download and cancel buttons with BookDownloadAlertListener; all
                // others use OK and cancel with BookCancelDeleteAlertListener.
                if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                    DialogUtils.showDownloadAlert(activity.mCurrBookSelected, activity.mContext, splits[0], splits[1],
                        activity.resources.getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button), activity.resources
                            .getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), BookDownloadAlertListener(this, responseObj, activity, userbookVo))
                } else {
                    DialogUtils.showCancelDeleteAlert(activity.mCurrBookSelected, activity.mContext, splits[0], splits[1], activity.resources
                        .getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), activity.resources.getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), BookCancelDeleteAlertListener(this, responseObj, activity, userbookVo))

                }
            }
        } else {
            proceedDownloadBook(responseObj)
        }
    }

    /**
     * Sets downloadURI before queueing so the queued item carries the URL from this response. It
     * is public, and the alert listeners are given this object.
     */
    fun proceedDownloadBook(responseObj: BookDownloadServiceResponse) {
        userbookVo.downloadURI = responseObj.bookURL
        DownloadController.getInstance(activity.mContext).downloadManager.addToQue(userbookVo, UserController.getInstance(activity.mContext).userVO.userID, activity)
    }

    /**
     * These resets run before any branching, so the button is usable again and the download
     * manager is no longer marked running even if the error handling below throws.
     */
    override fun requestErrorOccured(response: ServiceException) {
        userbookVo.currentState = BookState.NOT_STARTED
        activity.mDownloadBookcontainer!!.isEnabled = true
        activity.mDownloadBookcontainer!!.isClickable = true
        DownloadController.getInstance(activity.mContext).downloadManager.setIsRunning(false)
        try {
            // Only the first entry of invalidFields is read, and its value is cast to Int; a value
            // of another type throws and lands in the catch block.
            if (!(response.invalidFields == null || response.invalidFields.isEmpty())) {
                val errorMap = response.invalidFields
                val keyValuePair = errorMap.entries.iterator().next()

                // A session-expire code shows the expiry alert when auto log-off is on; otherwise
                // the next branch asks for a new token.
                if (UserController.getInstance(activity.mContext).userSettings.isAutoLogOffEnabled && (keyValuePair.value as Int).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    activity.showSessionExpiredAlert()
                } else if ((keyValuePair.value as Int).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    // The failed request type goes to the refresh call as a string, together with
                    // a listener bound to the activity.
                    KitabooServiceAPI.`object`.serviceAdapter.refreshUserToken(UserController.getInstance(activity.mContext).userVO.token,
                        response.responseRequestType.toString(), RefreshUserTokenResponseListener(activity))
                } else if ((keyValuePair.value as Int).toInt() == 911) {
                    // For code 911 the screen switches to the launch state: the delete control is
                    // shown, the button gets the read-now background tinted with the theme color,
                    // and the book is marked downloaded, replacing the NOT_STARTED state set
                    // above.
                    activity.parentDelete!!.visibility = View.VISIBLE
                    activity.mDownloadBookcontainer!!.background = activity.readnowButtonbg as Drawable
                    activity.mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                    activity.mBtnBookStatus.setText(activity.resources.getString(R.string.preview_launch_button))
                    userbookVo.currentState = BookState.DOWNLOADED
                    userbookVo.isBookDownloaded = true
                } else {
                    // If the request that failed was the token refresh itself, a short
                    // session-expired toast is shown; any other code is turned into a message by
                    // Utils.getMessageForError and shown as a long toast.
                    if (response.responseRequestType === SERVICETYPES.REFRESH_USER_TOKEN)
                        DialogUtils.displayToast(activity.mContext, activity.mContext
                            .resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                    else
                        DialogUtils.displayToast(activity.mContext, Utils.getMessageForError(activity.mContext, (keyValuePair.value as Int).toInt()), Toast.LENGTH_LONG, Gravity.CENTER)

                }
            } else {
                // With no field codes, the exception's own message is shown.
                DialogUtils.displayToast(activity.mContext, response.message, Toast.LENGTH_SHORT, Gravity.CENTER)
            }


        } catch (e: Exception) {
            // Any exception from the handling above ends in a generic unavailable toast, worded by
            // asset type; the stack trace is printed only when debug is enabled.
            if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString())
                DialogUtils.displayToast(activity.mContext, activity.resources.getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER)
            else
                DialogUtils.displayToast(activity.mContext, activity.resources.getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER)
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace()
        }

    }

}
