package com.rentalio.kitaboocloud.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File

/**
 * Preview screen for the book held in mCurrBookSelected; setProgress is the one place that
 * repaints the status button, progress ring, delete icon and TOC count for each download state.
 */
class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner, DownloadListener,
    OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,
    DownloadPreviewListener, AddThemeParseCallback {

    lateinit var mBtnBookStatus: TextView
    private lateinit var mCircularProgress: ProgressBar
    private lateinit var mDownloadprogressbaritem: TextView
    private lateinit var updateIcon: TextView
    private lateinit var deleteIcon: TextView
    private var view: View? = null
    var mDownloadBookcontainer: RelativeLayout? = null
    lateinit var mContext: Context

    lateinit var tvTocCount: TextView
    private val chapterListAdapter = ChapterListAdapter()
    /**
     * Read once when the instance is built, so a later change to bookFromCategoryToPreview does
     * not reach this screen. Every use below is a non-null assertion, so a null here fails at the
     * first repaint.
     */
    var mCurrBookSelected: IBook? =
        UserController.getInstance(this).bookManager.bookFromCategoryToPreview

    fun setProgress(current: Float, total: Float) {

        updateIcon.visibility = View.GONE
        // Percentage of the download; 25 of 50 gives 50. A total of zero makes this NaN or
        // infinite, which is why callers that only want the idle state pass 0 over 0.1 to get
        // exactly 0.
        var progress =
            current / total * 100
        var isBookUpdated = false
        // Differing version strings, ignoring case, mean an update is pending. A null
        // previousBookVersion throws here.
        if (!mCurrBookSelected!!.previousBookVersion.equals(
                mCurrBookSelected!!.updatedBookVersion,
                ignoreCase = true
            )
        ) {
            isBookUpdated = true
        }
        // Online video is streamed, so it counts as fully available
        if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookMode != null)
            if (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                if (mCurrBookSelected!!.bookMode.equals("Online", ignoreCase = true)) {
                    progress = 100f
                }
            }
        // toInt truncates, so 99.9 shows as 99 and only an exact 100 reaches the completed branch
        // below.
        mCircularProgress.progress = progress.toInt()
        // Zero or less is the not-started state; which label it gets depends on the paused,
        // updated and downloaded checks, tried in that order.
        if (progress <= 0) {
            mBtnBookStatus.visibility = View.VISIBLE
            view!!.visibility = View.GONE
            deleteIcon.visibility = View.GONE
            // When the first chapter title equals the TOC error string, the chapter list failed to
            // load, so the count and divider stay hidden. Otherwise the divider is INVISIBLE, not
            // GONE, so it still holds its place in the layout.
            if (chapterListAdapter.itemCount > 0) {
                if (chapterListAdapter.getFirstChapterTitle()
                        .equals(getString(R.string.toc_error_message))
                ) {
                    tvTocCount.visibility = View.GONE
                    view!!.visibility = View.GONE
                } else {
                    tvTocCount.visibility = View.VISIBLE
                    view!!.visibility = View.INVISIBLE
                }
            }
            mDownloadBookcontainer!!.background =
                ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
            if (GlobalDataManager.getInstance().theme != null)
                // SRC_IN keeps the drawable's shape and paints it in the theme colour. parseColor
                // throws on a malformed colour string from the theme.
                mDownloadBookcontainer!!.background.setColorFilter(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                    PorterDuff.Mode.SRC_IN
                )
            mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
            // A paused download keeps the resume background and resume label, so the user can
            // carry on from where it stopped.
            if (mCurrBookSelected!!.currentState == BookState.PAUSED) {
                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.getFirstChapterTitle()
                            .equals(getString(R.string.toc_error_message))
                    ) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.INVISIBLE
                    }
                }
                mDownloadBookcontainer!!.background =
                    ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
                // This gradient is built but never assigned to a view, so only the resume_round_bg
                // drawable shows.
                val gd = GradientDrawable()

                if (GlobalDataManager.getInstance().theme != null) {
                    gd.setColors(
                        intArrayOf(
                            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
                        )
                    )
                }
                gd.orientation =
                    GradientDrawable.Orientation.LEFT_RIGHT
                gd.gradientType = GradientDrawable.LINEAR_GRADIENT
                val strings = "===alex14="
                Log.e("strings", strings)
                mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
                mDownloadprogressbaritem.visibility = View.VISIBLE
                mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            } else if (isBookUpdated) {

                mDownloadBookcontainer!!.background =
                    ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                if (GlobalDataManager.getInstance().theme != null)
                    mDownloadBookcontainer!!.background.setColorFilter(
                        Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                        PorterDuff.Mode.SRC_IN
                    )
                mBtnBookStatus.text = resources.getString(R.string.preview_update_button)
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.getFirstChapterTitle()
                            .equals(getString(R.string.toc_error_message))
                    ) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.INVISIBLE
                    }
                }
                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                mDownloadprogressbaritem.visibility = View.VISIBLE
                mDownloadprogressbaritem.text = ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT
                updateIcon.visibility = View.GONE
            } else if (mCurrBookSelected!!.isBookDownloaded || mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                if (mCurrBookSelected!!.isBookDownloaded || !mCurrBookSelected!!.IsPhysicalPackageAvailable()) {

                } else {
                    view!!.visibility = View.GONE
                    deleteIcon.visibility = View.GONE
                    if (chapterListAdapter.itemCount > 0) {
                        if (chapterListAdapter.getFirstChapterTitle()
                                .equals(getString(R.string.toc_error_message))
                        ) {
                            tvTocCount.visibility = View.GONE
                            view!!.visibility = View.GONE
                        } else {
                            tvTocCount.visibility = View.VISIBLE
                            view!!.visibility = View.INVISIBLE
                        }
                    }
                    mDownloadBookcontainer!!.background =
                        ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
                    val gd = GradientDrawable()

                    if (GlobalDataManager.getInstance().theme != null) {
                        gd.setColors(
                            intArrayOf(
                                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
                            )
                        )
                    }
                    gd.orientation =
                        GradientDrawable.Orientation.LEFT_RIGHT
                    gd.gradientType = GradientDrawable.LINEAR_GRADIENT
                    val strings = "===alex15="
                    Log.e("strings", strings)
                    mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
                    mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
                }
            } else {
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.getFirstChapterTitle()
                            .equals(getString(R.string.toc_error_message))
                    ) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.INVISIBLE
                    }
                }
                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                mDownloadBookcontainer!!.background =
                    ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                if (GlobalDataManager.getInstance().theme != null)
                    mDownloadBookcontainer!!.background.setColorFilter(
                        Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                        PorterDuff.Mode.SRC_IN
                    )
                mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
            }
        }
        // Any progress above zero, 100 included, first gets the download look here. The completed
        // block below then overwrites it with the read, watch or listen state.
        if (progress > 0) {
            mBtnBookStatus.visibility = View.VISIBLE
            deleteIcon.visibility = View.GONE
            view!!.visibility = View.GONE
            if (chapterListAdapter.itemCount > 0) {
                if (chapterListAdapter.getFirstChapterTitle()
                        .equals(getString(R.string.toc_error_message))
                ) {
                    tvTocCount.visibility = View.GONE
                    view!!.visibility = View.GONE
                } else {
                    tvTocCount.visibility = View.VISIBLE
                    view!!.visibility = View.INVISIBLE
                }
            }
            mDownloadBookcontainer!!.background =
                ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
            if (GlobalDataManager.getInstance().theme != null)
                mDownloadBookcontainer!!.background.setColorFilter(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                    PorterDuff.Mode.SRC_IN
                )
            mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
        }

        // Exact float match. Online video is forced to 100 above, so streamed video always lands
        // here whatever the real progress is.
        if (progress == 100f) {

            // Video branch. Online video keeps the download label and offline video gets the
            // delete label, but the common code after this if/else then sets the background again
            // and replaces the label with watch now.
            if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode.equals(
                        "Online",
                        ignoreCase = true
                    )
                ) {
                    mBtnBookStatus.visibility = View.VISIBLE
                    deleteIcon.visibility = View.VISIBLE
                    if (chapterListAdapter.itemCount > 0) {
                        // The TOC count is shown only if it already has text, so an empty count is
                        // never revealed.
                        if (tvTocCount.text.toString().isNotEmpty()) {
                            tvTocCount.visibility = View.VISIBLE
                            view!!.visibility = View.VISIBLE
                        }
                    }
                    mDownloadBookcontainer!!.background =
                        ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                    if (GlobalDataManager.getInstance().theme != null)
                        mDownloadBookcontainer!!.background.setColorFilter(
                            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                            PorterDuff.Mode.SRC_IN
                        )
                    mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
                } else {
                    deleteIcon.visibility = View.VISIBLE
                    if (chapterListAdapter.itemCount > 0) {
                        if (tvTocCount.text.toString().isNotEmpty()) {
                            tvTocCount.visibility = View.VISIBLE
                            view!!.visibility = View.VISIBLE
                        }
                    }
                    mDownloadBookcontainer!!.background =
                        ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                    if (GlobalDataManager.getInstance().theme != null)
                        mDownloadBookcontainer!!.background.setColorFilter(
                            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                            PorterDuff.Mode.SRC_IN
                        )
                    mBtnBookStatus.text = resources.getString(R.string.preview_video_delete_button)
                }
                deleteIcon.visibility = View.VISIBLE
                if (chapterListAdapter.itemCount > 0) {
                    if (tvTocCount.text.toString().isNotEmpty()) {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.VISIBLE
                    }
                }
                mDownloadBookcontainer!!.background =
                    ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                if (GlobalDataManager.getInstance().theme != null)
                    mDownloadBookcontainer!!.background.setColorFilter(
                        Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                        PorterDuff.Mode.SRC_IN
                    )

                // Asset type is compared without case here, while the online video test above
                // matches the EBookType name exactly.
                if (mCurrBookSelected!!.bookAssetType.equals("AUDIO", ignoreCase = true)) {
                    mBtnBookStatus.text = getString(R.string.listen_now)
                    mDownloadprogressbaritem.text = "i"
                } else if (mCurrBookSelected!!.bookAssetType.equals("VIDEO", ignoreCase = true)) {
                    mBtnBookStatus.text = getString(R.string.watch_now)
                    mDownloadprogressbaritem.text = "ρ"
                } else {
                    mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
                    mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
                }
                mDownloadprogressbaritem.visibility = View.VISIBLE
                // Returns before showBookSize, so the size is shown only for non-video assets.
                return
            }
            mBtnBookStatus.visibility = View.VISIBLE
            deleteIcon.visibility = View.VISIBLE
            if (chapterListAdapter.itemCount > 0) {
                if (tvTocCount.text.toString().isNotEmpty()) {
                    tvTocCount.visibility = View.VISIBLE
                    view!!.visibility = View.VISIBLE
                }
            }
            mDownloadBookcontainer!!.background =
                ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
            if (GlobalDataManager.getInstance().theme != null)
                mDownloadBookcontainer!!.background.setColorFilter(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                    PorterDuff.Mode.SRC_IN
                )
            if (mCurrBookSelected!!.bookAssetType.equals("AUDIO", ignoreCase = true)) {
                mBtnBookStatus.text = getString(R.string.listen_now)
                mDownloadprogressbaritem.text = "i"
            } else if (mCurrBookSelected!!.bookAssetType.equals("VIDEO", ignoreCase = true)) {
                mBtnBookStatus.text = getString(R.string.watch_now)
                mDownloadprogressbaritem.text = "ρ"
            } else {
                mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
                mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
            }
            mDownloadprogressbaritem.visibility = View.VISIBLE
            // Book size appears only once the download is complete.
            showBookSize(mCurrBookSelected!!)
        }
    }

    override fun onSuccess() {
        showStackTrace("onSuccess:onSuccess")
    }

    override fun onFailure() {
        showStackTrace("onFailure:onFailure")
    }

    override fun onError(errormessage: String?) {
        showStackTrace("onError:onError")
        // A 0.1 total gives exactly 0 progress without dividing by zero, which resets the screen
        // to the not-downloaded state.
        setProgress(0f, 0.1f)
    }

    override fun onDismiss() {
        showStackTrace(":Activity:onDismiss")
        setProgress(0f, 0.1f)
        // Repeats the TOC visibility rule after the reset, so the count reflects the current
        // chapter list.
        if (chapterListAdapter.itemCount > 0) {
            if (chapterListAdapter.getFirstChapterTitle().equals(getString(R.string.toc_error_message))) {
                tvTocCount.visibility = View.GONE
                view!!.visibility = View.GONE
            } else {
                tvTocCount.visibility = View.VISIBLE
                view!!.visibility = View.INVISIBLE
            }
        }
    }

    override fun onYesDialogYesNoAction() {
        // Deletes only when the book folder is actually present, then resets the button to
        // download and hides the update icon.
        if (checkBookPresent(mContext, StoragePathHandler.getBookFolderPath(mGuid))) {
            val bookFile = File(StoragePathHandler.getApplicationInternalFolderPath(this))
            mBookList?.removeBook(bookFile, mGuid)

            setProgress(0F, 0.1F)
            updateIcon.visibility = View.GONE
        }
    }

    override fun onNoDialogYesNoAction() {

    }

    override fun onDeleteFail() {
        showStackTrace("onDeleteFail:onDeleteFail")
    }

    override fun onDownloadFailure() {
    }

    override fun onPreviewDownloadStatus(status: String) {}

    override fun onDownloadedAsset() {
        showStackTrace("onDownloadedAsset:onDownloadedAsset")
        // The wishlist item is repainted before the icon changes, and setProgress(0, 0.1) at the
        // end sets the final button state.
        paintWishListItem(mWorkScopeID)

        mCircularProgress.visibility = View.GONE

        // The icon glyph is picked from the asset type; anything that is neither video nor audio
        // gets the read glyph.
        if (BookAssetTypeEnum.VIDEO.value.equals(mCurrentBook.assetType, ignoreCase = true)) {
            mDownloadprogressbaritem.text = ShelfUIConstants.FONT_VIDEO_TEXT
        } else if (ShelfUIConstants.BOOK_AUDIO_TYPE.equals(mCurrentBook.assetType, ignoreCase = true)) {
            mDownloadprogressbaritem.text = ShelfUIConstants.AUDIO_ICON
        } else {
            mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
        }

        setProgress(0F, 0.1F)
    }

    override fun onDownloadStart() {
        showStackTrace("onDownloadStart:onDownloadStart")
        mCircularProgress.visibility = View.VISIBLE
        mDownloadBookcontainer!!.background =
            ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
        val gd = GradientDrawable()

        if (GlobalDataManager.getInstance().theme != null) {
            gd.setColors(
                intArrayOf(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
                )
            )
        }
        gd.orientation =
            GradientDrawable.Orientation.LEFT_RIGHT
        gd.gradientType = GradientDrawable.LINEAR_GRADIENT
        // Every device the app runs on passes this check in practice, so the resume state is
        // always applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBtnBookStatus.visibility = View.VISIBLE
            mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
            mDownloadprogressbaritem.visibility = View.VISIBLE
            // Progress 0 is a download that has just started. Here the divider visibility is left
            // unchanged when the TOC loaded, unlike the other branch, which makes it INVISIBLE.
            if (mCircularProgress.progress == 0) {
                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.getFirstChapterTitle().equals(getString(R.string.toc_error_message))) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                    }
                }
            } else {

                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.getFirstChapterTitle().equals(getString(R.string.toc_error_message))) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.INVISIBLE
                    }
                }
            }
        }

    }

    override fun onOkDialogOkAction() {
        showStackTrace(":Activity:onOkDialogOkAction")
    }

    override fun onRequest(requestCode: Int) {
        // Any request callback is taken as a server error, and the button shows the error text
        // whatever the request code is.
        mBtnBookStatus.text = resources.getString(R.string.preview_server_error)
        showStackTrace(":Activity:onRequest")
    }

    override fun onParseSuccess(filePath: String?) {
    }

    override fun createContentFragment(): Fragment {
        // The fragment is kept in mMobileDetailFragment so that later code can reach it. The
        // non-null assertion holds because it is assigned on the line above.
        mMobileDetailFragment = MobilePreviewActivity()

        return mMobileDetailFragment!!
    }

}
