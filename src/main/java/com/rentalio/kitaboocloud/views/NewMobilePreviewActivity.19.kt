package com.rentalio.kitaboocloud.views

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.rentalio.commons.datamodel.TableOfResourceVo
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.kitaboocloud.views.xmltojson.XmlToJson
import com.rentalio.services.listener.IServiceResponseListener
import java.io.StringReader
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.xml.sax.InputSource

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener, NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner, DownloadListener,

    OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,

    DownloadPreviewListener, AddThemeParseCallback {

    private var mAnalyticsContainer: RelativeLayout? = null

    private val ENCR_TYPEV2: String

    lateinit var mContext: Context

    var mPerformPostDownloadTask: PerformPostDownloadTask? = null

    private var vo: IBook? = null


    var mCurrBookSelected: IBook? = UserController.getInstance(this@NewMobilePreviewActivity).getBookManager().getBookFromCategoryToPreview()

    private fun openOrDownload() {
        // Nothing happens while a reader is already open.
        if (!BaseActivity.isReaderOpen) {
            if (mCurrBookSelected!!.getBookAssetType() != null && mCurrBookSelected!!.getBookMode() != null) {
                // Online video books open directly without a local download.
                if ((mCurrBookSelected!!.getBookAssetType() == EBookType.VIDEO.toString() && mCurrBookSelected!!.getBookMode().equals("Online", ignoreCase = true))) {
                    openBook()
                    return
                }
            }
            // The book opens only when it is downloaded and its previous and updated versions
            // match, ignoring case; otherwise the click flow runs so a newer version can be
            // fetched.
            if (mCurrBookSelected!!.getPreviousBookVersion().equals(mCurrBookSelected!!.getUpdatedBookVersion(), ignoreCase = true) && mCurrBookSelected!!.isBookDownloaded()) {
                openBook()
            } else {
                this.onBookClicked()
            }
        }

    }
    /**
     * Hashing only runs when the book folder exists on disk; otherwise nothing is stored.
     */
    private fun onUnzippedForHashing() {
        val folderPath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString() + "", mCurrBookSelected!!.getBookISBN())
        val assestFile = java.io.File(folderPath)
        if (assestFile.exists()) {
            insertHashValue(folderPath)
        }
    }

    /**
     * Synchronized on the activity because two calls on it would share Utils.mCount and
     * Utils.lastModifiedFile between the reset and the read.
     */
    @Synchronized
    private fun insertHashValue(filePath: String): Boolean {
        val file = java.io.File(filePath)
        var fileName: java.io.File

        // Utils.getTotalFiles tracks its result in the shared Utils.mCount and
        // Utils.lastModifiedFile, so both are cleared before the scan; leftovers from an earlier
        // scan would be compared against this folder's files.
        Utils.mCount = 0
        Utils.lastModifiedFile = null


        fileName = Utils.getTotalFiles(file)


        // The stored value is the newest file's name joined with its last-modified time in
        // milliseconds, so any later change to the unzipped folder yields a different string once
        // encrypted.
        val EncryptedString = fileName.getName() + fileName.lastModified()


        // Clear the shared counters again so the next caller of Utils.getTotalFiles does not start
        // from this book's state.
        Utils.mCount = 0
        Utils.lastModifiedFile = null
        // The Blowfish key is the book ISBN; the row is keyed by user ID and book ID.
        return DBController.getInstance(mContext).getManager().insertHashingValue(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected!!.getBookID(), Utils.encryptBlowfish(EncryptedString, mCurrBookSelected!!.getBookISBN()))
    }

    override fun downloadCompleted(sender: IDownloadable?, mode: Boolean,book:IBook?) {

        val vo = sender as UserBookVO
        // When mode is true the licence is consumed through the service only while online;
        // offline, just an alert is shown and the licence stays unconsumed.
        if (mode) {
            if (!Utils.isOnline(this)) {
                DialogUtils.showOKAlert(View(this), 1, this@NewMobilePreviewActivity, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this)
            } else {
                mCurrBookSelected=book

                // Only encrypted books with the V2 EPUB encryption type get a stored hash.
                if (book!!.isBookEncrypt()&& mCurrBookSelected!!.getEpubEncryptionType() == ENCR_TYPEV2) {
                    onUnzippedForHashing()
                }


                val serviceHandler = ServiceHandler(mContext, mContext.resources.getString(R.string.clientid))
                // A book type of "DEFAULT" is sent to the licence service as "ANDROID"; any other
                // type is sent by its own name.
                serviceHandler.bookLicenceConsumed(UserController.getInstance(this).getUserVO().getToken(), vo.getBookID(), if (vo.getBookType().toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.getBookType().toString(), DownloadCompletedListener(vo, this, mode))
            }

        } else {
            mPerformPostDownloadTask = PerformPostDownloadTask(mode, mContext)
            mPerformPostDownloadTask!!.execute(vo)
        }
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            mAnalyticsContainer!!.setVisibility(View.VISIBLE)
        }
    }

    override fun downloadIntrrupted(sender: IDownloadable?) {
        val vo = sender as UserBookVO

        // A paused download keeps its PAUSED state so it can be resumed; every other interrupted
        // state goes back to NOT_STARTED.
        if (vo.getCurrentState() != BookState.PAUSED) {
            vo.setCurrentState(BookState.NOT_STARTED)
        }
    }

    override fun downloadPreviewCompleted(previewDownloadable: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    override fun downloadPreviewError(previewDownloadable: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    override fun onThemeParseCompleted(parent: KitabooThemeParserParent?) {


        // The theme is kept as JSON under "UserTheme" in "myPrefs" as well as set in memory on
        // GlobalDataManager.
        Utils.insertSharedPrefernceStringValues(applicationContext, "myPrefs", "UserTheme", Gson().toJson(parent, KitabooThemeParserParent::class.java))
        GlobalDataManager.getInstance().setTheme(parent)
    }

    /**
     * Both a lost and a restored connection refresh the table of contents on the UI thread, since
     * these callbacks may arrive on another thread.
     */
    override fun lose() {
        runOnUiThread { getTocs() }
    }

    override fun available() {
        runOnUiThread { getTocs() }
    }

    private fun convertStringToXMLDocument(xmlString: String): Document? {
        //Parser that produces DOM object trees from XML content
        val factory = DocumentBuilderFactory.newInstance()

        // Keep external entities out of the parsed document
        try {
            // Turning off external general and parameter entities stops the parser from fetching
            // or reading outside content named in the XML.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
            // Not every parser supports these features
        }

        //API to obtain DOM Document instance
        var builder: DocumentBuilder? = null
        try {
            //Create DocumentBuilder with default configuration
            builder = factory.newDocumentBuilder()

            //Parse the content to Document object
            return builder.parse(InputSource(StringReader(xmlString)))
        } catch (e: Exception) {
            // Any parse failure is logged and turned into a null return, so callers must handle
            // null.
            e.printStackTrace()
        }

        return null
    }

    @Throws(JSONException::class)
    fun xmlTojsonTOC(xml: String) {


        val jsonObject = XmlToJson.Builder(xml).build()

        // to get json object
        val json = jsonObject.toJson()
        // A tocxml without a toc child is skipped; a missing tocxml throws JSONException.
        if (json!!.getJSONObject("tocxml").has("toc")) {
            val toc = json.getJSONObject("tocxml").getJSONObject("toc")
            convertTocJSONToTOCList(toc)
        }
    }

    @Throws(JSONException::class)
    private fun convertTocJSONToTOCList(tocJson: JSONObject) {
        // The converter yields a JSONObject for a single node and a JSONArray for repeated nodes,
        // so both shapes are checked.
        val `object` = tocJson.get("node")

        if (`object` is JSONObject) {
            parseTocNode(`object`)
        } else if (`object` is JSONArray) {
            val nodeArray = `object`
        }

    }




    @Throws(JSONException::class)
    private fun parseTocNode(node: JSONObject) {
        // The "title" value is stored as the type and the "type" value as the title.
        val id = node.getString("id")
        val type = node.getString("title")
        val title = node.getString("type")
        val href = node.getString("href")

        val parent = TableOfContentVO()
        parent.setTitle(title.toString())
        // id must be an integer string, or toInt throws NumberFormatException.
        parent.setTocId(id.toInt())
        parent.setType(type)
        parent.setChildren(ArrayList<TableOfContentVO>())
        if (null != node.optJSONObject("node")) {
            parseTocSubNode(node.optJSONObject("node")!!)
        } else if (null != node.optJSONArray("node")) {
            // size is the last index, so an empty array gives -1 and the range 0..-1 runs no
            // iterations.
            val size = node.optJSONArray("node")!!.length() - 1
            for (i in 0..size) {
                parent.getChildren().add(parseTocSubNode(node.optJSONArray("node")!!.getJSONObject(i)))
                if (i == size) {
                    break
                }
            }
        }

    }

    @Throws(JSONException::class)
    private fun parseEndNode(node: JSONObject) {
        val id = node.getString("id")
        val type = node.getString("title")
        val title = node.getString("type")
        val href = node.getString("href")

        val parent = TableOfContentVO()
        parent.setTitle(title.toString())
        parent.setTocId(id.toInt())
        parent.setType(type)
        parent.setChildren(ArrayList<TableOfContentVO>())
        if (null != node.optJSONObject("node")) {
            parseTocSubNode(node.optJSONObject("node")!!)
        } else if (null != node.optJSONArray("node")) {
            val size = node.optJSONArray("node")!!.length() - 1
            for (i in 0..size) {
                parent.getChildren().add(parseTocSubNode(node.optJSONArray("node")!!.getJSONObject(i)))
                if (i == size) {
                    break
                }
            }
        }

    }


    @Throws(JSONException::class)
    private fun parseTocSubNode(node: JSONObject): TableOfContentVO {
        val id = node.getString("id")
        val type = node.getString("title")
        val title = node.getString("type")
        val href = node.getString("href")

        val parent = TableOfContentVO()

        parent.setTitle(title.toString())
        parent.setTocId(id.toInt())
        parent.setType(type)
        parent.setChildren(ArrayList<TableOfContentVO>())

        if (null != node.optJSONObject("node")) {

        } else if (null != node.optJSONArray("node")) {

            val size = node.optJSONArray("node")!!.length() - 1
            if (size >= 0) {
                for (i in 0..size) {

                }
            }
        }
        return parent
    }




    private fun getAttributesByNamedItem(nodeitem: Node, attributeName: String): String? {

        // getNamedItem returns null for a missing attribute, so this throws NullPointerException
        // when attributeName is absent.
        return nodeitem.attributes.getNamedItem(attributeName).nodeValue
    }

    private fun getResourcesFromChapter(resourceParentNode: Node, chapterName: String): ArrayList<TableOfResourceVo> {
        val list = ArrayList<TableOfResourceVo>()
        try {
            // Every child node is read for attributes; a child without them, such as whitespace
            // text, makes the loop throw and the catch returns the items collected so far.
            if (resourceParentNode.childNodes.length > 0) {
                for (i in 0 until resourceParentNode.childNodes.length) {
                    val vo = TableOfResourceVo()
                    val type = getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "typeId")
                    // Web links, TOC and document resources are left out of the list.
                    if (!(type.equals("web links", ignoreCase = true) || type.equals("toc", ignoreCase = true) || type.equals("documents", ignoreCase = true))) {
                        vo.setUrl(getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "assetPath"))
                        vo.setParentid(getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "resourceId"))
                        vo.setFolioNo(getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "href"))
                        vo.setIconUrl(getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "icon"))

                        // Properties start empty before getType fills in the type-specific fields.
                        vo.setProperties("")
                        getType(vo, type!!)

                        vo.setChaptername(chapterName)
                        vo.setResourceName(resourceParentNode.childNodes.item(i).textContent)
                        list.add(vo)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }





}
