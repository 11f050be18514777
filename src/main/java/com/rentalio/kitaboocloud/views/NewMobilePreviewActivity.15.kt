package com.rentalio.kitaboocloud.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Detail screen for the book chosen to preview; it switches the action button and the progress
 * ring between downloading, downloaded and unzipped states.
 */
class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner,
    DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
    DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {

    /**
     * Read once when the property is initialised, so a later change to the book manager's preview
     * selection is not picked up by this screen.
     */
    var mCurrBookSelected : IBook? = UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    lateinit var mBtnBookStatus: TextView
    lateinit var mTextBookType: TextView
    lateinit var mContext: Context
    private lateinit var mDownloadprogressbaritem: TextView
    private lateinit var mCircularProgress: ProgressBar
    var mDownloadBookcontainer: RelativeLayout? = null
    lateinit var tvTocCount: TextView
    private var chapterListAdapter = ChapterListAdapter()
    private lateinit var deleteIcon: TextView
    private var view: View? = null

    private fun onUnzipped() {

        setProgress(100f, 100f)

        mCircularProgress.visibility = View.GONE

        mBtnBookStatus.visibility = View.VISIBLE
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
        // The background drawable is tinted with the theme's read-now colour; parseColor throws
        // IllegalArgumentException if that theme string is not a valid colour.
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)

        // Audio and video books get their own label and icon glyph; every other asset type falls
        // back to the read label.
        when {
            mCurrBookSelected!!.bookAssetType.equals("AUDIO", true) -> {
                mBtnBookStatus.text =  getString(R.string.listen_now)
                mDownloadprogressbaritem.text = "i"
            }
            mCurrBookSelected!!.bookAssetType.equals("VIDEO", true) -> {
                mBtnBookStatus.text = getString(R.string.watch_now)
                mDownloadprogressbaritem.text = "\u03c1"
            }
            else -> {
                mBtnBookStatus.text =resources.getString(R.string.preview_read_button)
                mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
            }
        }
        // Throws if no book is selected or its category name is null.
        val categoryName = mCurrBookSelected?.categoryName!!
        // HTML and SCORM categories hide the table-of-contents count and the view field.
        if (categoryName.contains("HTML") || categoryName.contains("SCORM")) {
            tvTocCount.visibility = View.GONE
            view?.visibility = View.GONE
        }
        mCurrBookSelected?.let {
            selectBookForInfo(it)
        }
    }

    /**
     * Runs once the download finishes, before unzipping; it shows the delete icon and sets the
     * final button styling.
     */
    private fun onDownloadCompleted() {

        mCircularProgress.visibility = View.GONE
        deleteIcon.visibility = View.VISIBLE

        // When the first chapter title equals the TOC error message, the chapter list is treated
        // as having no real table of contents and the count is hidden.
        if (chapterListAdapter.itemCount>0){
            if (chapterListAdapter.getFirstChapterTitle().equals(getString(R.string.toc_error_message))){
                tvTocCount.visibility = View.GONE
                view!!.visibility=View.GONE
            }else{
                tvTocCount.visibility = View.VISIBLE
            }
        }

        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)

        when {
            mCurrBookSelected!!.bookAssetType.equals("AUDIO", true) -> {
                    mBtnBookStatus.text =  getString(R.string.listen_now)
                    mDownloadprogressbaritem.text = "i"
            }
            mCurrBookSelected!!.bookAssetType.equals("VIDEO", true) -> {
                    // In this branch the watch label goes to mTextBookType, not mBtnBookStatus as
                    // in onUnzipped.
                    mTextBookType.text = getString(R.string.watch_now)
                    mDownloadprogressbaritem.text = "\u03c1"
            }

            else -> {
                    mBtnBookStatus.text =resources.getString(R.string.preview_read_button)
                    mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
            }
        }

        mDownloadprogressbaritem.visibility = View.VISIBLE
    }

    private fun onDownloading() {

        var freeSize = 0f
        var totalSize = 0f

        mCurrBookSelected?.let {
            // The cast assumes the selected book is a UserBookVO; any other IBook throws
            // ClassCastException here.
            freeSize = (mCurrBookSelected as UserBookVO).currSize
            totalSize = (mCurrBookSelected as UserBookVO).totalSize
            // Re-reads the same two fields, so when nothing has been received yet both sizes stay
            // as first read.
            if (freeSize == 0f) {
                freeSize = (mCurrBookSelected as UserBookVO).currSize
                totalSize = (mCurrBookSelected as UserBookVO).totalSize
            }
        }
        mCircularProgress.visibility = View.VISIBLE
        mCircularProgress.invalidate()
        mCircularProgress.requestFocus()
        // When totalSize is 0 this division yields NaN or Infinity, and the Int conversion maps
        // NaN to 0; for example, 0 / 0 leaves the ring at 0.
        var progress = freeSize / totalSize
        mCircularProgress.progress = (progress * 100).toInt()

        // Recomputes the same percentage only when some bytes have arrived; for example, 30 of 120
        // gives 25.
        if (freeSize > 0f) {
            progress = (freeSize / totalSize) * 100
            mCircularProgress.progress = progress.toInt()
        }

        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.SHELF_BOOK_DOWNLOADING_IC_TEXT
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mCircularProgress.visibility = View.VISIBLE
        // Throws if view is still null at this point.
        view!!.visibility = View.GONE
        deleteIcon.visibility=View.GONE
        tvTocCount.visibility = View.VISIBLE

        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)

        // A book whose previous and updated versions differ (ignoring case) is being re-downloaded
        // as an update, so the button shows the updating label.
        if (!mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion,true)){
            mBtnBookStatus.text = resources.getString(R.string.preview_updating)
        }else{
            mBtnBookStatus.text = resources.getString(R.string.preview_downloading)
        }

    }


}
