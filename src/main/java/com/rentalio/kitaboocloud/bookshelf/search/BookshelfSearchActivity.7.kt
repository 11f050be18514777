package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.bookreader.views.link.LinkVideoPlayer
import com.rentalio.bookreader.views.link.ScormActivity
import com.rentalio.database.controller.DBController
import com.rentalio.database.datamodel.LinkVO
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.YoutubeViewActivity
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IClass
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.services.adapter.KitabooServiceAPI
import java.io.File
import java.io.IOException
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpression
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.w3c.dom.NodeList
import org.xml.sax.SAXException

class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener, FilterListener,
        BookshelfSearchAdapter.SearchItemClickListener,
        BookShelfViewHelper.OnDeleteFinishListener,
        SearchInfoAdapter.OnSearchPageClicked,
        OnDialogOkActionListner,
        com.rentalio.services.listener.IServiceResponseListener,
        View.OnClickListener,
        DownloadListener,
        OnDialogYesNoActionListner,
        DownloadCompleteListener,
        DownloadPreviewListener,
        LastSearchAdapter.OnLastSearchItemClickListener,
        NetworkUtils.OnNetworkActiveListener {

    @JvmField
    var activityWillClose = false
    lateinit var mContext: Context
    @JvmField
    var mCurrBookSelected: IBook? = null

    //region private variables
    
    private var mediaTocParser: MediaTocParser? = null
    private var book: IBook? = null
    private var currentTime: Long = 0

    //endregion

    /**
     * this function is used for opening book depending on book type
     */


    private fun openBookFunctionality(mCurrBookSelected: IBook) {
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)
        activityWillClose = true
        setBookAsRecentlyViewedBook(this.mCurrBookSelected!!)

        //put array list and tile and media
        val bundle = Bundle()
        var videopath: String? = null

        if (isStoragePermissionGranted()) {

            val path = Utils.getBookFolderPathCompat("" + this.mCurrBookSelected!!.getBookID(), this.mCurrBookSelected!!.bookISBN)
            val videoTocPath = File(path).absolutePath + "/time-index.json"
            val file1 = File(videoTocPath)
            val isinline = file1.exists()
            BaseActivity.isReaderOpen = true

            if (this.mCurrBookSelected!!.isBookDownloaded && null != this.mCurrBookSelected!!.bookAssetType && this.mCurrBookSelected!!.bookAssetType.equals("scorm", ignoreCase = true)) {

                val scormFolderFilePath = Utils.getBookFolderPathCompat("" + this.mCurrBookSelected!!.getBookID(), this.mCurrBookSelected!!.bookISBN)
                val path1 = "" + this.mCurrBookSelected!!.getBookID()
                val scormFilePath = Utils.getBookFolderPathCompat(path1, this.mCurrBookSelected!!.bookISBN) + File.separator + "index.html"

                val indexFile = File(scormFilePath)
                val destinationPath = indexFile.parent

                val destinationFolder = File(destinationPath)

                val scormxmlPath = destinationPath + "/imsmanifest.xml"
                val scormxmlIndexFile = File(scormxmlPath)

                if (scormxmlIndexFile.absoluteFile.exists()) {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true)
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true)
                    val factory = DocumentBuilderFactory.newInstance()
                    if (scormxmlIndexFile.absoluteFile.exists()) {
                        val xmlDocumentBuilder: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
                        // the manifest comes with downloaded content, so entity references are not expanded
                        xmlDocumentBuilder.isExpandEntityReferences = false
                        var builder: DocumentBuilder? = null
                        try {
                            builder = xmlDocumentBuilder.newDocumentBuilder()
                        } catch (e: ParserConfigurationException) {
                            e.printStackTrace()
                        }
                        var document: Document? = null
                        try {
                            document = builder!!.parse(scormxmlIndexFile)
                        } catch (e: SAXException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        //Create XPath
                        val xPath: XPath = XPathFactory.newInstance().newXPath()
                        //Create XPathExpression object
                        var expr: XPathExpression? = null
                        try {
                            expr = xPath.compile("//manifest/resources/resource[@href]")
                        } catch (e: XPathExpressionException) {
                            e.printStackTrace()
                        }
                        //Evaluate expression result on XML document
                        var nodes: NodeList? = null
                        try {
                            nodes = expr!!.evaluate(document, XPathConstants.NODESET) as NodeList
                        } catch (e: XPathExpressionException) {
                            e.printStackTrace()
                        }
                        var href: String? = null
                        for (i in 0 until nodes!!.length) {
                            href = nodes.item(i).attributes.getNamedItem("href").nodeValue
                        }
                        val indexfile1 = File(href)
                        val videoPath1 = scormxmlIndexFile.path
                        if (!videoPath1.contains("kitabooscormplayer.html")) {
                            copyAssets(destinationFolder)
                            val intent = Intent(this, ScormActivity::class.java)
                            intent.putExtra("destinationFolder", destinationFolder)
                            intent.putExtra("indexFile", indexfile1)
                            intent.putExtra("folioID", "1")
                            intent.putExtra("activityName", mCurrBookSelected.bookTitle)
                            intent.putExtra("scormID", this.mCurrBookSelected!!.getBookID())
                            intent.putExtra("isSynced", true)
                            intent.putExtra("bookID", this.mCurrBookSelected!!.getBookID())
                            intent.putExtra("userId", UserController.getInstance(mContext)!!.userVO.userID)
                            intent.putExtra("classID", this.mCurrBookSelected!!.classList[0].id)
                            intent.putExtra("usetToken", UserController.getInstance(this).userVO.token)
                            intent.putExtra("expiryDate", this.mCurrBookSelected!!.expiryDate)
                            intent.putExtra("currentTime", currentTime)
                            startActivityForResult(intent, 1011)
                        }
                    }
                } else {
                    if (resources.getBoolean(R.bool.is_onethird_client)) {
                        openWebViewLink(scormFilePath)
                    } else {
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true)
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true)
                        val videoPath1 = scormxmlIndexFile.path
                        if (!videoPath1.contains("kitabooscormplayer.html")) {
                            copyAssets(destinationFolder)
                            val intent = Intent(this, ScormActivity::class.java)
                            intent.putExtra("destinationFolder", destinationFolder)
                            intent.putExtra("indexFile", indexFile)
                            intent.putExtra("folioID", "1")
                            intent.putExtra("activityName", mCurrBookSelected.bookTitle)
                            intent.putExtra("scormID", this.mCurrBookSelected!!.getBookID())
                            intent.putExtra("isSynced", true)
                            intent.putExtra("bookID", this.mCurrBookSelected!!.getBookID())
                            intent.putExtra("userId", UserController.getInstance(mContext)!!.userVO.userID)
                            intent.putExtra("classID", this.mCurrBookSelected!!.classList[0].id)
                            intent.putExtra("usetToken", UserController.getInstance(this).userVO.token)
                            intent.putExtra("expiryDate", this.mCurrBookSelected!!.expiryDate)
                            intent.putExtra("currentTime", currentTime)
                            startActivityForResult(intent, 1011)
                        }
                    }
                }

            } else {
                if (Utils.isOnline(this) && !this.mCurrBookSelected!!.isBookDownloaded && null != this.mCurrBookSelected!!.bookAssetType && (this.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || this.mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())) {
                    val intent = Intent(this, AudioBookActivity::class.java)


                    var categoryName = this.mCurrBookSelected!!.categoryName
                    if (categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size > 1) {
                        val tags = categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        categoryName = tags[0]
                    }
                    val audioBookListFromDB = DBController.getInstance(this).manager.getBookByCategoryID(UserController.getInstance(this).userVO.userID, categoryName, this.mCurrBookSelected!!.bookAssetType, mCurrBookSelected.bookCollectionType)
                    val mediascreen = ArrayList<MediaBookItem>()
                    var currentMediaIndex = 0
                    for (i in audioBookListFromDB.indices) {
                        val item = audioBookListFromDB[i]
                        if (item.getBookID() == this.mCurrBookSelected!!.getBookID()) {
                            currentMediaIndex = i
                        }
                        mediascreen.add(MediaBookItem(item.getBookID(), item.bookTitle, item.previousBookVersion, item.bookISBN, item.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true), item.thumbURI))
                    }
                    bundle.putParcelableArrayList("MediaPlayList", mediascreen)
                    bundle.putInt("MediaPosition", currentMediaIndex)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1002)
                    updateProgressBar(false)


                } else if (this.mCurrBookSelected!!.bookAssetType != null && (this.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || this.mCurrBookSelected!!.bookAssetType.equals("Audio", ignoreCase = true)) && !isinline) {
                    parseVideoToc(this.mCurrBookSelected as UserBookVO)
                    var intent = Intent(this, LinkVideoPlayer::class.java)
                    val videobundle = Bundle()
                    videobundle.putBoolean("isOriantationLocked", false)
                    videobundle.putBoolean("isBookshelfLaunch", true)
                    videobundle.putBoolean("isInline", false)
                    videobundle.putBoolean("isPlaying", true)
                    videobundle.putSerializable("videoTocDataContent", mediaTocParser)
                    videobundle.putString("bookTitle", this.mCurrBookSelected!!.bookTitle)
                    videobundle.putBoolean("isOnline", false)
                    videobundle.putBoolean("isOnline", !this.mCurrBookSelected!!.isBookDownloaded)
                    videobundle.putLong("bookID", this.mCurrBookSelected!!.getBookID())
                    var classId: String? = null
                    if (this.mCurrBookSelected!!.classList != null) {

                        if (this.mCurrBookSelected!!.classList[0] != null) {
                            classId = (this.mCurrBookSelected!!.classList[0] as IClass).getID()
                            if (classId == null || classId.isEmpty()) {
                                classId = "0"
                            }

                        }
                    }

                    if (this.mCurrBookSelected!!.bookMode != null && this.mCurrBookSelected!!.bookMode == "Online") {
                        when {
                            this.mCurrBookSelected!!.bookSource != null && this.mCurrBookSelected!!.bookSource.equals("Youtube", ignoreCase = true) -> if (Utils.isOnline(this)) {
                                val pat = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
                                val mat = pat.matcher(this.mCurrBookSelected!!.bookFilePath)
                                if (mat.find()) {
                                    val youtubeIntent = Intent(this, YoutubeViewActivity::class.java)
                                    youtubeIntent.putExtra("VideoID", mat.group())
                                    youtubeIntent.putExtra("classID", classId)
                                    youtubeIntent.putExtra("bookID", this.mCurrBookSelected!!.getBookID())
                                    startActivityForResult(youtubeIntent, 1)
                                }
                            } else {
                                DialogUtils.showOKAlert(binding.mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this)
                            }
                            this.mCurrBookSelected!!.bookSource != null && this.mCurrBookSelected!!.bookSource.equals("Kaltura", ignoreCase = true) -> if (Utils.isOnline(this)) {
                                videobundle.putString("videopath", this.mCurrBookSelected!!.bookFilePath)
                                videobundle.putBoolean("isOnline", true)
                                videobundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString())
                                videobundle.putString("classID", classId)
                                intent.putExtras(videobundle)
                                startActivityForResult(intent, 1)
                            } else {
                                DialogUtils.showOKAlert(binding.mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this)
                            }
                            this.mCurrBookSelected!!.bookSource != null && this.mCurrBookSelected!!.bookSource.equals("Vimeo", ignoreCase = true) -> if (Utils.isOnline(this)) {
                                val builder = Uri.Builder()


                                videopath = "/" + builder.path(this.mCurrBookSelected!!.bookFilePath).build().lastPathSegment
                                videobundle.putString("videopath", videopath)
                                videobundle.putBoolean("isOnline", true)
                                videobundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString())
                                videobundle.putString("classID", classId)
                                intent.putExtras(videobundle)
                                startActivityForResult(intent, 1)
                            } else {
                                DialogUtils.showOKAlert(binding.mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this)
                            }
                            else -> {
                            }
                        }
                    } else {
                        val path1 = "" + this.mCurrBookSelected!!.getBookID()
                        val filePath = Utils.getBookFolderPathCompat(path1, this.mCurrBookSelected!!.bookISBN)
                        var videoFile: File? = null
                        val parent = File(filePath)
                        for (file in parent.listFiles()) {
                            val type = Utils.getMimeType(file.absolutePath)
                            if (type != null && (type.contains("audio") || type.contains("video"))) {
                                videoFile = file
                                break
                            }
                        }
                        if (videoFile != null) {
                            videobundle.putBoolean("isOnline", false)
                            videobundle.putString("mediathumbnail", parent.absolutePath)
                            videobundle.putString("mediapath", videoFile.absolutePath)

                            if (this.mCurrBookSelected!!.bookAssetType.equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString(), ignoreCase = true)) {
                                intent = Intent(this, VideoMediaPlayer::class.java)
                            } else if (this.mCurrBookSelected!!.bookAssetType.equals("audio", ignoreCase = true)) {
                                intent = Intent(this, AudioMediaPlayer::class.java)
                            }
                            videobundle.putString("streamType", LinkVO.LinkType.VIDEO.toString())
                            intent.putExtras(videobundle)
                            startActivity(intent)
                        } else {
                            videobundle.putString("streamType", LinkVO.LinkType.VIDEO.toString())
                            intent.putExtras(videobundle)
                            startActivityForResult(intent, 1)
                        }
                    }


                } else if ((this.mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString(), ignoreCase = true) || this.mCurrBookSelected!!.bookAssetType.equals("audio", ignoreCase = true)) && isinline) {
                    BaseActivity.isReaderOpen = false
                    val intent = Intent(this, AudioBookActivity::class.java)
                    var categoryName = this.mCurrBookSelected!!.categoryName
                    if (categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size > 1) {
                        val tags = categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        categoryName = tags[0]
                    }

                    val audioBookListFromDB = DBController.getInstance(this).manager.getBookByCategoryID(UserController.getInstance(this).userVO.userID, categoryName, this.mCurrBookSelected!!.bookAssetType, mCurrBookSelected.bookCollectionType)
                    val mediascreen = ArrayList<MediaBookItem>()
                    var currentMediaIndex = 0
                    for (i in audioBookListFromDB.indices) {
                        val item = audioBookListFromDB[i]
                        if (item.getBookID() == this.mCurrBookSelected!!.getBookID()) {
                            currentMediaIndex = i
                        }
                        mediascreen.add(MediaBookItem(item.getBookID(), item.bookTitle, item.previousBookVersion, item.bookISBN, item.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true), item.thumbURI))
                    }
                    bundle.putParcelableArrayList("MediaPlayList", mediascreen)
                    bundle.putInt("MediaPosition", currentMediaIndex)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1002)
                } else {
                    val path1 = "" + this.mCurrBookSelected!!.getBookID()
                    val filePath = Utils.getBookFolderPathCompat(path1, this.mCurrBookSelected!!.bookISBN)
                    val bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile("$filePath/assets/xml-bin/eBook.xml")
                    if (File(filePath).exists()) {
                        if (!this.mCurrBookSelected!!.bookAssetType.equals("EPUB", ignoreCase = true)) {
                            if (!this.mCurrBookSelected!!.IsPrepackedBook()) {
                                val adapter = KitabooServiceAPI.getObject().serviceAdapter
                                adapter.backgroundSync(this.mCurrBookSelected!!.getBookID(), UserController.getInstance(this).userVO.userID)
                            }
                        }
                    }
                    val finalFilePath = filePath
                    val finalMcurrBookSelected = mCurrBookSelected
                    val finalBookType = bookType

                    Runnable {
                        openBookFunctionality(
                            finalFilePath,
                            this@BookshelfSearchActivity,
                            finalMcurrBookSelected,
                            finalBookType
                        )
                    }.run()

                }
            }
        } else {

            ActivityCompat.requestPermissions(
                    this,
                    Constants.PERMISSIONS_STORAGE,
                    2
            )

        }
    }



}
