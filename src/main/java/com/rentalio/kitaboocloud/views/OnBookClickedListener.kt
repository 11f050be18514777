/*
 * Handles the server's answer to a book-download request and turns it into a queued download,
 * after a confirmation when needed. requestCompleted reads the file size and URL from the response
 * and picks a message from the resource flags, the network type and the asset type. It then shows
 * one of three confirmations: the willo-labs alert, a themed popup window on non-mobile devices,
 * or a DownloadDialog fragment. Confirming, or skipping the confirmation, ends in
 * proceedDownloadBook, which adds the book to the shared download queue. requestErrorOccured
 * resets the book and button state and then branches on the first error code to expire the
 * session, refresh the token or show a toast.
 */
package com.rentalio.kitaboocloud.views

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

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
 * Listener for one download request for one book, reading and writing the preview activity's
 * public fields: the current book, the popup and dialog references and the download button
 * container. wasPaused means part of the file may already be on disk, so the sizes shown are the
 * remaining amount, not the full size. erorString is not read here; it is only passed on to
 * RefreshTokenResponseListener, together with wasPaused and the book, when the session token has
 * to be refreshed.
 */
class OnBookClickedListener(
    private val activity: NewMobilePreviewActivity,
    private val erorString: String,
    private val wasPaused: Boolean,
    private val userbookVo: UserBookVO
) : IServiceResponseListener {

    /**
     * Chooses between confirming and downloading directly. The confirmation text comes from a
     * format resource, and its argument is either the server size string or, when wasPaused, the
     * reported size minus the bytes already saved for this book. Each branch repeats the same
     * remaining-size calculation and changes only the string resource. A message with a line break
     * is split, so that each confirmation UI can show its parts separately.
     */
    override fun requestCompleted(response: IServiceResponse) {
        // The cast assumes this listener is only registered for download calls; any other response
        // type throws a ClassCastException here.
        val responseObj = response as BookDownloadServiceResponse

        // Clients with the is_ACEP_client flag skip the whole confirmation flow, and the download
        // is queued directly for them.
        if (!activity.resources.getBoolean(R.bool.is_ACEP_client)) {
            // Stays empty unless one of the network and client branches below assigns it.
            var strAlertMsg = ""
            // Read once for the emptiness test. The branches call getFileSize again when they
            // format it.
            val strFileSize = responseObj.getFileSize()
            // The alert is built only when the server reported a size and the size flag is on.
            // Otherwise the download is queued directly, with no alert.
            if (strFileSize.isNotEmpty() &&
                activity.resources.getBoolean(R.bool.show_download_file_size)
            ) {
                // Network, asset and client flags are checked in a fixed order. Mobile data comes
                // first, then the video type, then is_willo_labs, then is_Navneet_Client, with the
                // generic book text last. Only one format string is chosen.
                val mContext = activity.mContext
                // On mobile data the alert strings differ from the wifi ones, so the user can see
                // the cost before agreeing.
                if (Utils.isMobileData(mContext)) {
                    // Video assets use the video wording whatever the client flags are, because
                    // this check comes before the client checks.
                    strAlertMsg = if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO
                            .toString()
                    ) {
                        String.format(
                            activity.resources.getString(R.string.video_download_alert),
                            if (wasPaused) {
                                DecimalFormat("##.##").format(
                                    responseObj.getFileSize().toDouble()
                                    - Utils.getDownloadedZipFileSize(
                                            "" + userbookVo.bookID,
                                            userbookVo.bookISBN,
                                            if (responseObj.getBookURL()!!
                                                    .contains(".tar")
                                            ) ".tar" else ".zip"
                                        )
                                ).toString() 
                            } else {
                                responseObj.getFileSize()
                            }
                        )
                    } else {
                        // willo-labs clients get their own mobile-data book text. Navneet clients
                        // are only checked when that flag is off.
                        if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                            String.format(
                                activity.resources
                                    .getString(R.string.book_download_alert_mobile_data),
                                if (wasPaused) {
                                    DecimalFormat("##.##").format(
                                        responseObj.getFileSize().toDouble() - 
                                            Utils.getDownloadedZipFileSize(
                                                "" + userbookVo.bookID,
                                                userbookVo.bookISBN,
                                                if (responseObj.getBookURL()!!
                                                        .contains(".tar")
                                                ) ".tar" else ".zip"
                                            )
                                    ).toString()
                                } else {
                                    responseObj.getFileSize()
                                }
                            )
                        } else {
                            // Navneet-specific mobile-data wording, with the same remaining-size
                            // argument as the other branches.
                            if (activity.resources.getBoolean(R.bool.is_Navneet_Client)) {
                                String.format(
                                    activity.resources
                                        .getString(R.string.navneet_book_download_alert),
                                    if (wasPaused) {
                                        DecimalFormat("##.##").format(
                                            responseObj.getFileSize().toDouble() - 
                                                Utils.getDownloadedZipFileSize(
                                                    "" + userbookVo.bookID,
                                                    userbookVo.bookISBN,
                                                    if (responseObj.getBookURL()!!
                                                            .contains(".tar")
                                                    ) ".tar" else ".zip"
                                                )
                                        ).toString()
                                    } else {
                                        responseObj.getFileSize()
                                    }

                                )
                            } else {
                                // Generic mobile-data book text for clients without the willo-labs
                                // or Navneet flag.
                                String.format(
                                    activity.resources.getString(R.string.book_download_alert),
                                    if (wasPaused) {
                                        DecimalFormat("##.##").format(
                                            responseObj.getFileSize().toDouble() - 
                                                Utils.getDownloadedZipFileSize(
                                                    "" + userbookVo.bookID,
                                                    userbookVo.bookISBN,
                                                    if (responseObj.getBookURL()!!
                                                            .contains(".tar")
                                                    ) ".tar" else ".zip"
                                                )
                                        ).toString()
                                    } else {
                                        responseObj.getFileSize()
                                    }
                                )
                            }
                        }
                    }
                } else if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO
                        .toString()
                ) {
                    // Wifi branch for video assets, using the wifi video string. Reached only when
                    // isMobileData is false.
                    strAlertMsg = String.format(
                        activity.resources.getString(R.string.video_download_alert_wifi),
                        if (wasPaused) {
                            // The same remaining-size calculation. The archive extension is chosen
                            // by whether the download URL contains ".tar" anywhere; otherwise
                            // ".zip" is assumed when looking up the partial file.
                            DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - 
                                    Utils.getDownloadedZipFileSize(
                                        "" + userbookVo.bookID,
                                        userbookVo.bookISBN,
                                        if (responseObj.getBookURL()!!.contains(".tar")) ".tar" else ".zip"
                                    )
                            ).toString()
                        } else {
                            responseObj.getFileSize()
                        }
                    )
                } else {
                    // On wifi the client order is the same as on mobile data: willo-labs first,
                    // then Navneet, then generic.
                    if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                        strAlertMsg = String.format(
                            activity.resources.getString(
                                R.string.book_download_alert_wifi_willo
                            ),
                            if (wasPaused) {
                                DecimalFormat("##.##").format(
                                    responseObj.getFileSize().toDouble() - 
                                        Utils.getDownloadedZipFileSize(
                                            "" + userbookVo.bookID,
                                            userbookVo.bookISBN,
                                            if (responseObj.getBookURL()!!
                                                    .contains(".tar")
                                            ) ".tar" else ".zip"
                                        )
                                ).toString()
                            } else {
                                responseObj.getFileSize()
                            }
                        )
                    } else {
                        // This check reads the flag through mContext's resources, while the
                        // sibling checks use the activity's resources.
                        if (mContext.resources.getBoolean(R.bool.is_Navneet_Client)) {
                            strAlertMsg = String.format(
                                activity.resources.getString(R.string.navneet_book_download_alert_wifi),
                                if (wasPaused) {
                                    DecimalFormat("##.##").format(
                                        responseObj.getFileSize().toDouble() - 
                                            Utils.getDownloadedZipFileSize(
                                                "" + userbookVo.bookID,
                                                userbookVo.bookISBN,
                                                if (responseObj.getBookURL()!!
                                                        .contains(".tar")
                                                ) ".tar" else ".zip"
                                            )
                                    ).toString()
                                } else {
                                    responseObj.getFileSize()
                                }
                            )
                        } else {
                            // Generic wifi book text, the last fallback for non-video assets.
                            strAlertMsg = String.format(
                                activity.resources.getString(R.string.book_download_alert_wifi),
                                if (wasPaused) {
                                    DecimalFormat("##.##").format(
                                        responseObj.getFileSize().toDouble() - 
                                            Utils.getDownloadedZipFileSize(
                                                "" + userbookVo.bookID,
                                                userbookVo.bookISBN,
                                                if (responseObj.getBookURL()!!
                                                        .contains(".tar")
                                                ) ".tar" else ".zip"
                                            )
                                    ).toString()
                                } else {
                                    responseObj.getFileSize()
                                }
                            )
                        }
                    }
                }

                // Splits the chosen text at its first line breaks. Every confirmation below needs
                // at least two parts, and a one-line message shows nothing and queues nothing from
                // this method.
                val messageContent = strAlertMsg.split("\n")
                // With two or more parts, index 1 is present for all uses below. Any parts after
                // the second are ignored.
                if (messageContent.size > 1) {
                   // willo-labs clients get the shared alert helper, with the first line and the
                   // second line as separate texts. The yes/no listener is handed this listener
                   // and the response, so that confirming can continue the download.
                   if (activity.resources.getBoolean(R.bool.is_willo_labs)) {
                       DialogUtils.showDownloadAlert(
                                activity.mCurrBookSelected, activity.mContext, messageContent[0],
                                messageContent[1],
                                activity.resources
                                        .getString(com.rentalio.kitaboo.constants.R.string.dialog_download_button),
                                activity.resources.getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                DownloadAlertYesNoListener(
                                        this,
                                        responseObj, activity, userbookVo
                                )
                        )
                    } else {
                    // The size shown on its own in the popup or dialog, computed the same way as
                    // the value inside the message. For example, a size of "50" with 12.5 already
                    // saved shows "37.5".
                    var displaySize = responseObj.getFileSize()
                    if (wasPaused) {
                        displaySize = DecimalFormat("##.##").format(
                                responseObj.getFileSize().toDouble() - 
                                    Utils.getDownloadedZipFileSize(
                                        "" + userbookVo.bookID,
                                        userbookVo.bookISBN,
                                        if (responseObj.getBookURL()!!.contains(".tar")
                                        ) ".tar" else ".zip"
                                 )
                        ).toString()
                    }
                    // Non-mobile devices get a popup window built here. Mobile devices get the
                    // DownloadDialog fragment in the else branch.
                    if (!Utils.isMobile(activity.mContext)) {
                           // Closes any popup still open from an earlier click. The stale dialog
                           // reference is cleared too, so only one confirmation is tracked at a
                           // time.
                           if (activity.download_layout_popup != null) {
                            activity.download_layout_popup!!.dismiss()
                            activity.download_layout_popup= null
                            activity.downloadDialog = null
                        }
                        // Inflated without a parent. The view is stored on the activity so that
                        // later clicks and the window builder can reach it.
                        activity.downloadPopUp = LayoutInflater.from(activity.mContext)
                                .inflate(R.layout.download_dialog_popup, null)
                        val parentPopUp = activity.downloadPopUp!!.findViewById<ConstraintLayout>(R.id.parentPopUp)
                        // The cast requires the parentPopUp view to sit directly inside a
                        // RelativeLayout in download_dialog_popup; any other parent throws a
                        // ClassCastException.
                        val parentPopUpParam =
                                parentPopUp.layoutParams as RelativeLayout.LayoutParams
                        // Half the device width, with any result above 800 replaced by 900. For
                        // example, 1080 gives 540, 1600 gives exactly 800 and stays 800, and 2560
                        // gives 1280, which becomes 900.
                        parentPopUpParam.width = Utils.getDeviceWidth(activity.mContext) / 2
                        if (parentPopUpParam.width > 800) {
                            parentPopUpParam.width = 900
                        }
                        parentPopUpParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                        parentPopUp.setLayoutParams(parentPopUpParam)

                        // The download button is tinted with the theme's popup fill-button color,
                        // and its text with the matching text color. Both come from
                        // GlobalDataManager, so the theme must be loaded before this point, or
                        // parseColor fails on a bad color string.
                        val downloadBtn = activity.downloadPopUp!!.findViewById<Button>(R.id.downloadBtn)
                        downloadBtn.background
                                .setColorFilter(
                                        Color.parseColor(
                                                GlobalDataManager.getInstance()
                                                        .getTheme()
                                                        .getBookshelf()
                                                        .getPopup().getFillButton()
                                        ), PorterDuff.Mode.SRC_IN)
                        downloadBtn.setTextColor(
                                Color.parseColor(
                                        GlobalDataManager.getInstance()
                                                .getTheme()
                                                .getBookshelf()
                                                .getPopup()
                                                .getFillButtonTextIcon()
                                ))
                        val cancelBtn = activity.downloadPopUp!!.findViewById<Button>(R.id.cancelBtn)
                        // The cancel button gets a drawable built from white, eight radius values
                        // of 10, a value of 2 and the theme fill-button color. Its text uses that
                        // same theme color, unlike the download button's text.
                        val popUpCancelBtnBgShapeDrawable = Utils.getRectAngleDrawable(
                                Color.parseColor("#ffffff"), floatArrayOf(
                                10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f
                        ), 2,
                                Color.parseColor(
                                        GlobalDataManager.getInstance()
                                                .getTheme()
                                                .getBookshelf()
                                                .getPopup().getFillButton()
                                )
                        )
                        cancelBtn.setBackground(popUpCancelBtnBgShapeDrawable)
                        cancelBtn.setTextColor(
                                Color.parseColor(
                                        GlobalDataManager.getInstance()
                                                .getTheme()
                                                .getBookshelf()
                                                .getPopup().getFillButton()
                                )
                        )
                        val fileSize = activity.downloadPopUp!!.findViewById<TextView>(R.id.fileSize)
                        val bookName = activity.downloadPopUp!!.findViewById<TextView>(R.id.bookName)
                        val favoriteText = activity.downloadPopUp!!.findViewById<TextView>(R.id.favoriteText)

                        // A difference between the previous and updated version strings, ignoring
                        // case, switches the whole popup to update wording and sets the download
                        // button to the yes_update text.
                        if (!activity.mCurrBookSelected!!.previousBookVersion
                                        .equals(
                                                activity.mCurrBookSelected!!
                                                        .updatedBookVersion, ignoreCase = true
                                        )
                        ) {
                            // HTMLWRAP and SCORM assets are called a course in the message. These
                            // two names are compared case-sensitively, unlike the epub check
                            // below.
                            if (activity.mCurrBookSelected!!.bookAssetType!!
                                            .equals("HTMLWRAP") || activity.mCurrBookSelected!!.bookAssetType!!
                                            .equals("SCORM")
                            ) {
                                val updateMsg = String.format(
                                        activity.mContext
                                                .getString(R.string.update_msg),
                                        activity.mContext
                                                .resources.getString(R.string.course)
                                )
                                favoriteText.text = updateMsg
                            } else {
                                // The stored locale is read from the myPrefs preferences, with an
                                // empty default. Under is_eCampus, every language branch assigns
                                // the same update_ebook_text resource.
                                val language = Utils.getSharedPreferenceStringValue(
                                        activity.mContext,
                                        "myPrefs",
                                        "locale", ""
                                )
                                if(activity.resources.getBoolean(R.bool.is_eCampus)){
                                    if (language.equals("ar")) {
                                        favoriteText.text = activity.mContext.getResources().getString(R.string.update_ebook_text)
                                    } else if (language.equals("es")) {
                                        favoriteText.text = activity.mContext.getResources().getString(R.string.update_ebook_text)
                                    } else if (language.equals("no")) {
                                        favoriteText.text = activity.mContext.getResources().getString(R.string.update_ebook_text)
                                    } else {
                                        favoriteText.text = activity.mContext.getResources().getString(R.string.update_ebook_text)
                                    }
                                }else {
                                    // Non-eCampus clients insert the book-type label currently
                                    // shown in the activity, in lower case.
                                    var Update_text = String.format(
                                            activity.mContext.getString(R.string.update_msg),
                                            activity.mTextBookType.text.toString().lowercase(Locale.getDefault())
                                    )

                                    favoriteText.text = Update_text
                                }
                                // Runs after the eCampus and label branches, so epub assets, in
                                // any letter case, always end with the booktype_epub wording.
                                if (activity.mCurrBookSelected!!.bookAssetType.equals("epub", ignoreCase = true)) {
                                    var Update_text = String.format(
                                            activity.mContext.getString(R.string.update_msg),
                                            activity.resources.getString(R.string.booktype_epub)
                                    )
                                    favoriteText.text = Update_text
                                }

                            }
                            downloadBtn.setText(activity.resources.getString(R.string.yes_update))
                        } else {
                            // Same version check, but the versions match, so this is a first
                            // download rather than an update, and the button keeps its layout
                            // text.
                            if (activity.mCurrBookSelected!!.bookAssetType!!
                                            .equals("HTMLWRAP") || activity.mCurrBookSelected!!.bookAssetType!!
                                            .equals("SCORM")
                            ) {
                                val downloadMsg = String.format(
                                        activity.mContext
                                                .getString(R.string.download_msg),
                                        activity.mContext
                                                .resources.getString(R.string.course)
                                )
                                favoriteText.text = downloadMsg
                            } else {
                                // Same locale read as in the update branch. Under is_eCampus,
                                // every branch assigns downlaod_text_ebook.
                                val language = Utils.getSharedPreferenceStringValue(
                                        activity.mContext,
                                       "myPrefs",
                                        "locale", ""
                                )
                                if(activity.resources.getBoolean(R.bool.is_eCampus)){
                                    if (language.equals("ar")) {
                                        favoriteText.text =activity.resources.getString(R.string.downlaod_text_ebook)
                                    } else if (language.equals("es")) {
                                        favoriteText.text = activity.resources.getString(R.string.downlaod_text_ebook)
                                    } else if (language.equals("no")) {
                                        favoriteText.text =activity.resources.getString(R.string.downlaod_text_ebook)
                                    } else {
                                        favoriteText.text =activity.resources.getString(R.string.downlaod_text_ebook)
                                    }
                                }else{

                                    var download_text = String.format(
                                            activity.mContext.getString(R.string.download_msg),
                                            activity.mTextBookType.text.toString().lowercase(Locale.getDefault())
                                    )
                                    favoriteText.text = download_text
                                }
                                // epub assets override the text set above, as in the update
                                // branch.
                                if (activity.mCurrBookSelected!!.bookAssetType.equals("epub", ignoreCase = true)) {
                                    var download_text = String.format(
                                            activity.mContext.getString(R.string.download_msg),
                                            activity.resources.getString(R.string.booktype_epub)
                                    )
                                    favoriteText.text = download_text
                                }
                            }
                        }

                        bookName.text = activity.mCurrBookSelected!!.bookTitle

                        // The displayed size is passed through the mb format string, so the unit
                        // comes from that resource.
                        val FileSizeInMBVal =
                                String.format(activity.mContext.getString(R.string.mb), displaySize)
                        fileSize.text = FileSizeInMBVal
                        // Tapping anywhere on the root view dismisses the window. The activity
                        // field must already be set by the time the user taps, and it is assigned
                        // further below.
                        activity.downloadPopUp!!
                                .setOnClickListener { activity.download_layout_popup!!.dismiss() }

                        // Consume taps on the popup body so they don't reach the dismissing outer view
                        parentPopUp.setOnClickListener { }

                        // The download container is re-enabled before the download is queued. The
                        // window is dismissed after proceedDownloadBook returns, so a failure
                        // while queuing leaves the popup open.
                        downloadBtn.setOnClickListener(View.OnClickListener {
                            activity.mDownloadBookcontainer!!.setEnabled(true);
                            activity.mDownloadBookcontainer!!.setClickable(true);
                            this.proceedDownloadBook(responseObj)
                            activity.download_layout_popup!!.dismiss()
                        })
                        // Cancel clears the LMS and current-launch flags in GlobalDataManager, so
                        // no launch follows the cancelled download.
                        cancelBtn.setOnClickListener(View.OnClickListener {
                            activity.mDownloadBookcontainer!!.setEnabled(true);
                            activity.mDownloadBookcontainer!!.setClickable(true);

                            GlobalDataManager.getInstance().isLMS = false
                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                            
                            // Cancelling keeps the current state when it is PAUSED or
                            // WAITING_TO_BE_IN_QUEUE, and every other state goes back to
                            // NOT_STARTED. A partly downloaded book therefore stays resumable.
                            if (userbookVo != null) {
                                if (userbookVo.currentState != null &&
                                        (userbookVo.currentState ===
                                                BookState.PAUSED) ||
                                        userbookVo.currentState ===
                                        BookState.
                                        WAITING_TO_BE_IN_QUEUE
                                ) {
                                    userbookVo.setCurrentState(userbookVo.currentState)
                                } else {
                                    userbookVo.setCurrentState(BookState.NOT_STARTED)
                                }
                                
                            }
                            activity.download_layout_popup!!.dismiss()
                        })

                        // The window comes from the activity's downloadPopUpDisplay and is stored
                        // where the click handlers above read it when they run.
                        activity.download_layout_popup =
                                activity.downloadPopUpDisplay()

                        // Skips showing the window when the activity is closing, because showing a
                        // window for a finishing activity can fail. The downloadBtn is used only
                        // as the anchor for the window token.
                        if (!activity.isFinishing) {
                            activity.download_layout_popup!!.showAtLocation(
                                    downloadBtn, Gravity.CENTER,
                                    0, 0
                            )
                        }

                    } else {
                        // Mobile path. The DownloadDialog receives only the second line of the
                        // message, together with the size and the title.
                        var strMessage = messageContent[1]
                        if(messageContent.size == 1) strMessage = messageContent[0]
                        // Dismisses and forgets any dialog from an earlier click, so only one
                        // fragment is tracked.
                        if (activity.downloadDialog != null) {
                            activity.downloadDialog!!.dismiss()
                            activity.downloadDialog = null
                        }

                        // The cancel callback is handed this listener, the response and the book,
                        // so that the dialog can either continue the download or restore the book
                        // state.
                        activity.downloadDialog =
                                DownloadDialog.newInstance(
                                        activity.mCurrBookSelected!!,
                                        Utils.isMobile(activity.mContext),
                                        strMessage,
                                        displaySize, activity.mCurrBookSelected!!.bookTitle,
                                        DownloadCancelCallback(
                                                activity,
                                                this,
                                                responseObj, userbookVo
                                        ), true)
                        // Showing a fragment on a destroyed FragmentManager throws an
                        // IllegalStateException, so the dialog is then created but not shown. The
                        // context must be an AppCompatActivity for this cast.
                        if (!(activity.mContext as AppCompatActivity).supportFragmentManager.isDestroyed) {
                            activity.downloadDialog!!.show(
                                    (activity.mContext as AppCompatActivity).supportFragmentManager,
                                    "downloadDialog"
                            )
                        }
                    }
                    }
                }
            } else {
                // With no reported size, or with the size flag off, the download starts without
                // any confirmation.
                proceedDownloadBook(responseObj)
            }

        } else {
            // ACEP clients never see a confirmation and always queue at once.
            proceedDownloadBook(responseObj)
        }
    }

    /**
     * Shared entry point that actually starts the download. The confirmation paths above and the
     * listeners created with this object lead here.
     */
    fun proceedDownloadBook(responseObj: BookDownloadServiceResponse) {
        // The URL must be stored on the book before queuing, because the queue receives only the
        // book object and the user ID.
        userbookVo.setDownloadURI(responseObj.getBookURL())
        // Adds the book for the logged-in user. userVO must be present, and the activity must
        // implement DownloadCompleteListener, or the cast throws.
        DownloadController.getInstance(activity).downloadManager
                .addToQue(
                        userbookVo,
                        UserController
                                .getInstance(activity.mContext).userVO!!.userID,
                        activity as DownloadCompleteListener
                )
    }

    /**
     * Failure path. Book state and UI are reset before any error handling, so they are restored
     * even when the handling below throws.
     */
    override fun requestErrorOccured(response: ServiceException) {
        // NOT_STARTED lets the user try again; on a successful response this listener does not
        // change the state itself.
        userbookVo.setCurrentState(BookState.NOT_STARTED)
        activity.mDownloadBookcontainer!!.setEnabled(true);
        activity.mDownloadBookcontainer!!.setClickable(true);
        // Clears the shared manager's running flag, which is set elsewhere, after a failed
        // request.
        DownloadController.getInstance(activity.mContext).downloadManager.isRunning = false
        try {
            // Only the first entry of invalidFields is examined, and its value is taken as the
            // error code. A non-Number value throws and drops to the catch below.
            if (response.invalidFields != null && !response.invalidFields.isEmpty()) {
                val entry = response.invalidFields.entries.iterator().next()
                // An expired session with automatic log-off enabled shows the activity's
                // session-expired alert and does not refresh the token.
                if (UserController
                                .getInstance(activity.mContext)
                                .userSettings!!.isAutoLogOffEnabled &&
                        (entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE
                ) {
                    activity.showSessionExpiredAlert()
                } else if ((entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    // Without automatic log-off, the token is refreshed and a
                    // RefreshTokenResponseListener is handed the same book, erorString and
                    // wasPaused values, so the request can be rebuilt once a new token arrives.
                    KitabooServiceAPI.getObject().serviceAdapter
                            .refreshUserToken(
                                    UserController.getInstance(activity.mContext).userVO!!.token,
                                    response.responseRequestType.toString(),
                                    RefreshTokenResponseListener
                                    (activity, userbookVo, erorString, wasPaused)
                            )
                } else if ((entry.value as Number).toInt() == 911) {
                    // For code 911 the button shows the launch text on the theme's read-now
                    // background, and the book is marked DOWNLOADED, overwriting the NOT_STARTED
                    // set at the top.
                    activity.tvTocCount!!.visibility = View.VISIBLE
                    activity.mDownloadBookcontainer!!.setBackground(
                            ContextCompat.getDrawable(activity.mContext,
                                    R.drawable.round_bg_button_blue))
                    activity.mDownloadBookcontainer!!.getBackground()
                            .setColorFilter(
                                    Color.parseColor(
                                            GlobalDataManager.getInstance().theme
                                                    .bookshelf.aboutThis.readNowBackground
                                    ), PorterDuff.Mode.SRC_IN
                            )
                    activity.mBtnBookStatus!!.setText(activity.resources.getString(R.string.preview_launch_button))
                    userbookVo.setCurrentState(BookState.DOWNLOADED)
                    userbookVo.setBookDownloaded(true)

                } else if (response.responseRequestType ===
                        SERVICETYPES.REFRESH_USER_TOKEN
                ) {
                    // Errors from the refresh-token request itself only show a short
                    // session-expired toast, so no new refresh is started from here.
                    DialogUtils.displayToast(
                            activity.mContext, activity.mContext
                            .resources.getString(R.string.alert_session_expired),
                            Toast.LENGTH_SHORT, Gravity.CENTER
                    )
                } else {
                    // Any other code is turned into a message by Utils.getMessageForError and
                    // shown as a long toast.
                    DialogUtils.displayToast(
                            activity.mContext, Utils.getMessageForError(
                            activity.mContext,
                            (entry.value as Number).toInt()
                    ), Toast.LENGTH_LONG, Gravity.CENTER
                    )
                }
            } else {
                // Errors without field codes show the exception's own message.
                DialogUtils.displayToast(
                        activity.mContext, response.message, Toast.LENGTH_SHORT,
                        Gravity.CENTER
                )
            }

        } catch (e: Exception) {
            // Any exception while handling the error, such as a bad cast, a missing user settings
            // object or a missing view, ends here. It only shows a generic unavailable message
            // that depends on the asset type.
            if (activity.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO
                            .toString()
            ) {
                DialogUtils.displayToast(
                        activity.mContext,
                        activity.resources
                                .getString(R.string.ERROR_VIDEO_UNAVAILABLE),
                        Toast.LENGTH_SHORT, Gravity.CENTER
                )
            } else {
                DialogUtils.displayToast(
                        activity.mContext,
                        activity.resources
                                .getString(R.string.ERROR_BOOK_UNAVAILABLE),
                        Toast.LENGTH_SHORT, Gravity.CENTER
                )
            }
            // The stack trace is printed only in debug builds, so release builds report nothing
            // beyond the toast.
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace()
            }
        }
    }
}
