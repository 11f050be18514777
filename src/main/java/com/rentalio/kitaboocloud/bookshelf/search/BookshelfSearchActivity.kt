package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil

import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf.BookInfoData
import com.rentalio.kitaboocloud.bookshelf.LastSearchesHolder
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.databinding.ActivityBookshelfSearchBinding
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.kitaboocloud.utils.Utils.hideKeyboard
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.request.BookshelfSearchVSevenRequest
import com.rentalio.service.response.bookshelfsearch.HitX
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit

import java.io.File
import java.util.Locale

// Bookshelf search screen: shows the last searches and runs a search online or,
// without a connection, over the books on the device.
class BookshelfSearchActivity : AppTouchActivity(), IServiceResponseListener, FilterListener,
    BookshelfSearchAdapter.SearchItemClickListener,
    BookShelfViewHelper.OnDeleteFinishListener, SearchInfoAdapter.OnSearchPageClicked, OnDialogOkActionListner,
    com.rentalio.services.listener.IServiceResponseListener, View.OnClickListener, DownloadListener,
    OnDialogYesNoActionListner, DownloadCompleteListener,
    DownloadPreviewListener, LastSearchAdapter.OnLastSearchItemClickListener,
    NetworkUtils.OnNetworkActiveListener {

    lateinit var binding: ActivityBookshelfSearchBinding
    private var bookshelfSearchAdapter: BookshelfSearchAdapter? = null
    private lateinit var searchInfoAdapter: SearchInfoAdapter
    private lateinit var state: BookState
    private lateinit var book: IBook
    private var totalSearchesAPI: Int? = 0
    private var isReflow: String? = ""
    private lateinit var lastSearchAdapter: LastSearchAdapter
    private var searchText = ""
    private var bookLevelSearchFrom = 0
    private var hitPage: Hit? = null
    private var bookData: BookInfoData? = null
    var startDownload = false
    var activityWillClose = false
    private var clickedBookISBN = ""
    var downloadDialog: DownloadDialog? = null
    var currentTime: Long = 0
    var mPerformPostDownloadTask: PerformPostDownloadTask? = null
    private var bookSelected: HitX? = null
    private var mLocale: Locale? = null
    lateinit var mContext: Context
    var rootDir: File? = null
    var downloadPopUp: View? = null
    var download_layout_popup: PopupWindow? = null
    var mCurrBookSelected: IBook? = null
    private var vo: IBook? = null
    private var isCategorySelected = false
    private var isFromList = false
    private var openBookCalled = false
    private var lastCall: Long = 0
    private var lastScrollToEndPosition = 0
    private var mediaTocParser: MediaTocParser? = null
    private var outSate: Bundle? = null
    private var searchPageClicked: SearchHelper.ChapterSearches? = null
    private var offlineSearchList = ArrayList<HitX>()
    private val ENCR_TYPEV2 = "V2"
    private var searchFeild = ""
    private var searchOn = "both"


    override fun onBookTypeSetListener(list: java.util.ArrayList<String>) {
        super.onBookTypeSetListener(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NetworkUtils.getNetworkUtil().registerConnectivityManager(this)
        // The query and locale saved in onSaveInstanceState are restored here, before the client
        // locale checks below.
        savedInstanceState?.let {
            searchText = it.getString("SEARCH_TEXT").toString()
            val locale = it.getString("SEARCH_LOCALE").toString()
            if (locale != null) {
                setLocale(it.getString("SEARCH_LOCALE").toString())
            }
        }
        if (resources.getBoolean(R.bool.is_nanoq_greenland) || resources.getBoolean(R.bool.is_ESE_client)) {
            val lang = Utils.getSharedPreferenceStringValue(this,"myPrefs","locale","")
            setLocale(lang)
        }
        setSecureWindowFlags(this)
        if(Utils.isMobile(this@BookshelfSearchActivity)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (resources.getBoolean(R.bool.is_multi_lang_support)) {
            val lang = Utils.getSharedPreferenceStringValue(this,"myPrefs","locale","")
            setLocale(lang)
        }
        // The layout is inflated only after every setLocale call above, so its strings come out in
        // the chosen language.
        binding = DataBindingUtil.setContentView<ActivityBookshelfSearchBinding>(
            this,
            R.layout.activity_bookshelf_search
        )
        initViews()
        setupFont()
        mContext = this@BookshelfSearchActivity
        Handler(Looper.myLooper()!!).postDelayed({

        }, 0)
        // A non-zero result count with a non-empty query means SearchHelper still holds results
        // from before this activity was recreated, so the header and list are rebuilt from it
        // instead of searching again. Otherwise the screen starts fresh with the last searches.
        if (SearchHelper.numberOfSearches != 0 && searchText.length > 0) {
            var resultString = ""
            if (SearchHelper.numberOfSearches == 0) {
                resultString = "${convertString(SearchHelper.numberOfSearches.toString())} ${
                    resources.getString(
                        R.string.search_results
                    )
                } "
            } else {
                resultString = "${convertString(SearchHelper.numberOfSearches.toString())} ${
                    resources.getString(
                        R.string.search_results
                    )
                } "
            }
            val builder = SpannableStringBuilder()
            builder.append(resultString)
            val sb = StyleSpan(Typeface.BOLD)
            // The bold span starts where the count text ends, so only the query is bold. For
            // example, "3 results " is 10 characters, so the span covers " cat" from index 10 to
            // 14.
            var start = builder.length
            var mLastString = " " + searchText

            builder.append(mLastString)
            builder.setSpan(sb, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val string =
                SpannedString(builder)
            findViewById<TextView>(R.id.tvNoOfSearches).text = string

            setAdapter(SearchHelper.searchResultList)
            val searchedBookList: List<HitX> = SearchHelper.searchResultList
            if (searchedBookList.size > 0) {
                if (!Utils.isMobile(mContext)) {
                    if (isLandscape(mContext)) {
                        // On a tablet in landscape the detail pane is visible, so the book
                        // selected before recreation is selected again at the index stored in
                        // SearchHelper.
                        val book: HitX = searchedBookList[SearchHelper.indexForSelectedBook]
                        onSearchItemClicked(book, SearchHelper.indexForSelectedBook)
                        binding.vwResultsDivider?.visibility = View.VISIBLE
                        binding.clSearchResult?.visibility = View.VISIBLE
                        binding.vwHorizontalDivider?.visibility = View.VISIBLE
                        binding.rvSearchResult.visibility = View.VISIBLE
                        binding.tbSearchTypes.visibility = View.VISIBLE
                        binding.dummyLayoutInsideBookSearches?.visibility = View.VISIBLE
                        binding.rvInsideBookSearches?.visibility = View.GONE
                    }
                }
            }
            // Chapter-level hits from an earlier in-book search are dropped, and the in-book list
            // is emptied to match.
            SearchHelper.chapterLevelHits.clear()
            SearchHelper.numberOfChapterLevelSearches = 0
            searchInfoAdapter.setEmptyData()
            // Restored results take the place of the last searches, so that section is hidden.
            binding.tvLastSearches.visibility = View.GONE
            binding.rvLastSearches.visibility = View.GONE
            binding.tvClearAllLastSearches.visibility = View.GONE

        } else {
            addLastSearches()
            SearchHelper.chapterLevelHits.clear()
            SearchHelper.clear()
        }
    }

    /**
     * The adapter is created only when there are entries. With an empty list the section is hidden
     * and lastSearchAdapter stays uninitialised.
     */
    private fun addLastSearches() {
        if (LastSearchesHolder.getLastSearches().size != 0) {
            binding.tvLastSearches.visibility = View.VISIBLE
            binding.rvLastSearches.visibility = View.VISIBLE
            binding.tvClearAllLastSearches.visibility = View.VISIBLE
            lastSearchAdapter = LastSearchAdapter(this)
            binding.rvLastSearches.adapter = lastSearchAdapter
            lastSearchAdapter.setData(LastSearchesHolder.getLastSearches())
        } else {
            binding.tvLastSearches.visibility = View.GONE
            binding.rvLastSearches.visibility = View.GONE
            binding.tvClearAllLastSearches.visibility = View.GONE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("SEARCH_TEXT", searchText)
        // The locale is read from preferences rather than from the current configuration, so
        // onCreate restores the language the user picked.
        val locale = Utils.getSharedPreferenceStringValue(this,"myPrefs","locale","")
        outState.putString("SEARCH_LOCALE", locale)
        outSate = outState
        super.onSaveInstanceState(outState)
    }

    private var categorySelected = ""
    private var searchFieldArray = arrayListOf("keywords", "bookTitle", "author", "ISBN", "description")
    /**
     * Starts a search for searchText. searchResultFrom 0 is a new first page that resets the
     * screen, and a non-zero value asks for the next page of the same search. With no connection
     * the search runs offline over the books on the device.
     */
    private fun callSearchAPI(){
        // The timestamp is set before the early return, so it records every attempt, including
        // empty ones.
        lastCall = System.currentTimeMillis()
        if(searchText.length == 0 || isFinishing) return
        // A category already stored in SearchHelper wins, and the current bookshelf category is
        // used only when none is stored.
        categorySelected = SearchHelper.categorySelected
        if (categorySelected.length == 0) {
            categorySelected = GlobalDataManager.getInstance().getCurrentCategoryName()
        }

        // Searches started from the downloaded, recently viewed and favourites tabs cover all categories
        if (categorySelected.equals(getString(R.string.downloaded_tab)) ||
            categorySelected.equals(getString(R.string.recently_viewd_tab)) ||
            categorySelected.equals(getString(R.string.favourites))) {
            categorySelected = "All"
        }
        // The category is stored after the tab mapping, so later pages of the same search use the
        // same category.
        SearchHelper.categorySelected = categorySelected
        binding.tbSearchTypes.setEnabled(false)
        binding.tvLastSearches.visibility = View.GONE
        binding.tvClearAllLastSearches.visibility = View.GONE
        binding.rvLastSearches.visibility = View.GONE
        // Any earlier offline results and their detail pane are cleared before the new search
        // runs.
        offlineSearchList.clear()
        binding.svOfflineBookDetails?.visibility = View.GONE
        if(searchText.length == 0 || isFinishing) return

        val params = Bundle()
        clickedBookISBN = ""
        params.putString("searchedText", searchText)
        FirebaseAnalyticsEvents.sendFirebaseEvents("bookshelf_search_performed_live", params)
        hideKeyboard(this, binding.getRoot())
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            // Only a first-page search clears the old results and shows the placeholder layouts.
            // Loading a later page keeps what is already listed.
            if (SearchHelper.searchResultFrom == 0) {
                binding.dummyLayout.visibility = View.VISIBLE
                binding.dummyLayoutInsideBookSearches?.visibility = View.VISIBLE
                binding.rvSearchResult.visibility = View.GONE
                binding.rvInsideBookSearches?.visibility = View.GONE
                binding.tvNoOfSearches.visibility = View.GONE
                binding.ivNoSearchResult.visibility = View.GONE
                binding.tvNoSearchResult.visibility = View.GONE
                binding.openKeyboardBtnn.visibility = View.GONE
                SearchHelper.clear()
                binding.tvNoOfSearches.text = ""
                binding.tvNoOfInsideSearches?.visibility = View.GONE
                binding.svOfflineBookDetails?.visibility = View.GONE
                binding.bottomContainer?.visibility = View.GONE
            }
            // Both the localised "all" category and the "all" tab are sent to the service as the
            // literal "All".
            if(categorySelected.equals(getString(R.string.all_category))){
                categorySelected = "All"
            }
            if (categorySelected.equals(getString(R.string.all_tab))) {
                categorySelected = "All"
            }
            // This requests up to 50 hits starting at searchResultFrom. Hits are sorted by
            // term_count in descending order, and every field in searchFieldArray is searched.
            val searchRequest = BookshelfSearchVSevenRequest(
                categorySelected,
                SearchHelper.searchResultFrom,
                "desc",
                "term_count",
                searchFieldArray,
                searchOn,
                searchText,
                50
            )
            // The response comes back through this activity's IServiceResponseListener callbacks,
            // which are passed as the listener.
            ServiceHandler(this@BookshelfSearchActivity,resources.getString(R.string.clientid)).bookshelfSearch(
                resources.getBoolean(R.bool.is_staging_build),
                this@BookshelfSearchActivity,
                UserController.getInstance(this@BookshelfSearchActivity).userVO.token,
                searchRequest,
                this
            )
        } else {
            if(categorySelected.equals(getString(R.string.all_category))){
                categorySelected="All"
            }
            // Offline search returns everything in one list, so asking for a later page without a
            // connection only shows a toast.
            if (SearchHelper.searchResultFrom != 0) {

                DialogUtils.displayToast(
                    mContext,
                    mContext.resources.getString(R.string.network_not_available_msg),
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
            } else {
                binding.rvInsideBookSearches?.visibility = View.GONE
                binding.clOfflineBookInfo?.visibility = View.GONE
                binding.bottomContainer?.visibility = View.VISIBLE
                SearchHelper.clear()
                // searchFeild and the category narrow the offline search over the books on the
                // device.
                offlineSearchList = SearchHelper.offlineSearchByText(
                    this,
                    searchText,
                    searchFeild,
                    categorySelected
                )
                // The offline results are copied into SearchHelper, so a recreated activity can
                // rebuild them in onCreate.
                SearchHelper.updateSearchResultList(offlineSearchList)
                var resultString = ""
                resultString = if (offlineSearchList.size == 0) {
                    "${convertString(offlineSearchList.size.toString())} ${
                        resources.getString(
                            R.string.search_results
                        )
                    } "
                } else {
                    "${convertString(offlineSearchList.size.toString())} ${
                        resources.getString(
                            R.string.search_results
                        )
                    } "
                }
                val builder = SpannableStringBuilder()
                builder.append(resultString)
                val sb = StyleSpan(Typeface.BOLD)
                val start = builder.length
                val mLastString = " " + searchText
                builder.append(mLastString)
                builder.setSpan(sb, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                val string =
                    SpannedString(builder)
                findViewById<TextView>(R.id.tvNoOfSearches).text = string

                setAdapter(offlineSearchList)
            }

        }
    }
}
