package com.rentalio.kitaboocloud.views

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import org.apache.commons.io.FileUtils

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner,
    DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
    DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {

    var mCurrBookSelected: IBook? = null
    private var state: BookState? = null
    private lateinit var vo: IBook
    private var book: IBook? = null
    private var mDialog: ProgressDialog? = null

    private var mAnalyticsContainer: RelativeLayout? = null
    private var mTxtSize: TextView? = null
    var mDownloadBookcontainer: RelativeLayout? = null
    private lateinit var deleteIcon: TextView
    private lateinit var mCircularProgress: ProgressBar
    private lateinit var mDownloadprogressbaritem: TextView

    lateinit var mBtnBookStatus: TextView
    lateinit var mContext: Context
    lateinit var tvTocCount: TextView
    private var view: View? = null
    var startDownload = false

    private val chapterListAdapter = ChapterListAdapter()

    /**
     * The book to preview is read while the activity object is being constructed, before onCreate
     * runs.
     */
    init {
        mCurrBookSelected = UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    }

    fun showBookSize(result: IBook) {
        if (resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (result.isBookDownloaded) {
                val bookFolderPathCompat = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                    StringBuilder().append(result.bookID).toString(), result.bookISBN
                )
                val bookFolder = File(bookFolderPathCompat)
                // An empty path would resolve against the working directory, so the size is
                // computed only for a non-empty path that exists.
                if (bookFolderPathCompat.isNotEmpty() && bookFolder.exists()) {
                    com.rentalio.kitaboo.constants.utils.Utils
                        .round(
                            FileUtils.sizeOfDirectory(File(bookFolderPathCompat)) / (1024.0 * 1024.0),
                            2
                        )
                    // The size line is hidden for world-book builds and when the book has no
                    // stored file size.
                    if (result.bookFileSize != null && !resources.getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize!!.visibility = View.VISIBLE
                        val strFileSize = resources.getString(R.string.download_package_filesize)
                            .split(" ").toTypedArray()
                        val text = String.format(
                            resources.getString(R.string.download_package_filesize),
                            result.bookFileSize
                        )

                        // The length of the first word of the format string marks the part of the
                        // text that gets the custom style; if splitting yields nothing, the whole
                        // format string's length is used.
                        val spannableStringBuilder = com.rentalio.kitaboo.constants.utils.Utils
                            .customizeTextView(
                                text,
                                strFileSize.getOrNull(0)?.length
                                    ?: resources.getString(R.string.download_package_filesize).length
                            )
                        mTxtSize!!.text = spannableStringBuilder
                    } else {
                        mTxtSize!!.visibility = View.GONE
                    }
                }
            } else {
                mTxtSize!!.visibility = View.GONE
            }
        }
    }

    private fun bottomBarWidth() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        val params1 = RelativeLayout.LayoutParams(
            resources.getDimension(R.dimen.sidebar_width).toInt(),
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // The horizontal margin is the screen's x dots per inch, so it stays about one inch wide
        // on any density.
        val leftRightMargin = displayMetrics.xdpi.toInt()

        // On phones both containers keep their default parameters with no margins.
        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(baseContext)) {
            // Margins are mirrored for Arabic so the analytics side keeps the larger margin in
            // right-to-left layouts.
            if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext)) {
                params.setMargins(leftRightMargin, 0, 10, 20)
            } else {
                params.setMargins(10, 0, leftRightMargin, 20)
            }

            params.addRule(RelativeLayout.END_OF, R.id.mAnalyticsContainer)

            if (mContext.resources.getBoolean(R.bool.show_analytics)) {
                // The analytics panel gets margins only when the book belongs to a class;
                // otherwise the download container is centred with equal margins on both sides.
                if (mCurrBookSelected!!.IsClassAssociated()) {
                    if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext)) {
                        params1.setMargins(10, 0, leftRightMargin, 20)
                    } else {
                        params1.setMargins(leftRightMargin, 0, 10, 20)
                    }
                } else {
                    params.setMargins(leftRightMargin, 0, leftRightMargin, 20)
                }
            } else {
                params.setMargins(leftRightMargin, 0, leftRightMargin, 20)
            }
        }
        mDownloadBookcontainer!!.layoutParams = params
        mAnalyticsContainer!!.layoutParams = params1
    }

    private fun onDownloaded() {
        mCircularProgress.visibility = View.GONE
        mDownloadprogressbaritem.visibility = View.VISIBLE
        deleteIcon.visibility = View.VISIBLE
        // If the only table-of-contents entry is the error message, the chapter count and its
        // divider are hidden; with no entries the count keeps its current visibility.
        if (chapterListAdapter.itemCount > 0) {
            if ((chapterListAdapter.getChapterList()[0] as TableOfContentVO).getTitle().equals(
                    getString(R.string.toc_error_message)
                )
            ) {
                tvTocCount.visibility = View.GONE
                view!!.visibility = View.GONE
            } else {
                tvTocCount.visibility = View.VISIBLE
            }
        }
        mDownloadBookcontainer!!.background =
            ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)

        // The themed read-now colour tints the blue background with SRC_IN, which keeps the
        // drawable's shape and replaces its colour.
        if (GlobalDataManager.getInstance().theme != null) {
            mDownloadBookcontainer!!.background.setColorFilter(
                Color.parseColor(GlobalDataManager.getInstance().theme.getBookshelf().getAboutThis().readNowBackground),
                PorterDuff.Mode.SRC_IN
            )
        }

        // The button caption and icon glyph follow the asset type, compared without case; anything
        // other than audio or video is treated as a readable book.
        if (mCurrBookSelected!!.getBookAssetType().equals("AUDIO", ignoreCase = true)) {
            mBtnBookStatus.text = getString(R.string.listen_now)
            mDownloadprogressbaritem.text = "i"
        } else if (mCurrBookSelected!!.getBookAssetType().equals("VIDEO", ignoreCase = true)) {
            mBtnBookStatus.text = getString(R.string.watch_now)
            mDownloadprogressbaritem.text = "ρ"
        } else {
            mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
            mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
        }

    }

    private fun setDownloadState(state: BookState, book: IBook) {
        this.state = state
        this.book = book
    }

    override fun onPostiveClick(`object`: Any?) {
        // The dialog passes the confirmed book as an untyped object; it must be an IBook or the
        // cast throws.
        vo = `object` as IBook
        // A DEFAULT book type is sent to the licence service as "ANDROID"; any other type is sent
        // by its own name.
        callBookLicenceReleaseService(
            vo.bookID,
            if (vo.getBookType().toString()
                    .equals("DEFAULT", ignoreCase = true)
            ) "ANDROID" else vo.getBookType().toString()
        )
    }

    private fun callBookLicenceReleaseService(bookID: Long, bookFormat: String) {
        val serviceCallId = mContext.resources.getString(R.string.clientid)
        val serviceHandler = ServiceHandler(mContext, serviceCallId)
        serviceHandler.BookLicenceRelease(
            UserController.getInstance(mContext).userVO.token, bookID,
            bookFormat, object : com.rentalio.service.Interface.IServiceResponseListener {
                override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse) {
                    // After the licence is released, the book currently selected for preview is
                    // deleted; an unsuccessful response leaves it in place and shows nothing.
                    if (response.isSuccess) {
                        val selectedBook = mCurrBookSelected
                        if (selectedBook != null) {
                            onDeleteClick(selectedBook)
                        }
                    }
                }

                override fun requestErrorOccured(exeption: com.rentalio.service.exception.ServiceException) {
                    // Only the first invalid-field entry is inspected, and its value is read as a
                    // numeric error code; a non-numeric value here makes the cast throw.
                    if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                        val entry: Map.Entry<String, Any> =
                            exeption.invalidFields.entries.iterator().next()
                        // With auto log-off enabled, code 103 ends the session with an alert
                        // instead of trying a token refresh.
                        if (UserController.getInstance(mContext).userSettings
                                .isAutoLogOffEnabled && (entry.value as Number).toInt() == 103
                        ) {
                            showSessionExpiredAlert()
                        } else {
                            // A refresh is requested only when the failed call was not itself a
                            // token refresh, so a failing refresh cannot trigger another refresh.
                            if ((entry.value as Number).toInt() == 103
                                && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN
                            ) {
                                KitabooServiceAPI.getObject().serviceAdapter
                                    .refreshUserToken(
                                        UserController.getInstance(mContext).userVO.token,
                                        exeption.responseRequestType.toString(),
                                        this@NewMobilePreviewActivity
                                    )
                            }
                            // A failed token refresh has no further recovery here, so the user
                            // only gets a session-expired toast.
                            if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                                DialogUtils.displayToast(
                                    mContext,
                                    resources
                                        .getString(R.string.alert_session_expired), 0, Gravity.CENTER
                                )
                            }
                        }
                    }
                }
            })
    }

    override fun onDeleteFinish(result: IBook?) {
        if (mDialog != null) {
            // Dismissing the dialog can throw once the window is gone, so the failure is logged
            // and the delete is still processed.
            try {
                mDialog!!.dismiss()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            mDownloadprogressbaritem.visibility = View.VISIBLE
            mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        }
        // The preview panel is refreshed only when the deleted book is the one being shown; the
        // shelf-wide status below is updated for any book.
        if (result == mCurrBookSelected) {
            selectBookForInfo(result!!)
        }
        // The result must be a UserBookVO, because updateDownloadStatus dereferences it with a
        // non-null assertion for each shelf book it visits.
        updateDownloadStatus(result as UserBookVO?, false, "")
        // A download queued while the delete was running starts only now, so it runs after the old
        // files are gone; the flag is cleared so it starts once.
        if (startDownload) {
            openOrDownload()
            startDownload = false
        }
    }

    /**
     * Every category is walked, and books inside a collection are matched one by one instead of
     * the collection itself, so each copy of the same ebook on the shelf gets the same state. Both
     * iBook and filesize must be non-null whenever the shelf holds a book.
     */
    fun updateDownloadStatus(iBook: UserBookVO?, isDownloaded: Boolean, filesize: String?) {
        for (userCategoryVO in GlobalDataManager.getInstance().getCateList()) {
            for (userBookVO in userCategoryVO.getCategoryBooks()) {
                if (userBookVO.getBookCollections() != null && !userBookVO.getBookCollections()
                        .isEmpty()
                ) {
                    for (i in 0 until userBookVO.getBookCollections().size) {
                        val collectionBook = userBookVO.getBookCollections()[i] as UserBookVO
                        setDownload(collectionBook, iBook!!, isDownloaded, filesize!!)
                    }
                } else {
                    setDownload(userBookVO, iBook!!, isDownloaded, filesize!!)
                }
            }
        }
    }

    private fun setDownload(
        userBookVO: UserBookVO,
        iBook: UserBookVO,
        isDownloaded: Boolean,
        filesize: String
    ) {
        // Books are matched by ebook ID, not by object identity, because the shelf holds separate
        // objects for the same ebook.
        if (userBookVO.getEbookID() == iBook.getEbookID()) {
            // A finished download marks the book as unzipped and keeps its file size and version
            // pair; a non-download copies the current state from iBook and clears the package
            // flag.
            if (isDownloaded) {
                userBookVO.setBookDownloaded(true)
                userBookVO.setmIsBookDownloading(true)
                userBookVO.setCurrentState(BookState.UNZIPPED)
                userBookVO.setPhysicalPackageAvailable(true)
                userBookVO.setBookFileSize(filesize)
                userBookVO.setPreviousBookVersion(iBook.getPreviousBookVersion())
                userBookVO.setUpdatedBookVersion(iBook.getUpdatedBookVersion())
            } else {
                Log.e("setDownload", iBook.getCurrentState().toString())
                userBookVO.setBookDownloaded(false)
                userBookVO.setmIsBookDownloading(false)
                userBookVO.setCurrentState(iBook.getCurrentState())
                userBookVO.setPhysicalPackageAvailable(false)
            }
        }
    }

}
