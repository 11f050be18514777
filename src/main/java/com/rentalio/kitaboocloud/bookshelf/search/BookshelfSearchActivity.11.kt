package com.rentalio.kitaboocloud.bookshelf.search

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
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
import com.rentalio.service.Interface.IServiceResponseListener

class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener,
    FilterListener, BookshelfSearchAdapter.SearchItemClickListener, BookShelfViewHelper.OnDeleteFinishListener,
    SearchInfoAdapter.OnSearchPageClicked, OnDialogOkActionListner, com.rentalio.services.listener.IServiceResponseListener,
    View.OnClickListener, DownloadListener, OnDialogYesNoActionListner, DownloadCompleteListener,
    DownloadPreviewListener, LastSearchAdapter.OnLastSearchItemClickListener, NetworkUtils.OnNetworkActiveListener {

    private var mCurrBookSelected: IBook? = null

    // Updates the circular progress and the status button of the selected book.
    fun setProgress(current: Float, total: Float) {
        // Percentage of the download; for example, 30 of 120 gives 25. A total of 0 gives NaN or
        // Infinity instead of throwing. NaN fails every comparison below, so no status block runs,
        // and toInt() shows it as 0.
        var progressVal = (current / total) * 100
        // The case is ignored, so "V2" and "v2" count as the same version. A difference here shows
        // the update button only when there is no progress and the book is not paused.
        var isAssetUpdated: Boolean =
            !mCurrBookSelected!!.previousBookVersion.equals(
                mCurrBookSelected!!.updatedBookVersion,
                true
            )
        // Both fields are checked for null first so the comparisons below are not run on missing
        // values.
        if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookMode != null) {
            if (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                if (mCurrBookSelected!!.bookMode.equals("Online", true)) {
                    // An online video has nothing to download, so it is treated as complete. It
                    // then falls into the 100 branch further down.
                    progressVal = 100F
                }
            }
        }
        // The bar gets the truncated value, so 99.9 shows as 99. The 100 branch below needs an
        // exact 100F, which only a full ratio or the online-video override gives.
        binding.mCircularProgress?.setProgress(progressVal.toInt())

        // The zero-progress defaults here come first. The branches after them override the label,
        // icon and background in this order: paused, update available, not downloaded with no
        // package, not downloaded with a package.
        if (progressVal <= 0) {
            binding.mBtnBookStatus?.visibility = View.VISIBLE
            binding.parentDelete?.visibility = View.GONE
            binding.mDownloadBookcontainer?.background = readnowButtonbg
            binding.mDownloadBookcontainer?.background?.setColorFilter(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                ), PorterDuff.Mode.SRC_IN
            )
            binding.mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
            //                Download button will be visible while there is no progress
            binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_IC_TEXT

            // Paused takes priority over an available update, so a paused book always shows
            // resume.
            if (mCurrBookSelected!!.currentState == BookState.PAUSED) {
                binding.parentDelete?.visibility = View.GONE
                binding.mDownloadBookcontainer?.background = onPauseStateBg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_resume_button)
                binding.readBookIcon?.visibility = View.VISIBLE
                binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

            } else if (isAssetUpdated) {
                binding.mDownloadBookcontainer?.background = readnowButtonbg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_update_button)
                binding.parentDelete?.visibility = View.GONE
                binding.readBookIcon?.visibility = View.VISIBLE
                binding.readBookIcon?.text = ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT
            } else if (!mCurrBookSelected!!.isBookDownloaded && !mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                binding.parentDelete?.visibility = View.GONE
                binding.mDownloadBookcontainer?.background = readnowButtonbg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
                //                Download button will be visible while there is no progress
                binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
            } else if (!mCurrBookSelected!!.isBookDownloaded && mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                binding.parentDelete?.visibility = View.GONE
                binding.mDownloadBookcontainer?.background = onPauseStateBg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_resume_button)
                binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

            }
        }


        // This covers any positive progress, including 100. At 100 these settings are applied
        // first and then overridden by the block below.
        if (progressVal > 0) {
            binding.mBtnBookStatus?.visibility = View.VISIBLE
            binding.parentDelete?.visibility = View.GONE
            binding.mDownloadBookcontainer?.background = readnowButtonbg
            binding.mDownloadBookcontainer?.background?.setColorFilter(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                ), PorterDuff.Mode.SRC_IN
            )
            binding.mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
            binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        }
        // This exact float comparison is reached only for a full ratio or the online-video
        // override.
        if (progressVal == 100F) {
            // Video books get their own status text. Other books always end with the read button
            // and the size display.
            if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode.equals(
                        "Online", true
                    )
                ) {
                    binding.mBtnBookStatus?.visibility = View.VISIBLE
                    binding.parentDelete?.visibility = View.GONE
                    binding.mDownloadBookcontainer?.background = readnowButtonbg
                    binding.mDownloadBookcontainer?.background?.setColorFilter(
                        Color.parseColor(
                            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                        ), PorterDuff.Mode.SRC_IN
                    )
                    binding.mBtnBookStatus?.text =
                        resources.getString(R.string.preview_download_button)
                } else {
                    binding.parentDelete?.visibility = View.VISIBLE
                    binding.mDownloadBookcontainer?.background = readnowButtonbg
                    binding.mDownloadBookcontainer?.background?.setColorFilter(
                        Color.parseColor(
                            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                        ), PorterDuff.Mode.SRC_IN
                    )
                    binding.mBtnBookStatus?.text =
                        resources.getString(R.string.preview_video_delete_button)
                }
                // These settings run after either branch above for every video book. The last
                // assignment to the label, icon and delete area is the one that shows.
                binding.parentDelete?.visibility = View.VISIBLE
                binding.mDownloadBookcontainer?.background = readnowButtonbg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_read_button)
                binding.readBookIcon?.visibility = View.VISIBLE
                binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
            } else {
                binding.mBtnBookStatus?.visibility = View.VISIBLE
                binding.parentDelete?.visibility = View.VISIBLE
                binding.mDownloadBookcontainer?.background = readnowButtonbg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_read_button)
                binding.readBookIcon?.visibility = View.VISIBLE
                binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
                // The book size is shown only for books that are not videos once they reach 100.
                showBookSize(mCurrBookSelected!!)

            }
        }
    }
}
