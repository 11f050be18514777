package com.rentalio.kitaboocloud.bookshelf.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.rentalio.bookreader.views.link.ScormVO
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce
import com.rentalio.service.response.ScormActivityResponce
import com.rentalio.services.adapter.KitabooServiceAPI

/**
 * Bookshelf search screen. Handles clicks on search results, the book launch paths,
 * and the SCORM and last-visited-page lookups.
 */
class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener, FilterListener,
    BookshelfSearchAdapter.SearchItemClickListener, BookShelfViewHelper.OnDeleteFinishListener,
    SearchInfoAdapter.OnSearchPageClicked, OnDialogOkActionListner, com.rentalio.services.listener.IServiceResponseListener, View.OnClickListener,
    DownloadListener, OnDialogYesNoActionListner, DownloadCompleteListener, DownloadPreviewListener, LastSearchAdapter.OnLastSearchItemClickListener,
    NetworkUtils.OnNetworkActiveListener {

    lateinit var mContext: Context
    var mCurrBookSelected: IBook? = null
    private var vo: IBook? = null
    private var currentTime: Long = 0



    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mDownloadBookcontainer -> {
                    // The button label decides the path. Comparing with the preview/read string,
                    // ignoring case, sends the tap through the thumbnail flow.
                    if (binding.mBtnBookStatus?.text.toString().equals(resources.getString(R.string.preview_read_button), ignoreCase = true)) {
                        thumbnailClick()
                    } else {
                        // Nothing happens while a reader is already open, which stops two readers
                        // being launched together.
                        if (!BaseActivity.isReaderOpen) {
                            mCurrBookSelected?.let { currentSelectedBook ->
                                if (currentSelectedBook.bookAssetType != null && currentSelectedBook.bookMode != null) {
                                    // Video and audio assets in Online mode are streamed, so they
                                    // open without checking the download or version state.
                                    if (currentSelectedBook.bookAssetType.equals(EBookType.VIDEO.toString()) || currentSelectedBook.bookAssetType.equals("audio", ignoreCase = true)) {
                                        if (currentSelectedBook.bookMode.equals("Online", ignoreCase = true)) {
                                            openBook()
                                            return
                                        }
                                    }
                                }
                                val bookVersion = currentSelectedBook.previousBookVersion
                                // A book opens directly only when it is downloaded and its
                                // previous version matches the updated version. Any other case
                                // goes through onBookClicked.
                                if (bookVersion.equals(currentSelectedBook.updatedBookVersion, ignoreCase = true)) {
                                    if (currentSelectedBook.isBookDownloaded) {
                                        openBook()
                                        return
                                    }
                                }
                                onBookClicked()
                            }
                        }
                    }
                }
            }
    }

    private fun thumbnailClick() {
        // This requires a selected book and throws if mCurrBookSelected is null.
        val bookSel = mCurrBookSelected!!
        if (!bookSel.isBookDownloaded) {
            if (bookSel.bookAssetType != null && bookSel.bookAssetType.equals("video", ignoreCase = true) || bookSel.bookAssetType.equals("audio", ignoreCase = true)) {
                // Audio and video that are not downloaded can be opened only while online.
                // Offline, only a toast is shown.
                if (Utils.isOnline(mContext)) {
                    openBook()
                } else {
                    Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
        if (!BaseActivity.isReaderOpen) {
            if (bookSel.bookAssetType != null && (bookSel.bookMode != null) && bookSel.bookAssetType == EBookType.VIDEO.toString()) {
                if (bookSel.bookMode.equals("Online", ignoreCase = true)) {
                    openBook()
                    return
                }
            }
            // The launch flag is set before any branch runs, so a second tap while this launch is
            // in progress falls through to the preview path instead of opening the book again.
            if (bookSel.isBookDownloaded && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched) {
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)
                val bookVersion = bookSel.previousBookVersion
                // A downloaded book whose stored version differs from the updated version is sent
                // to the preview screen rather than opened.
                if (!bookVersion.equals(bookSel.updatedBookVersion, ignoreCase = true)) {
                    openBookPreview()
                } else {
                    // This online branch runs only for book types other than FIXED_EPUB_IMAGE.
                    // EPUB, audio and video assets fetch the last visited folio. Every other asset
                    // type fetches SCORM data instead.
                    if (Utils.isOnline(this) && bookSel.bookType.toString() != "FIXED_EPUB_IMAGE") {
                        if (Utils.isOnline(this) && bookSel.bookAssetType.equals(EBookType.EPUB.toString(), ignoreCase = true)) {
                            getLastVistedPageFolioIdOnbooklaunch()
                        } else if (Utils.isOnline(this) && bookSel.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true)) {
                            getLastVistedPageFolioIdOnbooklaunch()
                        } else if (Utils.isOnline(this) && bookSel.bookAssetType.equals(EBookType.VIDEO.toString(), ignoreCase = true)) {
                            getLastVistedPageFolioIdOnbooklaunch()
                        } else {
                            fetchScromData()
                        }
                        // The last-visited-page or SCORM request above is only started here and
                        // not awaited, so the book opens after a fixed 700 ms delay whether or not
                        // that response has arrived.
                        Handler().postDelayed({ openBook() }, 700)
                        return
                    }
                    // This point is reached when the device is offline or the book is
                    // FIXED_EPUB_IMAGE. Only "htmlwrap" books go to the HTML player; everything
                    // else uses the normal reader.
                    if (bookSel.bookType.toString() == "htmlwrap") {
                        openHtmlBook(bookSel)
                    } else {
                        openBook()
                    }
                }
            } else {
                // Books that are not downloaded, or that are already marked as launched, show the
                // preview and then open immediately.
                openBookPreview()
                openBook()
            }
        }
    }

    private fun openHtmlBook(mBookDao: IBook) {
        val BookPath = "file://" + Utils.getBookFolderPathCompat("" + mBookDao.bookID, mBookDao.bookISBN) + "/index.html"
        val intent = Intent(mContext, HtmlActivityPlayer::class.java)
        intent.putExtra("isOriantationLocked", false)
        intent.putExtra("path", BookPath)
        intent.putExtra("bookID", "" + mBookDao.bookID)
        intent.putExtra("bookTitle", mBookDao.bookTitle)
        intent.putExtra("expiryDate", mBookDao.expiryDate)
        // Request code 1002 identifies this launch when the activity result comes back. The
        // transition override removes the launch animation.
        intent.putExtra("currentTime", currentTime)
        (mContext as Activity).startActivityForResult(intent, 1002)
        (mContext as Activity).overridePendingTransition(0, 0)
    }

    private fun fetchScromData() {
        val handler = ServiceHandler(mContext ,mContext.getString(R.string.clientid))
        handler.getUserScormFetchList(UserController.getInstance(mContext).userVO.token,
            mCurrBookSelected!!.classList[0].iD,
            mCurrBookSelected!!.bookID,
            UserController.getInstance(mContext).userVO.userID,
            object : IServiceResponseListener {
                override fun requestCompleted(response: IServiceResponse) {
                    val kitabooServiceResponse = response as ScormActivityResponce
                    try {
                        // Each SCORM row from the server is inserted when no local row exists. An
                        // existing local row is overwritten only when it is already marked as
                        // synced, so local rows not yet synced are kept.
                        for (vo in kitabooServiceResponse.get_listOfData()) {
                            val mScormCurrentVO: ScormVO? = DatabaseManager.getInstance(mContext).getCurrentScormData(vo.getmSCO_ID(), vo.getmBOOK_ID(), vo.getmUser_ID())
                            if (mScormCurrentVO == null) {
                                DatabaseManager.getInstance(mContext).insertScormData(vo)
                            } else if (mScormCurrentVO.ismIsSync()) {
                                DatabaseManager.getInstance(mContext).updateCurrentScormData(vo)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun requestErrorOccured(exeption: ServiceException) {
                    if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                        // Only the first invalid-field entry is examined, and its value must be a
                        // Number or the cast throws.
                        val entry = exeption.invalidFields.entries.iterator().next()
                        // When auto log-off is enabled, a value of 103 ends the session instead of
                        // refreshing the token.
                        if (UserController.getInstance(mContext).userSettings.isAutoLogOffEnabled && (entry.value as Number).toInt() == 103) {
                            showSessionExpiredAlert()
                        } else if ((entry.value as Number).toInt() == 103 && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN) {
                            //Its time to refresh the token
                            (KitabooServiceAPI.getObject().serviceAdapter.
                            refreshUserToken(UserController.getInstance(mContext).userVO.token,
                                exeption.getResponseRequestType().toString(), mContext as com.rentalio.services.listener.IServiceResponseListener
                            ))
                        } else if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                        }
                    }
                }
            })
    }


    fun getLastVistedPageFolioIdOnbooklaunch() {
    val handler = com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID())
    handler.fetchBookLastVisitedFolio(object : IServiceResponseListener {
        override fun requestErrorOccured(exeption: ServiceException) {
            if (exeption.getInvalidFields() != null && !exeption.getInvalidFields().isEmpty()) {
                val entry = exeption.invalidFields.entries.iterator().next()
                // The error handling matches the SCORM fetch: 103 with auto log-off shows the
                // session alert, otherwise the token is refreshed unless the failure came from the
                // refresh itself.
                if (UserController.getInstance(mContext).getUserSettings().isAutoLogOffEnabled && (entry.value as Number).toInt() == 103) {
                    showSessionExpiredAlert()
                } else if ((entry.value as Number).toInt() == 103 && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN) {
                    //Its time to refresh the token
                    (KitabooServiceAPI.getObject().serviceAdapter.refreshUserToken(UserController.getInstance(mContext).userVO.token, exeption.responseRequestType.toString(), mContext as com.rentalio.services.listener.IServiceResponseListener))
                } else if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                    DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                }
            }

        }

        override fun requestCompleted(response: IServiceResponse) {
            // Only responses of type FETCHBOOKLASTVISITEDFOLIO are accepted.
            if (response.responseRequestType == SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO) {
                val kitabooServiceResponse = response as FetchBookLastVisitedFolioResponce
            }
        }
    }, UserController.getInstance(mContext).userVO.token, mCurrBookSelected!!.bookID)

}


    }
