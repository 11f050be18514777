package com.rentalio.kitaboocloud.bookshelf.search

import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchInfoActivity : AppTouchActivity(), View.OnClickListener,
    IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener, com.rentalio.service.Interface.IServiceResponseListener, SearchInfoAdapter.OnSearchPageClicked {
    private var mDialog: ProgressDialog? = null

    private var mAnalyticsContainer: RelativeLayout? = null

    private var mShelfmodel: BookShelfViewHelper? = null

    lateinit var mContext: Context

    private var book: IBook? = null

    fun onDeleteClick(vo: IBook) {
        val selectedBook = vo as UserBookVO
        // The mapping count is read before any local state is reset, so it reflects how many
        // mappings the book had before this delete.
        val count = DBController.getInstance(this@SearchInfoActivity).getManager().getBookMapingCount(selectedBook.getBookID())

        // Reading position, downloaded flag and user-generated data are reset for this user
        // whether or not the package itself is removed.
        DBController.getInstance(this@SearchInfoActivity).getManager().setLastVisitedPageID(1, UserController.getInstance(this).getUserVO().getUserID().toInt(), selectedBook.getBookID().toInt())
        DBController.getInstance(this@SearchInfoActivity).getManager().setBookDownloaded(selectedBook.getBookID(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), false)
        selectedBook.setBookDownloaded(false)
        selectedBook.setCurrentState(BookState.NOT_STARTED)
        selectedBook.setPhysicalPackageAvailable(false)

        DBController.getInstance(this@SearchInfoActivity).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this@SearchInfoActivity).getUserVO().getUserID(), selectedBook.getBookID())
        // A count of one or less means this is the last mapping, so the book is removed from its
        // category; otherwise only the finish callback runs.
        if (count <= 1) {
            // book will get deleted now
            try {
                mDialog = ProgressDialog(this@SearchInfoActivity)
                mDialog!!.setMessage(resources.getString(R.string.please_wait))
                // The spinner cannot be dismissed by the user; it is expected to stay up until
                // deleteBookFromCategory reports back through this listener.
                mDialog!!.setCancelable(false)
                mDialog!!.setIndeterminate(true)
                mDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                mDialog!!.show()
                // This throws if mShelfmodel was never set; the catch only prints the exception,
                // so the dialog shown above would remain on screen.
                mShelfmodel!!.deleteBookFromCategory(selectedBook, this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            onDeleteFinish(selectedBook)
        }
        // The analytics container is hidden only for the ACEP client build, and it must be
        // initialised by then or this line throws.
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            mAnalyticsContainer!!.setVisibility(View.GONE)
        }
    }

    private fun updateProgressBar(show: Boolean) {
        if (show) {
            // Passing the same flag as value and mask sets only FLAG_NOT_TOUCHABLE and leaves the
            // other window flags unchanged.
            this.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun setBookAsRecentlyViewedBook(mCurrBookSelected: IBook) {
        val jsonObject = JSONObject()
        val sessionHistoryArray = JSONArray()
        val recentlyViewBookArrayList: ArrayList<IBook> = ArrayList<IBook>()

        val recentlyBooks = DBController.getInstance(this@SearchInfoActivity).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID())
        val count = recentlyBooks.size
        // walk backwards so removals do not shift the entries still to be checked
        for (i in count - 1 downTo 0) {
            // Every unsynced entry with the same book ID is dropped, so the selected book is never
            // listed twice in the session history.
            if (recentlyBooks.get(i).getBookID() == mCurrBookSelected.getBookID()) {
                recentlyBooks.removeAt(i)
            }
        }

        // The selected book goes first, followed by the remaining unsynced books in the order the
        // database returned them.
        recentlyViewBookArrayList.add(mCurrBookSelected)
        recentlyViewBookArrayList.addAll(recentlyBooks)

        try {
            for (book in recentlyViewBookArrayList) {

                val sessionHistoryObject = JSONObject()
                sessionHistoryObject.put("collection_book_id", "" + book.getBookID())
                // Only the selected book gets a fresh timestamp; the other entries keep the time
                // stored when they were last viewed.
                if (book.getBookID() == mCurrBookSelected.getBookID()) {
                    val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS")
                    sdf.format(cal.getTime())
                    // The value sent is the string from Utils.getDateTime(), not the UTC string
                    // formatted just above, whose result is discarded.
                    val currTimeString: String = Utils.getDateTime()
                    sessionHistoryObject.put("time", currTimeString)
                } else {
                    sessionHistoryObject.put("time", book.getRecentlyViewTimeStamp())
                }
                sessionHistoryArray.put(sessionHistoryObject)
            }
            jsonObject.put("sessionHistory", sessionHistoryArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // If a JSONException is thrown before the array is attached, there is no "sessionHistory"
        // key and no request is sent.
        if (jsonObject.has("sessionHistory")) {
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this@SearchInfoActivity).getUserVO().getToken(),
                jsonObject, RecentlyViewedBookResponseListener(recentlyViewBookArrayList, mCurrBookSelected, this, jsonObject))
        }
    }

fun showSessionExpiredAlert() {
        // The expired flag is set before the alert appears, so it holds even if the user never
        // taps OK.
        GlobalDataManager.getInstance().setSessionExpired(true)
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(View(mContext), 1,
            mContext,
            this.resources.getString(R.string.alert_title),
            this.resources.getString(R.string.alert_session_expired),
            { view ->
                DBController.getInstance(mContext).getManager()
                    .logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID())
                // The user is logged out in the database before the launcher starts, so the
                // launcher sees the user as already logged out.
                Utils.startLauncherActivity(mContext)
            })
    }



}
