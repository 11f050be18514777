/*
 * Handles the server reply to a book download request made from the bookshelf search screen. On
 * success, requestCompleted either queues the download at once or builds a size alert. The alert
 * text depends on the network type, on whether the asset is a video or a book, and on client
 * resource flags. The confirm step goes to a dialog listener that receives this listener, the
 * response and the book. proceedDownloadBook puts the book in the download manager's queue. On
 * failure, requestErrorOccured resets the book and the button, then reacts to the first error code
 * returned.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.graphics.Color
import android.graphics.PorterDuff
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
 * Holds the search activity, whose context, views and selected book it reads and changes, and the
 * book being fetched. wasPaused switches the alert from the full file size to the size still left
 * to download.
 */
internal class BookDownloadListener(private val activity: BookshelfSearchActivity, private val erorString: String, private val wasPaused: Boolean, private val userBookVO: UserBookVO) : IServiceResponseListener {
    override fun requestCompleted(response: IServiceResponse) {
        // The cast is outside any try, so a reply of another response type throws here.
        val responseObj = response as BookDownloadServiceResponse
        // The alert is built only when the server sent a file size and the size flag is on.
        // Otherwise the download is queued straight away, with no alert.
        if (responseObj.fileSize.isNotEmpty() && activity.resources.getBoolean(R.bool.show_download_file_size)) {
            val displayAlertMessage: String
            // On mobile data the mobile-data strings are used. On any other connection the wifi
            // strings in the else branch are used.
            if (Utils.isMobileData(activity.mContext!!)) {
                // Video assets always get the video text whatever the client flags say. Only books
                // look at the client flags, which are checked in order so the first true flag
                // wins.
                displayAlertMessage = if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                    val start = activity.resources.getString(R.string.video_download_alert)
                    var fileSize = ""
                    if (wasPaused) {
                        val format = DecimalFormat("##.##")
                        // For a paused download the size already on disk is subtracted. The file
                        // extension is ".tar" if the URL contains ".tar" and ".zip" otherwise. For
                        // example, 120.5 minus 40.257 gives 80.243, which "##.##" formats to at
                        // most two decimals as "80.24".
                        fileSize = format.format(java.lang.Double.parseDouble(response.getFileSize()) - Utils.getDownloadedZipFileSize(userBookVO.bookID.toString() + "", userBookVO.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip"))
                    } else {
                        // A fresh download shows the server's size string unchanged, without
                        // reformatting.
                        fileSize = response.getFileSize()
                    }
                    // The resource string takes the size as its format argument, and the split
                    // below expects a newline in it.
                    String.format(start, fileSize)
                } else {
                    if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                        val start = activity.resources.getString(R.string.book_download_alert_mobile_data)
                        var fileSize = ""
                        if (wasPaused) {
                            val format = DecimalFormat("##.##")
                            fileSize = format.format(java.lang.Double.parseDouble(response.getFileSize()) - Utils.getDownloadedZipFileSize(userBookVO.bookID.toString() + "", userBookVO.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip"))
                        } else {
                            fileSize = response.getFileSize()
                        }
                        String.format(start, fileSize)
                    } else if (activity.resources.getBoolean(R.bool.is_Navneet_Client)) {
                        val start = activity.resources.getString(R.string.navneet_book_download_alert)
                        var fileSize = ""
                        if (wasPaused) {
                            val format = DecimalFormat("##.##")
                            fileSize = format.format(java.lang.Double.parseDouble(response.getFileSize()) - Utils.getDownloadedZipFileSize(userBookVO.bookID.toString() + "", userBookVO.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip"))
                        } else {
                            fileSize = response.getFileSize()
                        }
                        String.format(start, fileSize)
                    } else {
                        val start = activity.resources.getString(R.string.book_download_alert)
                        var fileSize = ""
                        if (wasPaused) {
                            val format = DecimalFormat("##.##")
                            fileSize = format.format(java.lang.Double.parseDouble(response.getFileSize()) - Utils.getDownloadedZipFileSize(userBookVO.bookID.toString() + "", userBookVO.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip"))
                        } else {
                            fileSize = response.getFileSize()
                        }
                        String.format(start, fileSize)
                    }
                }
            } else {
                // Same video-then-client-flag order as the mobile-data branch, using the wifi
                // resource strings.
                displayAlertMessage = if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                    val start = activity.resources.getString(R.string.video_download_alert_wifi)
                    var fileSize = ""
                    if (wasPaused) {
                        val format = DecimalFormat("##.##")
                        fileSize = format.format(java.lang.Double.parseDouble(response.getFileSize()) - Utils.getDownloadedZipFileSize(userBookVO.bookID.toString() + "", userBookVO.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip"))
                    } else {
                        fileSize = response.getFileSize()
                    }
                    String.format(start, fileSize)
                } else {
                    if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                        val start = activity.resources.getString(R.string.book_download_alert_wifi_willo)
                        var fileSize = ""
                        if (wasPaused) {
                            val format = DecimalFormat("##.##")
                            fileSize = format.format(java.lang.Double.parseDouble(response.getFileSize()) - Utils.getDownloadedZipFileSize(userBookVO.bookID.toString() + "", userBookVO.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip"))
                        } else {
                            fileSize = response.getFileSize()
                        }
                        String.format(start, fileSize)
                    } else {
                        val start = activity.resources.getString(R.string.book_download_alert_wifi)
                        var fileSize = ""
                        if (wasPaused) {
                            val format = DecimalFormat("##.##")
                            fileSize = format.format(java.lang.Double.parseDouble(response.getFileSize()) - Utils.getDownloadedZipFileSize(userBookVO.bookID.toString() + "", userBookVO.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip"))
                        } else {
                            fileSize = response.getFileSize()
                        }
                        String.format(start, fileSize)
                    }
                }
            }

            // The formatted message is cut at newlines, and the first and second pieces become the
            // dialog's two texts.
            val arr = displayAlertMessage.split("\n").toTypedArray()
            if (arr.isNotEmpty()) {
                // The first client flag gets a dialog with a download button and
                // DownloadConfirmListener. Every other client gets the ok/cancel dialog with
                // CancelDeleteListener. Both receive this listener, the response and the book, so
                // nothing is queued in this branch.
                if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                    DialogUtils.showDownloadAlert(activity.mCurrBookSelected, activity.mContext, arr[0], arr[1], activity.resources.getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),
                            activity.resources.getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), DownloadConfirmListener(this, responseObj, activity, userBookVO))
                } else {
                    DialogUtils.showCancelDeleteAlert(activity.mCurrBookSelected, activity.mContext, arr[0], arr[1], activity.resources.getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                            activity.resources.getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), CancelDeleteListener(this, responseObj, activity, userBookVO))
                }
            }
        } else {
            // Without a size or with the size flag off, the book is queued immediately with no
            // dialog.
            proceedDownloadBook(responseObj)
        }
    }

    fun proceedDownloadBook(responseObj: BookDownloadServiceResponse) {
        // The URL from the response must be stored on the book before queuing, because the queued
        // object carries it to the download manager.
        userBookVO.downloadURI = responseObj.bookURL
        // The current user's ID and the activity are passed along with the book.
        DownloadController.getInstance(activity.mContext).downloadManager.addToQue(userBookVO, UserController.getInstance(activity.mContext).userVO.userID, activity)
    }

    override fun requestErrorOccured(response: ServiceException) {
        // Any failure first returns the book to not started, re-enables the download button and
        // clears the manager's running flag. Later branches may override this state.
        userBookVO.currentState = BookState.NOT_STARTED
        activity.binding.mDownloadBookcontainer!!.isEnabled = true
        activity.binding.mDownloadBookcontainer!!.isClickable = true
        DownloadController.getInstance(activity.mContext!!).downloadManager.setIsRunning(false)
        try {
            if (response.invalidFields != null && response.invalidFields.isNotEmpty()) {
                // Only the first entry of invalidFields is examined, and its value is read as a
                // numeric code.
                val mapEntry = response.invalidFields!!.iterator().next()
                // 103: the user token was rejected
                if (UserController.getInstance(activity.mContext!!).userSettings.isAutoLogOffEnabled && (mapEntry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    activity.showSessionExpiredAlert()
                } else if ((mapEntry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    KitabooServiceAPI.`object`.serviceAdapter.refreshUserToken(UserController.getInstance(activity.mContext!!).userVO.token, response.responseRequestType.toString(), SessionRefreshListener(activity))
                } else if ((mapEntry.value as Number).toInt() == 911) {
                    // 911: the book is treated as already downloaded
                    activity.binding.parentDelete!!.visibility = View.VISIBLE
                    // Switches the button to the read-now look, tinted with the theme's read-now
                    // colour through SRC_IN.
                    activity.binding.mDownloadBookcontainer!!.background = activity.readnowButtonbg
                    // The tint is applied only when the container and its new background are not
                    // null.
                    if (activity.binding.mDownloadBookcontainer != null && activity.binding.mDownloadBookcontainer!!.background != null) activity.binding.mDownloadBookcontainer!!.background!!.setColorFilter(
                            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                            PorterDuff.Mode.SRC_IN
                    )
                    activity.binding.mBtnBookStatus!!.text = activity.resources.getString(R.string.preview_launch_button)
                    // Replaces the not-started state set at the top, so the book counts as
                    // downloaded.
                    userBookVO.currentState = BookState.DOWNLOADED
                    userBookVO.setBookDownloaded(true)
                } else {
                    // A failed token refresh shows the session-expired text rather than a code
                    // lookup.
                    if (response.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                        DialogUtils.displayToast(activity.mContext, activity.mContext!!.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                    } else {
                        // Any other code is turned into text by Utils.getMessageForError and shown
                        // as a long toast.
                        DialogUtils.displayToast(activity.mContext, Utils.getMessageForError(activity.mContext!!, (mapEntry.value as Number).toInt()), Toast.LENGTH_LONG, Gravity.CENTER)
                    }
                }
            } else {
                // With no invalid fields, the exception's own message is shown.
                DialogUtils.displayToast(activity.mContext, response.message, Toast.LENGTH_SHORT, Gravity.CENTER)
            }
        } catch (e: Exception) {
            // Any exception inside the try ends here, including a code value that is not a Number
            // or an empty map entry. The user then sees a generic "video unavailable" or "book
            // unavailable" toast based on the selected asset type.
            run {
                if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                    DialogUtils.displayToast(activity.mContext, activity.resources.getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER)
                } else {
                    DialogUtils.displayToast(activity.mContext, activity.resources.getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER)
                }
            }
            // The stack trace is printed only in debug builds, and otherwise the exception is
            // dropped after the toast.
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace()
            }
        }
    }
}
