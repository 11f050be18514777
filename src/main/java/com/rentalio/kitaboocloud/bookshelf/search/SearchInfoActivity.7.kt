package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.rentalio.bookreader.views.link.LinkSlideShowActivity
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.adapters.LruStackAdapter
import com.rentalio.kitaboocloud.adapters.StackAdapter
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.download.manager.DownloadManager
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookExpiryUtils
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.model.ThumbTuple
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class SearchInfoActivity : AppTouchActivity(), View.OnClickListener, IServiceResponseListener,
    OnDialogOkActionListner,
    DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener,
    DownloadCompleteListener, DownloadPreviewListener, com.rentalio.service.Interface.IServiceResponseListener,
    SearchInfoAdapter.OnSearchPageClicked {
    private var mSelectedPos = 0
    private var mAdapter: StackAdapter? = null
    private var mLruStackAdapter: LruStackAdapter? = null
    var downloadPopUp: View? = null
    private var rootDir: File? = null
    lateinit var mBtnBookStatus: TextView
    lateinit var mContext: Context
    var mCurrBookSelected: IBook? = null
    private var currentTime: Long = 0

    @Throws(IOException::class)
    fun checkForBookPreviews(vo: IBook) {
        mCurrBookSelected = vo
        mLruStackAdapter = LruStackAdapter(
            mCurrBookSelected!!.bookID,
            mCurrBookSelected!!.thumbURI,
            this
        )
        mCurrBookSelected!!.previousBookVersion.equals(
            mCurrBookSelected!!.updatedBookVersion, ignoreCase = true
        )
        mCurrBookSelected!!.isBookDownloaded
        val tempThumbList =
            ArrayList<ThumbTuple>()
        val previewRootDir = (Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview")
        val thumbRootDir = previewRootDir + File.separator + vo.bookID
        val thumbdir = File(thumbRootDir)
        // Previews are considered only when previewUri is non-empty. A cached folder is read from
        // its pages.xml. Without the folder, a book that is not downloaded has its previews queued
        // for download instead.
        if (vo.previewUri != null && vo.previewUri.isNotEmpty()) {
            if (thumbdir.exists()) {
                mCurrBookSelected!!.isBookDownloaded
                tempThumbList.clear()
                val file = File("$thumbdir" + File.separator + "pages.xml")
                if (file.exists()) {
                    val inputStream = FileInputStream(file)
                    val doc = getDocument(inputStream)!!
                    inputStream.close()
                    val pageList = doc.getElementsByTagName("page")
                    val length = pageList.length
                    for (i in 0 until length) {
                        val ele = pageList.item(i) as Element
                        // The thumbnail and url values in each page entry are paths relative to
                        // the book's preview folder, so each is joined onto thumbdir.
                        val thumbnailURI =
                            thumbdir.toString() + File.separator + Utils.getValue(
                                ele,
                                "thumbnail"
                            )
                        val highResThumbnailURI =
                            thumbdir.toString() + File.separator + Utils.getValue(
                                ele,
                                "url"
                            )
                        tempThumbList.add(ThumbTuple(thumbnailURI, highResThumbnailURI, false))
                    }
                    // The adapter is replaced only when pages.xml exists. If the folder has no
                    // pages.xml, the adapter from any earlier book stays in mAdapter.
                    mAdapter = StackAdapter(tempThumbList, this)
                    mAdapter!!.notifyDataSetChanged()
                }
            } else if (!vo.isBookDownloaded && !TextUtils.isEmpty(vo.previewUri)) {
                // preview pages are not cached yet, queue them for download
                val downloadManager: DownloadManager =
                    DownloadController.getInstance(mContext).downloadManager
                downloadManager.addToQue(
                    vo as IDownloadable,
                    UserController.getInstance(mContext).userVO.userID,
                    this
                )
            }
        }
    }

    fun getDocument(inputStream: InputStream): Document? {
        val factory = DocumentBuilderFactory.newInstance()
        // turn off external entity resolution where the parser supports it
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
            // the parser does not support these features
        }
        // Every parse or I/O failure returns null instead of throwing, and it is logged only when
        // debug logging is enabled.
        val doc: Document?
        try {
            doc = factory.newDocumentBuilder().parse(InputSource(inputStream))
        } catch (e: ParserConfigurationException) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.message, e)
            }
            return null
        } catch (e: SAXException) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.message, e)
            }
            return null
        } catch (e: IOException) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.message, e)
            }
            return null
        }
        return doc!!
    }

    private fun openBookPreview() {
        if (mCurrBookSelected!!.previewUri != null && mCurrBookSelected!!.previewUri.isNotEmpty()) {
            // Nothing opens until the preview adapter has been built, so a click made before
            // pages.xml has been read does nothing.
            val adapter = mAdapter
            if (adapter != null) {
                val openInt = Intent(this, LinkSlideShowActivity::class.java)

                // collect the full-size image paths from the preview stack
                val str = arrayOfNulls<String>(adapter.collection.size)
                for (i in adapter.collection.indices) {
                    str[i] = (adapter.collection[i] as ThumbTuple).highResThumb
                }
                openInt.putExtra("position", mSelectedPos)
                openInt.putExtra("imagelist", str)
                openInt.putExtra("isFullUrl", true)
                openInt.putExtra("isPreviewPages", true)
                startActivity(openInt)
            }
        }
    }

    fun onBookClicked() {
        val error_title = resources.getString(R.string.error_in_api_hash1)
        val vo = mCurrBookSelected as UserBookVO
        val bookID = vo.bookID
        val bookISBN = vo.bookISBN
        val isEpub = vo.bookAssetType.equals(EBookType.EPUB.toString(), ignoreCase = true)
        val isVideo = (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString())
        val isAudio = (mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())
        val isPhysicaPackageMissed =
            Utils.isPhysicalPackageMissing(bookID, bookISBN, isEpub, isVideo, isAudio)
        val isBookUpdated =
            !vo.previousBookVersion.equals(vo.updatedBookVersion, ignoreCase = true)

        // A download is needed when the package is missing on disk or the previous and updated
        // versions differ (compared ignoring case). Otherwise the book is treated as already
        // downloaded and handed to downloadCompleted.
        if (isPhysicaPackageMissed || isBookUpdated) {

            // A new request starts only from NOT_STARTED, PAUSED, DOWNLOAD_ERROR or
            // WAITING_TO_BE_IN_QUEUE. Any other state is taken to be a running download, and the
            // click stops it instead.
            if (vo.currentState == BookState.NOT_STARTED || vo.currentState == BookState.PAUSED || vo.currentState == BookState.DOWNLOAD_ERROR || vo.currentState == BookState.WAITING_TO_BE_IN_QUEUE) {
                val isOnline = Utils.isOnline(this)
                if (isOnline) {
                    if (!vo.isBookDownloaded || isBookUpdated) {
                        //check permission
                        if (isStoragePermissionGranted()) {
                            // The root folder under the app's external files directory is built
                            // once and reused on later clicks; mkdirs runs only when it does not
                            // exist yet.
                            if (rootDir == null) {
                                rootDir =
                                    File("${mContext.getExternalFilesDir("")}/${Constants.getROOTFOLDER()}")
                                if (!rootDir!!.exists()) rootDir!!.mkdirs()
                            }
                            // PAUSED is captured before the state is overwritten with
                            // WAITING_TO_BE_IN_QUEUE, because the response listener receives it
                            // and it would be lost after the next line.
                            val isBookPaused = (vo.currentState == BookState.PAUSED)
                            vo.currentState = BookState.WAITING_TO_BE_IN_QUEUE
                            val dcManager =
                                DownloadController.getInstance(this)
                            val downloadManager: DownloadManager =
                                dcManager.downloadManager
                            downloadManager.setIsRunning(true)

                            // default books are requested with the ANDROID type
                            var sType: String? = "ANDROID"
                            // A null bookType keeps "ANDROID". "DEFAULT" in any case also maps to
                            // "ANDROID"; any other type is sent by its own name.
                            if (mCurrBookSelected != null && mCurrBookSelected!!.bookType != null) {
                                sType =
                                    if (mCurrBookSelected!!.bookType.toString()
                                            .equals("DEFAULT", ignoreCase = true)
                                    ) {
                                        "ANDROID"
                                    } else {
                                        mCurrBookSelected!!.bookType.toString()
                                    }
                            }
                            val bookShelfHandler = ServiceHandler(
                                mContext,
                                getResources().getString(R.string.clientid)
                            )
                            val mBooksListener: com.rentalio.service.Interface.IServiceResponseListener =
                                OnBookClickedResponseListener(
                                    this, error_title, isBookPaused, vo
                                )
                            bookShelfHandler.getUserBookDownload(
                                vo.bookID,
                                UserController.getInstance(mContext).userVO.token,
                                sType,
                                mBooksListener
                            )

                        } else {
                            // Without storage permission nothing is queued; the permission is
                            // requested with request code 1, and the user has to click again once
                            // it is granted.
                            ActivityCompat.requestPermissions(
                                this, Constants.PERMISSIONS_STORAGE, 1
                            )
                        }
                    }
                } else {
                    val error_title1 = resources.getString(R.string.alert_title)
                    val error_msg_NO_Network = resources.getString(R.string.no_internet)
                    DialogUtils.showOKAlert(
                        mBtnBookStatus,
                        1,
                        this,
                        error_title1,
                        error_msg_NO_Network,
                        this
                    )
                }
            } else if (vo.currentState != BookState.NOT_STARTED && vo.currentState != BookState.WAITING_TO_BE_IN_QUEUE) {
                // stop the running download
                val mDownloadManager: DownloadManager =
                    DownloadController.getInstance(this).downloadManager
                mDownloadManager.stopDownload(vo)
            }
        } else {
            downloadCompleted(vo as IDownloadable, true, mCurrBookSelected)
        }
    }

    internal fun getReadnowButtonbg(): GradientDrawable {
        val requestDocumentsBtnBg =
            GradientDrawable()
        // Fill and 1px stroke share one theme colour, so the border does not show against the
        // fill. Color.parseColor throws if the theme value is not a valid colour string.
        requestDocumentsBtnBg.setColor(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.search.readnowButtonBackground
            )
        )
        requestDocumentsBtnBg.setStroke(
            1,
            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.readnowButtonBackground)
        )
        requestDocumentsBtnBg.cornerRadius = 5f
        return requestDocumentsBtnBg
    }

    private fun getOnPauseStateBg(): GradientDrawable {
        val backBtnOnPause = GradientDrawable()
        // A left-to-right linear gradient from the read-now colour to the download-progress
        // colour.
        backBtnOnPause.setColors(
            intArrayOf(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                Color.parseColor(
                    GlobalDataManager.getInstance()
                        .theme.bookshelf.aboutThis.downloadingButtonProgress
                )
            )
        )
        backBtnOnPause.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        backBtnOnPause.gradientType = GradientDrawable.LINEAR_GRADIENT
        backBtnOnPause.shape = GradientDrawable.RECTANGLE
        return backBtnOnPause
    }

    fun downloadPopUpDisplay(): PopupWindow {
        // A full-screen popup that takes focus, so key and touch input go to it while it is shown.
        val pw = PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true)
        pw.animationStyle
        pw.isFocusable = true
        pw.contentView = downloadPopUp
        return pw
    }

    private fun openBook() {
        var expDate = mCurrBookSelected!!.expiryDate
        // An expiry of "na" or "0" (in any case) means the book has no expiry, so it opens without
        // the time check.
        if (expDate.equals("na", ignoreCase = true) || expDate.equals(
                "0",
                ignoreCase = true
            )
        ) {
            openBookFunctionality()
        } else {
            setAlarmManagerForBookExpiryExpiry()
        }


    }

    private fun setAlarmManagerForBookExpiryExpiry() {
        val bookExpiryData = BookExpiryUtils.getBookExpiryData(
            mContext,
            mCurrBookSelected!!.bookID
        )
        currentTime = 0
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            // With a connection, the time is taken from the stored network time only when it is
            // non-zero and the GOT_TIME flag is set; in every other case the device clock is used.
            val getTimeFromNetwork = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                mContext,
                "kitabooSDKPreference",
                "ONLINE_LOCAL_TIME",
                0L
            )
            val gotTimeFromNetwork = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(
                mContext,
                "GOT_TIME",
                false
            )
            currentTime = if (getTimeFromNetwork != 0L && gotTimeFromNetwork) {
                getTimeFromNetwork
            } else {
                System.currentTimeMillis()
            }
        } else {
            currentTime = System.currentTimeMillis()
        }
        val startDate = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected!!.expiryDate)
        val endDate = if (bookExpiryData.downloadTime == null || bookExpiryData.downloadTime.equals(
                "0",
                ignoreCase = true
            )
        ) {
            0L
        } else {
            bookExpiryData.downloadTime.toLong()
        }
        //Time has expired
        if (currentTime > startDate && currentTime > endDate) {
            val view = View(mContext)
            DialogUtils.showOKAlert(view,
                1,
                mContext,
                resources.getString(R.string.alert_title),
                resources.getString(R.string.book_has_expired)) {
                // Confirming the expiry alert deletes the selected book and closes this screen, so
                // the book is never opened after it has expired.
                onDeleteClick(mCurrBookSelected!!)
                finish()
            }
        } else {
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
            openBookFunctionality()
        }
    }

}
