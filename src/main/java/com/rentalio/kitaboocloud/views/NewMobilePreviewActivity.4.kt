package com.rentalio.kitaboocloud.views

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.response.bookinfotoc.TocListResponse
import com.rentalio.services.listener.IServiceResponseListener
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener,
    OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {

    lateinit var tvTocCount: TextView
    lateinit var mContext: Context

    private var chapterListAdapter: ChapterListAdapter = ChapterListAdapter()

    private var mCurrBookSelected: IBook? =
        UserController.getInstance(this).bookManager.bookFromCategoryToPreview

    private var vo: IBook? = null
    private lateinit var tlBookInfo: TabLayout


    private fun fillDataAfterKill() {
        updateData()
        checkUserLoginOrNot()

    }


    private fun updateData() {
        //apply the theme stored in preferences if none is set yet
        if (GlobalDataManager.getInstance().getTheme() == null) {
            val sharedPreferenceStringValue =
                Utils.getSharedPreferenceStringValue(this, "myPrefs", "UserTheme", "")
            if (!TextUtils.isEmpty(sharedPreferenceStringValue)) {
                val kitabooThemeParserParent =
                    Gson().fromJson<KitabooThemeParserParent>(
                        sharedPreferenceStringValue,
                        KitabooThemeParserParent::class.java)
                GlobalDataManager.getInstance().setTheme(kitabooThemeParserParent)
            }
        }
    }


    fun parseData(dataObj: com.rentalio.service.Interface.IServiceResponse?) {

        var response: String?
        val dbManager = DBController.getInstance(this).manager
        try {
            response = dbManager.getTocList(mCurrBookSelected!!.bookID.toString())
            if (response != null && !response.isEmpty()) {
                // cached TOC is stored as "toc" + "encodedXml" + Base64 of the XML
                if (response.split("encodedXml").size > 1) {
                    var xmlData = response.split("encodedXml")[1]
                    response = Base64.decode(xmlData, Base64.DEFAULT).toString(Charset.defaultCharset())
                    val dbFactory = DocumentBuilderFactory.newInstance()
                    val dBuilder = dbFactory.newDocumentBuilder()
                    val doc = dBuilder.parse(ByteArrayInputStream(response.toByteArray()))

                    val tocList = getNavPointFromXML(doc)
                    tvTocCount.text = Utils.convertString(this, tocList.size.toString()) + " " + getString(R.string.chapters)
                    chapterListAdapter.setData(tocList)
                    mCurrBookSelected?.let { selectBookForInfo(it) }
                } else {
                    callChapterListAPI()
                }

            } else {

                val xmlData = (dataObj as TocListResponse).xmlData
                val dbFactory = DocumentBuilderFactory.newInstance()
                val dBuilder = dbFactory.newDocumentBuilder()
                val doc = dBuilder.parse(ByteArrayInputStream(xmlData.toByteArray()))

                val tocList = getNavPointFromXML(doc)
                tvTocCount.text = Utils.convertString(this, tocList.size.toString()) + " " + getString(R.string.chapters)
                chapterListAdapter.setData(tocList)
                mCurrBookSelected?.let { selectBookForInfo(it) }

                val jsonArray = Gson().toJsonTree(tocList) as JsonArray

                response = "tocencodedXml" + Base64.encodeToString(xmlData.toByteArray(Charset.defaultCharset()), Base64.DEFAULT)
                DBController.getInstance(mContext).manager.setTocList(response.toString(), mCurrBookSelected!!.bookID.toString())

            }

        } catch (ex: Throwable) {
            throw ex

        }

    }


    fun getNavPointFromXML(doc: Document): ArrayList<TableOfContentVO> {
        var navMapList: NodeList
        var tocVo: TableOfContentVO
        var tocList: ArrayList<TableOfContentVO> = ArrayList<TableOfContentVO>()
        var count: Int = 1
        var tocPosition : String
        navMapList = doc.getElementsByTagName("navMap")
        if (navMapList.length == 0)
            navMapList = doc.getElementsByTagName("ncx:navMap")

        if (navMapList.length > 0) {
            val navMap = navMapList.item(0) as Element
            var navPoint = getChildrenByTagName(navMap, "navPoint")

            if (navPoint.isEmpty())
                navPoint = getChildrenByTagName(navMap, "ncx:navPoint")

            for (i in navPoint.indices) {

                tocVo = TableOfContentVO()
                tocPosition = count.toString()
                recursivelyFillNavItem(navPoint[i], tocVo, tocPosition)

                tocList.add(tocVo)
                count++

            }
        }
        return tocList
    }

    fun getNodePointFromXML(doc: Document): ArrayList<TableOfContentVO> {
        var navMapList: NodeList
        var tocVo: TableOfContentVO
        var tocList: ArrayList<TableOfContentVO> = ArrayList<TableOfContentVO>()
        var count: Int = 1
        var tocPosition : String
        navMapList = doc.getElementsByTagName("toc")


        if (navMapList.length == 0)
            navMapList = doc.getElementsByTagName("ncx:navMap")

        if (navMapList.length > 0) {
            val navMap = navMapList.item(0) as Element
            var navPoint = getChildrenByTagName(navMap, "node")

            if (navPoint.isEmpty())
                navPoint = getChildrenByTagName(navMap, "ncx:navPoint")

            for (i in navPoint.indices) {

                tocVo = TableOfContentVO()
                tocPosition = count.toString()
                recursivelyFillNavItem(navPoint[i], tocVo, tocPosition)

                tocList.add(tocVo)
                count++

            }
        }
        return tocList
    }

    fun recursivelyFillNavItem(item: Element?, vo: TableOfContentVO, position : String?) {

        vo?.type = (item?.getAttribute("type"))
        vo?.title = (item?.getAttribute("title"))
        vo.setTOCDataPosition(position)

        val navLable = getChildrenByTagName(item!!, "node")


        val navContent = if (!navLable.isEmpty()) {
            getChildrenByTagName(item, "node")
        } else {
            getChildrenByTagName(item, "ncx:content")
        }

        val navPoint = if (!navLable.isEmpty()) {
            navLable
        } else {
            getChildrenByTagName(item, "ncx:navPoint")
        }
        navPoint?.let {

            it.forEachIndexed { i, element ->
                var childvo = TableOfContentVO()
                childvo.setTOCDataPosition(vo.tocPosition + "." + (i + 1))
                vo.children.add(childvo)
                recursivelyFillNavItem(element, childvo, childvo.tocPosition)

            }
        }

    }

    fun getChildrenByTagName(parent: Element, name: String): List<Element?> {

        val nodeList: MutableList<Element> = java.util.ArrayList()
        var child = parent.firstChild
        while (child != null) {
            if (child.nodeType == Node.ELEMENT_NODE && name == child.nodeName) nodeList.add(child as Element)
            child = child.nextSibling
        }
        return nodeList as List<Element?>
    }

    /**
     * For saving the instance of the activity
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        outState.putInt("TAB_SELECTED", tlBookInfo.selectedTabPosition)
        super.onSaveInstanceState(outState, outPersistentState)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
        setLocale(lang)

        super.onConfigurationChanged(newConfig)


    }

    /**
     * Set locale of the app
     */
    fun setLocale(localeName: String) {

        val myLocale: Locale
        if (localeName == "zh_TW") {
            myLocale=Locale.TRADITIONAL_CHINESE;
        } else {
             myLocale = Locale(localeName)
        }
        val res = mContext.resources
        val dm = res.displayMetrics
        val conf = baseContext.resources.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", localeName)


    }
}
