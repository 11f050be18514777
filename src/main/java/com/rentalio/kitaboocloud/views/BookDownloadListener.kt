/*
 * Reacts to the outcome of a request for a book's download link made from the preview screen, and
 * either queues the download or restores the screen after a failure. On success, requestCompleted
 * builds a size message and shows a confirm dialog whose positive button calls
 * proceedDownloadBook, or calls it straight away when no size is to be shown; proceedDownloadBook
 * stores the URL on the book record and hands the record to the shared download manager. On
 * failure, requestErrorOccured first resets the book, the download button and the manager's
 * running flag, then turns the error into a session alert, a token refresh, a "downloaded" screen
 * or a toast. State is shared through the activity's views and selected book, the book record
 * passed in, and the singleton download controller.
 */
package com.rentalio.kitaboocloud.views

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.BookDownloadServiceResponse
import com.rentalio.services.adapter.KitabooServiceAPI

import java.text.DecimalFormat

/**
 * The activity and userbookVo are both changed by the callbacks; wasPaused switches the size shown
 * in the confirm dialog from the full file size to the part still left to fetch.
 */
internal class BookDownloadListener(private val activity: NewMobilePreviewActivity, private val erorString: String?, private val wasPaused: Boolean, private val userbookVo: UserBookVO) : IServiceResponseListener {

    /**
     * The reset steps run before any branch, so every error path leaves the book NOT_STARTED, the
     * download button usable again and the manager not running, unless a later branch overrides
     * the state.
     */
    override fun requestErrorOccured(response: ServiceException) {
        userbookVo.currentState = BookState.NOT_STARTED
        activity.mDownloadBookcontainer!!.isEnabled = true
        activity.mDownloadBookcontainer!!.isClickable = true
        DownloadController.getInstance(activity.mContext).downloadManager.isRunning = false
        try {
            // Only the first entry the map's iterator yields is examined and any further entries
            // are ignored; a null or empty map falls through to a toast of the server's plain
            // message.
            if (response.invalidFields != null && !response.invalidFields.isEmpty()) {
                val pair = response.invalidFields.entries.iterator().next()
                // With auto log-off enabled, an expired session goes straight to the session alert
                // and no token refresh is tried.
                if (UserController.getInstance(activity.mContext).userSettings.isAutoLogOffEnabled && pair.value == Constants.SESSION_EXPIRE_ERRORCODE) {
                    activity.showSessionExpiredAlert()
                } else {
                    if (pair.value == Constants.SESSION_EXPIRE_ERRORCODE) {

                        // The current token and the failed request's type are sent to refresh the
                        // session. The success callback is empty, so the download is not retried
                        // here, and only a failed refresh shows the session alert. These listener
                        // types come from the services package, not the service package this class
                        // implements.
                        KitabooServiceAPI.getObject().serviceAdapter.refreshUserToken(UserController.getInstance(activity.mContext).userVO.token, response.responseRequestType.toString(),
                                object : com.rentalio.services.listener.IServiceResponseListener {
                                    override fun requestCompleted(response: com.rentalio.services.interfaces.IServiceResponse) {
                                    }

                                    override fun requestErrorOccured(exception: com.rentalio.services.exception.ServiceException) {
                                        activity.showSessionExpiredAlert()
                                    }
                                })

                    } else if (pair.value == 911) {
                        // Error code 911 is handled as if the book were already on the device: the
                        // count label is shown, the button is repainted and relabelled to launch,
                        // and the record is marked DOWNLOADED, overriding the NOT_STARTED set at
                        // the top.
                        activity.tvTocCount.visibility = View.VISIBLE
                        activity.mDownloadBookcontainer!!.background = ContextCompat.getDrawable(activity.mContext, R.drawable.round_bg_button_blue)
                        // SRC_IN tints the drawable's shape with the theme colour.
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, which the catch below turns into the "unavailable" toast.
                        activity.mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                        activity.mBtnBookStatus.text = activity.resources.getString(R.string.preview_launch_button)
                        userbookVo.currentState = BookState.DOWNLOADED
                        userbookVo.isBookDownloaded = true
                    } else {
                        // When the failed request was itself a token refresh, the session-expired
                        // text is shown instead of the message mapped from the error code.
                        if (response.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN)
                            DialogUtils.displayToast(activity.mContext, activity.mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                        else
                            DialogUtils.displayToast(activity.mContext, Utils.getMessageForError(activity.mContext, pair.value!!), Toast.LENGTH_LONG, Gravity.CENTER)
                    }
                }
            } else {
                DialogUtils.displayToast(activity.mContext, response.message, Toast.LENGTH_SHORT, Gravity.CENTER)
            }
        } catch (e: Exception) {
            // Any exception raised in the branches above ends here, and the toast wording depends
            // on whether the selected item is a video or a book.
            if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                DialogUtils.displayToast(activity.mContext, activity.resources.getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER)
            } else {
                DialogUtils.displayToast(activity.mContext, activity.resources.getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER)
            }
            if (Constants.IS_DEBUG_ENABLED) e.printStackTrace()
        }

    }


