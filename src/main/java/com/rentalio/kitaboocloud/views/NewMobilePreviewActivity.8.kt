package com.rentalio.kitaboocloud.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.adapters.StackAdapter
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.model.ThumbTuple
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener

class NewMobilePreviewActivity() : AppTouchActivity(), View.OnClickListener, NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {
    private var mPlaceHolderDummy: ImageView? = null
    lateinit var mBtnBookStatus: TextView
    lateinit var mContext: Context

    var mCurrBookSelected : IBook? = UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    private var mAdapter: StackAdapter? = null

    override fun onClick(view: View) {
        // The download-state listener is attached before any branch, so download callbacks from
        // this click reach this activity.
        if (mCurrBookSelected != null) {
            mCurrBookSelected!!.setDownloadStateListener(this)
        }
        val id = view.id
        // Both the regular and the Arabic back buttons act like the system back action.
        if (id == R.id.back) {
            onBackPressed()
        }  else if (id == R.id.backArabic){
            onBackPressed()
        } else if (id == R.id.book_heighlight_icon) {
            (findViewById<View>(R.id.book_heighlight_icon) as TextView).isEnabled = false
            // The button is disabled on click and re-enabled after 1000 ms, so repeated taps
            // within that second cannot send a second mark or unmark request.
            android.os.Handler(Looper.myLooper()!!).postDelayed({
                (findViewById<View>(R.id.book_heighlight_icon) as TextView).isEnabled = true
            }, 1000)
            if (Utils.isOnline(mContext)) {
                // The favourite flag is read both as a boolean string and as "1", so "true" and
                // "1" in any letter case both count as already marked and lead to an unmark.
                if (java.lang.Boolean.parseBoolean(mCurrBookSelected!!.isFavourite()) || java.lang.String.valueOf(
                        mCurrBookSelected!!.isFavourite()
                    ).equals("1", ignoreCase = true)) {
                    KitabooServiceAPI.getObject().serviceAdapter.unMarkFavouriteBooklist(
                        mCurrBookSelected!!.bookID, UserController.getInstance(this)
                            .userVO.token, this
                    )
                } else {
                    // When the book object does not report it as a favourite, the local database
                    // state decides; only a stored state of 0 sends a mark request, and any other
                    // value sends an unmark.
                    if (DBController.getInstance(this@NewMobilePreviewActivity).manager.getBookFavouriteState(
                            mCurrBookSelected!!.bookID
                        ) == 0
                    ) {
                        KitabooServiceAPI.getObject().serviceAdapter.markFavouriteBookslist(
                            UserController.getInstance(this@NewMobilePreviewActivity)
                                .userVO
                                .token, mCurrBookSelected!!.bookID, this
                        )
                        // The analytics event is sent only for a new mark, never for an unmark.
                        val bundle = Bundle()
                        bundle.putString("title", mCurrBookSelected!!.bookTitle)
                        FirebaseAnalyticsEvents.sendFirebaseEvents("mark_as_favourite_live", bundle)
                    } else {
                        KitabooServiceAPI.getObject().serviceAdapter.unMarkFavouriteBooklist(
                            mCurrBookSelected!!.bookID, UserController.getInstance(this)
                                .userVO.token, this
                        )
                    }
                }
            } else {
                DialogUtils.displayToast(
                    this,
                    resources.getString(R.string.network_not_available_msg),
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
            }
        }
       else if (id == R.id.observeAnalytics) {
            // For this client flavour the analytics icon has no action of its own, and the
            // analytics container opens the book instead.
            if (resources.getBoolean(R.bool.is_ACEP_client)) {
                if (mCurrBookSelected!!.isBookDownloaded && !GlobalDataManager.getInstance()
                        .isCurrentSelectedBookLaunched()
                ) {
                }
            } else {
                // Analytics data is fetched remotely, so the screen is opened only while online.
                if (Utils.isOnline(mContext)) {
                    val bundle = Bundle()
                    bundle.putString("booktitle", mCurrBookSelected!!.bookTitle)
                    FirebaseAnalyticsEvents.sendFirebaseEvents("analytics_view_live", bundle)
                    val intent = Intent(this, AnalyticsActivity::class.java)
                    intent.putExtra("BookID", mCurrBookSelected!!.bookID)
                    intent.putExtra("BookIsbn", mCurrBookSelected!!.bookISBN)
                    intent.putExtra("BookName", mCurrBookSelected!!.bookTitle)
                    intent.putExtra("BookThumbUrl", mCurrBookSelected!!.thumbURI)
                    intent.putExtra("book_type", mCurrBookSelected!!.bookType.toString())
                    intent.putExtra("asset_type", mCurrBookSelected!!.bookAssetType)
                    intent.putExtra("author_name", mCurrBookSelected!!.authorName)
                    // The class ID sent is always the first entry of the book's class list.
                    intent.putExtra("classID", mCurrBookSelected!!.classList[0].id)
                    // isVideo is added only for video asset types; when it is missing, the
                    // analytics screen sees it as absent.
                    if (mCurrBookSelected!!.bookAssetType != null) {

                        if (mCurrBookSelected!!.bookAssetType.equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                            intent.putExtra("isVideo", true)
                        }
                    }
                    startActivity(intent)
                } else {
                    DialogUtils.displayToast(
                        mContext,
                        resources.getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT,
                        Gravity.CENTER
                    )
                }
            }
        } else if (id == R.id.deleteIcon) {
            // Deleting a book needs a connection; offline, an OK alert with request code 1 is
            // shown and this activity handles its callback.
            if (Utils.isOnline(mContext)) {
                deleteBook()
            } else {
                DialogUtils.showOKAlert(
                    mBtnBookStatus,
                    1,
                    this,
                    resources.getString(R.string.alert_title),
                    resources.getString(R.string.no_internet),
                    this
                )
            }
        } else if (id == R.id.mAnalyticsContainer) {
            // For this client flavour the container opens a downloaded book that is not already
            // launched; otherwise it asks the user to download first.
            if (resources.getBoolean(R.bool.is_ACEP_client)) {
                if (mCurrBookSelected!!.isBookDownloaded && !GlobalDataManager.getInstance()
                        .isCurrentSelectedBookLaunched()
                ) {
                    openBook()
                } else {
                    val toast = Toast.makeText(mContext, "Please download the book", Toast.LENGTH_SHORT)
                    // The toast is centred and then moved 750 px down from the centre.
                    toast.setGravity(Gravity.CENTER, 0, 750)
                    toast.show()
                }
            } else {
                if (Utils.isOnline(mContext)) {
                    val intent = Intent(this, AnalyticsActivity::class.java)
                    intent.putExtra("BookID", mCurrBookSelected!!.bookID)
                    intent.putExtra("BookIsbn", mCurrBookSelected!!.bookISBN)
                    intent.putExtra("BookName", mCurrBookSelected!!.bookTitle)
                    intent.putExtra("BookThumbUrl", mCurrBookSelected!!.thumbURI)
                    intent.putExtra("book_type", mCurrBookSelected!!.bookType.toString())
                    intent.putExtra("asset_type", mCurrBookSelected!!.bookAssetType)
                    intent.putExtra("author_name", mCurrBookSelected!!.authorName)
                    intent.putExtra("classID", mCurrBookSelected!!.classList[0].id)
                    if (mCurrBookSelected!!.bookAssetType != null) {

                        if (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                            intent.putExtra("isVideo", true)
                        }
                    }
                    startActivity(intent)
                } else {
                    DialogUtils.displayToast(
                        mContext,
                        resources.getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT,
                        Gravity.CENTER
                    )
                }
            }
        } else if (id == R.id.mDownloadBookcontainer) {
            // The button label decides the action: read, listen or watch labels mean the book can
            // already be opened, so the tap is forwarded to the placeholder view's click handler.
            val btnToUpdate = mBtnBookStatus!!.text.toString()
            if (btnToUpdate.equals(
                    resources.getString(R.string.preview_read_button),
                    ignoreCase = true
                ) || btnToUpdate.equals(getString(R.string.listen_now), true)
                || btnToUpdate.equals(getString(R.string.watch_now), true)
            ) {
                mPlaceHolderDummy!!.callOnClick()
            } else {
                // While a reader is already open, taps on the download container are ignored.
                if (!BaseActivity.isReaderOpen) {
                    if (mCurrBookSelected != null) {
                        // Online audio and video books open straight away whether or not they are
                        // downloaded.
                        if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookMode != null
                            && (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() ||
                                    mCurrBookSelected!!.bookAssetType.equals("audio", true))
                            && mCurrBookSelected!!.bookMode.equals("Online", true)
                        ) {
                            openBook()
                        } else if (mCurrBookSelected!!.previousBookVersion
                                .equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true) && mCurrBookSelected!!.isBookDownloaded
                        ) {
                            openBook()
                        } else {
                            onBookClicked()
                        }
                    }
                }
            }
        } else if (id == R.id.bookThumbImage) {
            // Audio and video books that are not downloaded can still be streamed, so they need a
            // connection instead of a download.
            if (!mCurrBookSelected!!.isBookDownloaded && (mCurrBookSelected!!.bookAssetType != null
                        && (mCurrBookSelected!!.bookAssetType.equals("video", true) || mCurrBookSelected!!.bookAssetType.equals(
                    "audio",
                    true
                )))
            ) {
                if (Utils.isOnline(mContext)) {
                    openBook()
                } else {
                    Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                if (!BaseActivity.isReaderOpen) {
                    // Online-mode video opens straight away; this check covers only video, unlike
                    // the download-container check, which also accepts audio.
                    if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookMode != null
                        && (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) &&
                        mCurrBookSelected!!.bookMode.equals("Online", true)
                    ) {
                        openBook()
                    } else
                        if (mCurrBookSelected!!.isBookDownloaded && !GlobalDataManager.getInstance()
                                .isCurrentSelectedBookLaunched()
                        ) {
                            // The launch flag is set before any branch below runs, so a second tap
                            // while a book is opening fails the isCurrentSelectedBookLaunched
                            // check and does not launch it twice.
                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)
                            /*
                        * If the downloaded version differs from the updated one, open the preview
                        * */
                            if (!mCurrBookSelected!!.previousBookVersion
                                    .equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true)
                            ) {
                                openBookPreview()
                            } else {
                                val context = this@NewMobilePreviewActivity
                                // FIXED_EPUB_IMAGE books and offline launches skip the
                                // last-visited-page lookup and open directly from local content.
                                if (Utils.isOnline(context) && mCurrBookSelected!!.bookType.toString() != "FIXED_EPUB_IMAGE") {
                                    if (Utils.isOnline(context) && mCurrBookSelected!!.bookAssetType.equals(
                                            EBookType.EPUB.toString(),
                                            true
                                        )
                                    ) {
                                        getLastVistedPageFolioIdOnbooklaunch()
                                    } else if (Utils.isOnline(context) && mCurrBookSelected!!.bookAssetType.equals(
                                            EBookType.AUDIO.toString(),
                                            true
                                        )
                                    ) {
                                        getLastVistedPageFolioIdOnbooklaunch()
                                    } else if (Utils.isOnline(context) && mCurrBookSelected!!.bookAssetType.equals(
                                            EBookType.VIDEO.toString(),
                                            true
                                        )
                                    ) {
                                        getLastVistedPageFolioIdOnbooklaunch()
                                    } else {
                                        fetchScromData()
                                    }
                                    Handler().postDelayed({ this?.getLastVistedPageFolioIdOnbooklaunch() }, 700)
                                } else {
                                    if (mCurrBookSelected!!
                                            .bookType.toString() == "htmlwrap"
                                    ) {
                                        // htmlwrap books need their own opener; every other type
                                        // offline goes through openBook.
                                        openHtmlBook(mCurrBookSelected as IBook)
                                    } else {
                                        openBook()
                                    }
                                }
                            }
                        } else {
                            // When the adapter holds exactly one dummy thumbnail, the tap does
                            // nothing and the preview is not opened.
                            if (mAdapter != null && (mAdapter!!.collection.size == 1 && (mAdapter!!.collection[0] as ThumbTuple).isDummy)) {
                                return
                            }
                            openBookPreview()
                        }
                }
            }
        }
    }

}
