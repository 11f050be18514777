package com.rentalio.kitaboocloud.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IClass
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner, DownloadListener,
    OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,
    DownloadPreviewListener, AddThemeParseCallback {

    internal lateinit var mContext: Context
    internal var mCurrBookSelected: IBook? = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview()
    private val gson = Gson()
    private var mediaTocParser: MediaTocParser? = null
    private var currentTime: Long = 0

    private fun openBookFunctionalityLambda(bookFilePath: String, activity: NewMobilePreviewActivity, bookType: EBookType) {
        try {
            val mMedialFile = File(bookFilePath)
            var exists: Boolean
            exists = mMedialFile.exists()
            //If file available, open viewer
            if (exists) {
                BaseActivity.isReaderOpen = false

                 val intent = Intent(activity.mContext, PlayerActivity::class.java)
                intent.putExtra("expiryDate", activity.mCurrBookSelected!!.expiryDate)
                intent.putExtra("currentTime", activity.currentTime)
                intent.putExtra("media_path", bookFilePath)
                intent.putExtra("reflow_print", activity.mCurrBookSelected!!.isReflowPrintEnable)
                intent.putExtra("fixed_epub_printlist", activity.mCurrBookSelected!!.printPageList)
                intent.putExtra("booktype", bookType.toString())
                intent.putExtra("bookDict", activity.mCurrBookSelected!!.dictionaryId)
                intent.putExtra("isEncrypt", activity.mCurrBookSelected!!.isBookEncrypt)
                intent.putExtra("mathkeyboardenable", activity.mCurrBookSelected!!.mathkeyboardEnable)
                intent.putExtra("protractorenable", activity.mCurrBookSelected!!.protractorEnable)
                intent.putExtra("encryptionType", activity.mCurrBookSelected!!.epubEncryptionType)
                intent.putExtra("token", UserController.getInstance(activity.mContext).getUserVO().getToken())
                intent.putExtra("book_id", activity.mCurrBookSelected!!.bookID)
                intent.putExtra("ISBN", activity.mCurrBookSelected!!.bookISBN)
                intent.putExtra("UserID", UserController.getInstance(activity.mContext).getUserVO().getUserID())
                intent.putExtra("Rolename", UserController.getInstance(activity.mContext).getUserVO().getRoleName())
                // Only the first entry of classList is sent; an empty classList throws here, which
                // the catch below swallows, so no viewer opens and the launch flag is never set.
                intent.putExtra("classID", (activity.mCurrBookSelected!!.classList[0] as IClass).id)
                intent.putExtra("lastPageSync", (activity.mCurrBookSelected!!.classList[0] as IClass).lastPageSync)
                intent.putExtra("classAssociated", activity.mCurrBookSelected!!.IsClassAssociated())
                intent.putExtra("searchQuery", activity.mCurrBookSelected!!.bookshelfSearchText)
                intent.putExtra("cloudUserName", UserController.getInstance(activity.mContext).getUserVO().getEMail())
                intent.putExtra("cloudFirstName", UserController.getInstance(activity.mContext).getUserVO().getFirstName())
                intent.putExtra("cloudLastName", UserController.getInstance(activity.mContext).getUserVO().getLastName())
                intent.putExtra("cloudProfilePic", UserController.getInstance(activity.mContext).getUserVO().getProfilePic())

                var asset_type: String? = activity.mCurrBookSelected!!.bookAssetType
                if (asset_type == null)
                    asset_type = "DEFAULT"
                intent.putExtra("asset_type", asset_type)

                // Called directly on bookAssetType, so the null-to-"DEFAULT" fallback above does
                // not guard this check; a null asset type throws a NullPointerException and lands
                // in the catch.
                if (activity.mCurrBookSelected!!.bookAssetType.equals("htmlwrap", ignoreCase = true)) {
                    // Html-wrapped books go to HtmlActivityPlayer instead, so the intent built
                    // above is discarded for them.
                    activity.openHtmlBook(activity.mCurrBookSelected!!)
                } else {
                    (activity.mContext as Activity).startActivityForResult(intent, 1002)
                    (activity.mContext as Activity).overridePendingTransition(0, 0)
                }


                if (mMedialFile.exists())
                {
                    val currentOrientation = activity.resources.configuration.orientation

                }

                // Set only after a viewer was started, so the flag reflects a launch, not merely
                // that the file exists.
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)


            }
            else
            {
                // Book file is missing
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)

                //If book not available, it will hit error popup
                if(activity.mContext.resources.getBoolean(R.bool.is_Navneet_Client)){
                    // Clients flagged by is_Navneet_Client get their own message text and
                    // listener; the dialog title is the same on both branches.
                    DialogUtils.showYesNoAlert(activity.mCurrBookSelected, activity, activity.resources.getString(R.string.book_error),
                        activity.resources.getString(R.string.navneet_error_in_open_book),
                        ClientBookErrorListener(activity))
                }else {

                    DialogUtils.showYesNoAlert(activity.mCurrBookSelected, activity, activity.resources.getString(R.string.book_error),
                        activity.resources.getString(R.string.error_in_open_book),
                        BookErrorListener(activity)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun copyAssets(bookFolder: File) {
        val assetManager = mContext.assets
        var files: Array<String>? = null
        try {
            files = assetManager.list("")
        } catch (e: IOException) {

        }

        var out: OutputStream? = null
        // If listing the assets throws, files stays null and this line throws a
        // NullPointerException.
        for (filename in files!!)
        {
            // Only this one asset is copied, and the loop stops after the first match.
            if(filename == "kitabooscormplayer.html") {

                // Check for directory exists
                if (bookFolder.exists()) {
                    try {
                        val outFile = File(bookFolder, filename)
                        if (!outFile.exists()) {
                            outFile.createNewFile()
                        }
                        // When bookFolder does not exist, out stays null; copyFile then writes
                        // nothing and out!!.flush() throws, which the empty catch below does not
                        // catch because it is not an IOException.
                        out = FileOutputStream(outFile)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                // Copy the asset into the output file
                var `in`: InputStream? = null
                try {
                    `in` = assetManager.open("kitabooscormplayer.html")
                    // Copying to a null stream is a no-op, so the asset is read through without
                    // being stored.
                    copyFile(`in`!!, out)
                    `in`.close()
                    out!!.flush()
                    out.close()
                } catch (e: IOException) {
                }
                break

            }
        }
    }

    @Throws(IOException::class)
    private fun copyFile(`in`: InputStream, out: OutputStream?) {
        // The 1024-byte buffer only sets the chunk size; each write uses the count actually read,
        // so a short last chunk is not padded.
        val buffer = ByteArray(1024)
        var read = 0
        while (`in`.read(buffer).also { read = it } != -1) {
            out?.write(buffer, 0, read)

        }
    }

    private fun openHtmlBook(mCurrBookSelected: IBook)
    {
        val path = "file://" + Utils.getBookFolderPathCompat("" + mCurrBookSelected.bookID, mCurrBookSelected.bookISBN) +"/index.html"


        val intent = Intent(mContext, HtmlActivityPlayer::class.java)
        // The html player is launched with orientation unlocked, and only a subset of the book
        // fields is passed, not the full set PlayerActivity receives.
        intent.putExtra("isOriantationLocked", false)
        intent.putExtra("path", path)
        intent.putExtra("bookID", "" + mCurrBookSelected.bookID)
        intent.putExtra("bookTitle", mCurrBookSelected.bookTitle)
        intent.putExtra("expiryDate", mCurrBookSelected.expiryDate)
        intent.putExtra("currentTime", currentTime)

        (mContext as Activity).startActivityForResult(intent, 1002)
        (mContext as Activity).overridePendingTransition(0, 0)
    }

    // Resets the book's download state and clears its saved data.
    fun restoreBookState(vo: IBook) {
        val book = vo as UserBookVO
        val mContext: Context = this

        // Page ID 1 sends the reader back to the first page on the next open.
        DBController.getInstance(mContext).getManager()
            .setLastVisitedPageID(1, UserController.getInstance(mContext).getUserVO().userID.toInt(),
                book.bookID.toInt()) //reset lastPageID so it will pick from start

        DBController.getInstance(mContext).getManager().setBookDownloaded(
            book.bookID, UserController.getInstance(mContext).getUserVO().userID, false
        )

        // The in-memory object is reset after the database rows, so the shelf matches what is
        // persisted.
        book.isBookDownloaded = false
        book.isisBookDownloading = false
        book.currentState = BookState.NOT_STARTED
        // categoryID 0 moves the book out of its current category.
        book.categoryID = 0
        book.setPhysicalPackageAvailable(false)

        // also reset UGC data saved offline
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(
            UserController.getInstance(mContext).getUserVO().userID, book.bookID
        )
    }

    private fun parseVideoToc(bookSelected: UserBookVO) {
        bookSelected.bookFilePath
        var bookFile: File
        bookFile = File(
            Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.bookID, mCurrBookSelected!!.bookISBN) + "/toc.json"
        )
        //Video TOC
        if (!bookFile.exists()) {
            bookFile = File(
                Utils.getBookFolderPathCompat(
                    "" + mCurrBookSelected!!.bookID,
                    mCurrBookSelected!!.bookISBN
                ) + "/videoTOC.json"
            )
        }
        // absolutePath is never null, so parsing is always attempted; a missing file makes
        // getAssetsJSON throw.
        if (bookFile.absolutePath != null) {
            val payload = getAssetsJSON(bookFile.absolutePath)
            mediaTocParser = gson.fromJson(payload, MediaTocParser::class.java)
        }

    }
    fun getAssetsJSON(fileName: String): String {
        var tContents: String?
        try {
            // Read the whole file into a buffer
            val myInput = FileInputStream(fileName)
            // available() is used as the full file size, which holds for a local FileInputStream;
            // a single read() fills the buffer.
            val size = myInput.available()
            val buffer = ByteArray(size)
            myInput.read(buffer)
            myInput.close()
            tContents = String(buffer, StandardCharsets.UTF_8)

        } catch (e: IOException) {
            e.printStackTrace()
            // On a read error this becomes null and the !! below throws, so callers get a
            // NullPointerException instead of an empty string.
            tContents = null
        }


        return tContents!!
    }
 }
