package com.rentalio.kitaboocloud.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.bookreader.views.link.LinkVideoPlayer
import com.rentalio.bookreader.views.link.ScormActivity
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.database.controller.DBController
import com.rentalio.database.datamodel.LinkVO
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.YoutubeViewActivity
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.w3c.dom.NamedNodeMap
import org.w3c.dom.NodeList
import org.xml.sax.SAXException

@Suppress("CANBE_VAL", "IMPLICIT_CAST_TO_ANY")
class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener, NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {
    var activityWillClose = false
    var mCurrBookSelected: IBook? = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview()
    lateinit var mContext: Context
    private var book: IBook? = null
    private var currentTime: Long = 0
    lateinit var mBtnBookStatus: TextView
    private var mediaTocParser: MediaTocParser? = null

    private fun openBookFunctionality() {
        GlobalDataManager.getInstance().currentSelectedBookLaunch = true
        SDKManager.getInstance().currentbookTitle = mCurrBookSelected!!.getBookTitle()
        activityWillClose = true
        setBookAsRecentlyViewedBook(mCurrBookSelected!!)
        val bundle = Bundle()
        val bookFolderPath = Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.getBookID(), mCurrBookSelected!!.getBookISBN())
        val indexTimeFile = File(File(bookFolderPath).absolutePath + "/time-index.json")
        val isTocAvailable = indexTimeFile.exists()
        BaseActivity.isReaderOpen = true
        if (mCurrBookSelected!!.isBookDownloaded() && mCurrBookSelected!!.bookAssetType != null) {
            if (mCurrBookSelected!!.bookAssetType.equals("scorm", ignoreCase = true)) {
                Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.getBookID(), mCurrBookSelected!!.getBookISBN())
                val folderPath = Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.getBookID(), mCurrBookSelected!!.getBookISBN()) + File.separator + "index.html"
                val index = File(folderPath)
                val parentPath = index.getParent()
                val destinationFolder = File(parentPath)
                val scormFile = File(parentPath + "/imsmanifest.xml")
                if (!scormFile.getAbsoluteFile().exists()) {
                    if (getResources().getBoolean(R.bool.is_onethird_client)) {
                        openWebViewLink(folderPath)
                    } else {
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().anyLinkClicked = true
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().anyPopupVisible = true
                        if (scormFile.path.contains("kitabooscormplayer.html") == false) {
                            copyAssets(destinationFolder)
                            val intent = Intent(mContext, ScormActivity::class.java)
                            intent.putExtra("destinationFolder", destinationFolder as Serializable?)
                            intent.putExtra("indexFile", index as Serializable?)
                            intent.putExtra("scormID", mCurrBookSelected!!.getBookID())
                            val keyIsSynced = true
                            intent.putExtra("isSynced", keyIsSynced)
                            intent.putExtra("folioID", "1")
                            intent.putExtra("activityName", mCurrBookSelected!!.getBookTitle())
                            intent.putExtra("bookID", mCurrBookSelected!!.getBookID())
                            intent.putExtra("userId", UserController.getInstance(mContext)!!.getUserVO().getUserID())
                            intent.putExtra("classID", mCurrBookSelected!!.getClassList().get(0).id)
                            intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken())
                            intent.putExtra("expiryDate", mCurrBookSelected!!.expiryDate)
                            intent.putExtra("currentTime", currentTime)
                            (mContext as Activity).startActivityForResult(intent, 1011)
                        }
                    }
                    return
                } else {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().anyLinkClicked = true
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().anyPopupVisible = true
                    var indexFile: String? = null
                    val factory = DocumentBuilderFactory.newInstance()
                    val factory1 = DocumentBuilderFactory.newInstance()
                    if (scormFile.getAbsoluteFile().exists()) {
                        var document: Document? = null
                        val path1 = XPathFactory.newInstance().newXPath()
                        val builder = try {
                            factory1.newDocumentBuilder()
                        } catch (e: ParserConfigurationException) {
                            e.printStackTrace()
                            null
                        }

                        try {
                            document = builder!!.parse(scormFile)
                        } catch (e: SAXException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        val expr = try {
                            path1.compile("//manifest/resources/resource[@href]")
                        } catch (e: XPathExpressionException) {
                            e.printStackTrace()
                            null
                        }

                        var attributes: Array<NamedNodeMap>?
                        val nl: NodeList? = try {
                            expr!!.evaluate(document, XPathConstants.NODESET) as NodeList
                        } catch (e: XPathExpressionException) {
                            e.printStackTrace()
                            null
                        }

                        // The last listed resource's href is the one used
                        for (i in 0 until nl!!.length) {
                            if (i == nl!!.length - 1) {
                                val item = nl!!.item(i)
                                attributes = arrayOf(item.getAttributes())
                                val attribute = attributes!![0].getNamedItem("href")
                                indexFile = attribute.getNodeValue()
                            }
                        }
                        val file = File(indexFile!!)
                        if (scormFile.path.contains("kitabooscormplayer.html") == false) {
                            copyAssets(destinationFolder)
                            BaseActivity.isReaderOpen = false
                            GlobalDataManager.getInstance().currentSelectedBookLaunch = false
                            val intent = Intent(mContext, ScormActivity::class.java)
                            intent.putExtra("destinationFolder", destinationFolder as Serializable?)
                            intent.putExtra("indexFile", file as Serializable?)
                            intent.putExtra("scormID", mCurrBookSelected!!.getBookID())
                            val keyIsSynced = true
                            intent.putExtra("isSynced", keyIsSynced)
                            intent.putExtra("folioID", "1")
                            intent.putExtra("activityName", mCurrBookSelected!!.getBookTitle())
                            intent.putExtra("bookID", mCurrBookSelected!!.getBookID())
                            intent.putExtra("userId", UserController.getInstance(mContext)!!.getUserVO().getUserID())
                            intent.putExtra("classID", mCurrBookSelected!!.getClassList().get(0).id)
                            intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken())
                            intent.putExtra("expiryDate", mCurrBookSelected!!.expiryDate)
                            intent.putExtra("currentTime", currentTime)
                            startActivityForResult(intent, 1011)
                        }
                    }
                    return
                }
            }
        } else if (Utils.isOnline(mContext) && !mCurrBookSelected!!.isBookDownloaded() && mCurrBookSelected!!.bookAssetType != null &&
                (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())) {
            val intent = Intent(mContext, AudioBookActivity::class.java)
            var categoryName = mCurrBookSelected!!.categoryName
            var categoryNames = categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (categoryNames.size > 1) {
                categoryName = categoryNames[0]
            }

            val arrBook = DBController.getInstance(this).manager.getBookByCategoryID(UserController.getInstance(this).getUserVO().getUserID(), categoryName, mCurrBookSelected!!.bookAssetType, mCurrBookSelected!!.bookCollectionType)
            val mediaList = java.util.ArrayList<MediaBookItem>()
            var curr = 0
            var i = 0
            while (i < arrBook.size) {
                val book = arrBook[i]
                if (book.getBookID() == mCurrBookSelected!!.getBookID()) {
                    curr = i
                }

                mediaList.add(MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true), book.getThumbURI()))
                i++
            }

            bundle.putParcelableArrayList("MediaPlayList", mediaList)
            bundle.putInt("MediaPosition", curr)
            intent.putExtras(bundle)
            (mContext as Activity).startActivityForResult(intent, 1002)
            updateProgressBar(false)
            return
        }

        if (mCurrBookSelected!!.bookAssetType != null && (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || mCurrBookSelected!!.bookAssetType.equals("Audio", ignoreCase = true))) {
            if (!isTocAvailable) {
                parseVideoToc(mCurrBookSelected as UserBookVO)
                var intent = Intent(mContext, LinkVideoPlayer::class.java)
                val bundle1 = Bundle()
                bundle1.putBoolean("isOriantationLocked", false)
                bundle1.putBoolean("isBookshelfLaunch", true)
                bundle1.putBoolean("isInline", false)
                bundle1.putBoolean("isPlaying", true)
                bundle1.putSerializable("videoTocDataContent", mediaTocParser as Serializable?)
                bundle1.putString("bookTitle", mCurrBookSelected!!.bookTitle)
                bundle1.putBoolean("isOnline", false)
                bundle1.putBoolean("isOnline", !mCurrBookSelected!!.isBookDownloaded())
                bundle1.putLong("bookID", mCurrBookSelected!!.bookID)
                var classID: String?
                if (mCurrBookSelected!!.classList == null) {
                    classID = null
                } else if (mCurrBookSelected!!.classList[0] == null) {
                    classID = null
                } else {
                    classID = mCurrBookSelected!!.classList[0].id
                    classID = if (classID == null || classID.isEmpty()) {
                        "0"
                    } else {
                        classID
                    }
                }

                if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode == "Online") {
                    if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Youtube", ignoreCase = true)) {
                        if (Utils.isOnline(this)) {
                            var videoId: String? = null
                            val VIDEO_ID_REGEX = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
                            val compiledPattern: Pattern = Pattern.compile(VIDEO_ID_REGEX)
                            val matcher: Matcher = compiledPattern.matcher(mCurrBookSelected!!.getBookFilePath())
                            if (matcher.find()) {
                                videoId = matcher.group()
                                val videoIntent = Intent(mContext, YoutubeViewActivity::class.java)
                                videoIntent.putExtra("VideoID", videoId)
                                videoIntent.putExtra("classID", classID)
                                videoIntent.putExtra("bookID", mCurrBookSelected!!.getBookID())
                                startActivityForResult(videoIntent, 1)
                            }
                        } else {
                            DialogUtils.showOKAlert(
                                mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
                        }
                    } else if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Kaltura", ignoreCase = true)) {
                        if (Utils.isOnline(this)) {
                            bundle1.putString("videopath", mCurrBookSelected!!.getBookFilePath())
                            bundle1.putBoolean("isOnline", true)
                            bundle1.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString())
                            bundle1.putString("classID", classID)
                            intent!!.putExtras(bundle1)
                            startActivityForResult(intent, 1)
                        } else {
                            DialogUtils.showOKAlert(
                                mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
                        }
                    } else if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Vimeo", ignoreCase = true)) {
                        if (Utils.isOnline(this)) {
                            bundle1.putString("videopath", "/" + Uri.Builder().path(mCurrBookSelected!!.getBookFilePath()).build().lastPathSegment)
                            bundle1.putBoolean("isOnline", true)
                            bundle1.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString())
                            bundle1.putString("classID", classID)
                            intent!!.putExtras(bundle1)
                            startActivityForResult(intent, 1)
                        } else {
                            DialogUtils.showOKAlert(
                                mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
                        }
                    }
                } else {
                    val filePath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString() + "", mCurrBookSelected!!.getBookISBN())
                    val appPath = File(filePath)
                    var bookFile: File? = null
                    val fileList = appPath.listFiles()
                    for (file in fileList) {
                        val fileType = Utils.getMimeType(file.absolutePath)
                        if (fileType != null) {
                            if (fileType.contains("audio") || fileType.contains("video")) {
                                bookFile = file
                                break
                            }
                        }
                    }

                    if (bookFile != null) {
                        bundle1.putBoolean("isOnline", false)
                        bundle1.putString("mediathumbnail", appPath.absolutePath)
                        bundle1.putString("mediapath", bookFile!!.absolutePath)
                        if (mCurrBookSelected!!.bookAssetType.equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString(), ignoreCase = true)) {
                            intent = Intent(mContext, VideoMediaPlayer::class.java)
                        } else if (mCurrBookSelected!!.bookAssetType.equals("audio", ignoreCase = true)) {
                            intent = Intent(mContext, AudioMediaPlayer::class.java)
                        }

                        bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString())
                        intent!!.putExtras(bundle1)
                        mContext!!.startActivity(intent)
                    } else {
                        bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString())
                        intent!!.putExtras(bundle1)
                        startActivityForResult(intent, 1)
                    }
                }
                return
            }
        }

        if (mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString(), ignoreCase = true) || mCurrBookSelected!!.bookAssetType.equals("audio", ignoreCase = true)) {
            if (isTocAvailable) {
                BaseActivity.isReaderOpen = false
                val intent = Intent(mContext, AudioBookActivity::class.java)
                var categoryName = mCurrBookSelected!!.categoryName
                var categoryNames = categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (categoryNames.size > 1) {
                    categoryName = categoryNames[0]
                }

                val arrBook = DBController.getInstance(this).manager.getBookByCategoryID(UserController.getInstance(this).getUserVO().getUserID(), categoryName, mCurrBookSelected!!.bookAssetType, mCurrBookSelected!!.bookCollectionType)
                val mediaList = java.util.ArrayList<MediaBookItem>()
                var curr = 0
                var i = 0
                while (i < arrBook.size) {
                    val book = arrBook[i]
                    if (book.getBookID() == mCurrBookSelected!!.getBookID()) {
                        curr = i
                    }
                    mediaList.add(MediaBookItem(book.getBookID(), book.bookTitle, book.getPreviousBookVersion(), book.bookISBN, book.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true), book.getThumbURI()))
                    i++
                }

                bundle.putParcelableArrayList("MediaPlayList", mediaList)
                bundle.putInt("MediaPosition", curr)
                intent.putExtras(bundle)
                (mContext as Activity).startActivityForResult(intent, 1002)
                return
            }
        }

        val readerFolderPath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString() + "", mCurrBookSelected!!.getBookISBN())
        val bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(readerFolderPath + "/assets/xml-bin/eBook.xml")
        if (File(readerFolderPath).exists()) {
            if (!mCurrBookSelected!!.bookAssetType.equals("EPUB", ignoreCase = true)) {
                if (!mCurrBookSelected!!.IsPrepackedBook()) {
                    val serviceAdapter = KitabooServiceAPI.getObject().getServiceAdapter()
                    serviceAdapter.backgroundSync(mCurrBookSelected!!.bookID, UserController.getInstance(this).getUserVO().getUserID())
                }
            }
        }

        Runnable {
            if (bookType === EBookType.NONEPUB || bookType === EBookType.PDF) {
                BaseActivity.Companion.displayLoadingLbl()
            }
            val intent = Intent(mContext, ReaderTocActivity::class.java)
            val parsedBookPath = readerFolderPath
            val bookExtractedFile = File(parsedBookPath)
            if (parsedBookPath != null) {
                if (bookExtractedFile.exists()) {
                    GlobalDataManager.getInstance().currentSelectedBookLaunch = true
                    SDKManager.getInstance().currentbookTitle = mCurrBookSelected!!.getBookTitle()
                    val bookProgressVO = DBController.getInstance(mContext!!).assesmentManager.getBookProgressVO(mCurrBookSelected!!.getBookID(), "0")
                    if (bookProgressVO != null) {
                        if (bookProgressVO.getTrackStatus() === EBookStatus.Completed) {
                            bookProgressVO.setTrackStatus(EBookStatus.InProgress)
                            bookProgressVO.setLastAccessed("-1")
                        }
                        DBController.getInstance(mContext!!).assesmentManager.insertOrUpdateBookProgress(bookProgressVO)
                    }
                    DBController.getInstance(mContext!!).manager.insertOrupdateBook(mCurrBookSelected!!.getBookID(), 1)
                    if (bookType === EBookType.VISUALLY_IMPAIRED) {
                        intent.putExtra("BookID", mCurrBookSelected!!.getBookID())
                        intent.putExtra("ISBN", mCurrBookSelected!!.getBookISBN())
                        intent.putExtra("path", parsedBookPath)
                        intent.putExtra(Constants.CUSTOM_BOOK_DETAILS, mCurrBookSelected as Serializable?)
                        var currentPageNo: Int? = null
                        if (mCurrBookSelected!!.bookLastPageNo != null) {
                            currentPageNo = Integer.valueOf(mCurrBookSelected!!.bookLastPageNo as String)
                        }
                        if (currentPageNo == null) {
                            currentPageNo = 1
                        }
                        intent.putExtra("currPageNo", currentPageNo)
                        startActivity(intent)
                        updateProgressBar(false)
                    } else {
                        if (bookType === EBookType.NONEPUB || bookType === EBookType.PDF) {
                            val web = WebView(mContext)
                            web.settings.javaScriptEnabled = true
                            web.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            web.addJavascriptInterface(WebAppInterface(mContext), "injectObj")
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                web.webViewClient = object : WebViewClient() {
                                    override fun onPageFinished(view: WebView, url: String) {
                                        view.evaluateJavascript("javascript:appDirectory('" + File(parsedBookPath).absolutePath + "')", null)
                                    }
                                }
                            }
                        } else {
                            BaseActivity.Companion.removeLoadingLbl()
                            if (activityWillClose) {
                                if (mCurrBookSelected != null) {
                                    GlobalDataManager.getInstance().currentSelectedBookLaunch = true
                                    SDKManager.getInstance().currentbookTitle = mCurrBookSelected!!.getBookTitle()
                                    intent.putExtra("BookID", mCurrBookSelected!!.getBookID())
                                    intent.putExtra(Constants.CUSTOM_BOOK_DETAILS, mCurrBookSelected as Serializable?)
                                    intent.putExtra("ISBN", mCurrBookSelected!!.getBookISBN())
                                    intent.putExtra("path", parsedBookPath)
                                    var currentPageNo: Int? = null
                                    if (mCurrBookSelected!!.bookLastPageNo != null) {
                                        currentPageNo = Integer.valueOf(mCurrBookSelected!!.bookLastPageNo as String)
                                    }
                                    if (currentPageNo == null) {
                                        currentPageNo = 1
                                    }
                                    intent.putExtra("currPageNo", currentPageNo)
                                    val classID = if (mCurrBookSelected!!.getClassList().size != 0) mCurrBookSelected!!.getClassList().get(0)?.id else "0"
                                    intent.putExtra("isLibraryBooks", false)
                                    if (classID != null && !classID.isEmpty()) {
                                        intent.putExtra("isGoalAssigned", 1)
                                        intent.putExtra("classId", classID)
                                    } else {
                                        intent.putExtra("isGoalAssigned", 0)
                                    }
                                    intent.putExtra("isBookshelfLaunch", true)
                                    intent.putExtra("classID", classID)
                                    startActivityForResult(intent, 1011)
                                    updateProgressBar(false)
                                } else if (BaseActivity.Companion.displayProgressLbl() == true) {
                                    val t = Timer()
                                    t.schedule(object : TimerTask() {
                                        override fun run() {
                                            BaseActivity.Companion.displayLoadingLbl()
                                        }
                                    }, BaseActivity.Companion.mWaitTime)
                                }
                            }
                        }
                    }
                } else {
                    Log.i("Folder Not Found", "something went wrong")
                }
            } else {
                Log.i("Folder Not Found", "something went wrong")
            }
        }.run()
    }

}
