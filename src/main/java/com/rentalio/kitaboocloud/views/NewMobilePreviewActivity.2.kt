package com.rentalio.kitaboocloud.views

import android.content.Context
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.rentalio.customui.toc.AudioTocListResponse
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.customui.toc.VideoTocListResponse
import com.rentalio.database.controller.DBController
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
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.response.bookinfotoc.FetchTOCSThreeResponse
import com.rentalio.service.response.bookinfotoc.TocListResponse
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.listener.IServiceResponseListener
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener,
    OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,
    DownloadPreviewListener, AddThemeParseCallback {


    private var urlxhtml = ""
    lateinit var mContext: Context
    lateinit var tvTocCount: TextView
    private lateinit var ivInternetError: ImageView
    private lateinit var tvOfflineInternetError: TextView
    private var url = ""
    private var isEncrypted = false
    private var selectedTab = 0
    private lateinit var rvChapterList: RecyclerView
    private var view : View? = null
    private val chapterListAdapter: ChapterListAdapter = ChapterListAdapter()
    private lateinit var wvTOCList: WebView
    var mCurrBookSelected: IBook? =
        UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    private var book: IBook? = null
    private var vo: IBook? = null


    fun callTocListAPI(bookDownloadForTOCResponse: FetchTOCSThreeResponse) {
        Log.e("TAG", "callTocListAPI: "+bookDownloadForTOCResponse.getContenturl() )
        if (urlxhtml.isNotEmpty()) {
            urlxhtml = ""
            urlxhtml = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/OEBPS/toc.xhtml"
        } else {
            if (bookDownloadForTOCResponse.responseMsg.contains("AUDIO&reflow=N", true) && mCurrBookSelected?.bookAssetType!!.contains(
                    "audio",
                    true
                )
            ) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/toc.json"
            } else if (bookDownloadForTOCResponse.responseMsg.contains("VIDEO&reflow=N", true) && mCurrBookSelected?.bookAssetType!!.contains(
                    "video",
                    true
                )
            ) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/toc.json"
            } else if (bookDownloadForTOCResponse.responseMsg.contains("EPUB&reflow=Y")) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/OEBPS/toc.ncx"
                isEncrypted = true
            } else if (bookDownloadForTOCResponse.responseMsg.contains("EPUB&reflow=N")) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/OPS/toc.ncx"
            } else if (bookDownloadForTOCResponse.responseMsg.contains("KITABOO&reflow=N")) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/OPS/toc.ncx"
            }

        }
        if (urlxhtml.isNotEmpty())
            url = urlxhtml
       url = bookDownloadForTOCResponse.contenturl
        val serviceHandler = ServiceHandler(
            this,
            UserController.getInstance(this).userVO.getClientID()
        )
        serviceHandler.getTocList(
            this,
            UserController.getInstance(this).userVO.getToken(),
            url,
            object : IServiceResponseListener,
                com.rentalio.service.Interface.IServiceResponseListener {

                override fun requestCompleted(response: IServiceResponse?) {
                    Log.d("TAG", "requestCompleted: ")
                }

                override fun requestErrorOccured(exeption: ServiceException?) {
                    Log.e("TAG", "callTocListAPI: error")
                    if (urlxhtml.isNotEmpty()) {
                        callChapterListAPI()
                    }
                }

                override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse?) {
                    ivInternetError.setVisibility(View.GONE)
                    tvOfflineInternetError.setVisibility(View.GONE)
                    if (mCurrBookSelected?.bookAssetType!!.contains("audio", true)) {
                        Log.e("TAG", "callTocListAPI: parseAudioReseponse")
                        val responseData = (response as TocListResponse)
                        val xmlData = responseData.xmlData
                        val encodedData =
                            "audioencodedXml" + Base64.encodeToString(
                                responseData.xmlData.toByteArray(Charset.defaultCharset()),
                                Base64.DEFAULT
                            )
                        DBController.getInstance(mContext)
                            .manager.setTocList(encodedData, mCurrBookSelected!!.bookID.toString())
                        parseAudioReseponse(xmlData)
                    } else if (mCurrBookSelected?.bookAssetType!!.contains("video", true)) {
                        Log.e("TAG", "callTocListAPI: parseVideoResponse")
                        val responseData = (response as TocListResponse)
                        val xmlData = responseData.xmlData
                        val encodedData =
                            "videoencodedXml" + Base64.encodeToString(
                                responseData.xmlData.toByteArray(Charset.defaultCharset()),
                                Base64.DEFAULT
                            )
                        DBController.getInstance(mContext)
                            .manager.setTocList(encodedData, mCurrBookSelected!!.bookID.toString())
                        parseVideoResponse(xmlData)
                    } else if (url.isNotEmpty() && url.contains(".xhtml")) {

                        Log.e("TAG", "callTocListAPI: parseChapterData toc.xhtml")

                        (response as TocListResponse)
                        parseChapterData(response.xmlData)
                        urlxhtml = ""
                    } else if (url.isNotEmpty() && url.contains("toc.xml")) {
                        (response as TocListResponse)
                        var encodedData = response.xmlData
                        encodedData =
                            "toc.xmlencodedXml" + Base64.encodeToString(
                                encodedData.toByteArray(Charset.defaultCharset()),
                                Base64.DEFAULT
                            )
                        DBController.getInstance(mContext)
                            .manager.setTocList(encodedData, mCurrBookSelected!!.bookID.toString())
                        readTocXMLFile(response.xmlData)
                    }
                    else if (url.isNotEmpty() && url.contains(".ncx")) {
                        (response as TocListResponse)
                        var encodedData = response.xmlData
                        encodedData =
                            "toc.ncxencodedXml" + Base64.encodeToString(
                                encodedData.toByteArray(Charset.defaultCharset()),
                                Base64.DEFAULT
                            )
                        DBController.getInstance(mContext)
                            .manager.setTocList(encodedData, mCurrBookSelected!!.bookID.toString())
                        val chapters: java.util.ArrayList<TableOfContentVO> =
                            TOCParseHelper.parseNCX(response.xmlData)
                        updateTOCCountAfterNCXParse(chapters)
                    }
                    else{
                        Log.e("TAG", "callTocListAPI: parseData: "+(response as TocListResponse).xmlData )
                        parseData(response)

                    }
                    urlxhtml = ""
                    if (mCurrBookSelected != null) {
                        selectBookForInfo(mCurrBookSelected!!)
                    }
                }

                override fun requestErrorOccured(exeption: com.rentalio.service.exception.ServiceException?) {
                    // First failure retries through the chapter list API; a second failure shows the error entry
                    if (urlxhtml.isEmpty()) {
                        urlxhtml = "call"
                        callChapterListAPI()
                    } else {
                        tvTocCount.visibility = View.GONE
                        view?.visibility = View.GONE
                        val tempVO = TableOfContentVO()
                        val list = ArrayList<TableOfContentVO>()
                        list.add(tempVO)
                        tempVO.title=getString(R.string.toc_error_message)
                        tempVO.chapters = ArrayList()

                        chapterListAdapter.setData(list)
                    }
                }
            }
        )
    }

    private fun readTocXMLFile(xmlData: String) {
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()
        val bytes = xmlData.toByteArray()
        val doc: Document = builder.parse(ByteArrayInputStream(bytes))
        val items = getNodePointFromXML(doc)!!
        tvTocCount.text =
            Utils.convertString(
                this@NewMobilePreviewActivity,
                items.size.toString()
            ) + " " + getString(R.string.chapters)
        chapterListAdapter.setData(items)
    }

    private fun parseVideoResponse(tocData: String) {
        val gson = Gson()
        val tocListResponse = gson.fromJson(
            tocData,
            VideoTocListResponse::class.java
        )
        tvTocCount.text = Utils.convertString(
            this@NewMobilePreviewActivity,
            tocListResponse.getContent().size.toString()
        ) + " " + getString(R.string.chapters)
        chapterListAdapter.setVideoData(tocListResponse.getContent())
    }

    private fun parseAudioReseponse(tocData: String) {
        val gson = Gson()
        val tocListResponse = gson.fromJson(
            tocData,
            AudioTocListResponse::class.java
        )

        tvTocCount.text = Utils.convertString(
            this@NewMobilePreviewActivity,
            tocListResponse.getToc().size.toString()
        ) + " " + getString(R.string.chapters)
        chapterListAdapter.setAudioData(tocListResponse.getToc())
    }

    private fun loadTOCXHTMLDataInWebView(response: com.rentalio.service.Interface.IServiceResponse?) {
        rvChapterList.setVisibility(View.GONE)
        var tocData = (response as TocListResponse).xmlData
        if (isEncrypted) {
            tocData =  decryptXhtmlData(tocData)
        }
        wvTOCList.getSettings().setJavaScriptEnabled(true)
        val webClient = object : WebViewClient() {}
        wvTOCList.setWebViewClient(webClient)
        wvTOCList.setVerticalScrollBarEnabled(true);
        wvTOCList.loadData(tocData, "text/html; charset=utf-8", "UTF-8")
    }

}