    override fun requestCompleted(response: IServiceResponse) {

        // The cast assumes this listener is only used for book download requests; any other
        // response type throws ClassCastException.
        val responseObj = response as BookDownloadServiceResponse

        // When the file size is empty or the size-display flag is off, no dialog is shown and the
        // download is queued at once.
        if (!responseObj.fileSize.isEmpty() && activity.resources.getBoolean(R.bool.show_download_file_size)) {

            val msg: String

            // The network type only picks the wording: mobile-data strings versus Wi-Fi strings,
            // each split again by asset type and by client-specific boolean resources.
            val isOnMobileData = Utils.isMobileData(activity.mContext)

            if (isOnMobileData) {

                if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                    // For a paused download the figure is the remaining size: fileSize parsed as a
                    // double minus the size of the partly fetched archive found by book ID, ISBN
                    // and extension (".tar" when the URL contains ".tar", else ".zip"). For
                    // example, "120.5" minus 40.25 gives 80.25, and "##.##" prints at most two
                    // decimals, so 80.0 prints as "80". When not paused, the raw fileSize string
                    // is shown.
                    msg = String.format(activity.resources.getString(R.string.video_download_alert), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.parseDouble(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")) else responseObj.fileSize)
                } else {
                    if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                        msg = String.format(activity.resources.getString(R.string.book_download_alert_mobile_data), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.parseDouble(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")) else responseObj.fileSize)
                    } else if(activity.resources.getBoolean(R.bool.is_Navneet_Client)){
                        // The ".tar" test is written the other way round here, but it picks the
                        // same extension as the video branch.
                        msg = String.format(activity.resources.getString(R.string.navneet_book_download_alert), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.parseDouble(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (!responseObj.bookURL.contains(".tar")) ".zip" else ".tar")) else responseObj.fileSize)
                    } else {
                        msg = String.format(activity.resources.getString(R.string.book_download_alert), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.parseDouble(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (!responseObj.bookURL.contains(".tar")) ".zip" else ".tar")) else responseObj.fileSize)
                    }
                }
            } else {
                if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                    msg = String.format(activity.resources.getString(R.string.video_download_alert_wifi), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.parseDouble(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (!responseObj.bookURL.contains(".tar")) ".zip" else ".tar")) else responseObj.fileSize)
                } else {
                    if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                        msg = String.format(activity.resources.getString(R.string.book_download_alert_wifi_willo), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.parseDouble(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (!responseObj.bookURL.contains(".tar")) ".zip" else ".tar")) else responseObj.fileSize)

                    } else {
                        msg = String.format(activity.resources.getString(R.string.book_download_alert_wifi), if (wasPaused) DecimalFormat("##.##").format(java.lang.Double.parseDouble(responseObj.fileSize) - Utils.getDownloadedZipFileSize(userbookVo.bookID.toString() + "", userbookVo.bookISBN, if (!responseObj.bookURL.contains(".tar")) ".zip" else ".tar")) else responseObj.fileSize)
                    }
                }
            }

            // The pattern matches a newline, so each alert string holds two texts separated by a
            // line break; the first two pieces go to the dialog and any further pieces are not
            // shown.
            val splitMsgs = msg.split("\\n".toRegex()).toTypedArray()
            if (splitMsgs.size > 1) {
                // Under this flag the dialog comes from showDownloadAlert with a download button
                // label; otherwise showCancelDeleteAlert is used with an OK label. In both cases
                // only the positive button queues the download.
                if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                    DialogUtils.showDownloadAlert(activity.mCurrBookSelected, activity.mContext, splitMsgs[0], splitMsgs[1], activity.resources.getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),
                            activity.resources.getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                            object : OnDialogYesNoActionListner {
                                override fun onPostiveClick(data: Any?) {
                                    proceedDownloadBook(responseObj)
                                }
                                // Cancelling leaves the book record and the download manager
                                // untouched, so the user can start again from the button.
                                override fun onNegativeClick(data: Any?) {}
                            })
                } else {
                    if (splitMsgs.size > 1) {
                        DialogUtils.showCancelDeleteAlert(activity.mCurrBookSelected, activity.mContext, splitMsgs[0], splitMsgs[1], activity.resources.getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                                activity.resources.getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                object : OnDialogYesNoActionListner {
                                    override fun onPostiveClick(data: Any?) {
                                        proceedDownloadBook(responseObj)
                                    }
                                    override fun onNegativeClick(data: Any?) {}
                                })
                    }
                }
            }
        } else {
            // No dialog is involved here, so the download is queued as soon as the response
            // arrives.
            proceedDownloadBook(responseObj)
        }
    }

    /**
     * Runs after the user confirms the size alert, or at once when no size is shown. The download URI must be set before
     * queuing so the manager fetches the URL from this response.
     */
    fun proceedDownloadBook(responseObj: BookDownloadServiceResponse){
        userbookVo.downloadURI = responseObj.bookURL
        val downloadManager = DownloadController.getInstance(activity.mContext).downloadManager
        // Both casts require the record to implement IDownloadable and the activity to implement
        // DownloadCompleteListener, otherwise ClassCastException is thrown. The activity is the
        // object passed to the manager as the listener for this download's completion.
        downloadManager.addToQue(userbookVo as IDownloadable, UserController.getInstance(activity.mContext).userVO.userID, activity as DownloadCompleteListener)
    }
}
