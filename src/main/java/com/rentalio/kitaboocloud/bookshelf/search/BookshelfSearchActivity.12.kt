package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.widget.Toast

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
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.interfaces.IServiceInterFaceAdapter

import java.io.File

import org.apache.commons.io.FileUtils

class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener, FilterListener,
    BookshelfSearchAdapter.SearchItemClickListener, BookShelfViewHelper.OnDeleteFinishListener, SearchInfoAdapter.OnSearchPageClicked,
    OnDialogOkActionListner, com.rentalio.services.listener.IServiceResponseListener, View.OnClickListener, DownloadListener,
    OnDialogYesNoActionListner, DownloadCompleteListener, DownloadPreviewListener,
    LastSearchAdapter.OnLastSearchItemClickListener, NetworkUtils.OnNetworkActiveListener {

    var mCurrBookSelected: IBook? = null

    lateinit var mContext: Context

    private var state: BookState? = null
    private lateinit var book: IBook
    private lateinit var vo: IBook
    private var openBookCalled = false


    /**
     * Shows the size of the book package when the book is downloaded.
     *
     * @param result
     */
    fun showBookSize(result: IBook) {
        // When show_file_size_ondisk is false, the method does nothing and txtsize keeps whatever
        // visibility it had.
        if (resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (result.isBookDownloaded) {


                val folderpath =
                    Utils.getBookFolderPathCompat(result.bookID.toString() + "", result.bookISBN)
                val bookDownloadfolder = File(folderpath)
                // The size is computed only when a folder path was resolved and that folder exists
                // on disk.
                if (folderpath.isNotEmpty() && bookDownloadfolder.exists()) {

                    // The on-disk size is converted from bytes to megabytes and rounded to 2
                    // decimals. For example, 5,767,168 bytes gives 5.5.
                    val fileSizeInMB = Utils.round(
                        FileUtils.sizeOfDirectory(File(folderpath)) / (1024.00 * 1024.00),
                        2
                    )

                    // The size label is hidden when the book has no reported file size, or when
                    // the is_it_worldbook flag is set.
                    if (result.bookFileSize == null || resources.getBoolean(
                            R.bool.is_it_worldbook
                        )
                    ) {
                        binding.txtsize?.visibility = View.GONE
                    } else {
                        binding.txtsize!!.visibility = View.VISIBLE
                        val temp: String = resources.getString(R.string.download_package_filesize)

                        // The length of the first space-separated word of the format string is
                        // passed to customizeTextView. A format string with no spaces gives the
                        // whole string's length.
                        val sizestrsplit: Array<String>? = temp.split(" ").toTypedArray()
                        // The label shows result.bookFileSize, the size reported for the book,
                        // formatted into download_package_filesize.
                        val tempsize: String = String.format(
                            resources.getString(R.string.download_package_filesize),
                            result.bookFileSize
                        )

                        val customized: SpannableString =
                            Utils.customizeTextView(
                                tempsize, sizestrsplit?.get(0)?.length
                                    ?: resources.getString(R.string.download_package_filesize).length
                            )
                        binding?.txtsize?.text = customized
                    }
                }
            } else {
                // A book that is not downloaded always has its size label hidden.
                binding?.txtsize?.visibility = View.GONE
            }
        }
    }


    /**
     * This method set the download percentage when the download is not started
     */
    private fun onDownloadingNotStarted() {
        // The checks run in order and the first match sets the progress value. A downloaded book
        // whose previous and updated versions differ (ignoring case) gets -3 even if a physical
        // package is also available. Reordering these branches changes which state is shown.
        if (!mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, true) && mCurrBookSelected!!.isBookDownloaded) {
            setProgress(-3f, 100f)
        } else if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {

            // This branch is reached only when the book is not a downloaded book with a version
            // change.
            setProgress(-2f, 100f)
        } else {

            setProgress(0f, 100f)
        }
        binding.bookThumbImage?.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * This method show the state when the downloading process interrupted
     */
    private fun onDownloadingError() {
        binding.mCircularProgress?.visibility = View.GONE
        binding.parentDelete?.visibility = View.GONE
        // An interrupted download shows the paused background and the resume text and icon, so the
        // same button can restart it.
        binding.mDownloadBookcontainer?.background = onPauseStateBg
        binding.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.setText(resources.getString(R.string.preview_resume_button))
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
        // The alert is shown after the button is switched to its resume state, so the user sees
        // that state behind the dialog.
        DialogUtils.showOKAlert(
            binding.mBtnBookStatus,
            1,
            mContext,
            resources.getString(R.string.alert_title),
            resources.getString(R.string.alert_download_intrupt),
            null
        )
    }

    /**
     * This method show the state when the downloading process started
     */

    private fun onDownloading() {
        // Starting a download clears this flag, so the book can be opened again once the download
        // finishes.
        openBookCalled = false
        var currSize = 0f;
        var totalSize = 0f;
        if (null != mCurrBookSelected) {
            currSize = (mCurrBookSelected as UserBookVO).currSize
            totalSize = (mCurrBookSelected as UserBookVO).totalSize
            if (currSize == 0f) {
                currSize = (mCurrBookSelected as UserBookVO).currSize
                totalSize = (mCurrBookSelected as UserBookVO).totalSize
            }
        }
        binding.mainContainer?.visibility = View.VISIBLE
        binding.mCircularProgress?.visibility = View.VISIBLE
        binding.mCircularProgress?.invalidate()
        binding.mCircularProgress?.requestFocus()
        // Progress is a whole percentage of bytes received. For example, currSize 25 and totalSize
        // 200 give 12.
        binding.mCircularProgress?.progress = ((currSize / totalSize) * 100).toInt()
        // The progress is set again only when some data has already arrived.
        if(currSize >0) {
            val progressValue: Float = currSize / totalSize * 100
            binding.mCircularProgress?.progress = progressValue.toInt()
        }

        binding.readBookIcon?.apply {
            visibility = View.VISIBLE
            text = ShelfUIConstants.SHELF_BOOK_DOWNLOADING_IC_TEXT
        }

        binding.readBookIcon?.visibility = View.VISIBLE
        binding.mCircularProgress?.visibility = View.VISIBLE
        binding.parentDelete?.visibility = View.GONE
        // The downloading state hides the delete option and uses the read-now background tinted
        // with the theme colour.
        binding.mDownloadBookcontainer?.background = readnowButtonbg
        binding.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.setText(resources.getString(R.string.preview_downloading))
    }

    /**
     * This state matches onDownloadCompleted. Both show delete, the read text and the read icon,
     * and hide the progress ring.
     */
    private fun onDownloaded() {
        binding.mCircularProgress?.visibility = View.GONE
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
        binding.parentDelete?.visibility = View.VISIBLE
        binding.mDownloadBookcontainer?.background = readnowButtonbg
        binding.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.setText(resources.getString(R.string.preview_read_button))
    }


    private fun onDownloadCompleted() {
        binding.mCircularProgress?.visibility = View.GONE
        binding.parentDelete?.visibility = View.VISIBLE
        binding.mDownloadBookcontainer?.background = readnowButtonbg
        binding.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.setText(resources.getString(R.string.preview_read_button))
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
    }


    /**
     * This only records the state and book. No view is updated here.
     */
    private fun setDownloadState(state1: BookState, vo: IBook) {
        state = state1
        book = vo
    }

    override fun onPostiveClick(obj: Any?) {
        // The dialog must pass the IBook it was shown for. Any other object throws
        // ClassCastException before the service is called.
        vo = obj as IBook
        var bookFormat = ""
        // A book type of "DEFAULT" (any case) is sent to the licence release service as the
        // "ANDROID" format. Every other type is sent as its own name.
        bookFormat =
            if (vo.getBookType().toString().equals("DEFAULT", ignoreCase = true)) {
                "ANDROID"
            } else {
                vo.bookType.toString()
            }

        // Licence release runs only from the positive dialog action, using the book captured in
        // vo.
        callBookLicenceReleaseService(vo.bookID, bookFormat)
    }

    override fun onNegativeClick(obj: Any?) {
        TODO("Not yet implemented")
    }

    /**
     * Book Licence Release Service
     *
     * @param bookID
     * @param bookFormat
     */
    private fun callBookLicenceReleaseService(bookID: Long, bookFormat: String) {
        // The client id comes from app resources and is combined with the current user's token for
        // the licence call.
        val clientId: String = mContext.resources.getString(R.string.clientid)
        val handler = ServiceHandler(mContext, clientId)
        handler.BookLicenceRelease(
            UserController.getInstance(mContext).getUserVO().getToken(),
            bookID,
            bookFormat,
            object : IServiceResponseListener {
                override fun requestCompleted(response: IServiceResponse) {
                    if (response.isSuccess) {
                        val book = mCurrBookSelected
                    }
                }

                override fun requestErrorOccured(exeption: ServiceException) {
                    if (exeption.invalidFields != null && !exeption.invalidFields
                            .isEmpty()
                    ) {
                        val map: Map<*, *> = exeption.invalidFields

                        // Only the first entry of invalidFields is read, and its value is taken as
                        // an Int error code. A non-Int value throws ClassCastException here.
                        val entry = map.entries.iterator().next() as Map.Entry<*, *>
                        //value in map is errorCode
                        if (UserController.getInstance(mContext)
                                .getUserSettings()
                                .isAutoLogOffEnabled && (entry.value as Int) == 103
                        ) {
                            // With auto log-off enabled, error code 103 ends the session with an
                            // alert and no token refresh is attempted.
                            showSessionExpiredAlert()
                        } else {
                            //refresh user token error code is 103. we should prevent to refresh again if its come from refreshusertoken
                            if ((entry.value as Int) == 103 && exeption.getResponseRequestType() !== SERVICETYPES.REFRESH_USER_TOKEN
                            ) {
                                (KitabooServiceAPI.getObject().serviceAdapter as IServiceInterFaceAdapter).refreshUserToken(
                                    UserController.getInstance(mContext)
                                        .getUserVO()
                                        .getToken(),
                                    exeption.getResponseRequestType().toString(),
                                    this@BookshelfSearchActivity
                                )
                            }
                            // A failure of the token refresh request itself ends with a
                            // session-expired toast, because no further refresh is tried for it.
                            if (exeption.getResponseRequestType() === SERVICETYPES.REFRESH_USER_TOKEN) {
                                DialogUtils.displayToast(
                                    mContext,
                                    resources.getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT,
                                    Gravity.CENTER
                                )
                            }
                        }
                    }
                }
            })
    }

    override fun downloadPreviewCompleted(downloadable: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    override fun downloadPreviewError(downloadable: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

}
