package com.rentalio.kitaboocloud.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rentalio.bookreader.views.link.LinkWebViewPlayer
import com.rentalio.commons.datamodel.LinkVO.LinkType
import com.rentalio.commons.datamodel.TableOfResourceVo
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.SafeAsyncTask
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import org.apache.commons.io.FileUtils
import org.json.JSONObject

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener, IServiceResponseListener,
        OnDialogOkActionListner, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener,
        DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback, NetworkUtils.OnNetworkActiveListener {


    private var vo: IBook? = null
    private lateinit var mContext: Context
    private lateinit var book: IBook

    // Maps a link type name onto the matching LinkType of the resource.
    private fun getType(vo: TableOfResourceVo, type: String) {
        var type = type
        // An external web link is set to EXTERNAL_HTML_WRAP at once, and its name is replaced with
        // that type's name. The prefix strip below then reduces it to the HTML_WRAP name, so the
        // chain can assign HTML_WRAP over it.
        if (LinkType.EXTERNAL_WEB_LINK.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.EXTERNAL_HTML_WRAP
            type = LinkType.EXTERNAL_HTML_WRAP.toString()
        }
        //External_Zoom
        if (type.contains("external_")) {
            type = type.replace("external_", "")
            type = type.trim { it <= ' ' }
        } else if (type.contains("zoom")) {
            type = type.replace("zoom", "")
            type = type.trim { it <= ' ' }
        }

        // Every comparison ignores case and uses the enum's toString, so renaming a LinkType
        // constant changes which names match.
        if (LinkType.ACTIVITY.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.ACTIVITY
        } else if (LinkType.ACTIVITY_INJECTION.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.ACTIVITY_INJECTION
        } else if (LinkType.ANIMATIONS.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.ANIMATIONS
        } else if (LinkType.AUDIO.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.AUDIO
        } else if (LinkType.AUDIO_SP.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.AUDIO_SP
        } else if (LinkType.AUDIO_SYNC.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.AUDIO_SYNC
        } else if (LinkType.BUTTON.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.BUTTON
        } else if (LinkType.CHECKBOX.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.CHECKBOX
        } else if (LinkType.COMMENTS.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.COMMENTS
        } else if (LinkType.DOCUMENTS.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.DOCUMENTS
        } else if (LinkType.GLOSSARY.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.GLOSSARY
        } else if (LinkType.HTML_WRAP.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.HTML_WRAP
        } else if (LinkType.KITABOO_WIDGET.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.KITABOO_WIDGET
        } else if (LinkType.IMAGE.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.IMAGE
        } else if (LinkType.INPUT.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.INPUT
        } else if (LinkType.INTERACTIVE.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.INTERACTIVE
        } else if (LinkType.INTERNAL.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.INTERNAL
        } else if (LinkType.LINK.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.LINK
        } else if (LinkType.MULTIPLE_LINK.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.MULTIPLE_LINK
        } else if (LinkType.PDF.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.PDF
        } else if (LinkType.QAACTIVITY.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.QAACTIVITY
        } else if (LinkType.RADIOBUTTON.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.RADIOBUTTON
        } else if (LinkType.RESOURCE.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.RESOURCE
        } else if (LinkType.TOC.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.TOC
        } else if (LinkType.VIDEO.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.VIDEO
        } else if (LinkType.WEB_ADDRESSES.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.WEB_ADDRESSES
        } else if (LinkType.SLIDESHOW.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.SLIDESHOW
        } else if (LinkType.YOUTUBESTREAMING.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.YOUTUBESTREAMING
        } else if (LinkType.KALTURASTREAMING.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.KALTURASTREAMING
        } else if (LinkType.SURVEY.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.SURVEY
        } else if (LinkType.JUMP_TO_BOOK.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.JUMP_TO_BOOK
        } else if (LinkType.EXTERNAL_DOCUMENTS.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.EXTERNAL_DOCUMENTS
        } else if (LinkType.EXTERNAL_HTML_WRAP.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.EXTERNAL_HTML_WRAP
        } else if (LinkType.STANDALONE_INSTRUCTION.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.STANDALONE_INSTRUCTION
        } else if (LinkType.VIMEO_VIDEO.toString().equals(type, ignoreCase = true)) {
            vo.type = LinkType.VIMEO_VIDEO
        } else if (LinkType.EXTERNAL_WEB_LINK.toString().equals(type, ignoreCase = true)
                || LinkType.WEB_ADDRESSES.toString().contains(type)) {
            vo.type = LinkType.EXTERNAL_HTML_WRAP
        } else if (type.equals(LinkType.MPO_PLAYER.toString(), ignoreCase = true)) {
            vo.type = LinkType.MPO_PLAYER
        } else {
            // Any name that matches no branch resets the resource to NONE, overwriting an earlier
            // assignment.
            vo.type = LinkType.NONE
        }
    }


    private fun openWebViewLink(path: String) {
        val i_webLink = Intent(this, LinkWebViewPlayer::class.java)
        val bundle = Bundle()
        // The player reads these keys by name, so "isOriantationLocked" must keep its spelling.
        bundle.putBoolean("isOriantationLocked", false)
        bundle.putString("path", path)
        i_webLink.putExtras(bundle)
        (mContext as Activity).startActivityForResult(i_webLink, 1011)
    }


    private fun onWaitingToBeInQueue() {
    }

    private fun onInQueue() {
    }

    private fun onDownloadingStarted() {
    }

    override fun onOKClick(v: View?) {
    }

    private fun onUnzippingError() {
    }


    override fun onNegativeClick(`object`: Any?) {}

    fun getTOCFromXML(xmlToJson: JSONObject) {


    }

    class PerformPostDownloadTask(mode: Boolean, mContext: Context?) : SafeAsyncTask<UserBookVO, Void, UserBookVO>() {
        var context: Context?

        init {
            context = mContext
        }

        override fun doInBackground(vararg params: UserBookVO?): UserBookVO? {

            // A failed download is passed through unchanged, so its version, size and downloaded
            // flag stay as they were and no sync starts.
            if (params[0]!!.currentState != BookState.DOWNLOAD_ERROR) {
                // The version is marked current before the size and flags are written, so one
                // updateBookInfo call stores both.
                params[0]!!.previousBookVersion = params[0]!!.updatedBookVersion
                val downloadedSize = getDownloadedFileSize(params[0]!!)
                // The size is stored as text in megabytes, for example "12.5", or "0.0" when the
                // folder is missing.
                params[0]!!.bookFileSize = "" + downloadedSize
                DBController.getInstance(context).manager.updateBookInfo(params[0])
                // The downloaded flag and the background sync both belong to the current user's
                // ID, so a user must be logged in when this runs.
                DBController.getInstance(context).manager.setBookDownloaded(params[0]!!.bookID, UserController.getInstance(context).userVO.userID, true)
                KitabooServiceAPI.getObject().serviceAdapter.backgroundSync(params[0]!!.bookID, UserController.getInstance(context).userVO.userID)
            }

            return params[0]
        }

        /**
         * Measures the whole unpacked book folder on disk, not the downloaded archive. For
         * example, 3,145,728 bytes / 1,048,576 gives 3.0 MB. The result is rounded to two decimals
         * through Utils.round.
         */
        private fun getDownloadedFileSize(book: UserBookVO): Double {
            val path = Utils.getBookFolderPathCompat("" + book.bookID, book.bookISBN)

            val file = File(path)
            // A missing folder counts as 0.0 instead of throwing, so the stored size can be zero
            // after a successful download.
            if (file.exists()) {
                return Utils.round(FileUtils.sizeOfDirectory(file) / (1024.0 * 1024.0), 2)
            }

            return 0.0

        }


        override fun onPostExecute(result: UserBookVO?) {
            super.onPostExecute(result)

            // The context must be a NewMobilePreviewActivity; any other Context throws a
            // ClassCastException here. A null result from doInBackground fails on the non-null
            // assertion below.
            val activity = context as NewMobilePreviewActivity
            activity.selectBookForInfo(result!!)


        }

        /**
         * This priority is handed to SafeAsyncTask to order this task among the others it runs.
         */
        override fun getPriority(): Int {
            return 1
        }
    }

}
