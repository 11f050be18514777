package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Download-state handlers that update the book's read, download and progress views.
 */
class SearchInfoActivity : AppTouchActivity(), View.OnClickListener,
        IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener,
    com.rentalio.service.Interface.IServiceResponseListener, SearchInfoAdapter.OnSearchPageClicked {

    // Views and variables
    var mDownloadBookcontainer: RelativeLayout? = null
    lateinit var mBtnBookStatus: TextView // READ_NOW OR DOWNLOAD BOOK.
    // Download the progressBar of all books []
    private lateinit var mCircularProgress: ProgressBar // PROGRESS BAR SETTING
    private lateinit var mTxtBookTitle: TextView
    private lateinit var mDownloadprogressbaritem: TextView//PROGRESS BAR DOWNLOAD TEXT
    var parentDelete: RelativeLayout? = null // DELETE BUTTON
    private var mPlaceHolderDummy : ImageView? = null
    // Objects and primitive types
    lateinit var mContext: Context
    private var openBookCalled = false
    var mCurrBookSelected: IBook? = null
    private fun onUnzipped() {
        setProgress(100f, 100f)
        mCircularProgress.visibility = View.GONE
        mBtnBookStatus.visibility = View.VISIBLE
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
        mDownloadBookcontainer!!.background = readnowButtonbg as Drawable
        // Color.parseColor throws IllegalArgumentException if the theme colour string is not a
        // valid colour.
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
        mBtnBookStatus.text = resources.getString(R.string.preview_read_button)

        // After unzipping, the placeholder becomes a TalkBack target that reads the open-book
        // prompt followed by the title.
        mPlaceHolderDummy!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mPlaceHolderDummy!!.contentDescription =mContext.resources.getString(R.string.open_book_bookshelf_talk_back)+", "+ mTxtBookTitle.text

        // Refreshes the info panel from the selected book once the read-now views are in place.
        if (mCurrBookSelected != null)
            selectBookForInfo(mCurrBookSelected!!)
        // Cleared again in onDownloading, so a new download can raise this flag anew.
        if (!openBookCalled) {
            openBookCalled = true
        }
    }

    private fun onDownloadCompleted() {
        mCircularProgress.visibility = View.GONE
        parentDelete!!.visibility = View.VISIBLE
        mDownloadBookcontainer!!.background = readnowButtonbg as Drawable
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
        mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT

    }

    private fun onDownloading() {
        // Preview Downloading Now.
        openBookCalled = false

        var currSize = 0f
        var totalSize = 0f
        if (mCurrBookSelected != null) {
            // The cast throws ClassCastException if the selected book is an IBook that is not a
            // UserBookVO.
            currSize = (mCurrBookSelected as UserBookVO).currSize
            totalSize = (mCurrBookSelected as UserBookVO).totalSize
            // Re-reads the same two fields when nothing has been counted yet, so a size written to
            // the book since the first read is picked up.
            if (currSize == 0f) {
                currSize = (mCurrBookSelected as UserBookVO).currSize
                totalSize = (mCurrBookSelected as UserBookVO).totalSize
            }
        }

        mCircularProgress.visibility = View.VISIBLE
        mCircularProgress.invalidate()
        mCircularProgress.requestFocus()
        // When totalSize is 0, float division gives NaN or Infinity and toInt() maps these to 0 or
        // Int.MAX_VALUE; ProgressBar clamps the value to its max.
        mCircularProgress.progress = (100 * (currSize / totalSize)).toInt()
        // Recomputes the same percentage only once some bytes have arrived; e.g. currSize 25f of
        // totalSize 200f gives 12.5 and a bar value of 12.
        if (currSize > 0) {
            mCircularProgress.progress = ((currSize / totalSize) * 100f).toInt()
        }
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.SHELF_BOOK_DOWNLOADING_IC_TEXT
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mCircularProgress.visibility = View.VISIBLE
        val roundDrawable = readnowButtonbg
        mDownloadBookcontainer!!.background = roundDrawable as Drawable

        mBtnBookStatus.text = resources.getString(R.string.preview_downloading)

    }

    private fun onDownloadingError() {

        mCircularProgress.visibility = View.GONE
        mDownloadBookcontainer!!.background = onPauseStateBg as Drawable

        // The paused state is drawn as a left-to-right gradient from the read-now colour to the
        // progress colour, replacing the pause background set just above.
        val gd = GradientDrawable()
        gd.setColors(intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)))
        gd.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        gd.gradientType = GradientDrawable.LINEAR_GRADIENT
        gd.shape = GradientDrawable.RECTANGLE
        // Eight values give four corners, each as an x and y radius of 4 pixels.
        gd.cornerRadii = floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)
        mDownloadBookcontainer!!.background = gd as Drawable

        mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
        // The OK alert is anchored to the status button and has no listener, so dismissing it
        // changes no state.
        DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext,
                resources.getString(R.string.alert_title),
                resources.getString(R.string.alert_download_intrupt), null)
    }

    private fun onDownloadingNotStarted() {
        // A downloaded book whose previous and updated versions differ, ignoring case, is shown in
        // the -3 state rather than the plain not-started states.
        if (!(mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, true) ) && mCurrBookSelected!!.isBookDownloaded) {
            // Negative progress values mark special states for setProgress: -3 for an update of a
            // downloaded book, -2 when a physical package exists.
            setProgress(-3f, 100f)
            // Both branches hide the placeholder from accessibility, since the book cannot be
            // opened in these states.
            mPlaceHolderDummy!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        } else{
            if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                setProgress(-2f, 100F)
            } else {
                setProgress(0f, 100f)
            }
            mPlaceHolderDummy!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }
}
