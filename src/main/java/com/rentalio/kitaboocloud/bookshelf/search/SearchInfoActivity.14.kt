package com.rentalio.kitaboocloud.bookshelf.search

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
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
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import org.apache.commons.io.FileUtils

class SearchInfoActivity : AppTouchActivity(), View.OnClickListener,
        IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
        BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener,
        com.rentalio.service.Interface.IServiceResponseListener, SearchInfoAdapter.OnSearchPageClicked {
    lateinit var mBtnBookStatus: TextView
    private var mTxtSize: TextView? = null

    var mCurrBookSelected: IBook? = null
    private var state: BookState? = null
    private var book: IBook? = null
    var parentDelete: RelativeLayout? = null
    var mDownloadBookcontainer: RelativeLayout? = null
    private var mAnalyticsContainer: RelativeLayout? = null
    private lateinit var mDownloadprogressbaritem: TextView
    private lateinit var mCircularProgress: ProgressBar
    lateinit var mContext: Context
    private var mDialog: ProgressDialog? = null
    private lateinit var vo: IBook
    var startDownload = false
    private val ENCR_TYPEV2: String

    fun showBookSize(result: IBook) {
        if (this.resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (result.isBookDownloaded) {
                val fileLocation = Utils.getBookFolderPathCompat("" + result.bookID, result.bookISBN)
                val e = File(fileLocation)
                if (fileLocation.isNotEmpty() && e.exists()) {
                    // Computes the on-disk size in MB rounded to two decimals, e.g. 5242880 bytes
                    // gives 5.0, but the result is discarded and the server-reported bookFileSize
                    // is shown.
                    Utils.round(FileUtils.sizeOfDirectory(File(fileLocation)) / 1048576.0, 2)
                    if (result.bookFileSize != null &&
                            !this.getResources().getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize!!.visibility = View.VISIBLE

                        val str = this.getResources().getString(R.string.download_package_filesize)
                        val splitS = str.split(" ").toTypedArray()
                        val fileSizeText = String.format(this.getResources().getString(R.string.download_package_filesize),
                            result.bookFileSize)
                        // The span starts after the first word of the format string so the label
                        // and the size value are styled differently, e.g. "Size: %s" gives start
                        // 5.
                        val startPosition = if (splitS.isNotEmpty()) splitS[0].length else this.getResources().getString(R.string.download_package_filesize).length
                        val spanText = Utils.customizeTextView(fileSizeText, startPosition)
                        mTxtSize!!.text = spanText
                    } else {
                        mTxtSize!!.visibility = View.GONE
                    }
                }
            } else {
                mTxtSize!!.visibility = View.GONE
            }
        }
    }

    /**
     * Modify the layout of the book selected item bar on base of width
     */
    private fun bottomBarWidth() {
        // The display xdpi is used as the side margin, so the bar narrows in step with screen
        // density.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val mDownloadBookcontainerParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        val mAnalyticsContainerParam = RelativeLayout.LayoutParams(resources.getDimension(R.dimen.sidebar_width).toInt(), RelativeLayout.LayoutParams.MATCH_PARENT)

        val mar: Int = displayMetrics.xdpi.toInt()
        // On phones both containers keep full-width default parameters with no margins.
        if (!Utils.isMobile(baseContext)) {
            mDownloadBookcontainerParam.setMargins(10, 0, mar, 20)

            mDownloadBookcontainerParam.addRule(RelativeLayout.END_OF, R.id.mAnalyticsContainer)
            if (mContext.resources.getBoolean(R.bool.show_analytics)) {
                // When analytics are shown and the book is linked to a class, the margin goes on
                // the analytics panel; otherwise the download container takes both side margins.
                if (mCurrBookSelected!!.IsClassAssociated()) {
                    mAnalyticsContainerParam.setMargins(mar, 0, 10, 20)
                } else {
                    mDownloadBookcontainerParam.setMargins(mar, 0, mar, 20)
                }
            } else {
                mDownloadBookcontainerParam.setMargins(mar, 0, mar, 20)

            }

        }
        mDownloadBookcontainer!!.layoutParams = mDownloadBookcontainerParam
        mAnalyticsContainer!!.layoutParams = mAnalyticsContainerParam
    }

    var mPerformPostDownloadTask: PerformPostDownloadTask? = null

    private fun onDownloaded() {
        mCircularProgress.visibility = View.GONE
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
        parentDelete!!.visibility = View.VISIBLE
        mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())

        // The read-now background is tinted with the theme colour; SRC_IN keeps the drawable's
        // shape and replaces its colour.
        mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
        mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
    }

    private fun setDownloadState(state: BookState, book: IBook) {
        this.state = state
        this.book = book
    }

    override fun onPostiveClick(obj: Any?) {
        vo = obj as IBook
        val bookID = vo.bookID
        // The server expects "ANDROID" in place of the DEFAULT book type.
        val type = if (vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.bookType.toString()
        callBookLicenceReleaseService(bookID, type)
    }

    private fun callBookLicenceReleaseService(bookID: Long, bookFormat: String) {
        val serviceHandler = ServiceHandler(mContext,
                mContext.resources.getString(R.string.clientid))
        serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).userVO.token,
                bookID, bookFormat, object : com.rentalio.service.Interface.IServiceResponseListener {
            // The local delete runs only after the server has released the licence, so a failed
            // release keeps the book on the device.
            override fun requestCompleted(response: IServiceResponse) {
                if (response.isSuccess) {
                    if (mCurrBookSelected != null) {
                        onDeleteClick(mCurrBookSelected!!)
                    }
                }
            }

            override fun requestErrorOccured(exeption: ServiceException) {
                if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                    val map = exeption.invalidFields
                    val iterator = map.entries.iterator()
                    // Only the first entry of invalidFields is examined; its value must be a
                    // Number or the cast throws.
                    val entry = iterator.next() as Map.Entry<*, *>
                    // Code 103 with auto log-off enabled ends the session instead of trying a
                    // token refresh.
                    if (UserController.getInstance(mContext).userSettings.isAutoLogOffEnabled
                            && (entry.value as Number).toInt() == 103) {
                        showSessionExpiredAlert()
                    } else {
                        // Code 103 triggers one token refresh unless the failing request was
                        // itself the refresh, which prevents an endless refresh loop.
                        if ((entry.value as Number).toInt() == 103
                                && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN) {
                            val serviceAdapter = KitabooServiceAPI.getObject().serviceAdapter
                            serviceAdapter.refreshUserToken(UserController
                                    .getInstance(mContext).userVO
                                    .token, exeption.responseRequestType
                                    .toString(), this@SearchInfoActivity as IServiceResponseListener)
                        }
                        // A failed token refresh is reported as an expired session.
                        if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(mContext, resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                        }
                    }
                }
            }
        })
    }


    /**
     * The progress dialog may already be gone if the activity went away; dismiss errors are
     * swallowed so the rest of the callback still runs.
     */
    override fun onDeleteFinish(result: IBook?) {
        if (mDialog != null) {
            try {
                mDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mDownloadprogressbaritem.visibility = View.VISIBLE
            mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        }
        // The info panel is refreshed only when the deleted book is still the one being shown.
        if (result == mCurrBookSelected) {
            selectBookForInfo(result!!)
        }
        // startDownload is set when a delete was a step before re-downloading; it is cleared after
        // use so the next delete does not start a download.
        if (startDownload) {
            openOrDownload()
            startDownload = false
        }
    }

    private fun openOrDownload() {
        // No book is opened or downloaded while a reader is already showing.
        if (BaseActivity.isReaderOpen) {
            return
        }
        // Online video books open directly without any download check.
        if (mCurrBookSelected!!.bookAssetType != null
                && mCurrBookSelected!!.bookMode != null
                && mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()
                && mCurrBookSelected!!.bookMode.equals("Online", ignoreCase = true)) {
            openBook()
        } else if (mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true)
                && mCurrBookSelected!!.isBookDownloaded) {
            openBook()
        } else {
            onBookClicked()

        }
    }

    private fun onUnzippedForHashing(){
        val fileLocation = Utils.getBookFolderPathCompat(""+mCurrBookSelected!!.bookID, mCurrBookSelected!!.bookISBN)
        val e = File(fileLocation)
        if (e.exists()) {
            insertHashValue(fileLocation);
        }
    }

    override fun downloadCompleted(sender: IDownloadable?, mode: Boolean, book: IBook?) {
        val vo = sender as UserBookVO
        if (mode) {
            // With mode true and no network, only an alert is shown and the licence is not
            // consumed.
            if (!Utils.isOnline(this)) {
                DialogUtils.showOKAlert(View(this),
                        1, this,
                        resources.getString(R.string.alert_title),
                        resources.getString(R.string.no_internet),
                        this as OnDialogOkActionListner)
            } else {
                mCurrBookSelected = book
                // Hash values are recorded only for encrypted books whose encryption type matches
                // ENCR_TYPEV2, and only when the unpacked folder exists.
                if (book!!.isBookEncrypt
                        && mCurrBookSelected!!.epubEncryptionType == ENCR_TYPEV2){
                    onUnzippedForHashing()
                }
                val serviceHandler = ServiceHandler(mContext,
                        mContext.resources.getString(R.string.clientid))
                val iServiceResponseListener =
                        object : com.rentalio.service.Interface.IServiceResponseListener {
                            override fun requestCompleted(response: IServiceResponse) {
                                if (response.isSuccess) {
                                    mPerformPostDownloadTask = PerformPostDownloadTask(mode, mContext)
                                    mPerformPostDownloadTask!!.execute(vo)
                                }
                            }

                            override fun requestErrorOccured(exeption: ServiceException) {
                                if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                                    val map = exeption.invalidFields
                                    val iterator = map.entries.iterator()
                                    val entry = iterator.next() as Map.Entry<*, *>
                                    if (UserController.getInstance(mContext).userSettings.isAutoLogOffEnabled
                                            && (entry.value as Number).toInt() == 103) {
                                        showSessionExpiredAlert()
                                    } else {
                                        if ((entry.value as Number).toInt() == 103
                                                && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN) {
                                            val serviceAdapter = KitabooServiceAPI.getObject().serviceAdapter
                                            serviceAdapter.refreshUserToken(UserController
                                                    .getInstance(mContext).userVO
                                                    .token, exeption.responseRequestType
                                                    .toString(), this@SearchInfoActivity as IServiceResponseListener)
                                        }
                                        if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                                            DialogUtils.displayToast(mContext, resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                                        }
                                    }
                                }
                            }
                        }
                // The post-download task runs only after the server confirms the licence was
                // consumed; on failure the book stays unprocessed. Book type DEFAULT is sent as
                // "ANDROID", any other type by its own name.
                serviceHandler.bookLicenceConsumed(UserController.getInstance(this)
                        .userVO.token, vo.getBookID(), if (vo.bookType.toString()
                        .equals("DEFAULT", ignoreCase = true)
                ) "ANDROID" else vo.bookType.toString(), iServiceResponseListener)
            }
        } else {
            // When mode is false no licence call is made and post-download processing starts at
            // once.
            mPerformPostDownloadTask = PerformPostDownloadTask(mode, mContext)
            mPerformPostDownloadTask!!.execute(vo)
        }
        // For the ACEP client the analytics panel is hidden after every download callback,
        // whatever the outcome.
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            mAnalyticsContainer!!.visibility = View.GONE

        }
    }

    @Synchronized
    private fun insertHashValue(bookPath: String): Boolean {
        val fileLoc = File(bookPath)
        Utils.mCount = 0
        Utils.lastModifiedFile = null
        // Walks the book folder and returns the most recently modified file; its name plus
        // timestamp forms the fingerprint that is stored.
        val lastModifiedFile = Utils.getTotalFiles(fileLoc)
        val strText = lastModifiedFile.name + lastModifiedFile.lastModified()
        Utils.mCount = 0
        Utils.lastModifiedFile = null
        // Stores the Blowfish-encrypted fingerprint keyed by user and book, using the book ISBN as
        // the key; returns whether the row was inserted.
        return DBController.getInstance(mContext).manager
            .insertHashingValue(UserController.getInstance(mContext).userVO.userID, mCurrBookSelected!!.bookID, Utils.encryptBlowfish(strText, mCurrBookSelected!!.bookISBN))

    }

}
