package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import com.google.gson.Gson
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IClass
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookExpiryUtils
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit
import com.rentalio.services.adapter.KitabooServiceAPI
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener, FilterListener,
    BookshelfSearchAdapter.SearchItemClickListener, BookShelfViewHelper.OnDeleteFinishListener,
    SearchInfoAdapter.OnSearchPageClicked, OnDialogOkActionListner,
    com.rentalio.services.listener.IServiceResponseListener, View.OnClickListener, DownloadListener,
    OnDialogYesNoActionListner, DownloadCompleteListener, DownloadPreviewListener,
    LastSearchAdapter.OnLastSearchItemClickListener, NetworkUtils.OnNetworkActiveListener {



    private var book: IBook? = null
    private var isFromList = false
    private var hitPage: Hit? = null
    private var searchPageClicked: SearchHelper.ChapterSearches? = null
    private var currentTime: Long = 0
    private var searchText: String? = null
    var startDownload = false
    var mCurrBookSelected: IBook? = null



    private fun openBookAction(path: String?, mCurrBook: IBook, mEBookType: EBookType) {
        try {
            val file= File(path)
            if (file.exists()) {
                BaseActivity.isReaderOpen = false

                val intent = Intent(this@BookshelfSearchActivity, PlayerActivity::class.java)

                searchPageClicked?.let { intent.putExtra("searchPageClicked", it.foliono) }
                intent.putExtra("expiryDate", mCurrBookSelected!!.expiryDate)
                intent.putExtra("currentTime", currentTime)
                intent.putExtra("media_path", path)
                isFromList = false
                hitPage?.let {
                    intent.putExtra("hitPage", it as Parcelable)
                }

                intent.putExtra("expiryDate", mCurrBook.expiryDate)
                intent.putExtra("currentTime", currentTime)
                intent.putExtra("media_path", path)
                intent.putExtra("reflow_print", mCurrBook.isReflowPrintEnable)
                intent.putExtra("fixed_epub_printlist", mCurrBookSelected!!.printPageList)
                intent.putExtra("booktype", mEBookType.toString())
                intent.putExtra("bookDict", mCurrBookSelected!!.dictionaryId)
                intent.putExtra("isEncrypt", mCurrBookSelected!!.isBookEncrypt)
                intent.putExtra("mathkeyboardenable", mCurrBookSelected!!.mathkeyboardEnable)
                intent.putExtra("protractorenable", mCurrBookSelected!!.protractorEnable)
                intent.putExtra("encryptionType", mCurrBookSelected!!.epubEncryptionType)
                intent.putExtra("token", UserController.getInstance(this).userVO.token)
                intent.putExtra("book_id", mCurrBookSelected!!.bookID)
                intent.putExtra("ISBN", mCurrBookSelected!!.bookISBN)
                intent.putExtra("UserID", UserController.getInstance(this).userVO.userID)
                intent.putExtra("Rolename", UserController.getInstance(this).userVO.roleName)
                intent.putExtra("classID", (mCurrBookSelected!!.classList[0] as IClass).id)
                intent.putExtra("lastPageSync", (mCurrBookSelected!!.classList[0] as IClass).lastPageSync)
                intent.putExtra("classAssociated", mCurrBookSelected!!.IsClassAssociated())
                intent.putExtra("searchQuery", searchText)
                intent.putExtra(
                    "cloudUserName",
                    UserController.getInstance(this).userVO.eMail
                )
                intent.putExtra(
                    "cloudFirstName",
                    UserController.getInstance(this).userVO.firstName
                )
                intent.putExtra(
                    "cloudLastName",
                    UserController.getInstance(this).userVO.lastName
                )
                intent.putExtra(
                    "cloudProfilePic",
                    UserController.getInstance(this).userVO.profilePic
                )
                var bookAssetType = "DEFAULT"
                if (mCurrBookSelected!!.bookAssetType != null) {
                    bookAssetType = mCurrBookSelected!!.bookAssetType
                }
                intent.putExtra("asset_type", bookAssetType)
                if (mCurrBookSelected!!.bookAssetType.equals("htmlwrap", ignoreCase = true)) {
                    openHtmlBook(mCurrBookSelected!!, intent)
                } else {
                    this.startActivityForResult(intent, 1002)
                    this.overridePendingTransition(0, 0)
                }


                if (File(path).exists()) {
                    val orientation = resources.configuration.orientation
                }

                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)
            } else {

                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
                if (resources.getBoolean(R.bool.is_Navneet_Client)) {

                    DialogUtils.showYesNoAlert(
                        mCurrBookSelected,
                        this,
                        resources.getString(R.string.book_error),
                        resources.getString(R.string.navneet_error_in_open_book),
                        OpenBookErrorListener(this)
                    )
                } else {
                    BaseActivity.isReaderOpen = false
                    startDownload = true
                    restoreBookState(mCurrBook)
                    onDeleteFinish(mCurrBook)
                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
                    binding.mDownloadBookcontainer?.callOnClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }




    private fun resetBookState(cx: BookshelfSearchActivity, mBook: IBook) {
        val mCurrBook = (mBook as UserBookVO)

        DBController.getInstance(cx).manager
            .setLastVisitedPageID(1, UserController.getInstance(cx).userVO.userID.toInt(), mCurrBook.bookID.toInt())
        DBController.getInstance(cx).manager
            .setBookDownloaded(mCurrBook.bookID, UserController.getInstance(cx).userVO.userID, false )
        mCurrBook.setBookDownloaded(false)
        mCurrBook.setisBookDownloading(false)
        mCurrBook.setCurrentState(BookState.NOT_STARTED)
        mCurrBook.setCategoryID(0)
        mCurrBook.setPhysicalPackageAvailable(false)
        DBController.getInstance(cx).manager
            .deleteBookUgcDataAfterBookDelete(UserController.getInstance(cx).userVO.userID, mCurrBook.bookID)
    }


   private fun setBookAsRecentlyViewedBook(mCurrBookSelected: IBook) {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        val bookArray = ArrayList<IBook?>()

        val lastBookArray = DBController.getInstance(this)
            .manager.getAllUnSyncedRecentlyViewedBooksByUserID(
            UserController.getInstance(this).userVO.userID
        )
        // Walk backwards so removing an entry does not shift the ones still to check
        for (i in lastBookArray.indices.reversed()) {
            if (lastBookArray[i].bookID == mCurrBookSelected.bookID) {
                lastBookArray.removeAt(i)
            }
        }
        bookArray.add(mCurrBookSelected)
        bookArray.addAll(lastBookArray)
        try {

            for (book in bookArray) {

                val json = JSONObject()

                json.put("collection_book_id", "" + book!!.bookID)

                if (book.bookID == mCurrBookSelected.bookID) {

                    val cal =
                        Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    val sdfdb =
                        SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS")
                    sdfdb.format(cal.time)
                    json.put("time", Utils.getDateTime())
                } else {

                    json.put("time", book.recentlyViewTimeStamp)
                }

                jsonArray.put(json)
            }

            jsonObject.put("sessionHistory", jsonArray)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (jsonObject.has("sessionHistory")) {
            mCurrBookSelected.bookID.toLong()
            KitabooServiceAPI.getObject().serviceAdapter.saveSessionHistoryForMutipleBooksRequest(
                UserController.getInstance(this)
                    .userVO.token, jsonObject, RecentlyViewedSessionListener(
                    bookArray,
                    mCurrBookSelected,
                    this,
                    jsonObject
                )
            )
        }
    }



    private fun setAlarmManagerForBookExpiryExpiry() {
        val mBookData = BookExpiryUtils.getBookExpiryData(this,mCurrBookSelected!!.bookID )

        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {

            val onlineTime = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                this,
                "kitabooSDKPreference",
                "ONLINE_LOCAL_TIME", 0L
            )
            val isTimeDisplayed = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(this, "GOT_TIME", false)
            currentTime = if (onlineTime != 0L && isTimeDisplayed) {
                onlineTime
            } else {
                System.currentTimeMillis()

            }
        } else {
            currentTime = System.currentTimeMillis()

        }


        val mExpiryTime: Long = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected!!.expiryDate)
        var mDownloadTime: Long = 0
        if (mBookData.downloadTime != null && !mBookData.downloadTime.equals("0", ignoreCase = true)) {
            mDownloadTime = mBookData.downloadTime.toLong()
        }
        if (currentTime > mExpiryTime && currentTime > mDownloadTime) {
            DialogUtils.showOKAlert(
                View(this), 1, this,
                resources.getString(R.string.alert_title),
                resources.getString(R.string.book_has_expired),
                { finish() }
            )
        } else {

            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
            openBookFunctionality(mCurrBookSelected!!)
        }
    }

    private var mediaTocParser: MediaTocParser? = null
    private fun copyAssets(path: File) {

        val assetManager = assets
        var files: Array<String>? = null
        try {
            files = assetManager.list("")
        } catch (e: IOException) {
        }

        val assetFiles = files
        val fileCount = files!!.size
        outerLoop@ for (index in 0 until fileCount) {
            val filename = assetFiles!![index]
            when (filename) {
                "kitabooscormplayer.html" -> {
                    var inStream: InputStream? = null
                    var outStream: OutputStream? = null
                    if (path.exists()) {
                        try {
                            val outFile = File(path, filename)

                            if (!outFile.exists()) {
                                outFile.createNewFile()
                            }
                            outStream = FileOutputStream(outFile)

                        } catch (ex: IOException) {
                            ex.printStackTrace()
                        }

                    }
                    try {
                        inStream = assetManager.open("kitabooscormplayer.html")
                        copyFile(inStream, outStream)
                        inStream!!.close()
                        outStream!!.flush()
                        outStream.close()
                    } catch (e: IOException) {
                    }
                    break@outerLoop
                }
            }
        }

    }

    private fun updateProgressBar(isShow: Boolean) {
        if (isShow) {
            window.setFlags(
                FLAG_NOT_TOUCHABLE,
                FLAG_NOT_TOUCHABLE
            )
        } else {
            window.clearFlags(FLAG_NOT_TOUCHABLE)
        }
    }



    private fun parseVideoToc(book: UserBookVO) {
        book.bookFilePath
        var tocFile = File( Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.bookID, mCurrBookSelected!!.bookISBN) + "/toc.json")
        if (! tocFile.exists()) {
            tocFile = File( Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.bookID, mCurrBookSelected!!.bookISBN) + "/videoTOC.json")
        }
        if (tocFile.getAbsolutePath() != null) {
            val parserString: String? = getAssetsJSON(tocFile.absolutePath)
            mediaTocParser = Gson().fromJson(parserString, MediaTocParser::class.java)
        }
    }



    fun getAssetsJSON(fileName: String): String {
        var jsonArrayString: String?
        try {
            val fin = FileInputStream(fileName)
            val fileContent = ByteArray(fin.available())
            fin.read(fileContent)
            fin.close()

            jsonArrayString = String(fileContent, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            jsonArrayString = null
        }
        return jsonArrayString!!
    }

    private  fun openHtmlBook(mBookDao: IBook, intent: Intent) {
        val destinationPath = Utils.getBookFolderPathCompat("" + mBookDao.bookID, mBookDao.bookISBN)
        val bookPath = "file://$destinationPath/index.html"
        intent.putExtra("isOriantationLocked", false)
        intent.putExtra("path", bookPath)
        intent.putExtra("bookID", "" + mBookDao.bookID)
        intent.putExtra("bookTitle", mBookDao.bookTitle)
        intent.putExtra("expiryDate", mBookDao.expiryDate)
        intent.putExtra("currentTime", currentTime)
        this.startActivityForResult(intent, 1002)
        this.overridePendingTransition(0, 0)
    }




    @Throws(IOException::class)
    private fun copyFile(inStream: InputStream, outStream: OutputStream?) {
        val buffer = ByteArray(1024)
        var read: Int
        while (true) {
            read = inStream.read(buffer)
            if (read == -1) {
                break
            }

            outStream?.write(buffer, 0, read)
        }
    }

    fun showSessionExpiredAlert() {

        GlobalDataManager.getInstance().sessionExpired=true
        val view = View(this)
        val cx = this
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(
            view, 1, this,
            resources.getString(R.string.alert_title),
            resources.getString(R.string.alert_session_expired),
            {
                DBController.getInstance(cx).manager.logoutUserByID(
                    UserController.getInstance(cx).userVO.userServerID
                )

                Utils.startLauncherActivity(cx)
            }
        )
    }

    override fun requestErrorOccured(exception: com.rentalio.services.exception.ServiceException?) {

        val iterator = exception?.invalidFields?.entries?.iterator()
        val assetName = if (iterator != null && iterator.hasNext()) iterator.next().value else null
        if (assetName != null) {
            if (assetName == 103) {
                showSessionExpiredAlert()
            }
        }

    }
}
