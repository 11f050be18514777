/*
 * Turns the server's reply to a book download request into either a confirmation prompt or an
 * immediate queued download, and handles the error reply for the same request. In
 * requestCompleted, the response is read as a BookDownloadServiceResponse, and configuration flags
 * decide whether to prompt. If so, a message is chosen by network type, asset type and client
 * flags. That message is shown in one of three prompt styles, and a confirm action ends in
 * proceedDownloadBook, which stores the URL on the book and hands it to the download manager. All
 * screen state is shared through fields of infoActivity: the selected book, the dialog and popup
 * references, and the download button container that each path re-enables.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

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
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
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
 * Handles the reply to a book download request for the search info screen. It shows a
 * confirmation when the size is shown, and otherwise queues the download directly.
 */
class SearchInfoActivityOnBookClicked1(
    private val infoActivity: SearchInfoActivity,
    private val errorString: String,
    private val wasPaused: Boolean,
    private val userBookVo: UserBookVO
) : IServiceResponseListener {

    /**
     * Casting the response to BookDownloadServiceResponse throws ClassCastException for any other
     * reply type. Three outcomes follow: a prompt built from the file size, a direct download when
     * the size is empty or its display is turned off, or a direct download for ACEP builds.
     */
    override fun requestCompleted(response: IServiceResponse) {
        val responseObj = response as BookDownloadServiceResponse

        // For ACEP clients, or when the size is empty or hidden by configuration, no prompt is
        // shown and the download is queued directly.
        if (!infoActivity.resources.getBoolean(R.bool.is_ACEP_client)) {
            // Both conditions must hold for a prompt. The size string must be non-empty, and the
            // show_download_file_size flag must be true.
            if (responseObj.getFileSize().isNotEmpty() && infoActivity.resources.getBoolean(R.bool.show_download_file_size)) {
                // Each branch below picks one format string and fills it with a single size
                // argument. The later split at the line break relies on how that string is laid
                // out.
                var message: String
                // On mobile data, the alert strings differ from the Wi-Fi ones in the else branch.
                // Within each network branch, video assets take priority over the client flags.
                if (Utils.isMobileData(infoActivity.mContext)) {
                    // The asset type is compared with the string form of EBookType.VIDEO. The `!!`
                    // throws if no book is selected on the activity.
                    if (infoActivity.mCurrBookSelected!!.getBookAssetType() == EBookType.VIDEO.toString()) {
                        message = String.format(
                            infoActivity.resources.getString(R.string.video_download_alert),
                            if (wasPaused) DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - Utils.getDownloadedZipFileSize(
                                    userBookVo.bookID.toString() + "",
                                    userBookVo.bookISBN,
                                    if (responseObj.getBookURL().contains(".tar")) ".tar" else ".zip"
                                )
                            ) else responseObj.getFileSize()
                        )
                    } else if (infoActivity.resources.getBoolean(R.bool.is_willo_labs)) {
                        // The Willo Labs flag is tested before the Navneet flag, so a build with
                        // both set gets the Willo text.
                        message = String.format(
                            infoActivity.resources.getString(R.string.book_download_alert_mobile_data),
                            if (wasPaused) DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - Utils.getDownloadedZipFileSize(
                                    userBookVo.bookID.toString() + "",
                                    userBookVo.bookISBN,
                                    if (responseObj.getBookURL().contains(".tar")) ".tar" else ".zip"
                                )
                            ) else responseObj.getFileSize()
                        )
                    } else if (infoActivity.resources.getBoolean(R.bool.is_Navneet_Client)) {
                        // Navneet builds get their own mobile-data alert text for non-video
                        // assets.
                        message = String.format(
                            infoActivity.resources.getString(R.string.navneet_book_download_alert),
                            if (wasPaused) DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - Utils.getDownloadedZipFileSize(
                                    userBookVo.bookID.toString() + "",
                                    userBookVo.bookISBN,
                                    if (responseObj.getBookURL().contains(".tar")) ".tar" else ".zip"
                                )
                            ) else responseObj.getFileSize()
                        )
                    } else {
                        // This default text applies to any non-video asset when no client flag
                        // matches.
                        message = String.format(
                            infoActivity.resources.getString(R.string.book_download_alert),
                            if (wasPaused) DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - Utils.getDownloadedZipFileSize(
                                    userBookVo.bookID.toString() + "",
                                    userBookVo.bookISBN,
                                    if (responseObj.getBookURL().contains(".tar")) ".tar" else ".zip"
                                )
                            ) else responseObj.getFileSize()
                        )
                    }
                } else {
                    // The Wi-Fi branch repeats the same priority order with the Wi-Fi variants of
                    // each string.
                    if (infoActivity.mCurrBookSelected!!.getBookAssetType() == EBookType.VIDEO.toString()) {
                        message = String.format(
                            infoActivity.resources.getString(R.string.video_download_alert_wifi),
                            if (wasPaused) DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - Utils.getDownloadedZipFileSize(
                                    userBookVo.bookID.toString() + "",
                                    userBookVo.bookISBN,
                                    if (responseObj.getBookURL().contains(".tar")) ".tar" else ".zip"
                                )
                            ) else responseObj.getFileSize()
                        )
                    } else if (infoActivity.resources.getBoolean(R.bool.is_willo_labs)) {
                        message = String.format(
                            infoActivity.resources.getString(R.string.book_download_alert_wifi_willo),
                            if (wasPaused) DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - Utils.getDownloadedZipFileSize(
                                    userBookVo.bookID.toString() + "",
                                    userBookVo.bookISBN,
                                    if (responseObj.getBookURL().contains(".tar")) ".tar" else ".zip"
                                )
                            ) else responseObj.getFileSize()
                        )
                    } else if (infoActivity.mContext.resources.getBoolean(R.bool.is_Navneet_Client)) {
                        // This branch reads the Navneet flag through mContext's resources rather
                        // than through infoActivity's resources as in the other checks.
                        message = String.format(
                            infoActivity.resources.getString(R.string.navneet_book_download_alert_wifi),
                            if (wasPaused) DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - Utils.getDownloadedZipFileSize(
                                    userBookVo.bookID.toString() + "",
                                    userBookVo.bookISBN,
                                    if (responseObj.getBookURL().contains(".tar")) ".tar" else ".zip"
                                )
                            ) else responseObj.getFileSize()
                        )
                    } else {
                        message = String.format(
                            infoActivity.resources.getString(R.string.book_download_alert_wifi),
                            if (wasPaused) DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - Utils.getDownloadedZipFileSize(
                                    userBookVo.bookID.toString() + "",
                                    userBookVo.bookISBN,
                                    if (responseObj.getBookURL().contains(".tar")) ".tar" else ".zip"
                                )
                            ) else responseObj.getFileSize()
                        )
                    }
                }
                // The message is split on the line break. The Willo Labs alert uses element 0 as
                // the title and element 1 as the body, and the other prompt styles read element 1.
                // The chosen format string therefore needs at least one line break.
                val message_array = message.split("\n").toTypedArray()
                if (message_array.size > 0) {
                    if (infoActivity.resources.getBoolean(R.bool.is_willo_labs)) {
                        // The confirmation callback receives this listener, the response, the
                        // activity and the book, so it can act on the same request.
                        DialogUtils.showDownloadAlert(infoActivity.mCurrBookSelected,
                            infoActivity.mContext,
                            message_array[0],
                            message_array[1],
                            infoActivity.resources.getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),
                            infoActivity.resources.getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                            SearchInfoActivityOnBookClicked1RequestCompleted1(
                                this,
                                responseObj, infoActivity, userBookVo)
                        )


                    } else {

                        // This keeps the same value the message used: the full size, or the
                        // remaining size when wasPaused is set.
                        var fileSize: String = responseObj.getFileSize()

                        // A paused download only needs the part that is not on disk yet
                        if (wasPaused) {
                            fileSize = DecimalFormat("##.##").format(
                                responseObj.getFileSize()
                                    .toDouble() - Utils.getDownloadedZipFileSize(
                                    userBookVo.bookID.toString() + "",
                                    userBookVo.bookISBN,
                                    if (responseObj.getBookURL().contains(".tar")) ".tar" else ".zip"
                                )
                            )


                        }
                        // Utils.isMobile selects the fragment-based DownloadDialog. Otherwise, a
                        // themed popup is inflated and placed by hand.
                        if (Utils.isMobile(infoActivity.mContext)) {


                            // Any earlier dialog is dismissed and cleared first, so only one
                            // download dialog stays attached to the activity.
                            if (infoActivity.downloadDialog != null) {
                                infoActivity.downloadDialog!!.dismiss()
                                infoActivity.downloadDialog = null
                            }

                            // The dialog gets the selected book, the mobile flag, the body text,
                            // the size, the title and a callback built from this listener and the
                            // response.
                            infoActivity.downloadDialog = DownloadDialog.newInstance(
                                infoActivity.mCurrBookSelected!!,
                                Utils.isMobile(infoActivity.mContext),
                                message_array[1],
                                fileSize,
                                infoActivity.mCurrBookSelected!!.getBookTitle(),
                                SearchInfoActivityOnBookClickedRequestCompleted5(
                                    infoActivity,
                                    this,
                                    responseObj,
                                    userBookVo)

                                , true
                            )
                            // The context must be an AppCompatActivity, because the dialog is
                            // shown through its support fragment manager. Any other context type
                            // fails the cast.
                            infoActivity.downloadDialog!!.show(
                                (infoActivity.mContext as AppCompatActivity).supportFragmentManager,
                                "downloadDialog"
                            )
                        } else {

                            // The layout is inflated without a parent. Its root's layout params
                            // are then cast to RelativeLayout.LayoutParams, so the layout must
                            // give parentPopUp a RelativeLayout parent.
                            infoActivity.downloadPopUp =
                                LayoutInflater.from(infoActivity.mContext)
                                    .inflate(R.layout.download_dialog_popup, null)
                            val params: RelativeLayout.LayoutParams =
                                infoActivity.downloadPopUp!!.findViewById<ConstraintLayout>(R.id.parentPopUp).layoutParams as RelativeLayout.LayoutParams
                            // The popup width is half the device width, capped at 800 pixels. A
                            // width of 1080 gives 540, and 2560 gives 1280, which is capped to
                            // 800.
                            params.width = Utils.getDeviceWidth(infoActivity.mContext) / 2
                            if (params.width > 800) {
                                params.width = 800
                            }
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            infoActivity.downloadPopUp!!.findViewById<ConstraintLayout>(R.id.parentPopUp).layoutParams =
                                params

                            val downloadBtn: Button =
                                infoActivity.downloadPopUp!!.findViewById(R.id.downloadBtn)
                            val cancelbtn: Button =
                                infoActivity.downloadPopUp!!.findViewById(R.id.cancelBtn)

                            // Button colours come from the global theme's bookshelf popup section.
                            // Color.parseColor throws IllegalArgumentException for a malformed
                            // colour string.
                            downloadBtn.background.setColorFilter(
                                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton),
                                PorterDuff.Mode.SRC_IN
                            )
                            downloadBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButtonTextIcon))

                            // Outlined style for the cancel button
                            val shape = GradientDrawable()
                            shape.shape = GradientDrawable.RECTANGLE
                            shape.setColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.innerBackground))
                            shape.setStroke(
                                com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx(1),
                                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.outlineTextButton)
                            )
                            // The cancel button gets a 1 dp outline in the theme's outline colour
                            // and 5 dp rounded corners over the inner background colour.
                            shape.cornerRadius = com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.dpToPx(5).toFloat()
                            cancelbtn.background = shape
                            cancelbtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.outlineTextButton))

                            val fileSizeView =
                                infoActivity.downloadPopUp!!.findViewById<TextView>(R.id.fileSize)
                            val bookNameView =
                                infoActivity.downloadPopUp!!.findViewById<TextView>(R.id.bookName)
                            val heading: TextView =
                                infoActivity.downloadPopUp!!.findViewById(R.id.favoriteText)
                            // HTMLWRAP and SCORM assets are called a course in the heading. Any
                            // other type is inserted lowercased in the default locale, so "EPUB"
                            // becomes "epub".
                            if (infoActivity.mCurrBookSelected!!.getBookAssetType().equals(
                                    "HTMLWRAP"
                                ) ||
                                        infoActivity.mCurrBookSelected!!.getBookAssetType().equals(
                                            "SCORM"
                                        )
                            ) {
                                heading.text = java.lang.String.format(
                                    infoActivity.mContext.getString(R.string.download_msg),
                                    infoActivity.mContext.resources.getString(R.string.course)
                                )
                            } else {
                                heading.text = java.lang.String.format(
                                    infoActivity.mContext.getString(R.string.download_msg),
                                    infoActivity.mCurrBookSelected!!.getBookAssetType().lowercase(Locale.getDefault())
                                )
                            }

                            bookNameView.text = infoActivity.mCurrBookSelected!!.getBookTitle()

                            // The size is shown through the mb format string, using the same
                            // remaining-or-full value passed to the dialog path.
                            fileSizeView.text = String.format(
                                infoActivity.mContext.getString(R.string.mb),
                                fileSize
                            )

                            // A tap on the popup's root view only dismisses the popup.
                            infoActivity.downloadPopUp!!.setOnClickListener {
                                infoActivity.download_layout_popup!!.dismiss()
                            }
                            // Confirming re-enables the download container, queues the book
                            // through proceedDownloadBook and then closes the popup.
                            downloadBtn.setOnClickListener {
                                infoActivity.mDownloadBookcontainer!!.isEnabled = true
                                infoActivity.mDownloadBookcontainer!!.isClickable = true
                                proceedDownloadBook(responseObj)
                                infoActivity.download_layout_popup!!.dismiss()


                            }
                            // Cancelling re-enables the container, clears the LMS and
                            // current-book-launch flags in GlobalDataManager, and sets the book
                            // state before closing the popup.
                            cancelbtn.setOnClickListener {
                                infoActivity.mDownloadBookcontainer!!.isEnabled = true
                                infoActivity.mDownloadBookcontainer!!.isClickable = true
                                GlobalDataManager.getInstance().setLMS(false)
                                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
                                // A book that is PAUSED or WAITING_TO_BE_IN_QUEUE keeps its state,
                                // so a cancelled prompt does not lose its place. Any other state
                                // goes back to NOT_STARTED.
                                if (userBookVo != null && userBookVo.getCurrentState() != BookState.PAUSED
                                    && userBookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE
                                ) {
                                    userBookVo.setCurrentState(BookState.NOT_STARTED)
                                } else if (userBookVo != null) {
                                    userBookVo.setCurrentState(userBookVo.getCurrentState())
                                }

                                infoActivity.download_layout_popup!!.dismiss()


                            }
                            // download_layout_popup is built by the activity's
                            // downloadPopUpDisplay and shown centred, with downloadBtn as the
                            // anchor view.
                            infoActivity.download_layout_popup = infoActivity.downloadPopUpDisplay()
                            infoActivity.download_layout_popup!!.showAtLocation(
                                downloadBtn,
                                Gravity.CENTER, 0, 0
                            )
                        }


                    }
                }


            } else {
                // No prompt is needed here. The container is made clickable again and the download
                // starts at once.
                infoActivity.mDownloadBookcontainer!!.isEnabled = true
                infoActivity.mDownloadBookcontainer!!.isClickable = true
                proceedDownloadBook(responseObj)
            }

        } else {
            // This path also re-enables the container before queuing the download.
            infoActivity.mDownloadBookcontainer!!.isEnabled = true
            infoActivity.mDownloadBookcontainer!!.isClickable = true
            proceedDownloadBook(responseObj)
        }
    }


    /**
     * The download URI must be set on the book before addToQue, because the queue receives the
     * book itself. The book is cast to IDownloadable and the activity to DownloadCompleteListener,
     * and either cast throws if the type does not match. The current user's ID is read from
     * UserController and passed along with the book.
     */
    fun proceedDownloadBook(responseObj: BookDownloadServiceResponse) {
        userBookVo.setDownloadURI(responseObj.getBookURL())
        DownloadController.getInstance(infoActivity).downloadManager!!.addToQue(
            userBookVo as IDownloadable, UserController.getInstance(
                infoActivity.mContext
            ).userVO.userID, (infoActivity as DownloadCompleteListener)
        )
    }

    /**
     * Every error first puts the book back to NOT_STARTED, re-enables the container and marks the
     * download manager as not running. The reply is then sorted by error code.
     */
    override fun requestErrorOccured(response: ServiceException) {
        userBookVo.setCurrentState(BookState.NOT_STARTED)
        infoActivity.mDownloadBookcontainer!!.isEnabled = true
        infoActivity.mDownloadBookcontainer!!.isClickable = true
        DownloadController.getInstance(infoActivity.mContext)
            .downloadManager!!.setIsRunning(false)

        try {
            // Only the first entry of invalidFields is read, and its value is treated as a Number.
            // A value of another type throws, and the catch below turns that into an "unavailable"
            // toast.
            if (response.invalidFields != null
                && !response.invalidFields.isEmpty()
            ) {
                val entry: Map.Entry<String?, Any?> =
                    response.invalidFields.entries.iterator().next()
                // A session-expired code shows the session-expired alert when auto log-off is
                // enabled. When auto log-off is off, the token is refreshed instead.
                if (UserController.getInstance(infoActivity.mContext).userSettings
                        .getIsAutoLogOffEnabled() && (entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE
                ) {
                    infoActivity.showSessionExpiredAlert()
                } else {
                    if ((entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                        // The refresh callback is built with the same activity, book, error text
                        // and paused flag this listener holds.
                        KitabooServiceAPI.getObject().getServiceAdapter()
                            .refreshUserToken(
                                UserController.getInstance(infoActivity.mContext).userVO
                                    .token,
                                response.responseRequestType.toString(),
                                OnBookClickedRequestErrorOccured1(
                                    infoActivity,
                                    userBookVo, errorString, wasPaused
                                )


                            )
                    } else {
                        // Code 911 puts the screen into its read state: the delete control becomes
                        // visible, the button takes the read-now background and preview-launch
                        // label, and the book is marked DOWNLOADED.
                        if ((entry.value as Number).toInt() == 911) {
                            infoActivity.parentDelete!!.visibility = View.VISIBLE
                            infoActivity.mDownloadBookcontainer!!.background =
                                infoActivity.readnowButtonbg as Drawable?
                            infoActivity.mDownloadBookcontainer!!.background.setColorFilter(
                                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                                PorterDuff.Mode.SRC_IN
                            )
                            infoActivity.mBtnBookStatus.text =
                                infoActivity.resources.getString(R.string.preview_launch_button)
                            userBookVo.setCurrentState(BookState.DOWNLOADED)
                            userBookVo.setBookDownloaded(true)
                        } else if (response.responseRequestType === SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(
                                infoActivity.mContext,
                                infoActivity.mContext.resources.getString(R.string.alert_session_expired),
                                Toast.LENGTH_SHORT, Gravity.CENTER
                            )
                        } else {
                            // Any other code is turned into text by Utils.getMessageForError and
                            // shown as a long toast.
                            DialogUtils.displayToast(
                                infoActivity.mContext,
                                Utils.getMessageForError(
                                    infoActivity.mContext,
                                    (entry.value as Number).toInt()
                                ),
                                Toast.LENGTH_LONG, Gravity.CENTER
                            )
                        }
                    }
                }
            } else {
                // Without invalidFields, the exception's own message is shown.
                DialogUtils.displayToast(infoActivity.mContext, response.message, Toast.LENGTH_SHORT, Gravity.CENTER)
            }
        } catch (e: Exception) {
            // Any exception while handling the error shows a video-unavailable or book-unavailable
            // toast, depending on asset type. The stack trace is printed only when
            // Constants.IS_DEBUG_ENABLED is set.
            if (infoActivity.mCurrBookSelected!!.getBookAssetType() == EBookType.VIDEO.toString()) {
                DialogUtils.displayToast(
                    infoActivity.mContext,
                    infoActivity.resources.getString(R.string.ERROR_VIDEO_UNAVAILABLE),
                    Toast.LENGTH_SHORT, Gravity.CENTER
                )
            } else {
                DialogUtils.displayToast(
                    infoActivity.mContext,
                    infoActivity.resources.getString(R.string.ERROR_BOOK_UNAVAILABLE),
                    Toast.LENGTH_SHORT, Gravity.CENTER
                )
            }
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace()
            }
        }
    }
}
