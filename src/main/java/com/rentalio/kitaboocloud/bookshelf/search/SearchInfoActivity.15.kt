package com.rentalio.kitaboocloud.bookshelf.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.rentalio.bookreader.views.link.LinkWebViewPlayer
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.SafeAsyncTask
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.SearchInfoResponseVSeven
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.listener.IServiceResponseListener
import org.apache.commons.io.FileUtils
import java.io.File
import java.net.HttpURLConnection

class SearchInfoActivity : AppTouchActivity(), View.OnClickListener, IServiceResponseListener,
    OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener,
    com.rentalio.service.Interface.IServiceResponseListener, SearchInfoAdapter.OnSearchPageClicked {
    lateinit var mContext: Context
    private var isFromList = false

    private var vo: IBook? = null
    private var book: IBook? = null
    private var searchText = ""
    private var bookLevelSearchFrom = 0
    private lateinit var searchInfoAdapter: SearchInfoAdapter
    private lateinit var rvInsideBookSearches: RecyclerView
    private lateinit var tvNoBookLevelSearchResult: TextView
    private lateinit var ivNoBookLevelSearchResult: ImageView
    private var hitPage: Hit? = null
    private lateinit var searchAppbarLayout: AppBarLayout
    private lateinit var searchCollapsingLayout: CollapsingToolbarLayout

    override fun downloadIntrrupted(sender: IDownloadable?) {
        // Only a paused download keeps its state; any other interruption resets the book to
        // NOT_STARTED so it can be started again.
        val vo = sender as UserBookVO
        if (vo.currentState != BookState.PAUSED) vo.currentState = BookState.NOT_STARTED
    }

    override fun downloadPreviewCompleted(preview: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    override fun downloadPreviewError(preview: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    fun stopScroll() {
        // Clearing the scroll flags and removing the app bar behavior together keeps the toolbar
        // expanded when there are no results.
        val params: AppBarLayout.LayoutParams =
            searchCollapsingLayout?.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0
        searchCollapsingLayout?.layoutParams = params

        val p: CoordinatorLayout.LayoutParams =
            searchAppbarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        p.behavior = null
        searchAppbarLayout?.layoutParams = p
    }

    fun startScroll() {
        val params2: AppBarLayout.LayoutParams =
            searchCollapsingLayout?.layoutParams as AppBarLayout.LayoutParams
        // EXIT_UNTIL_COLLAPSED stops the toolbar at its collapsed height; ENTER_ALWAYS brings it
        // back on any downward scroll.
        params2.scrollFlags =
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        searchCollapsingLayout?.layoutParams = params2


        val p2: CoordinatorLayout.LayoutParams =
            searchAppbarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        p2.behavior = AppBarLayout.Behavior()
        searchAppbarLayout?.layoutParams = p2
    }

    override fun requestCompleted(responseObject: IServiceResponse?) {


        val response = responseObject as SearchInfoResponseVSeven
        rvInsideBookSearches.visibility = View.VISIBLE

        // An empty first page shows the no-result views and pins the app bar; any non-empty page,
        // or an empty later page, re-enables collapsing scroll.
        if ((bookLevelSearchFrom == 0 && response.hits.hits.size == 0)) {
            rvInsideBookSearches.visibility = View.GONE
            ivNoBookLevelSearchResult.visibility = View.VISIBLE
            tvNoBookLevelSearchResult.visibility = View.VISIBLE
            stopScroll()
        } else {
            startScroll()
            rvInsideBookSearches.visibility = View.VISIBLE
            ivNoBookLevelSearchResult.visibility = View.GONE
            tvNoBookLevelSearchResult.visibility = View.GONE
        }
        // An empty page after the first adds nothing, so the current list and count are kept as
        // they are.
        if (bookLevelSearchFrom != 0 && response.hits.hits.size == 0) {
            return
        }
        when (response.responseCode) {
            HttpURLConnection.HTTP_OK -> {

                searchInfoAdapter.setHighlightText(searchText)

                if (response.hits.hits.size != 0) {
                    rvInsideBookSearches.visibility = View.VISIBLE
                    ivNoBookLevelSearchResult.visibility = View.GONE
                    tvNoBookLevelSearchResult.visibility = View.GONE
                    // Offset 0 starts a new search, so the chapter map is cleared before
                    // regrouping the hits and the adapter is attached again.
                    if (bookLevelSearchFrom == 0) {
                        SearchHelper.chapterMap.clear()
                        val searchList = SearchHelper.holdTheChapterLevelSearchList(
                            response.hits.hits
                        ) as ArrayList<Hit>
                        searchInfoAdapter.setData(this, searchList)
                        rvInsideBookSearches.adapter = searchInfoAdapter
                    } else {
                        // Results of a later search are handed to the adapter after a short delay
                        Handler(Looper.myLooper()!!).postDelayed({
                            val searchLists = SearchHelper.holdTheChapterLevelSearchList(
                                response.hits.hits
                            ) as ArrayList<Hit>
                            searchInfoAdapter.setData(this, searchLists)
                        }, 500)

                    }

                    var matches = ""
                    val totalCount = response.hits.total
                    // The total is the server's full hit count, not the size of this page, and is
                    // stored for chapter-level search.
                    SearchHelper.numberOfChapterLevelSearches = totalCount
                    // Both branches build the same text; the count is localised by convertString
                    // before the "matches for" label.
                    matches = if (totalCount == 0)
                        convertString(totalCount.toString()) + " " + resources.getString(R.string.matches_for) + " " else
                        convertString("$totalCount") + " " + resources.getString(R.string.matches_for) + " "

                    val ssb = SpannableStringBuilder()
                    val isbold = matches
                    ssb.append(isbold)
                    // Only the search term, with its leading space, is bolded; the count and label
                    // stay in the normal style.
                    val start = ssb.length
                    ssb.append(" $searchText")
                    // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start would take the
                    // bold style but text appended at the end would not.
                    ssb.setSpan(StyleSpan(Typeface.BOLD), start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    val content = SpannedString(ssb)

                    tvNumberOfSearches.text = content
                }
            }
            else -> {

            }
        }

    }

    // Shows the digits as Arabic-Indic numerals when the selected language is Arabic
    fun convertString(str: String): String {
        var newText = str
        // Digits are swapped one by one, so "120" becomes "١٢٠"; other characters pass through
        // unchanged.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            newText = newText.replace("1", "١").replace("2", "٢")
                .replace("3", "٣").replace("4", "٤")
                .replace("5", "٥").replace("6", "٦")
                .replace("7", "٧").replace("8", "٨")
                .replace("9", "٩").replace("0", "٠")
        }
        return newText
    }

    override fun requestErrorOccured(exeption: ServiceException?) {
        Log.e("SEARCH_INFO", "requestCompleted: ")

    }

    override fun onSearchPageSelected(hit: Hit) {
        // Marks that the book is opened from a search hit, and stores the hit so the reader can go
        // to that page.
        isFromList = true
        hitPage = hit
        openBook()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from any launched activity clears the reader-open and book-launch flags so
        // another book can be opened.
        BaseActivity.isReaderOpen = false
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
    }


    private fun openWebViewLink(path: String) {
        val intent = Intent(this, LinkWebViewPlayer::class.java)
        val bundle = Bundle()
        bundle.putBoolean("isOriantationLocked", false)
        bundle.putString("path", path)
        intent.putExtras(bundle)
        (mContext as Activity).startActivityForResult(intent, 1011)
    }

    /**
     * Runs the database and sync work after a download off the main thread, then refreshes the
     * info screen with the book.
     */
    class PerformPostDownloadTask(mode: Boolean, ctx: Context?) : SafeAsyncTask<UserBookVO?, Void?, UserBookVO?>() {
        var context: Context?
        override fun doInBackground(vararg params: UserBookVO?): UserBookVO? {
            // A failed download keeps its old version and size, and is not marked downloaded or
            // synced.
            if (params[0]!!.currentState != BookState.DOWNLOAD_ERROR) {
                // The new version becomes the stored one, so the same update is not offered again.
                params[0]!!.previousBookVersion = params[0]!!.updatedBookVersion
                params[0]!!.bookFileSize = "" + getDownloadedFileSize(params[0]!!)
                DBController.getInstance(context).manager.updateBookInfo(params[0])
                DBController.getInstance(context).manager.setBookDownloaded(params[0]!!.bookID, UserController.getInstance(context).getUserVO().getUserID(), true)
                KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(params[0]!!.getBookID(), UserController.getInstance(context).getUserVO().getUserID())
            }
            return params[0]
        }

        private fun getDownloadedFileSize(book: UserBookVO): Double {
            val filePath = Utils.getBookFolderPathCompat("" + book.bookID, book.bookISBN)
            val file = File(filePath)
            if (file.exists()) {
                // Size of the whole book folder in megabytes, rounded to two places: 3,670,016
                // bytes gives 3.5.
                val size = FileUtils.sizeOfDirectory(file) / (1024.0 * 1024.0)
                return Utils.round(size, 2)
            }
            // A missing folder is recorded as 0.0 rather than failing.
            return 0.0
        }

        override fun onPostExecute(result: UserBookVO?) {
            super.onPostExecute(result)


            // The context given at construction must be a SearchInfoActivity, and the task must
            // return a non-null book.
            val bo = context as SearchInfoActivity
            bo.selectBookForInfo(result!!)
        }

        init {
            context = ctx

        }

        override fun getPriority(): Int {

            return 1
        }
    }

    override fun onNegativeClick(data: Any?) {

    }

    override fun onOKClick(view: View?) {

    }

    private fun onInQueue() {
    }

    private fun onUnzippingError() {
    }

    private fun onWaitingToBeInQueue() {
    }

    private fun onDownloadingStarted() {
    }

}
