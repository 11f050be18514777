package com.rentalio.kitaboocloud.bookshelf.search

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.View.VISIBLE
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Search result detail screen. It receives download progress and completion callbacks and redraws
 * the download/read button of the currently selected book to match the progress and the book's
 * state.
 */
class SearchInfoActivity : AppTouchActivity(), View.OnClickListener,
    IServiceResponseListener, OnDialogOkActionListner, DownloadListener,
    OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
    DownloadCompleteListener, DownloadPreviewListener,
    com.rentalio.service.Interface.IServiceResponseListener, SearchInfoAdapter.OnSearchPageClicked {
    private lateinit var mCircularProgress: ProgressBar
    var parentDelete: RelativeLayout? = null
     var mDownloadBookcontainer: RelativeLayout? = null
    lateinit var mBtnBookStatus: TextView
    var mCurrBookSelected: IBook? = null
    private lateinit var mDownloadprogressbaritem: TextView


    // Updates the download progress and the matching button state and background.
    override fun setProgress(current: Float, total: Float) {
        // Progress as a percentage: for example, current 25 and total 200 give 12.5, which the
        // progress bar shows as 12. Float division means a total of 0 gives an infinite or NaN
        // value rather than an exception.
        var progress = current / total * 100
        val strPreviousBookVersion: String? = mCurrBookSelected!!.previousBookVersion
        // A null previous version counts as an update unless the updated version is also null,
        // because Kotlin's nullable equals only matches null with null. Otherwise the versions are
        // compared ignoring case.
        val isBookUpdateAvailable: Boolean =!strPreviousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true)
        // Online videos stream rather than download, so their progress is forced to 100. That
        // sends them straight to the completed state below, whatever current and total were.
        if (mCurrBookSelected!!.bookAssetType != null) {
            if (mCurrBookSelected!!.bookMode != null) {
                if (mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString())) {
                    if (mCurrBookSelected!!.bookMode.equals("Online", ignoreCase = true)) {
                        progress = 100f
                    }
                }
            }
        }
        mCircularProgress.setProgress(progress.toInt())
        // Nothing is downloaded yet. The container first gets the default download look, and then
        // the branches below override it in order: paused, update available, no package, and
        // package present but not downloaded.
        if (progress <= 0f) {
            mBtnBookStatus?.visibility = VISIBLE
            mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
            mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
            mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
            // A paused book gets a left-to-right gradient built from the read-now and downloading
            // colours. That gradient replaces both backgrounds set just before it.
            if (mCurrBookSelected!!.currentState == BookState.PAUSED) {
                mDownloadBookcontainer!!.setBackground(getOnPauseStateBg())
                val COLORS = intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress))
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColors(COLORS)
                gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                gradientDrawable.gradientType = GradientDrawable.RECTANGLE
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                // Corner radii come as an x/y pair per corner, so eight values give 4px on every
                // corner.
                val SIZE_RADIUS = floatArrayOf(
                    4f, 4f,  // Top left radius in px
                    4f, 4f,  // Top right radius in px
                    4f, 4f,  // Bottom right radius in px
                    4f, 4f // Bottom left radius in px
                )
                gradientDrawable.cornerRadii = SIZE_RADIUS
                mDownloadBookcontainer!!.setBackground(gradientDrawable)
                mBtnBookStatus?.text = resources.getString(R.string.preview_resume_button)
                mDownloadprogressbaritem?.visibility = VISIBLE
                mDownloadprogressbaritem?.text=ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            } else if (isBookUpdateAvailable) {
                mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                mBtnBookStatus?.text = resources.getString(R.string.preview_update_button)
                mDownloadprogressbaritem?.visibility = VISIBLE
                mDownloadprogressbaritem?.text = ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT
            } else if (!mCurrBookSelected!!.isBookDownloaded && !mCurrBookSelected!!.isPhysicalPackageAvailable) {
                mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
            } else if (!mCurrBookSelected!!.isBookDownloaded && mCurrBookSelected!!.isPhysicalPackageAvailable) {
                mDownloadBookcontainer!!.setBackground(getOnPauseStateBg())
                 val COLORS = intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress))
                val gradientDrawablea = GradientDrawable()
                gradientDrawablea.setColors(COLORS)
                gradientDrawablea.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                gradientDrawablea.gradientType = GradientDrawable.RECTANGLE
                gradientDrawablea.shape = GradientDrawable.RECTANGLE
                val SIZE_RADIUS: FloatArray = floatArrayOf(
                    4f, 4f,  // Top left radius in px
                    4f, 4f,  // Top right radius in px
                    4f, 4f,  // Bottom right radius in px
                    4f, 4f // Bottom left radius in px
                )
                gradientDrawablea.cornerRadii = SIZE_RADIUS
                mDownloadBookcontainer!!.setBackground(gradientDrawablea)
                mBtnBookStatus?.text = resources.getString(R.string.preview_resume_button)
                mDownloadprogressbaritem?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            }
        }
        // Any positive progress, 100 included, first resets the button to the download look and
        // label. At exactly 100, the block below then overrides it.
        if (progress > 0f) {
            mBtnBookStatus?.visibility = VISIBLE
            mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
            mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
            mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
        }
        // Exact float equality: this holds when current equals total, or for online videos forced
        // to 100 above.
        if (progress == 100f) {
            if (mCurrBookSelected!!.bookAssetType != null) {
                if (mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString())) {
                    if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode.equals("Online", ignoreCase = true)) {
                        mBtnBookStatus?.visibility = VISIBLE
                        mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                        mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                                .getInstance()
                                .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                        mBtnBookStatus?.text = getResources().getString(R.string.preview_download_button)
                    } else {
                        // The delete container is shown only for a downloaded (non-online) video.
                        parentDelete!!.visibility = VISIBLE
                        mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                        mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                                .getInstance()
                                .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                        mBtnBookStatus?.text = getResources().getString(R.string.preview_video_delete_button)
                    }
                    // This runs for every video after the branch above, so the read label and
                    // delete container always replace whichever label that branch set.
                    parentDelete!!.visibility = VISIBLE
                    mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                    mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                            .getInstance()
                            .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                    mBtnBookStatus?.text = getResources().getString(R.string.preview_read_button)
                    mDownloadprogressbaritem?.visibility = VISIBLE
                    mDownloadprogressbaritem?.text=  ShelfUIConstants.READ_FONT
                } else {
                    mBtnBookStatus?.visibility = VISIBLE
                    parentDelete!!.visibility = VISIBLE
                    mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                    mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                            .getInstance()
                            .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                    mBtnBookStatus?.text = getResources().getString(R.string.preview_read_button)
                    mDownloadprogressbaritem?.visibility = VISIBLE
                    mDownloadprogressbaritem?.text = ShelfUIConstants.READ_FONT

                    showBookSize(mCurrBookSelected!!)
                }
            } else {
                mBtnBookStatus?.visibility = VISIBLE
                parentDelete!!.visibility = VISIBLE
                mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                        .getInstance()
                        .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                mBtnBookStatus?.text = getResources().getString(R.string.preview_read_button)
                mDownloadprogressbaritem?.visibility = VISIBLE
                mDownloadprogressbaritem?.text = ShelfUIConstants.READ_FONT
                showBookSize(mCurrBookSelected!!)
            }
        }
    }
}
