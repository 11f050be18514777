package com.rentalio.kitaboocloud.views

import android.content.Context
import android.graphics.Color
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.database.controller.DBController
import com.rentalio.database.interfaces.IDBManager
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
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
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.response.bookinfotoc.FetchTOCSThreeResponse
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.listener.IServiceResponseListener
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import javax.xml.parsers.DocumentBuilderFactory

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener,
    OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,
    DownloadPreviewListener, AddThemeParseCallback {

    internal lateinit var mContext: Context

    internal lateinit var mBtnBookStatus: TextView
    internal var mDownloadBookcontainer: RelativeLayout? = null
    internal lateinit var tvTocCount: TextView
    private lateinit var formatTxt: TextView
    private lateinit var deleteIcon: TextView
    private lateinit var back: TextView
    private lateinit var aboutTv: TextView
    private lateinit var selectedView: TextView
    private lateinit var mTxtBookTitle: TextView
    private lateinit var mTxtBookDescription: TextView
    private lateinit var mDownloadprogressbaritem: TextView
    private lateinit var mTextISBN: TextView
    private lateinit var mTxtAuthorName: TextView
    private lateinit var mCategoryName: TextView
    internal lateinit var mTextBookType: TextView
    private var mTxtSize: TextView? = null
    private lateinit var tlBookInfo: TabLayout
    private var observeAnalyticsText: TextView? = null
    private var observeAnalyticsIcon: TextView? = null
    private var isEncrypted = false
    internal var mCurrBookSelected: IBook? =
        UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    private var chapterListAdapter: ChapterListAdapter = ChapterListAdapter()
    private lateinit var view: View

    override fun onResume() {
        super.onResume()
        tlBookInfo.getTabAt(0)?.select()
    }

    private fun performDownloadContainerClick(e: View) = mDownloadBookcontainer!!.callOnClick()


    fun getTocs() {
        val mContext = this
        var tocList: String?
        if (Utils.isOnline(mContext)) {
            val dbController = DBController.getInstance(mContext)
            val dbManager: IDBManager =
                dbController.manager
            tocList = dbManager.getTocList(
                mCurrBookSelected?.bookID.toString()
            )
            if (tocList == null || tocList.isEmpty()) {
                callChapterListAPI()
                return
            }
        }
        if (!mCurrBookSelected?.categoryName!!.contains(
                "HTML"
            ) && !mCurrBookSelected?.categoryName!!.contains(
                "SCORM"
            )
        ) {
            val dbController = DBController.getInstance(mContext)
            val dbManager: IDBManager =
                dbController.manager
            tocList = dbManager.getTocList(
                mCurrBookSelected!!.bookID.toString()
            )
            // The cached TOC holds a type prefix, then "encodedXml", then the Base64 data
            if (tocList != null && tocList.isNotEmpty()) {
                if (tocList.split("encodedXml").size > 1) {
                    val tocData: String = String(
                        Base64.decode(
                            tocList.split("encodedXml")[1],
                            Base64.DEFAULT
                        ), Charset.defaultCharset()
                    )
                    if (tocList.split("encodedXml")[0].contains("audio")) {
                        parseAudioReseponse(tocData)
                    } else if (tocList.split("encodedXml")[0].contains("video")) {
                        parseVideoResponse(tocData)
                    } else if (tocList.split("encodedXml")[0].contains("ncx")) {
                        updateTOCCountAfterNCXParse(TOCParseHelper.parseNCX(tocData))
                    } else if (tocList.split("encodedXml")[0].contains("xml")) {
                        readTocXMLFile(tocData)
                    } else {
                        val builderFactory = DocumentBuilderFactory.newInstance()
                        val builder = builderFactory.newDocumentBuilder()
                        // Parsing an XML string
                        val document =
                            builder.parse(ByteArrayInputStream(tocData.toByteArray()))

                        var tocVos =
                            getNavPointFromXML(document)!!
                        if (tocVos.isEmpty()) {
                            tocVos = parseChapterData(tocData)!!
                        }
                        tvTocCount.text =
                            "${Utils.convertString(mContext, tocVos.size.toString())} ${getString(R.string.chapters)}"
                        chapterListAdapter.setData(tocVos)
                    }
                    mCurrBookSelected?.let { selectBookForInfo(it) }
                } else {
                    callChapterListAPI()
                }
            }
        }
    }

    private fun updateTOCCountAfterNCXParse(tocVOsList: ArrayList<TableOfContentVO>?) {
        tvTocCount.text = "${Utils.convertString(mContext, tocVOsList!!.size.toString())} ${
            getString(R.string.chapters)
        }"
        chapterListAdapter.setData(tocVOsList)
    }


    private fun setThemeColor() {
        if (GlobalDataManager.getInstance().theme != null) {
            observeAnalyticsIcon!!.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.analytics
                )
            )
            mTxtBookTitle.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTextBookType.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTxtAuthorName.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTxtSize!!.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTextISBN.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mCategoryName.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTxtBookDescription.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            back.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            formatTxt.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            deleteIcon.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.categoryLabel
                )
            )
            mDownloadprogressbaritem.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                )
            )
            mBtnBookStatus.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                )
            )
            selectedView.setBackgroundColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.selectedTabText
                )
            )
            observeAnalyticsText?.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.analyticsText
                )
            )
            aboutTv.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.selectedTabText
                )
            )
        }
    }

    // Text direction handling for Arabic and Hebrew
    fun setCustomTextDirection(
        mContext: Context?,
        Textview: TextView
    ) {
        val locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "")
        if (locale.equals("ar", ignoreCase = true) ||
            locale.equals("hb", ignoreCase = true)
        ) {
            Textview.textDirection = View.TEXT_DIRECTION_ANY_RTL
            Textview.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            Textview.gravity = Gravity.END
        } else {
            Textview.textDirection = View.TEXT_DIRECTION_LTR
            Textview.gravity = Gravity.START
        }
    }

    private fun callChapterListAPI() {
        if (mCurrBookSelected?.categoryName?.contains("HTML") == true || mCurrBookSelected?.categoryName?.contains(
                "SCORM"
            ) == true
        ) {
            return
        }
        val localTocList = ArrayList<TableOfContentVO>()
        val waitVO = TableOfContentVO()
        localTocList.add(waitVO)
        waitVO.title = getString(R.string.toc_loading)
        waitVO.chapters = ArrayList<TableOfContentVO>()
        chapterListAdapter.setData(localTocList)

        if (mCurrBookSelected == null) {
            return

        }

        isEncrypted = false

        com.rentalio.commons.notifier.GlobalDataManager.getInstance().cookieManager.cookieStore.removeAll()
        val mContext = this@NewMobilePreviewActivity
        val handler = ServiceHandler(
            mContext,
            UserController.getInstance(mContext).userVO.clientID
        )
        handler.downloadBookAPIForTocList(
            mContext, UserController.getInstance(mContext).userVO.token,
            mCurrBookSelected!!.bookID.toString(), mCurrBookSelected!!.bookAssetType.toString(),
            object : IServiceResponseListener,
                com.rentalio.service.Interface.IServiceResponseListener {
                override fun requestCompleted(requestListener: com.rentalio.service.Interface.IServiceResponse?) {
                    callTocListAPI(requestListener as FetchTOCSThreeResponse)
                }

                override fun requestErrorOccured(exeption: com.rentalio.service.exception.ServiceException?) {
                    val localTocList = java.util.ArrayList<TableOfContentVO>()
                    val waitVO = TableOfContentVO()
                    localTocList.add(waitVO)
                    waitVO.title = getString(R.string.toc_error_message)
                    waitVO.chapters = java.util.ArrayList<TableOfContentVO>()
                    chapterListAdapter.setData(localTocList)
                }

                override fun requestErrorOccured(exeption: ServiceException?) {
                    val localTocList = java.util.ArrayList<TableOfContentVO>()
                    val waitVO = TableOfContentVO()
                    localTocList.add(waitVO)
                    waitVO.title = getString(R.string.toc_error_message)
                    waitVO.chapters = java.util.ArrayList<TableOfContentVO>()
                    chapterListAdapter.setData(localTocList)
                }

                override fun requestCompleted(requestListener: IServiceResponse?) {
                }
            })
    }
}
