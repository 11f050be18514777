package com.rentalio.kitaboocloud.views

import android.app.ProgressDialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookExpiryUtils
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

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener, NetworkUtils.OnNetworkActiveListener,
    IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener , DownloadPreviewListener, AddThemeParseCallback{

    private var book: IBook? = null

    private var mShelfmodel: BookShelfViewHelper? = null

    private var mDialog: ProgressDialog? = null

    private var view: View? = null

    private var mAnalyticsContainer: RelativeLayout? = null
    internal lateinit var mContext: Context
    internal var mCurrBookSelected: IBook? =
        UserController.getInstance(this).bookManager.bookFromCategoryToPreview

    private fun openBook() {
        // An expiry date of "na" or "0" (either case) means no expiry, so the book opens without
        // the expiry check.
        if(!mCurrBookSelected!!.expiryDate.equals("na", ignoreCase = true) && !mCurrBookSelected!!.expiryDate.equals("0", ignoreCase = true) && !mCurrBookSelected!!.expiryDate.equals("0", ignoreCase = true))
            setAlarmManagerForBookExpiryExpiry()
        else
            openBookFunctionality()
    }

    private var currentTime: Long = 0
    private fun setAlarmManagerForBookExpiryExpiry() {
        val  bookExpirydata = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected!!.bookID)
        var endTime: Long = 0
        currentTime = 0
        // Without a connection the device clock is always used, even if a server time was stored
        // earlier.
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            var currentTimeVal: Long = 0
            val serverTime=   com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                mContext,
                "kitabooSDKPreference", "ONLINE_LOCAL_TIME",
                currentTimeVal
            )
            val gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false)
            // The stored server time is preferred only when it is non-zero and the GOT_TIME flag
            // is set; otherwise the device clock is used.
            currentTime = if (serverTime != 0L && gotTime) {
                serverTime
            } else
                System.currentTimeMillis()
        } else
            currentTime = System.currentTimeMillis()

        endTime = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected!!.expiryDate)
        var bookdowntime: Long = 0
        // A null or "0" download time leaves bookdowntime at 0, so only the expiry end time
        // decides.
        if (bookExpirydata.downloadTime != null && !bookExpirydata.downloadTime.equals("0", ignoreCase = true)) {
            bookdowntime = bookExpirydata.downloadTime.toLong()
        }
        // Expired only when the current time is past both the expiry end time and the recorded
        // download time; a book downloaded after its expiry time still opens.
        if(currentTime > endTime && currentTime > bookdowntime){
            val mParent = View(mContext)
            // Confirming the expired-book alert deletes the local copy before the activity closes,
            // so the book cannot be reopened offline.
            DialogUtils.showOKAlert(mParent, 1, mContext, resources.getString(R.string.alert_title), resources.getString(R.string.book_has_expired)) { v ->
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
                onDeleteClick(mCurrBookSelected!!)
                finish()
            }
        }else{
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
            openBookFunctionality()
        }
    }

    fun onDeleteClick(vo: IBook) {
        // Throws ClassCastException unless the book is a UserBookVO.
        val book = vo as UserBookVO
        val supplierCount = DBController.getInstance(this).manager.getBookMapingCount(book.bookID)
        // The last visited page is reset to 1 so a later download starts from the beginning.
        DBController.getInstance(this).manager.setLastVisitedPageID(1, UserController.getInstance(this).userVO.userID.toInt(), book.bookID.toInt())
        DBController.getInstance(this).manager.setBookDownloaded(book.bookID, UserController.getInstance(applicationContext).userVO.userID, false)
        book.isBookDownloaded = false
        book.currentState = BookState.NOT_STARTED
        book.isPhysicalPackageAvailable = false
        DBController.getInstance(this).manager.deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).userVO.userID, book.bookID)

        // When more than one mapping exists for this book, the package is kept and only the finish
        // callback runs; otherwise the book is removed from the category behind a non-cancelable
        // spinner.
        if (supplierCount > 1) {
            onDeleteFinish(book)
        } else {
            try {
                mDialog = ProgressDialog(this@NewMobilePreviewActivity)
                mDialog!!.setMessage(resources.getString(R.string.please_wait))
                mDialog!!.setCancelable(false)
                mDialog!!.isIndeterminate = true
                mDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                mDialog!!.show()
                mShelfmodel!!.deleteBookFromCategory(book, this@NewMobilePreviewActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if(resources.getBoolean(R.bool.is_ACEP_client)) {
            mAnalyticsContainer!!.visibility = View.GONE
        }
    }

    /**
     * This method is used to indicate progress
     *
     * @param showProgressBar boolean value
     */

    private fun updateProgressBar(showProgressBar: Boolean) {
        if (showProgressBar) {
            // FLAG_NOT_TOUCHABLE blocks all touches on the window while progress is shown; it must
            // be cleared again or the screen stays unresponsive.
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun setBookAsRecentlyViewedBook(mCurrBookSelected: IBook) {
        val sessionHistory = JSONObject()
        val sessionObject = JSONArray()
        val listOfBook = ArrayList<IBook>()

        val unSyncedBooks = DBController.getInstance(this).manager.getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).userVO.userID)

        // the current book is put first, so any older entry of it is dropped
        unSyncedBooks.removeAll { it.bookID == mCurrBookSelected.bookID }
        // The current book is always first in the list sent to the server, followed by the
        // remaining unsynced books.
        listOfBook.add(mCurrBookSelected)
        listOfBook.addAll(unSyncedBooks)
        try {
            for (bookVO in listOfBook) {
                val bookObject = JSONObject()
                bookObject.put("collection_book_id", "" + bookVO.bookID)
                // Only the current book gets a fresh timestamp; other books keep their stored
                // recently viewed time.
                if (bookVO.bookID == mCurrBookSelected.bookID) {

                    val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS")

                    val timeStamp = format.format(cal.time)
                    bookObject.put("time", Utils.getDateTime())

                } else {
                    bookObject.put("time", bookVO.recentlyViewTimeStamp)
                }
                sessionObject.put(bookObject)
            }
            sessionHistory.put("sessionHistory", sessionObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The request is sent only if building the JSON succeeded; a JSONException leaves the key
        // absent and skips the call.
        if (sessionHistory.has("sessionHistory")) {
                // The listener receives the book list and payload so the response can be matched
                // to what was sent.
                KitabooServiceAPI.getObject().serviceAdapter.saveSessionHistoryForMutipleBooksRequest(
                    UserController.getInstance(this).userVO.token, sessionHistory,
                    RecentlyViewedSessionListener(
                        listOfBook, mCurrBookSelected, this, sessionHistory
                    )
                )


        }
    }

    public fun showSessionExpiredAlert() {
        // No alert is shown once the activity is finishing, since a dialog cannot attach to a
        // closing window.
        if(isFinishing) {
            return
        }

        // The session-expired flag is set before the alert so it holds even if the alert is never
        // confirmed.
        GlobalDataManager.getInstance().setSessionExpired(true)
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(
            View(this), 1, this, this.getString(R.string.alert_title),
            this.getString(R.string.alert_session_expired)
        ) { view ->
            DBController.getInstance(this).manager.logoutUserByID(
                UserController.getInstance(this).userVO.userServerID
            )
            // After logout the launcher activity is started so the user has to sign in again.
            Utils.startLauncherActivity(this)
        }
    }
}
