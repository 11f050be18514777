package com.rentalio.kitaboocloud.views

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.rentalio.bookreader.views.link.LinkSlideShowActivity
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.adapters.LruStackAdapter
import com.rentalio.kitaboocloud.adapters.StackAdapter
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
import com.rentalio.kitaboocloud.model.ThumbTuple
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.ScormActivityResponce
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener, NetworkUtils.OnNetworkActiveListener,
    IServiceResponseListener, OnDialogOkActionListner, DownloadListener,
    OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,
    DownloadPreviewListener, AddThemeParseCallback {
    private var mAdapter: StackAdapter? = null
    lateinit var mBtnBookStatus: TextView

    var mCurrBookSelected: IBook? =
        UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview()
    lateinit var mContext: Context

    private var mLruStackAdapter: LruStackAdapter? = null
    private var mSelectedPos = 0
    private var rootDir: File? = null
    private var vo: IBook? = null

    lateinit var downloadPopUp: View

    private fun fetchScromData() {
        ServiceHandler(
            mContext,
            mContext.getString(R.string.clientid)
        ).getUserScormFetchList(UserController.getInstance(mContext).getUserVO().getToken(),
            mCurrBookSelected!!.getClassList().get(0).getID(),
            mCurrBookSelected!!.getBookID(),
            UserController.getInstance(mContext).getUserVO().getUserID(),
            object : com.rentalio.service.Interface.IServiceResponseListener {
                override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse) {
                    // The response is cast straight to ScormActivityResponce; a different response
                    // type throws ClassCastException here, outside the try below.
                    val responce = response as ScormActivityResponce
                    try {
                        for (vo in responce.get_listOfData()) {
                            val scormTO = DatabaseManager.getInstance(
                                mContext
                            ).getCurrentScormData(vo.getmSCO_ID(), vo.getmBOOK_ID(), vo.getmUser_ID())
                            // Rows missing locally are inserted; existing rows are overwritten
                            // only when already marked as synced, so unsynced local progress is
                            // kept.
                            if (scormTO == null) {
                                DatabaseManager.getInstance(mContext).insertScormData(
                                    vo
                                )
                            } else if (scormTO.ismIsSync()) {
                                DatabaseManager.getInstance(mContext)
                                    .updateCurrentScormData(vo)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun requestErrorOccured(exeption: com.rentalio.service.exception.ServiceException) {
                    val error = exeption.invalidFields
                    if (error != null && !error.isEmpty()) {
                        // Only the first invalid field is examined; any others are ignored.
                        val errorEntry = error.entries.iterator().next()

                        // Error code 103 with auto log-off enabled shows the session-expired alert
                        // instead of trying a token refresh.
                        if (UserController.getInstance(mContext).getUserSettings()
                                .getIsAutoLogOffEnabled() && errorEntry
                                .value == 103
                        ) {
                            showSessionExpiredAlert()
                        } else if (errorEntry.value == 103
                            && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN
                        ) {
                            // The refresh result is delivered to mContext cast to
                            // IServiceResponseListener, so mContext must be this activity or
                            // another listener.
                            KitabooServiceAPI.getObject().serviceAdapter.refreshUserToken(
                                UserController.getInstance(mContext)
                                    .getUserVO().getToken(),
                                exeption.responseRequestType.toString(),
                                mContext as IServiceResponseListener?
                            )
                        } else if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(
                                mContext,
                                mContext.getResources().getString(R.string.alert_session_expired),
                                Toast.LENGTH_SHORT,
                                Gravity.CENTER
                            )
                        } else {
                            DialogUtils.displayToast(
                                mContext,
                                Utils.getMessageForError(mContext, errorEntry.value),
                                Toast.LENGTH_LONG,
                                Gravity.CENTER
                            )
                        }
                    }
                }
            })
    }

    /**
     * IOException can come from opening pages.xml; parse errors do not throw here, they make
     * getDocument return null.
     */
    @Throws(IOException::class)
    fun checkForBookPreviews(vo: IBook) {
        mCurrBookSelected = vo
        mLruStackAdapter = LruStackAdapter(
            mCurrBookSelected!!.getBookID(),
            mCurrBookSelected!!.getThumbURI(),
            this
        )
        // These two calls discard their results and change nothing shown here.
        mCurrBookSelected!!.getPreviousBookVersion()
            .equals(mCurrBookSelected!!.getUpdatedBookVersion(), ignoreCase = true)
        mCurrBookSelected!!.isBookDownloaded()
        var mPreviewPage: File
        // Preview pages for book ID 42 are read from ALLBOOKROOTPATH +
        // "thumbnailcache/preview/42/pages.xml".
        val bookPreviewFolder: String = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview"
        mPreviewPage = File(bookPreviewFolder, "" + vo.getBookID())
        var alMap: ArrayList<ThumbTuple> = ArrayList<ThumbTuple>()
        // A null or empty preview URI does nothing: no cached pages are loaded and no download is
        // queued.
        if (vo.getPreviewUri() != null && vo.getPreviewUri().isNotEmpty()) {
            // An existing preview folder is used as is; it is not refreshed or re-downloaded.
            if (mPreviewPage.exists()) {
                mCurrBookSelected!!.isBookDownloaded()
                alMap.clear()
                val mPageLoc =
                    mPreviewPage.toString() + File.separator + "pages.xml"
                val fpageLoc = File(mPageLoc)
                // If the folder exists but pages.xml does not, mAdapter stays unchanged and
                // openBookPreview may show nothing.
                if (fpageLoc.exists()) {
                    val `is`: InputStream = FileInputStream(fpageLoc)
                    // The !! throws NullPointerException when pages.xml fails to parse, and the
                    // stream is then not closed.
                    val doc = getDocument(`is`)!!
                    `is`.close()
                    val pages: NodeList = doc.getElementsByTagName("page")
                    val len: Int = pages.getLength()
                    for (x in 0 until len) {
                        val page = pages.item(x) as Element
                        // thumbnail and url values are relative to the preview folder, e.g.
                        // "p1.jpg" becomes ".../preview/42/p1.jpg".
                        val thumbPath: String =
                            mPreviewPage.toString() + File.separator + Utils.getValue(page, "thumbnail")
                        val fullPath: String =
                            mPreviewPage.toString() + File.separator + Utils.getValue(page, "url")
                        alMap.add(ThumbTuple(thumbPath, fullPath, false))
                    }
                    // A new adapter replaces the previous one each call, so pages from an earlier
                    // book are not mixed in.
                    mAdapter = StackAdapter(alMap, this)
                    mAdapter!!.notifyDataSetChanged()
                }
            } else if (!vo.isBookDownloaded() && !TextUtils.isEmpty(vo.getPreviewUri())) {
                // The preview is queued only while the full book is not downloaded; this activity
                // receives the completion callback.
                DownloadController.getInstance(mContext).getDownloadManager().addToQue(
                    vo as IDownloadable,
                    UserController.getInstance(mContext)
                        .getUserVO().getUserID(), this
                )
            }
        }
    }

    /**
     * Returns null on any configuration, parse or read error; the caller must handle null.
     */
    fun getDocument(inputStream: InputStream): Document? {
        val doc: Document
        val dbf: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
        try {
            // keep external entities out of the parsed document
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false)
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
            // the platform parser does not offer these features
        }
        try {
            val db: DocumentBuilder = dbf.newDocumentBuilder()
            val `is`: InputSource = InputSource(inputStream)
            doc = db.parse(`is`)
        } catch (e: ParserConfigurationException) {
            if (Constants.IS_DEBUG_ENABLED) Log.e("Error: ", e.message, e)
            return null
        } catch (e: SAXException) {
            if (Constants.IS_DEBUG_ENABLED) Log.e("Error: ", e.message, e)
            return null
        } catch (e: IOException) {
            if (Constants.IS_DEBUG_ENABLED) Log.e("Error: ", e.message, e)
            return null
        }
        return doc
    }

    private fun openBookPreview() {
        // Nothing opens unless a preview URI exists and the page adapter was built from pages.xml.
        if (mCurrBookSelected!!.getPreviewUri() != null && mCurrBookSelected!!.getPreviewUri()
                .isNotEmpty()
            && (mAdapter != null)
        ) {
            val mIntent = Intent(this, LinkSlideShowActivity::class.java)
            // The slideshow receives full-size page paths in adapter order, and "position" indexes
            // into this array.
            val arrUrl = arrayOfNulls<String>(mAdapter?.getCollection()!!.size)
            for (i in 0 until mAdapter?.getCollection()!!.size) {
                arrUrl[i] = mAdapter?.getCollection()!!.get(i).getHighResThumb()
            }
            mIntent.putExtra("position", mSelectedPos)
            mIntent.putExtra("imagelist", arrUrl)
            mIntent.putExtra("isFullUrl", true)
            mIntent.putExtra("isPreviewPages", true)
            startActivity(mIntent)
        }
    }

    fun onBookClicked() {
        val downloadErrorMsg: String = getResources().getString(R.string.error_in_api_hash1)
        var isPkgMissingOrDeleted = false
        // Throws ClassCastException if the selected book is not a UserBookVO.
        val vo =  mCurrBookSelected as UserBookVO
        isPkgMissingOrDeleted = Utils.isPhysicalPackageMissing(
            vo.getBookID(),
            vo.getBookISBN(),
            (mCurrBookSelected as UserBookVO).getBookAssetType()
                .equals(EBookType.EPUB.toString(), ignoreCase = true),
            ((mCurrBookSelected as UserBookVO).getBookAssetType() == EBookType.VIDEO.toString()),
            ((mCurrBookSelected as UserBookVO).getBookAssetType() == EBookType.AUDIO.toString())
        )
        // A book counts as updated when the previous and updated versions differ, ignoring case.
        val isUpdated: Boolean =
            !(mCurrBookSelected as UserBookVO).getPreviousBookVersion()
                .equals((mCurrBookSelected as UserBookVO).getUpdatedBookVersion(), ignoreCase = true)

        // An installed, current package skips the network and goes straight to the completion
        // path.
        if (isPkgMissingOrDeleted || isUpdated) {
            // Only books not yet downloading can start a download; other states fall to the stop
            // branch below.
            if (((mCurrBookSelected as UserBookVO)
                    .getCurrentState() == BookState.NOT_STARTED || mCurrBookSelected!!.getCurrentState() == BookState.PAUSED || mCurrBookSelected!!.getCurrentState() == BookState.DOWNLOAD_ERROR)
                || mCurrBookSelected!!.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE
            ) {
                if (Utils.isOnline(this)) {
                    // as not downloaded so call service method
                    if (!mCurrBookSelected!!.isBookDownloaded() || isUpdated) {
                        // The root folder is created once per activity instance, under the app's
                        // external files directory.
                        if (rootDir == null) {
                            rootDir = File("${mContext.getExternalFilesDir("")}/${Constants.getROOTFOLDER()}")
                            if (!rootDir!!.exists()) {
                                rootDir!!.mkdirs()
                            }
                        }
                        // The state is set and the manager marked running before the request, so
                        // another click in this window goes to the stop branch.
                        mCurrBookSelected!!.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE)
                        DownloadController.getInstance(this).getDownloadManager()
                            .setIsRunning(true)
                        val serviceHandler = ServiceHandler(
                            mContext,
                            getResources().getString(R.string.clientid)
                        )
                        serviceHandler.getUserBookDownload(mCurrBookSelected!!.getBookID(),
                            UserController.getInstance(mContext).getUserVO().getToken(),
                            (if (mCurrBookSelected!!.getBookType().toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else mCurrBookSelected!!.getBookType().toString()),
                            BookClickedListener(this@NewMobilePreviewActivity,
                                downloadErrorMsg, true, vo
                            ) as com.rentalio.service.Interface.IServiceResponseListener
                        )
                    }
                } else {
                    DialogUtils.showOKAlert(
                        mBtnBookStatus as View,1,
                        this, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this
                    )
                }
            } else if (mCurrBookSelected!!.getCurrentState() != BookState.NOT_STARTED && mCurrBookSelected!!.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {

                DownloadController.getInstance(this).getDownloadManager().stopDownload(
                    vo as IDownloadable)
            }
        } else {
            // The same object is passed as both the downloadable and the book.
            downloadCompleted(mCurrBookSelected as IDownloadable?, true, mCurrBookSelected)
        }
    }

    fun downloadPopUpDisplay(): PopupWindow {
        // The final true makes the full-screen popup focusable; the focus setting below repeats
        // it.
        val mPopupWindow = PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true)
        // This reads the animation style and discards it, so the popup keeps its default
        // animation.
        mPopupWindow.animationStyle
        mPopupWindow.isFocusable = true
        mPopupWindow.contentView = downloadPopUp

        return mPopupWindow
    }
}
