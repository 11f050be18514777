/*
 * Handles the server's reply to a book download request started from the bookshelf search screen.
 * On success, requestCompleted builds a size message from string resources that depend on client
 * flags, network type, asset type and whether the download was paused. It then either shows a
 * themed popup or a DownloadDialog, or queues the download at once. proceedDownloadBook is the
 * single point that stores the book URL on the UserBookVO and hands it to the DownloadController
 * queue. On failure, requestErrorOccured resets the book and button state, then branches on the
 * first error code: session alert, token refresh, a downloaded state, or a toast.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.BookDownloadServiceResponse
import com.rentalio.services.adapter.KitabooServiceAPI

import java.text.DecimalFormat
import java.util.Locale

/**
 * All four constructor values are fixed for one request. errorString and wasPaused are passed on
 * unchanged to TokenRefreshResponseListener when a token refresh is needed, and wasPaused also
 * decides whether sizes shown are the full file or only the remainder.
 */
class BookClickDownloadListener(
    val activity: BookshelfSearchActivity,
    val errorString: String,
    val wasPaused: Boolean,
    val userbookVo: UserBookVO
) : IServiceResponseListener {
    /**
     * The whole prompt is skipped for ACEP clients and when the response carries an empty file
     * size or the show_download_file_size flag is off; in those cases no dialog is shown and the
     * download is queued directly.
     */
    override fun requestCompleted(response: IServiceResponse) {
        // The cast means this listener must only be registered for requests that answer with
        // BookDownloadServiceResponse; any other response type throws ClassCastException here.
        val responseObj = response as BookDownloadServiceResponse
        if (!activity.resources.getBoolean(R.bool.is_ACEP_client)) {
            val size_download_message: String
            val fileSize = responseObj.fileSize
            if (!fileSize.isEmpty() && activity.resources.getBoolean(R.bool.show_download_file_size)) {
                // Mobile-data and Wi-Fi wordings are chosen first; inside each, a VIDEO asset is
                // checked before the willo labs, Navneet and default client flags, so a video
                // always gets the video text whatever the client flags say.
                size_download_message = if (Utils.isMobileData(activity.mContext)) {
                    if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                        // The size argument is the raw fileSize unless wasPaused, in which case
                        // the on-disk part is subtracted and formatted with two decimals at most.
                        // Example: fileSize "120.5" with 40.25 already downloaded gives "80.25".
                        // The file extension looked up is ".tar" when the book URL contains
                        // ".tar", otherwise ".zip".
                        String.format(
                            activity.resources.getString(R.string.video_download_alert),
                            if (wasPaused) DecimalFormat("##.##").format(responseObj.fileSize.toDouble() - Utils.getDownloadedZipFileSize(
                                userbookVo.bookID.toString() + "",
                                userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")
                            ) else responseObj.fileSize
                        )
                    } else if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                        // Same size rule as the video case, with the mobile-data wording used for
                        // willo labs clients.
                        String.format(
                            activity.resources.getString(R.string.book_download_alert_mobile_data),
                            if (wasPaused) DecimalFormat("##.##").format(responseObj.fileSize.toDouble() - Utils.getDownloadedZipFileSize(
                                userbookVo.bookID.toString() + "",
                                userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")
                            ) else responseObj.fileSize
                        )
                    } else if (activity.resources.getBoolean(R.bool.is_Navneet_Client)) {
                        String.format(
                            activity.resources.getString(R.string.navneet_book_download_alert),
                            if (wasPaused) DecimalFormat("##.##").format(responseObj.fileSize.toDouble() - Utils.getDownloadedZipFileSize(
                                userbookVo.bookID.toString() + "",
                                userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")
                            ) else responseObj.fileSize
                        )
                    } else {
                        String.format(
                            activity.resources.getString(R.string.book_download_alert),
                            if (wasPaused) DecimalFormat("##.##").format(responseObj.fileSize.toDouble() - Utils.getDownloadedZipFileSize(
                                userbookVo.bookID.toString() + "",
                                userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")
                            ) else responseObj.fileSize
                        )
                    }
                } else {
                    // Wi-Fi branch: the same four-way choice and the same paused-size arithmetic,
                    // with the Wi-Fi resource strings.
                    if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                        String.format(
                            activity.resources.getString(R.string.video_download_alert_wifi),
                            if (wasPaused) DecimalFormat("##.##").format(responseObj.fileSize.toDouble() - Utils.getDownloadedZipFileSize(
                                userbookVo.bookID.toString() + "",
                                userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")
                            ) else responseObj.fileSize
                        )
                    } else if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                        String.format(
                            activity.resources.getString(R.string.book_download_alert_wifi_willo),
                            if (wasPaused) DecimalFormat("##.##").format(responseObj.fileSize.toDouble() - Utils.getDownloadedZipFileSize(
                                userbookVo.bookID.toString() + "",
                                userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")
                            ) else responseObj.fileSize
                        )
                    } else if (activity.mContext.resources.getBoolean(R.bool.is_Navneet_Client)) {
                        String.format(
                            activity.resources.getString(R.string.navneet_book_download_alert_wifi),
                            if (wasPaused) DecimalFormat("##.##").format(responseObj.fileSize.toDouble() - Utils.getDownloadedZipFileSize(
                                userbookVo.bookID.toString() + "",
                                userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")
                            ) else responseObj.fileSize
                        )
                    } else {
                        String.format(
                            activity.resources.getString(R.string.book_download_alert_wifi),
                            if (wasPaused) DecimalFormat("##.##").format(responseObj.fileSize.toDouble() - Utils.getDownloadedZipFileSize(
                                userbookVo.bookID.toString() + "",
                                userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip")
                            ) else responseObj.fileSize
                        )
                    }
                }
                // The chosen resource text is expected to hold at least two lines separated by
                // "\n": elements 0 and 1 are read below. The size check always passes because
                // split returns at least one element.
                val mArraylist: Array<String?> = size_download_message.split("\n").toTypedArray()
                if (mArraylist.size > 0) {
                    // Willo labs clients get the generic DialogUtils alert built from the first
                    // two lines, with DownloadDialogYesNoListener handling the answer; the custom
                    // popups below are not used for them.
                    if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                        DialogUtils.showDownloadAlert(
                            activity.mCurrBookSelected,
                            activity.mContext, mArraylist[0].toString() + "",
                            mArraylist[1].toString() + "",
                            activity.resources.getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button), activity.resources.getString(
                                com.rentalio.kitaboo.constants.R.string.delete_popup_cancel
                            ), DownloadDialogYesNoListener(this, responseObj, activity, userbookVo)
                        )
                    } else {
                        // A paused download only needs the part not yet on disk
                        var mFileSize = responseObj.fileSize
                        // Same arithmetic as the message: "120.5" with 40.25 on disk becomes
                        // "80.25"; DecimalFormat rounds any extra decimals, so 6.667 becomes
                        // "6.67".
                        if (wasPaused) mFileSize = DecimalFormat("##.##").format(responseObj.fileSize.toDouble() - Utils.getDownloadedZipFileSize(
                            userbookVo.bookID.toString() + "",
                            userbookVo.bookISBN, if (responseObj.bookURL.contains(".tar")) ".tar" else ".zip"
                        ))
                        // When Utils.isMobile is false, an inflated PopupWindow layout is used;
                        // otherwise a DownloadDialog fragment is shown.
                        if (!Utils.isMobile(activity.mContext)) {

                            // The inflated view is kept on the activity so that its click handler
                            // and downloadPopUpDisplay can reach it.
                            activity.downloadPopUp = LayoutInflater.from(activity.mContext)
                                .inflate(R.layout.download_dialog_popup, null);

                            val pop_dialog_selector = activity.downloadPopUp!!.findViewById<ConstraintLayout>(
                                R.id.parentPopUp
                            )
                            // The cast requires parentPopUp to sit directly inside a
                            // RelativeLayout in download_dialog_popup; a different parent throws
                            // ClassCastException.
                            val layoutParam = pop_dialog_selector.layoutParams as RelativeLayout.LayoutParams
                            // Half the device width, capped at 800: a 1200 px wide device gives
                            // 600, a 2000 px one gives 1000, which is cut to 800.
                            layoutParam.width = Utils.getDeviceWidth(activity.mContext) / 2
                            if (layoutParam.width > 800) {
                                layoutParam.width = 800
                            }
                            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            pop_dialog_selector.layoutParams = layoutParam

                            // Both buttons take their colours from the current theme;
                            // Color.parseColor throws IllegalArgumentException if a theme colour
                            // string is malformed. The download button keeps its drawable and is
                            // tinted with SRC_IN, so its shape stays and only its colour changes.
                            val downloadButton = activity.downloadPopUp!!.findViewById(R.id.downloadBtn) as Button?
                            val cancelButton = activity.downloadPopUp!!.findViewById(R.id.cancelBtn) as Button?


                                    downloadButton!!.background.setColorFilter(
                                        Color.parseColor(
                                            GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton
                                        ), PorterDuff.Mode.SRC_IN
                                    )
                                    downloadButton.setTextColor(
                                        Color.parseColor(
                                            GlobalDataManager.getInstance().theme.bookshelf.popup.fillButtonTextIcon
                                        )
                                    )

                                    // The cancel button gets a new outlined drawable instead of a
                                    // tint: an innerBackground fill, a 1 dp stroke and 5 dp
                                    // corners, both sizes converted with dpToPx.
                                    val cancelDrawable = GradientDrawable()
                                    cancelDrawable.shape = GradientDrawable.RECTANGLE
                                    cancelDrawable.setColor(
                                        Color.parseColor(
                                            GlobalDataManager.getInstance().theme.bookshelf.popup.innerBackground
                                        )
                                    )
                                    cancelDrawable.setStroke(
                                        dpToPx(1),
                                        Color.parseColor(
                                            GlobalDataManager.getInstance().theme.bookshelf.popup.outlineTextButton
                                        )
                                    )
                                    cancelDrawable.cornerRadius = dpToPx(5).toFloat()
                                    cancelButton!!.background = cancelDrawable;
                                    cancelButton.setTextColor(
                                        Color.parseColor(
                                            GlobalDataManager.getInstance().theme.bookshelf.popup.outlineTextButton
                                        )
                                    )

                            val fileSize = activity.downloadPopUp!!.findViewById(R.id.fileSize) as TextView?
                            val bookTitle = activity.downloadPopUp!!.findViewById(R.id.bookName) as TextView?
                            val downloadHeaderText = activity.downloadPopUp!!.findViewById(R.id.favoriteText) as TextView?

                            if(activity.mCurrBookSelected!!.bookAssetType == "HTMLWRAP" || activity.mCurrBookSelected!!.bookAssetType == "SCORM") {
                                // HTMLWRAP and SCORM assets are both named with the course string;
                                // every other asset type is inserted lowercased, so a type "EPUB"
                                // would read "epub".
                                downloadHeaderText!!.setText(String.format(activity.mContext.getString(R.string.download_msg), activity.mContext.resources.getString(R.string.course)))
                            }else {
                                downloadHeaderText!!.setText(String.format(activity.mContext.getString(R.string.download_msg), activity.mCurrBookSelected!!.bookAssetType.lowercase(Locale.getDefault())))
                            }
                            bookTitle!!.text = activity.mCurrBookSelected!!.bookTitle
                            // mFileSize is the full size or, after a pause, the remaining size
                            // computed above.
                            fileSize!!.text = String.format(activity.mContext.getString(R.string.mb), mFileSize)

                            // Tapping anywhere on the popup's own root view dismisses it without
                            // starting or cancelling anything.
                            activity.downloadPopUp!!.setOnClickListener{
                                activity.download_layout_popup!!.dismiss()
                            }
                            // Both buttons re-enable the download container before dismissing, so
                            // the user can tap it again whichever choice is made.
                            downloadButton!!.setOnClickListener {
                                activity.binding.mDownloadBookcontainer!!.isEnabled = true
                                activity.binding.mDownloadBookcontainer!!.isClickable = true
                                proceedDownloadBook(responseObj)
                                activity.download_layout_popup!!.dismiss()
                            }
                            cancelButton!!.setOnClickListener {
                                activity.binding.mDownloadBookcontainer!!.isEnabled = true
                                activity.binding.mDownloadBookcontainer!!.isClickable = true
                                // Cancel clears the lms and current-selected-launch flags in
                                // GlobalDataManager. PAUSED and WAITING_TO_BE_IN_QUEUE books keep
                                // their state; every other state goes back to NOT_STARTED.
                                GlobalDataManager.getInstance().lms = false
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
                                if (userbookVo.currentState == BookState.PAUSED || userbookVo.currentState == BookState.WAITING_TO_BE_IN_QUEUE) {
                                    userbookVo.currentState =
                                        userbookVo.currentState
                                } else {
                                    userbookVo.currentState = BookState.NOT_STARTED
                                }
                                activity.download_layout_popup!!.dismiss()
                            }
                            // The popup window is created only after the click handlers are set;
                            // those handlers read activity.download_layout_popup when clicked, by
                            // which time this assignment has happened.
                            activity.download_layout_popup = activity.downloadPopUpDisplay()
                            // downloadButton serves as the anchor view for its window; with zero
                            // offsets the popup is centred.
                            activity.download_layout_popup!!.showAtLocation(downloadButton, Gravity.CENTER_HORIZONTAL or Gravity.CENTER, 0, 0)
                        }
                        else {
                            // Any dialog still open from an earlier tap is dismissed and cleared
                            // first, so only one download dialog is on screen at a time.
                            if (activity.downloadDialog != null) {
                                activity.downloadDialog!!.dismiss()
                                activity.downloadDialog = null
                            }

                            // The dialog receives the second message line and the possibly reduced
                            // size. DownloadCancelActionListener gets this listener and the
                            // response, so it can act on the same book.
                            activity.downloadDialog = DownloadDialog.newInstance(
                                activity.mCurrBookSelected!!,
                                Utils.isMobile(activity.mContext),
                                mArraylist[1]!!,
                                mFileSize,
                                activity.mCurrBookSelected!!.bookTitle,
                                DownloadCancelActionListener(this@BookClickDownloadListener.activity, this@BookClickDownloadListener, responseObj, userbookVo),
                                true
                            )
                            // mContext must be an AppCompatActivity for the fragment manager; any
                            // other Context type throws ClassCastException.
                            activity.downloadDialog!!.show(
                                (activity.mContext as AppCompatActivity).supportFragmentManager,
                                "downloadDialog"
                            )
                        }
                    }
                }
            } else {
                // When the file size is empty or hidden by the show_download_file_size flag, the
                // download is queued without asking.
                proceedDownloadBook(responseObj)
            }
        } else {
            proceedDownloadBook(responseObj)
        }
    }

    /**
     * The download URL is written onto the book object before it is queued, so the queued item
     * carries the URL from this response. The cast requires the UserBookVO to implement
     * IDownloadable.
     */
    fun proceedDownloadBook(responseObj: BookDownloadServiceResponse) {
        userbookVo.downloadURI = responseObj.bookURL
        DownloadController.getInstance(activity).downloadManager.addToQue(
            userbookVo as IDownloadable,
            UserController.getInstance(activity.mContext).userVO.userID,
            activity
        )
    }

    /**
     * These resets run before any branching. Whatever the error, the book returns to NOT_STARTED,
     * the download container is clickable again and the download manager is marked as not running.
     * Only the 911 branch then overrides the state.
     */
    override fun requestErrorOccured(response: ServiceException) {
        userbookVo.currentState = BookState.NOT_STARTED
        activity.binding.mDownloadBookcontainer!!.isEnabled = true
        activity.binding.mDownloadBookcontainer!!.isClickable = true
        DownloadController.getInstance(activity.mContext).downloadManager.isRunning = false
        try {
            // Only the first entry of invalidFields is examined, and its value must be a Number.
            // Any other value type throws ClassCastException, which the catch below turns into an
            // unavailable toast.
            if (response.invalidFields != null && !response.invalidFields.isEmpty()) {
                val exceptionMap: Map.Entry<String, Any> = response.invalidFields.entries.iterator().next()
                // A session-expired code with auto log-off enabled shows the session alert. The
                // same code without auto log-off instead refreshes the token in the next branch.
                if (UserController.getInstance(activity.mContext).userSettings.isAutoLogOffEnabled && (exceptionMap.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    activity.showSessionExpiredAlert()
                } else if ((exceptionMap.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    // TokenRefreshResponseListener is given the same book, error string and paused
                    // flag this listener was built with.
                    val adapter = KitabooServiceAPI.getObject().serviceAdapter
                    adapter.refreshUserToken(
                        UserController.getInstance(activity.mContext).userVO.token,
                        response.responseRequestType.toString(),
                        TokenRefreshResponseListener(this.activity, userbookVo, errorString, wasPaused)
                    )
                } else if ((exceptionMap.value as Number).toInt() == 911) {
                    // Code 911 switches the button to the read-now background and preview launch
                    // label. It also shows parentDelete and marks the book as DOWNLOADED.
                    activity.binding.parentDelete!!.visibility = View.VISIBLE
                    activity.binding.mDownloadBookcontainer!!.background = activity.readnowButtonbg
                    activity.binding.mDownloadBookcontainer?.background?.setColorFilter(
                        Color.parseColor(
                            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                        ), PorterDuff.Mode.SRC_IN
                    )
                    activity.binding.mBtnBookStatus?.text =
                        activity.resources.getString(R.string.preview_launch_button)
                    userbookVo.currentState = BookState.DOWNLOADED
                    userbookVo.setBookDownloaded(true)
                } else if (response.responseRequestType === SERVICETYPES.REFRESH_USER_TOKEN) {
                    // This branch is reached only when the code is neither the session-expired
                    // code nor 911 and the failed request was itself a token refresh.
                    DialogUtils.displayToast(
                        activity.mContext,
                        activity.mContext.resources.getString(R.string.alert_session_expired),
                        0,
                        Gravity.CENTER
                    )
                } else {
                    // For all other codes, the message comes from Utils.getMessageForError for
                    // that numeric code.
                    DialogUtils.displayToast(
                        activity.mContext,
                        Utils.getMessageForError(
                            activity.mContext,
                            (exceptionMap.value as Number).toInt()
                        ),
                        1,
                        Gravity.CENTER
                    )
                }
            } else {
                // With no invalidFields, the exception's own message is shown.
                DialogUtils.displayToast(activity.mContext, response.message, 0, Gravity.CENTER)
            }
        } catch (e: Exception) {
            // Any exception thrown while handling the error falls back to a generic message for
            // the asset type: a video gets the video-unavailable text, everything else the
            // book-unavailable text.
            if(activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()){
                DialogUtils.displayToast(activity.mContext, activity.resources.getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, Gravity.CENTER)
            }else{
                DialogUtils.displayToast(activity.mContext, activity.resources.getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, Gravity.CENTER)
            }
            // The stack trace is printed only when Constants.IS_DEBUG_ENABLED is set.
            if (Constants.IS_DEBUG_ENABLED) e.printStackTrace()
        }
    }
}
