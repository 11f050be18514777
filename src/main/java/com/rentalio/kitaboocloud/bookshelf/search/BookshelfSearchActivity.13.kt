package com.rentalio.kitaboocloud.bookshelf.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.rentalio.bookreader.views.link.LinkWebViewPlayer
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.SafeAsyncTask
import com.rentalio.kitaboocloud.bookshelf.LastSearchesHolder
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.services.adapter.KitabooServiceAPI
import java.io.File
import java.util.Locale
import org.apache.commons.io.FileUtils

/**
 * This file holds the last part of the BookshelfSearchActivity class. It covers
 * configuration and locale changes, last-search handling, opening web links, a few
 * empty callbacks, and the background task that runs after a book download.
 *
 * Members of the class used here, declared in other parts:
 * val binding: ActivityBookshelfSearchBinding
 * private fun callSearchAPI()
 * private fun updateLastSearches()
 * private fun setAdapter(searchList: List<HitX>)
 * fun convertString(str: String): String
 * fun onSearchItemClicked(book: HitX, bindingAdapterPosition: Int)
 * fun isLandscape(context: Context): Boolean
 */
class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener, FilterListener,
    BookshelfSearchAdapter.SearchItemClickListener, BookShelfViewHelper.OnDeleteFinishListener,
    SearchInfoAdapter.OnSearchPageClicked,
    OnDialogOkActionListner, com.rentalio.services.listener.IServiceResponseListener, View.OnClickListener,
    DownloadListener,
    OnDialogYesNoActionListner, DownloadCompleteListener, DownloadPreviewListener,
    LastSearchAdapter.OnLastSearchItemClickListener, NetworkUtils.OnNetworkActiveListener {

    internal lateinit var mContext: Context

    private var mLocale: Locale? = null
    private var vo: IBook? = null
    private var book: IBook? = null
    private var searchText: String = ""

    private lateinit var lastSearchAdapter: LastSearchAdapter


    /**
     * The saved locale is applied before super so the new configuration is handled in the user's
     * chosen language rather than the system one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
        setLocale(lang)

        super.onConfigurationChanged(newConfig)
        if (this.resources.getBoolean(R.bool.is_nanoq_greenland)) {
            if (mLocale != null) {
                newConfig.locale = mLocale
                Locale.setDefault(mLocale)
                baseContext.resources
                    .updateConfiguration(newConfig, baseContext.resources.displayMetrics)
            }
        }

        if (this.resources.getBoolean(R.bool.is_multi_lang_support)) {
            if (mLocale != null) {
                newConfig.locale = mLocale
                Locale.setDefault(mLocale)
                baseContext.resources
                    .updateConfiguration(newConfig, baseContext.resources.displayMetrics)
            }
        }

        binding.tvLastSearches.visibility = View.GONE
        binding.tvClearAllLastSearches.visibility = View.GONE
        binding.rvLastSearches.visibility = View.GONE
        // recreate() rebuilds the activity with the new resources; the last-search views are
        // hidden first so they are not shown stale during the rebuild.
        recreate()
    }

    /**
     * "zh_TW" is special-cased because Locale("zh_TW") would treat the whole string as the
     * language code, not as language plus region.
     */
    fun setLocale(localeName: String) {
        val locale: Locale = if (localeName == "zh_TW") {
            Locale.TRADITIONAL_CHINESE
        } else {
            Locale(localeName)
        }
        val res = this.resources
        val dm = res.displayMetrics
        val conf = baseContext.resources.configuration
        conf.locale = locale
        res.updateConfiguration(conf, dm)
        // Persists the name so onConfigurationChanged can apply it again later.
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", localeName)
    }

    override fun onLastSearchItemClicked(lastSearchItem: LastSearchAdapter.LastSearchItem) {
        searchText = lastSearchItem.lastSearch
        binding.searchCategoryBookShelf.setText(searchText)
        // Posted with zero delay so the search runs after setText has been handled on this looper;
        // Looper.myLooper() is non-null only on a thread with a looper, such as the main thread.
        Handler(Looper.myLooper()!!).postDelayed({
            // The paging path runs only when an earlier page was already fetched (searchResultFrom
            // non-zero) and categories exist; otherwise the search restarts from offset 0 below.
            if (searchText.isNotEmpty() && SearchHelper.searchResultFrom != 0 && SearchHelper.categoryList!!.isNotEmpty()) {
                SearchHelper.updateCategorySelectionMap(mContext, true, getString(R.string.all_tab))
                val searchResults =
                    SearchHelper.updateResultAsPerCategorySelected(SearchHelper.categoryList)
                var totalSearchCount = ""
                if (searchResults.size != 0)
                    totalSearchCount =
                        convertString(searchResults.size.toString()) + " " + this.resources.getString(R.string.search_results) + " "
                val builder = SpannableStringBuilder()
                builder.append(totalSearchCount)
                val boldSpan = StyleSpan(Typeface.BOLD)

                // The bold span starts after the count prefix and covers the leading space and the
                // search text; when there are no results the prefix is empty and the span starts
                // at 0.
                val index = builder.length
                builder.append(" $searchText")

                // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start take the bold style,
                // while text appended at the end does not.
                builder.setSpan(boldSpan, index, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val bolCountSearchResult = SpannedString(builder)

                findViewById<TextView>(R.id.tvNoOfSearches).text = bolCountSearchResult
                setAdapter(searchResults)
                // Advances the paging offset by one page of 50 before requesting more, so results
                // from 0 and 50 continue at 100.
                SearchHelper.searchResultFrom += 50
                callSearchAPI()
                if (isLandscape(this) && !Utils.isMobile(this)) {
                    // Opens the selected result in the side panel on landscape tablets; this
                    // indexes searchResults directly, so indexForSelectedBook must be within its
                    // size.
                    onSearchItemClicked(searchResults[SearchHelper.indexForSelectedBook], 0)
                }
            } else if (searchText.isNotEmpty()) {
                SearchHelper.searchResultFrom = 0
                callSearchAPI()
            }
        }, 0L)

        // Runs immediately, before the posted search block above.
        updateLastSearches()
    }

    override fun onSearchDeleteClicked(searchItem: LastSearchAdapter.LastSearchItem) {
        // Schedules one delayed check per stored entry; every callback that matches removes the
        // same item, and repeated removes do nothing.
        for (i in LastSearchesHolder.lastSearches) {
            Handler(Looper.myLooper()!!).postDelayed({
                if (i.lastSearch == searchItem.lastSearch) {
                    // Removal depends on the item's equality, while the match above compares only
                    // the search text.
                    LastSearchesHolder.lastSearches.remove(searchItem)
                    lastSearchAdapter.setData(LastSearchesHolder.lastSearches)
                }
            }, 500)
        }
    }

    fun clearLastSearches(view: View) {
        LastSearchesHolder.lastSearches.clear()
        lastSearchAdapter.setData(LastSearchesHolder.lastSearches)
    }

    /**
     * Shows a no-network message on the UI thread, then still calls the search.
     */
    override fun lose() {
        runOnUiThread {
            Toast.makeText(
                this,
                getString(R.string.network_not_available_msg),
                Toast.LENGTH_SHORT
            ).show()
            callSearchAPI()
        }
    }


    private fun openWebViewLink(path: String) {
        val intent = Intent(this, LinkWebViewPlayer::class.java)
        val bundle = Bundle()
        // The key spelling must match the one LinkWebViewPlayer reads.
        bundle.putBoolean("isOriantationLocked", false)
        bundle.putString("path", path)
        intent.putExtras(bundle)
        (mContext as Activity).startActivityForResult(intent, 1011)
    }

    override fun available() {}


    private fun onWaitingToBeInQueue() {}

    private fun onInQueue() {}

    private fun onDownloadingStarted() {}

    private fun onUnzippingError() {}

    override fun onDeleteFinish(result: IBook?) {}

    override fun onOKClick(v: View?) {}

    override fun requestCompleted(response: com.rentalio.services.interfaces.IServiceResponse?) {}

    internal fun restoreBookState(vo: IBook?) {
    }


    /**
     * The mode argument is taken but never stored or used.
     */
    class PerformPostDownloadTask
    internal constructor(mode: Boolean, var context: Context) :
        SafeAsyncTask<UserBookVO, Void, UserBookVO>() {

        // Returns the size of the book folder in megabytes, rounded to 2 places, or 0.0 when the
        // folder is missing; for example 5,242,880 bytes gives 5.0.
        private fun getDownloadedFileSize(userBookVO: UserBookVO): Double {

            val path: String =
                Utils.getBookFolderPathCompat(
                    "" + userBookVO.getBookID(),
                    userBookVO.getBookISBN()
                )
            return if (File(path).exists()) {
                (Utils.round(
                    FileUtils.sizeOfDirectory(File(path)).toDouble() / 1024 / 1024,
                    2
                ))
            } else 0.0
        }

        override fun doInBackground(vararg params: UserBookVO): UserBookVO {
            val vo = params[0]
            // A failed download keeps its stored version, size and downloaded flag; the book is
            // still returned unchanged.
            if (vo.currentState !== BookState.DOWNLOAD_ERROR) {

                // Marks the downloaded version as the current one so it is no longer reported as
                // an update.
                params[0].previousBookVersion = params[0].updatedBookVersion
                params[0].bookFileSize = "" + getDownloadedFileSize(params[0])

                // The book record is saved before it is flagged as downloaded and synced, so the
                // sync works from the updated data.
                DBController.getInstance(context).manager.updateBookInfo(params[0])
                DBController.getInstance(context).manager
                    .setBookDownloaded(params[0].getBookID(), UserController.getInstance(context).userVO.userID, true)
                KitabooServiceAPI.getObject().serviceAdapter.backgroundSync(
                    params[0].getBookID(),
                    UserController.getInstance(context).userVO.userID
                )

            }

            return params[0]
        }

        override fun getPriority(): Int {
            return 1
        }


    }
}
