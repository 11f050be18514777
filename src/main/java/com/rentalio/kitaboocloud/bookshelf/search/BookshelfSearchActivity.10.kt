package com.rentalio.kitaboocloud.bookshelf.search

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.Interface.IServiceResponseListener
import java.io.File

class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener, FilterListener, BookshelfSearchAdapter.SearchItemClickListener, BookShelfViewHelper.OnDeleteFinishListener, SearchInfoAdapter.OnSearchPageClicked, OnDialogOkActionListner, com.rentalio.services.listener.IServiceResponseListener, View.OnClickListener,
    DownloadListener, OnDialogYesNoActionListner, DownloadCompleteListener, DownloadPreviewListener, LastSearchAdapter.OnLastSearchItemClickListener, NetworkUtils.OnNetworkActiveListener {

    var downloadPopUp: View? = null
    private var rootDir: File? = null
    lateinit var mContext: Context
    var mCurrBookSelected: IBook? = null
    private var openBookCalled = false
    private val ENCR_TYPEV2 = "2"
    var mPerformPostDownloadTask: PerformPostDownloadTask? = null

    private fun openBookPreview() {
        // Only checks the preview URI of the selected book; nothing is opened here
        if (mCurrBookSelected!!.previewUri != null && mCurrBookSelected!!.previewUri.length > 0) {

        }
    }

    /**
     * Android 13 and up checks READ_MEDIA_IMAGES; earlier versions check READ_EXTERNAL_STORAGE.
     */
    private fun isStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }


    fun onBookClicked() {
        val errorMessage = this.resources.getString(R.string.error_in_api_hash1)
        val vo = (mCurrBookSelected as UserBookVO?)!!
        var isPhysicalPackageMissing = Utils.isPhysicalPackageMissing(vo.bookID, vo.bookISBN, EBookType.EPUB.toString().equals(vo.bookAssetType, ignoreCase = true),
            mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString(), mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())
        val isUpdateAvailable = !vo.previousBookVersion.equals(vo.updatedBookVersion, ignoreCase = true)
        // A book opens directly only when its package is present and previousBookVersion equals
        // updatedBookVersion (case-insensitive); otherwise the download path is taken.
        if (isPhysicalPackageMissing || isUpdateAvailable) {
            // Only idle, paused, failed or waiting books may start a download; any other state,
            // such as downloading, falls to the branches below.
            if (vo.currentState == BookState.NOT_STARTED || vo.currentState == BookState.PAUSED || vo.currentState == BookState.DOWNLOAD_ERROR || vo.currentState == BookState.WAITING_TO_BE_IN_QUEUE) {
                if (Utils.isOnline(this)) {
                    // A downloaded book still re-downloads when an update is available.
                    if (!vo.isBookDownloaded || isUpdateAvailable) {
                        if (isStoragePermissionGranted()) {
                            // The root folder is resolved once per activity; mkdirs runs only when
                            // the folder does not exist yet.
                            if (rootDir == null) {
                                val storageDir: File? = mContext.getExternalFilesDir("")
                                rootDir = File("" + storageDir + "/" + Constants.getROOTFOLDER())
                                if (!rootDir!!.exists()) rootDir!!.mkdirs()
                            }
                            // From here on the flag means "resumed from PAUSED", not "package
                            // missing"; the listener receives this meaning.
                            isPhysicalPackageMissing = vo.currentState == BookState.PAUSED
                            // The state is set before the request so a second tap does not pass
                            // the state check above and start a second request.
                            vo.currentState = BookState.WAITING_TO_BE_IN_QUEUE
                            DownloadController.getInstance(this).downloadManager.setIsRunning(true)
                            val handler = ServiceHandler(mContext, resources.getString(R.string.clientid))
                            val token: String = UserController.getInstance(mContext).userVO.token
                            // The DEFAULT book type is sent as "ANDROID"; other types are sent by
                            // name.
                            handler.getUserBookDownload(
                                vo.bookID,
                                token,
                                if (mCurrBookSelected!!.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else mCurrBookSelected!!.bookType.toString(),
                                UserBookDownloadResponseListener(this, errorMessage, isPhysicalPackageMissing, vo)
                            )

                        } else {
                            // Request code 1; the download does not start until the book is tapped
                            // again after permission is granted.
                            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1)
                        }
                    }
                } else {
                    DialogUtils.showOKAlert(
                        binding.mBtnBookStatus,
                        1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this
                    )
                }
            } else if (vo.currentState == BookState.NOT_STARTED || vo.currentState == BookState.WAITING_TO_BE_IN_QUEUE) {
            } else {
                // Any other state means a download is under way, so a tap stops it.
                DownloadController.getInstance(this).downloadManager.stopDownload(vo)
            }
        } else {
            // Package present and versions equal: go straight to the completion path, which
            // consumes the licence.
            downloadCompleted(vo, true, mCurrBookSelected)
        }
    }

    /**
     * Fill and 1px stroke share the read-now colour, with 5px corners.
     */
    fun getReadnowButtonbg(): GradientDrawable? {
        var shape = GradientDrawable()
        shape?.setColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.readnowButtonBackground))
        shape.setStroke(1, Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.readnowButtonBackground))
        shape.cornerRadius = 5.0f
        return shape
    }

    private fun getOnPauseStateBg(): GradientDrawable? {
        var shape = GradientDrawable()
        val colors = IntArray(2)
        colors[0] = Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground);
        colors[1] = Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress);
        shape?.colors = colors
        shape?.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        shape?.gradientType = GradientDrawable.LINEAR_GRADIENT

        shape.shape = GradientDrawable.RECTANGLE
        return shape
    }

    /**
     * mode true means the package is ready to open, so the licence is consumed online; false hands
     * the book to PerformPostDownloadTask. sender must be a UserBookVO.
     */
    override fun downloadCompleted(sender: IDownloadable?, mode: Boolean, book: IBook?) {
        val userBookVo = sender as UserBookVO
        if (mode) {
            if (!Utils.isOnline(this)) {
                DialogUtils.showOKAlert(View(this), 1, this@BookshelfSearchActivity, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet),
                    this)
            } else {
                mCurrBookSelected = book
                // Only books using encryption type "2" get a hash entry in the database before
                // opening.
                if (book!!.isBookEncrypt && (mCurrBookSelected!!.epubEncryptionType == ENCR_TYPEV2)) {
                    onUnzippedForHashing()
                }
                val handler = ServiceHandler(mContext, mContext.resources.getString(R.string.clientid))
                val token = UserController.getInstance(this).userVO.token
                handler.bookLicenceConsumed(
                    token,
                    userBookVo.bookID,
                    if (userBookVo.bookType.toString().equals(
                            "DEFAULT",
                            ignoreCase = true
                        )
                    ) "ANDROID" else userBookVo.bookType.toString() ,
                    UserBookLicenceResponseListener(
                        userBookVo,
                        this,
                        mode
                    )
                )
            }
        } else {
            mPerformPostDownloadTask = PerformPostDownloadTask(mode, mContext)
            mPerformPostDownloadTask!!.execute(userBookVo)
        }
        // The analytics container is shown on every call, whatever the branch, for this client
        // type.
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            binding.mAnalyticsContainer!!.visibility = View.VISIBLE
        }
    }


    /**
     * A pause is kept as paused so it can resume; any other interruption resets the book to
     * NOT_STARTED.
     */
    override fun downloadIntrrupted(sender: IDownloadable?) {
        val vo = sender as UserBookVO
        if (vo.currentState != BookState.PAUSED) vo.currentState = BookState.NOT_STARTED
    }

    fun downloadPopUpDisplay(): PopupWindow? {
        val downloadpopup =
            PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        downloadpopup.getAnimationStyle()
        downloadpopup.setFocusable(true)
        downloadpopup.setContentView(downloadPopUp)
        return downloadpopup
    }

    /**
     * Skips hashing silently if the book folder does not exist.
     */
    private fun onUnzippedForHashing() {
        val BookID: String = "" + mCurrBookSelected!!.bookID
        val ISBN: String = mCurrBookSelected!!.getBookISBN()
        val bookZipPath: String = Utils.getBookFolderPathCompat(BookID, ISBN)
        val bookZipFile = File(bookZipPath)
        if (bookZipFile.exists()) {
            insertHashValue(bookZipPath)
        }
    }

    /**
     * Synchronized because Utils.mCount and Utils.lastModifiedFile are shared static state that
     * getTotalFiles uses while walking the tree.
     */
    @Synchronized
    private fun insertHashValue(unzipPath: String): Boolean {
        val file = File(unzipPath)
        // Reset before the walk so earlier counts do not carry over into the result.
        Utils.mCount = 0
        Utils.lastModifiedFile = null
        val latestModifiedDirectoryNew: File = Utils.getTotalFiles(file)
        // The key is the latest modified entry's name followed by its last-modified time in ms,
        // e.g. "page1.xhtml1700000000000", encrypted with the ISBN.
        val encryptConcatName: String =
            latestModifiedDirectoryNew.getName() + latestModifiedDirectoryNew.lastModified()
        // Reset again so later callers start clean.
        Utils.mCount = 0
        Utils.lastModifiedFile = null
        val hashInsertStatus: Boolean =
            DBController.getInstance(mContext).manager.insertHashingValue(
                UserController.getInstance(mContext).userVO.userID,
                mCurrBookSelected!!.bookID, Utils.encryptBlowfish(encryptConcatName, mCurrBookSelected!!.bookISBN))
        return hashInsertStatus
    }

    /**
     * Null states and events for any book but the selected one are dropped, so only the shown
     * item's UI changes.
     */
    override fun stateUpdated(state: BookState?, book: IBook?) {
        Log.e("newMobilePreview ", state.toString())
        if (state == null) {
            return
        }
        if (book?.ebookID != mCurrBookSelected?.ebookID) {
            Log.e("Robin state return", state.toString())
            return
        }
        setDownloadState(state, book)

        when (state) {
            BookState.COMPLETED -> {
                onDownloadCompleted()
            }
            BookState.DOWNLOADED -> {
                onDownloaded()
            }

            BookState.DOWNLOADING -> {
                onDownloading()
            }

            BookState.DOWNLOAD_ERROR -> {
                onDownloadingError()
            }

            BookState.IN_QUEUE -> {
                onInQueue()
            }

            BookState.NOT_STARTED -> {
                onDownloadingNotStarted()
            }

            BookState.STARTED -> {
                onDownloadingStarted()
            }

            BookState.UNZIPPED -> {
                onUnzipped()
            }

            BookState.UNZIPPING -> {
                onUnzipping()
            }

            BookState.UNZIP_ERROR -> {
                onUnzippingError()
            }

            BookState.WAITING_TO_BE_IN_QUEUE -> {
                onWaitingToBeInQueue()
            }

            // The book object is marked paused too, so downloadIntrrupted keeps it as PAUSED and a
            // later tap resumes it.
            BookState.PAUSED->{
                onDownloadingPause()
                val userBookVo = book as UserBookVO
                userBookVo.currentState = BookState.PAUSED
            }
        }
    }

    private fun onDownloadingPause() {
        // -2 is passed to the progress view while it is hidden for the paused look.
        binding.mCircularProgress?.setProgress(-2)
        binding.mCircularProgress?.visibility=View.GONE
        binding.parentDelete?.visibility=View.GONE
        // The gradient runs from read-now colour to progress colour; the SRC_IN filter then tints
        // the whole background with the read-now colour.
        binding.mDownloadBookcontainer?.setBackground(getOnPauseStateBg())
        binding?.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.text = getResources().getString(R.string.preview_resume_button)
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

    }

    private fun onUnzipping() {
        binding.mBtnBookStatus?.visibility = View.VISIBLE
    }

    private fun onUnzipped() {
        // Progress is forced to 100 of 100 once unzipping ends.
        setProgress(100.toFloat(), 100.toFloat())
        binding.mCircularProgress?.visibility = View.GONE
        binding.mBtnBookStatus?.visibility = View.VISIBLE
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
        binding.mDownloadBookcontainer?.setBackground(getReadnowButtonbg())
        binding.mDownloadBookcontainer?.background?.setColorFilter(Color.parseColor(
            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
        ), PorterDuff.Mode.SRC_IN)
        binding.mBtnBookStatus?.text = getResources().getString(R.string.preview_read_button)
        binding.bookThumbImage!!.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        binding.bookThumbImage!!.setContentDescription(mContext.resources.getString(R.string.open_book_bookshelf_talk_back) + ", " + binding.bookTitle?.text)
        // openBookCalled makes the main container visible only on the first unzip in this
        // activity.
        if (!openBookCalled) {
            openBookCalled = true
            binding.mainContainer?.visibility = View.VISIBLE
        }
    }

}
