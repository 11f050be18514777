package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Screen for one book reached from search. A click handler that reads mCurrBookSelected without a
 * null check throws if no book has been set.
 */
class SearchInfoActivity : AppTouchActivity(), View.OnClickListener, IServiceResponseListener,
        OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener,
        com.rentalio.service.Interface.IServiceResponseListener,
        SearchInfoAdapter.OnSearchPageClicked {

    lateinit var mBtnBookStatus: TextView
    lateinit var mContext: Context
    var mCurrBookSelected: IBook? = null
    private var mPlaceHolderDummy: ImageView? = null

    /**
     * Before dispatching, the selected book gets this activity as its download state listener, so
     * download progress for that book reaches this screen whichever control was tapped.
     */
    override fun onClick(view: View) {
        if (mCurrBookSelected != null) {
            mCurrBookSelected?.setDownloadStateListener(this)
        }
        when (view.id) {

            R.id.back -> {
                onBackPressed()
            }
            R.id.backArabic -> {
                onBackPressed()
            }

            R.id.book_heighlight_icon -> {
                if (Utils.isOnline(mContext)) {
                    // A book counts as a favourite when its flag is "1" or "true" in any case, or
                    // when the local database holds a nonzero favourite state for its ID. A tap on
                    // a favourite unmarks it; any other tap marks it.
                    if (mCurrBookSelected!!.isFavourite()
                            .equals("1", ignoreCase = true) || mCurrBookSelected!!.isFavourite()
                            .equals("true", ignoreCase = true) || DBController.getInstance(this)
                            .manager
                            .getBookFavouriteState(mCurrBookSelected!!.getBookID()) != 0
                    ) {
                        // The server reply comes back through the IServiceResponseListener
                        // callbacks on this activity, not as a return value.
                        KitabooServiceAPI.getObject().getServiceAdapter()
                            .unMarkFavouriteBooklist(
                                mCurrBookSelected!!.getBookID(), UserController.getInstance(this)
                                    .userVO.token,
                                this
                            )
                    } else {
                        KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(
                            UserController.getInstance(this).userVO.token,
                            mCurrBookSelected!!.getBookID(), this
                        )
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

            // For ACEP clients this control does nothing, even for a downloaded book. Analytics
            // only opens for other clients, and only when online.
            R.id.observeAnalytics -> if (resources.getBoolean(R.bool.is_ACEP_client)) {
                if (mCurrBookSelected!!.isBookDownloaded &&
                    GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()
                ) {
                }
            } else {
                if (Utils.isOnline(mContext)) {
                    val i = Intent(
                        this@SearchInfoActivity,
                        AnalyticsActivity::class.java
                    )
                    i.putExtra("BookID", mCurrBookSelected!!.getBookID())
                    i.putExtra("BookIsbn", mCurrBookSelected!!.getBookISBN())
                    i.putExtra("BookName", mCurrBookSelected!!.getBookTitle())
                    i.putExtra("BookThumbUrl", mCurrBookSelected!!.getThumbURI())
                    i.putExtra(
                        "book_type",
                        mCurrBookSelected!!.getBookType().toString()
                    )
                    i.putExtra(
                        "asset_type",
                        mCurrBookSelected!!.getBookAssetType()
                    )
                    i.putExtra("author_name", mCurrBookSelected!!.getAuthorName())
                    // Only the first class in the book's class list is passed, so an empty list
                    // throws here.
                    i.putExtra(
                        "classID",
                        mCurrBookSelected!!.classList[0].id
                    )
                    // This check uses the commons Constants enum, while the matching check in the
                    // container handler uses EBookType, so the two can disagree on what counts as
                    // video.
                    if (mCurrBookSelected!!.getBookAssetType() != null && mCurrBookSelected!!
                            .getBookAssetType()
                            .equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString())
                    ) {
                        i.putExtra("isVideo", true)
                    }
                    startActivity(i)
                } else {
                    DialogUtils.displayToast(
                        mContext, resources.getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT, Gravity.CENTER
                    )
                }
            }

            R.id.deleteIcon -> {
                deleteBook()
            }
            R.id.mAnalyticsContainer -> {
                // For ACEP clients the analytics container opens the book instead. It does so only
                // when the book is downloaded and the current book is not already launched. In
                // every other case the user sees a fixed "Please download the book" message.
                if (resources.getBoolean(R.bool.is_ACEP_client)) {
                    if (mCurrBookSelected!!.isBookDownloaded &&
                        !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()
                    ) {
                        openBook()
                    } else {
                        val msg = "Please download the book"
                        val tost = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                        // The toast is raised 750 pixels above the bottom edge, not centred
                        // vertically.
                        tost.setGravity(Gravity.CENTER, 0, 750)
                        tost.show()
                    }
                } else {
                    if (Utils.isOnline(mContext)) {
                        val i = Intent(
                            this@SearchInfoActivity,
                            AnalyticsActivity::class.java
                        )
                        i.putExtra("BookID", mCurrBookSelected!!.getBookID())
                        i.putExtra(
                            "BookIsbn",
                            mCurrBookSelected!!.getBookISBN()
                        )
                        i.putExtra(
                            "BookName",
                            mCurrBookSelected!!.getBookTitle()
                        )
                        i.putExtra(
                            "BookThumbUrl",
                            mCurrBookSelected!!.getThumbURI()
                        )
                        i.putExtra(
                            "book_type",
                            mCurrBookSelected!!.getBookType().toString()
                        )
                        i.putExtra(
                            "asset_type",
                            mCurrBookSelected!!.getBookAssetType()
                        )
                        i.putExtra(
                            "author_name",
                            mCurrBookSelected!!.getAuthorName()
                        )
                        i.putExtra(
                            "classID",
                            mCurrBookSelected!!.classList[0].id
                        )
                        if (mCurrBookSelected!!.getBookAssetType() != null && mCurrBookSelected!!
                                .getBookAssetType() == EBookType.VIDEO.toString()
                        ) {
                            i.putExtra("isVideo", true)
                        }
                        startActivity(i)
                    } else {
                        DialogUtils.displayToast(
                            mContext, resources.getString(R.string.network_not_available_msg),
                            Toast.LENGTH_SHORT, Gravity.CENTER
                        )
                    }
                }
            }
            R.id.mDownloadBookcontainer -> {
                if (Utils.isOnline(mContext)) {
                    // The status label's text decides the action. When it reads as the
                    // preview-read string, whatever click handler is on the placeholder image runs
                    // instead.
                    if ((mBtnBookStatus.text.toString()).equals(
                            resources
                                .getString(R.string.preview_read_button), ignoreCase = true
                        )
                    ) {
                        mPlaceHolderDummy!!.callOnClick()
                    } else if (!BaseActivity.isReaderOpen) {
                        if (mCurrBookSelected != null) {
                            // Online video and audio books open directly without a download
                            if (mCurrBookSelected?.getBookAssetType() != null &&
                                mCurrBookSelected?.bookMode != null &&
                                (mCurrBookSelected!!.getBookAssetType() == EBookType.VIDEO.toString() ||
                                        mCurrBookSelected!!.getBookAssetType()
                                            .equals("audio", true)) &&
                                mCurrBookSelected!!.bookMode.equals("Online", true)
                            ) openBook() else {

                                // A downloaded book opens directly only when its previous and
                                // updated versions match, ignoring case. A version mismatch or a
                                // missing download goes through onBookClicked instead.
                                if (mCurrBookSelected!!.previousBookVersion
                                        .equals(mCurrBookSelected!!.updatedBookVersion, true) &&
                                    mCurrBookSelected!!.isBookDownloaded
                                ) {
                                    openBook()
                                } else {
                                    onBookClicked()
                                }
                            }
                        }
                    }
                } else {
                    DialogUtils.displayToast(
                        mContext, resources.getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT, Gravity.CENTER
                    )
                }
            }

            R.id.bookThumbImage -> {
                openBook()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Suggests a garbage collection each time the screen returns to the foreground. The
        // runtime may ignore the request.
        System.gc()
    }

}
