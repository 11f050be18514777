package com.rentalio.kitaboocloud.views

import android.content.Context
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.customui.toc.ThumbListVO
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.common.encryption.EncryptionManager
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.services.listener.IServiceResponseListener
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Locale
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner,
    DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
    DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {

    var mCurrBookSelected: IBook? = UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    private var vo: IBook? = null
    lateinit var mContext: Context
    private var chapterListAdapter = ChapterListAdapter()
    lateinit var tvTocCount: TextView

    /**
     * decrypt the data base on type v1 and v2 and v3
     *
     */
    private   fun decryptXhtmlData(xhtmlData: String): String {
        var decrytedData: String = ""

        val bookISBN =  mCurrBookSelected?.bookISBN!!
        if ( mCurrBookSelected?.isBookEncrypt!!) {
            if ( mCurrBookSelected?.epubEncryptionType!! != null &&  mCurrBookSelected?.epubEncryptionType!!.isNotEmpty() && mCurrBookSelected?.epubEncryptionType!!.equals("V1", true)) {
                try {
                    decrytedData = EncryptionManager.decryptString(xhtmlData, "TOC.xhtml")!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if ( mCurrBookSelected?.epubEncryptionType!! != null && mCurrBookSelected?.epubEncryptionType!!.isNotEmpty() && mCurrBookSelected?.epubEncryptionType!!.equals("V2", true)) {
                try {
                    decrytedData = EncryptionManager.decryptString(
                        xhtmlData,
                        bookISBN.subSequence(bookISBN.length - 4, bookISBN.length)
                            .toString() + bookISBN.subSequence(0, bookISBN.length - 4).toString()
                    )!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if ( mCurrBookSelected?.epubEncryptionType!! != null &&  mCurrBookSelected?.epubEncryptionType!!.isNotEmpty() && mCurrBookSelected?.epubEncryptionType!!.equals("V3", true)) {
                try {
                    val bookNAme = bookISBN.subSequence(0, bookISBN.length - 4).toString()
                    val bookPass = bookISBN.subSequence(bookISBN.length - 4, bookISBN.length).toString()
                    decrytedData = EncryptionManager.decryptString(xhtmlData, "V3_KEY_PREFIX_PLACEHOLDER$bookPass")!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    decrytedData = EncryptionManager.decryptString(xhtmlData, "TOC.xhtml")!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return decrytedData
    }

    private fun parseChapterData(xmlData: String): java.util.ArrayList<TableOfContentVO> {
        val s = String(
            Base64.encode(
                xmlData.toByteArray(Charset.defaultCharset()),
                Base64.DEFAULT
            )
        )
        DBController.getInstance(mContext)
            .manager
            .setTocList("toc.xhtml" + "encodedXml" + s, mCurrBookSelected!!.bookID.toString())
        val doc = Jsoup.parse(xmlData)
        val navLst = doc.select("nav")
        val count = navLst.size
        var navToc: Element? = null
        var pageList: Element? = null
        for (pos in 0 until count) {
            val navTemp = navLst[pos]
            val attList = navTemp.attributes().asList()
            for (i in attList.indices) {
                if (attList[i].key.contains(":type") && attList[i].value == "toc") {
                    navToc = navTemp
                    break
                }
                if (attList[i].key.contains(":type") && attList[i].value == "page-list") {
                    pageList = navTemp
                }
            }
        }

        pageList?.run {
            setThumbnailVOFromXHTML(pageList)
        }
        if (null != navToc) {
            val tocList = getTocFromXHTML(navToc)
            tvTocCount.text = Utils.convertString(this, tocList.size.toString()) + " " + getString(R.string.chapters)
            chapterListAdapter.setData(tocList)
            mCurrBookSelected?.let { selectBookForInfo(it) }
            return tocList
        }
        return java.util.ArrayList()
    }

    fun setThumbnailVOFromXHTML(parent: Node?) {
        val list = findListItems(parent!!)
        if (list.size == 0) {
            return
        }
        for (i in list.indices) {
            val thumbnailVO = ThumbListVO()
            val item = list[i]
            val anchor = findAnchorOrSpan(item)
            if (null != anchor) {
                val src = anchor.attributes().get("href")
                val text = (anchor as Element).text()
                thumbnailVO.src = src
                thumbnailVO.text = text
                val isThumbNailRequired = SDKManager.getInstance().isThumbnailRequired
                if (isThumbNailRequired) {
                    SDKManager.getInstance().thumnailPage.add(thumbnailVO)
                }
            }
        }
    }

    fun getTocFromXHTML(parent: Node?): ArrayList<TableOfContentVO> {
        val list = findListItems(parent!!)

        if (list.size == 0) {
            val vo = TableOfContentVO()
            val defaultList = ArrayList<TableOfContentVO>()
            defaultList.add(vo)
            vo.title = getString(R.string.toc_error_message)
            vo.setChapters(java.util.ArrayList())
            chapterListAdapter?.setData(defaultList)
            return ArrayList()
        }

        val tocList = ArrayList<TableOfContentVO>()
        for (i in list.indices) {
            val item = list[i]
            val vo = TableOfContentVO()
            val anchor = findAnchorOrSpan(item)
            if (null != anchor) {
                val src: String = anchor.attributes().get("href")
                val text: String = (anchor as Element).text()

                val baseUrlSplitter = src.split("#").toTypedArray()
                val baseUrl = baseUrlSplitter[0]

                val tocNestedList = getTocFromXHTML(item)
                vo.children = tocNestedList
                vo.title = text
                vo.setmBaseUrl(baseUrl)

                SDKManager.getInstance().maptocdata[vo.title] = vo
                SDKManager.getInstance().baseUrlChapter[baseUrl] = vo.title

                if (baseUrlSplitter.size > 1) {
                    val anchorVal = baseUrlSplitter[1]
                    vo.setmAnchor(anchorVal)
                }
                tocList.add(vo)
            }
        }
        return tocList
    }

    private fun findListItems(parent: Node): ArrayList<Node> {
        val results = java.util.ArrayList<Node>()
        val childrens = parent.childNodes()
        for (child in childrens) {
            val nodeName = child.nodeName().lowercase(Locale.getDefault()).trim { it <= ' ' }
            if (nodeName == "ol") {
                val grandChild = child.childNodes()
                for (subChild in grandChild) {
                    val subNodeName = subChild.nodeName().lowercase(Locale.getDefault()).trim { it <= ' ' }
                    if (subNodeName == "li") {
                        results.add(subChild)
                    }
                }
            }
        }
        return results
    }

    private fun findAnchorOrSpan(parent: Node): Node? {
        var result: Node? = null
        val children = parent.childNodes()
        for (child in children) {
            val nodeName = child.nodeName().lowercase(Locale.getDefault()).trim { it <= ' ' }
            if (nodeName == "a" || nodeName == "span") {
                result = child
            }
        }
        return result
    }



}
