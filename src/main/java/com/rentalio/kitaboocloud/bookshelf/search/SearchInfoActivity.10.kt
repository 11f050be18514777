package com.rentalio.kitaboocloud.bookshelf.search

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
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
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets

class SearchInfoActivity  : AppTouchActivity(), View.OnClickListener, IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner
    , BookShelfViewHelper.OnDeleteFinishListener,DownloadCompleteListener, DownloadPreviewListener,com.rentalio.service.Interface.IServiceResponseListener, SearchInfoAdapter.OnSearchPageClicked {

    lateinit var mContext: Context
    var mCurrBookSelected: IBook? = null
    var startDownload = false
    private var searchText = ""
    private val gson = Gson()
    private var currentTime: Long = 0
    private lateinit var hitPage: Hit
    private var isFromList = false
    private var mediaTocParser: MediaTocParser? = null


    private fun openBookInReader(mediaPath: String, searchBookType: EBookType) {
        try {
            if (File(mediaPath).exists()) {
                BaseActivity.isReaderOpen = false
                val intent = Intent(mContext, PlayerActivity::class.java)
                isFromList = false
                // hitPage is only set when a search hit was picked, so the extra is left out when
                // the book is opened without one.
                if (::hitPage.isInitialized)
                    intent.putExtra("hitPage", hitPage as Parcelable);
                intent.putExtra("expiryDate", mCurrBookSelected!!.getExpiryDate());
                intent.putExtra("currentTime",  currentTime);
                intent.putExtra("media_path", mediaPath);
                intent.putExtra("reflow_print", mCurrBookSelected!!.getIsReflowPrintEnable());
                intent.putExtra("fixed_epub_printlist", mCurrBookSelected!!.getPrintPageList());
                intent.putExtra("booktype", searchBookType.toString());
                intent.putExtra("bookDict", mCurrBookSelected!!.getDictionaryId());
                intent.putExtra("isEncrypt", mCurrBookSelected!!.isBookEncrypt())
                intent.putExtra("mathkeyboardenable", mCurrBookSelected!!.getMathkeyboardEnable());
                intent.putExtra("protractorenable", mCurrBookSelected!!.getProtractorEnable());
                intent.putExtra("encryptionType", mCurrBookSelected!!.getEpubEncryptionType());
                intent.putExtra("token",UserController.getInstance(mContext).getUserVO().getToken());
                intent.putExtra("book_id",mCurrBookSelected!!.getBookID());
                intent.putExtra("ISBN",mCurrBookSelected!!.getBookISBN());
                intent.putExtra("UserID",UserController.getInstance(mContext).getUserVO().getUserID());
                intent.putExtra("Rolename",UserController.getInstance(mContext).getUserVO().getRoleName());
                // The first class in the book's class list supplies the class ID and last page
                // sync; an empty list throws and the reader is not opened.
                intent.putExtra("classID",(mCurrBookSelected!!.getClassList().get(0) as IClass).getID());
                intent.putExtra("lastPageSync",(mCurrBookSelected!!.getClassList().get(0) as IClass).getLastPageSync());
                intent.putExtra("classAssociated",mCurrBookSelected!!.IsClassAssociated());
                intent.putExtra("searchQuery", searchText)
                intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                // A null asset type is sent as "DEFAULT" so the reader always receives a value.
                intent.putExtra("asset_type", if(mCurrBookSelected!!.getBookAssetType() == null) "DEFAULT" else mCurrBookSelected!!.getBookAssetType());

                // Only "htmlwrap" books go through openHtmlBook, which adds path and title extras
                // and starts the same intent; all other types start the reader directly with the
                // extras built above.
                if (mCurrBookSelected!!.getBookAssetType().equals("htmlwrap", ignoreCase = true)) {
                    openHtmlBook(mCurrBookSelected!!, intent)
                } else
                    startActivity(intent)


                val file = File(mediaPath)

                if (file.exists()) {
                    val mExpectedOrientation = resources.configuration.orientation

                }


                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

            } else {
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    DialogUtils.showYesNoAlert(mCurrBookSelected, this, resources.getString(R.string.book_error),
                        resources.getString(R.string.navneet_error_in_open_book), OpenBookErrorListener(this));
                } else {
                    // Non-Navneet clients reset the book to an undownloaded state and hand it to
                    // onDeleteFinish with startDownload set, rather than showing an error.
                    val mBookDao = mCurrBookSelected

                    BaseActivity.isReaderOpen = false
                    startDownload = true;
                    // restoreBookState casts to UserBookVO, so a selected book of any other IBook
                    // type throws here and ends in the catch below.
                    restoreBookState(mBookDao!!);
                    onDeleteFinish(mBookDao);
                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                }

            }
        } catch (mEx: Exception) {
            // Any failure while building or starting the intent is only logged; the user gets no
            // message.
            mEx.printStackTrace()
        }

    }

    private fun isStoragePermissionGranted(): Boolean {
        // From API 33 storage read access is checked through READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED)
        } else  {
            return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
        }
    }

    // Copies the SCORM player page from the app assets into destinationFolder.
    private fun copyAssets(destinationFolder: File) {
        val assetManager = mContext.getAssets()
        var files: Array<String>? = null
        /* files - contains the names of the files at the root of the assets.*/
        try {
            // If listing the assets fails, files stays null and the loop below throws.
            files = assetManager.list("")
        } catch (e: IOException) {
        }
        for (filename in files!!) {
            var out: OutputStream? = null
            // Only the SCORM player page is copied; every other asset name is skipped and the loop
            // stops after the first match.
            if (filename != "kitabooscormplayer.html")
                continue

            // When the destination folder does not exist, out stays null, the asset is read but
            // nothing is written, and out!! throws.
            if (destinationFolder.exists()) {
                try {
                    val destfile = File(destinationFolder, filename)
                    if (!destfile.exists())
                        destfile.createNewFile()
                    out = FileOutputStream(destfile)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            try {
                val inputStream: InputStream = assetManager.open("kitabooscormplayer.html")
                copyFile(inputStream, out)
                inputStream.close()

                out!!.flush()
                out.close()
            } catch (e: IOException) {
            }
            break;
        }
    }

    private fun copyFile(inputStream: InputStream, out: OutputStream?) {
        val buffer = ByteArray(1024)
        var read: Int
        // Reads in 1024-byte chunks until read returns -1; each write uses the count actually read
        // so the last partial chunk is not padded.
        while (inputStream.read(buffer).also { read = it } != -1) {
            out?.write(buffer, 0, read)
        }
    }

    private fun openHtmlBook(mBookDao: IBook, intent: Intent) {
        val baseUrl = ("file://" + Utils.getBookFolderPathCompat("" + mBookDao.getBookID(), mBookDao.getBookISBN())
                + "/index.html")
        intent.putExtra("isOriantationLocked", false);
        intent.putExtra("path", baseUrl);
        intent.putExtra("bookID", "" + mBookDao.getBookID())
        intent.putExtra("bookTitle", mBookDao.getBookTitle());
        intent.putExtra("expiryDate", mBookDao.getExpiryDate());
        intent.putExtra("currentTime",  currentTime);
        startActivity(intent)
    }


    // Resets a book to NOT_STARTED: the last visited page is set to 1, the downloaded flag is
    // cleared in the database and in memory, and the user's UGC data for the book is deleted.
    fun restoreBookState(vo: IBook) {

        val mBookDao1 = vo as UserBookVO


        // User ID and book ID are parsed with toInt, so non-numeric IDs throw a
        // NumberFormatException.
        DBController.getInstance(this).manager.setLastVisitedPageID(1, UserController.getInstance(this).userVO.userID.toInt(),
            mBookDao1.bookID.toInt())

        DBController.getInstance(this).manager.setBookDownloaded(mBookDao1.bookID, UserController.getInstance(this).userVO.userID, false)

        mBookDao1.isBookDownloaded = false
        mBookDao1.setisBookDownloading(false)
        mBookDao1.setCurrentState(BookState.NOT_STARTED)
        mBookDao1.categoryID = 0
        mBookDao1.isPhysicalPackageAvailable = false
        DBController.getInstance(this).manager.deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).userVO.userID, mBookDao1.bookID)
    }



    private fun parseVideoToc(vo: UserBookVO) {
        vo.getBookFilePath()

        // toc.json in the book folder is tried first; videoTOC.json is used when it does not
        // exist.
        val mTOCFilePath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString(), mCurrBookSelected!!.getBookISBN()) + ("/toc.json")
        var tocFile = File(mTOCFilePath)
        if (!tocFile.exists()) {
            val mVideoTocPath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString(), mCurrBookSelected!!.getBookISBN()) + ("/videoTOC.json")
            tocFile = File(mVideoTocPath)
        }
        if (tocFile.getAbsolutePath() != null) {
            // The chosen file is read even if the fallback does not exist either; getAssetsJSON
            // then hits its IOException path.
            val jsonString = getAssetsJSON(tocFile.getAbsolutePath())
            mediaTocParser = gson.fromJson(jsonString, MediaTocParser::class.java)
        }
    }

    // Reads the whole file as UTF-8 text in one read call sized by available(), which suits local
    // files.
    fun getAssetsJSON(fileName: String): String {
        var json: String? = null
        try {
            val `is`: InputStream = FileInputStream(fileName)
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, StandardCharsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            // json is still null here, so an IOException ends in a NullPointerException instead of
            // returning a string.
            return json!!
        }

        return json!!
    }


}
