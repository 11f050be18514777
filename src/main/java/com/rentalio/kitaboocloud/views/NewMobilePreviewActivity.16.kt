package com.rentalio.kitaboocloud.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.listener.IServiceResponseListener

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner, DownloadListener,
    OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,
    DownloadPreviewListener, AddThemeParseCallback {

    lateinit var mContext: Context
    lateinit var mBtnBookStatus: TextView
    lateinit var tvTocCount: TextView
    private var view: View? = null

    private lateinit var deleteIcon: TextView
    private lateinit var mCircularProgress: ProgressBar
    private lateinit var mDownloadprogressbaritem: TextView
    var mDownloadBookcontainer: RelativeLayout? = null

    /**
     * Book selected for preview, taken from the book manager's category preview.
     */
    var mCurrBookSelected: IBook? = UserController.getInstance(this@NewMobilePreviewActivity).bookManager.bookFromCategoryToPreview

    /**
     * When Book Downloading has any error or exception then it will show alert message to user and update button UI.
     */
    private fun onDownloadingError() {
        mCircularProgress.visibility = View.GONE
        // Throws if view was never assigned, because the download row is hidden together with the
        // progress indicator.
        view!!.visibility = View.GONE
        deleteIcon.visibility = View.GONE

        tvTocCount.visibility = View.VISIBLE

        ///Update backgorund theme as per GradientType of background.
        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
        val resumeReadingBackground = GradientDrawable()
        // Color.parseColor throws IllegalArgumentException if either theme value is not a valid
        // colour string, so the theme must be loaded with both fields set.
        val gradientColor = intArrayOf(
            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
        )
        resumeReadingBackground.colors = gradientColor
        // The two colours run left to right, from the read-now colour to the progress colour.
        resumeReadingBackground.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        resumeReadingBackground.gradientType = GradientDrawable.LINEAR_GRADIENT

        Log.e("strings", "===trace13=")

        // After an interrupted download the button offers resume, with the pause icon text beside
        // it.
        mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

        // The alert is shown only after the UI has been reset, so the user sees the resume state
        // behind it.
        DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, resources.getString(R.string.alert_title),
            resources.getString(R.string.alert_download_intrupt), null
        )
    }

    /**
     * While Book has not downloaded and before download starts then this method will update UI of the button.
     */
    private fun onDownloadingNotStarted() {
        // The version check runs before the package check, so a downloaded book whose previous and
        // updated versions differ gets -3 even when a physical package is available. Versions are
        // compared ignoring case.
        if (!mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true) && mCurrBookSelected!!.isBookDownloaded) {
            setProgress(-3f, 100f)
        } else if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
            // A book that is not pending an update but has a physical package available gets -2
            // instead of 0.
            setProgress(-2f, 100f)
        } else {
            // Otherwise the button starts from zero progress out of 100.
            setProgress(0f, 100f)
        }
    }
}
