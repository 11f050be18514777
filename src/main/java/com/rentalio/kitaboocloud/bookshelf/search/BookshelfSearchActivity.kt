/*
 * Runs the bookshelf search screen. A query typed in the box or picked from the last searches is
 * sent page by page to the search service when online. Each request asks for 50 hits, and
 * scrolling to the end adds 50 to SearchHelper.searchResultFrom. Without a connection, only the
 * first page is matched against the books stored on the device. On tablets in landscape the
 * selected result also starts an in-book search whose hits fill a second list, while phones and
 * portrait tablets open SearchInfoActivity instead. The book action button follows the download
 * states reported through stateUpdated and setProgress, and its click either starts a download or
 * opens the book in the reader, media, SCORM or HTML player that fits its asset type. Search state
 * kept in SearchHelper and LastSearchesHolder is read back in onCreate after rotation, and
 * onDestroy clears it only when the activity is not being recreated.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.bookreader.views.link.LinkVideoPlayer
import com.rentalio.bookreader.views.link.LinkWebViewPlayer
import com.rentalio.bookreader.views.link.ScormActivity
import com.rentalio.bookreader.views.link.ScormVO
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.database.controller.DBController
import com.rentalio.database.datamodel.LinkVO
import com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.SafeAsyncTask
import com.rentalio.kitaboocloud.YoutubeViewActivity
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.bookshelf.BookInfoData
import com.rentalio.kitaboocloud.bookshelf.LastSearchesHolder
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.databinding.ActivityBookshelfSearchBinding
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IClass
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookExpiryUtils
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.kitaboocloud.utils.Utils.hideKeyboard
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.request.BookshelfSearchVSevenRequest
import com.rentalio.service.request.SearchInfoRequestModel
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce
import com.rentalio.service.response.ScormActivityResponce
import com.rentalio.service.response.bookshelfsearch.HitX
import com.rentalio.service.response.bookshelfsearch.SearchResponse
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.SearchInfoResponseVSeven
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.interfaces.IServiceInterFaceAdapter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpression
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.NodeList
import org.xml.sax.SAXException

// Bookshelf search screen: shows the last searches and runs a search online or,
// without a connection, over the books on the device.
/**
 * Shows bookshelf search results and the details of the selected book.
 */
/**
 * Bookshelf search screen. Handles clicks on search results, the book launch paths,
 * and the SCORM and last-visited-page lookups.
 */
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
    BookshelfSearchAdapter.SearchItemClickListener,
    BookShelfViewHelper.OnDeleteFinishListener, SearchInfoAdapter.OnSearchPageClicked, OnDialogOkActionListner,
    com.rentalio.services.listener.IServiceResponseListener, View.OnClickListener, DownloadListener,
    OnDialogYesNoActionListner, DownloadCompleteListener,
    DownloadPreviewListener, LastSearchAdapter.OnLastSearchItemClickListener,
    NetworkUtils.OnNetworkActiveListener {

    /**
     * Data-binding root for activity_bookshelf_search. Views read with ?. are nullable bindings,
     * which data binding generates for views that are absent from some layout variants, so every
     * use of them must tolerate null.
     */
    lateinit var binding: ActivityBookshelfSearchBinding
    /**
     * Adapter of the book-level result list. It is lateinit and created in initViews, so the tab
     * listener and setAdapter may only run after initViews.
     */
    private lateinit var bookshelfSearchAdapter: BookshelfSearchAdapter
    /**
     * Adapter of the in-book (chapter-level) hits shown beside the result list on tablets in
     * landscape. It is created and emptied in initViews before any search answer can reach
     * requestCompleted.
     */
    private lateinit var searchInfoAdapter: SearchInfoAdapter
    /**
     * Last download state passed to stateUpdated. It is written only together with book, through
     * setDownloadState.
     */
    private lateinit var state: BookState
    private lateinit var book: IBook
    /**
     * Total book-level hit count from the last search answer. updateCount copies it into
     * SearchHelper.numberOfSearches, which onCreate uses after recreation to decide whether to
     * redraw the results.
     */
    private var totalSearchesAPI: Int? = 0
    /**
     * Reflow flag of the book picked for in-book search, taken from its fetched details and handed
     * to searchInfoAdapter with each page of hits.
     */
    private var isReflow: String? = ""
    /**
     * Created in addLastSearches only when LastSearchesHolder has entries. onSearchDeleteClicked
     * and clearLastSearches use it without an isInitialized check, so they assume that section was
     * shown.
     */
    private lateinit var lastSearchAdapter: LastSearchAdapter
    /**
     * Current query. The text watcher copies every non-empty edit into it, onSaveInstanceState
     * stores it under SEARCH_TEXT, and onCreate reads it back before the views are built.
     */
    private var searchText = ""

    /**
     * Offset of the in-book search. A value of 0 means a first page, so the in-book adapter and
     * SearchHelper.chapterMap are reset. Each scroll to the end of the in-book list adds 50, for
     * example 0, then 50, then 100.
     */
    private var bookLevelSearchFrom = 0
    /**
     * In-book hit chosen in onSearchPageSelected. openBookAction passes it to the reader as the
     * hitPage extra.
     */
    private var hitPage: Hit? = null
    private var bookData: BookInfoData? = null
    /**
     * Set to true when openBookAction finds no files for the book and starts a download again.
     */
    var startDownload = false

    @JvmField
    var activityWillClose = false
    /**
     * ISBN of the result last handled by onSearchItemClicked. A repeated click on the same result
     * in landscape while online returns early. callSearchAPI clears it, so the first result of a
     * new search can be opened again.
     */
    private var clickedBookISBN = ""
    var downloadDialog: DownloadDialog? = null
    /**
     * Clock value used for the expiry check, computed in setAlarmManagerForBookExpiryExpiry and
     * passed to every player as currentTime. It is 0 until that method has run.
     */
    var currentTime: Long = 0
    /**
     * Task started by downloadCompleted when mode is false. It saves version and size data for the
     * downloaded book.
     */
    var mPerformPostDownloadTask: PerformPostDownloadTask? = null
    /**
     * Result whose in-book hits are shown. The in-book paging listener checks isInitialized before
     * using it. The CHAPTERLEVELSEARCHMIP handler drops answers whose first hit id does not
     * contain this result's _id.
     */
    private lateinit var bookSelected: HitX
    /**
     * Locale that onConfigurationChanged applies as the default when it is non-null.
     */
    private var mLocale: Locale? = null
    /**
     * Set in onCreate only after initViews and setupFont have run, so code reached directly from
     * those two must not read it.
     */
    lateinit var mContext: Context
    /**
     * Download root folder, built and created once by onBookClicked from the app's external files
     * directory and Constants.getROOTFOLDER().
     */
    var rootDir: File? = null
    /**
     * Content view that downloadPopUpDisplay wraps in a full-screen popup.
     */
    var downloadPopUp: View? = null
    var download_layout_popup: PopupWindow? = null

    @JvmField
    var mCurrBookSelected: IBook? = null
    /**
     * Book passed back by the delete confirmation dialog in onPostiveClick.
     */
    private lateinit var vo: IBook
    /**
     * True while a tab or category change waits 3000 ms before searching again. requestCompleted
     * ignores BOOKSHELFSEARCH answers during that window, so a late page for the old filter cannot
     * overwrite the cleared list.
     */
    private var isCategorySelected = false
    /**
     * Set when the user opens the book from an in-book hit, and cleared when openBookAction builds
     * the reader intent.
     */
    private var isFromList = false
    /**
     * Makes onUnzipped reveal mainContainer only once per download. onDownloading sets it back to
     * false for the next download.
     */
    private var openBookCalled = false

    /**
     * Time of the last callSearchAPI call. The result-list scroll listener ignores end-of-list
     * events within 2000 ms of it, so one page request does not immediately trigger another.
     */
    private var lastCall: Long = 0
    /**
     * Item count recorded by the previous setAdapter call. When the next page arrives, the list
     * scrolls to two items before that count, keeping the reader near where they stopped.
     */
    private var lastScrollToEndPosition = 0

    //region private variables
    
    private var mediaTocParser: MediaTocParser? = null
    /**
     * Last bundle given to onSaveInstanceState.
     */
    private var outSate: Bundle? = null
    /**
     * When set, its foliono is passed to the reader as searchPageClicked.
     */
    private var searchPageClicked: SearchHelper.ChapterSearches? = null
    /**
     * Results of the last offline search. When it is non-empty, item clicks skip the online
     * in-book search and the online preview fetch and use the local record instead. callSearchAPI
     * empties it at the start of each search.
     */
    private var offlineSearchList = ArrayList<HitX>()
    /**
     * Encryption type that makes downloadCompleted store a hash value for the unzipped book before
     * the licence is consumed.
     */
    private val ENCR_TYPEV2 = "V2"
    /**
     * Single search field chosen by the tab, or empty for all fields. The offline search also
     * receives it.
     */
    private var searchFeild = ""
    /**
     * Search scope sent to the service: both for the first tab, metadata for the field-specific
     * tabs.
     */
    private var searchOn = "both"
    /**
     * Category sent with the search. The localized all-category and all-tab labels, and the
     * downloaded, recently viewed and favourites tabs, are sent as All.
     */
    private var categorySelected = ""

    /**
     * Fields sent with the online search. Every tab change resets it to all five and then narrows
     * it to the tab's single field when one is chosen.
     */
    private var searchFieldArray = arrayListOf("keywords", "bookTitle", "author", "ISBN", "description")

    //endregion

    override fun onBookTypeSetListener(list: java.util.ArrayList<String>) {
        super.onBookTypeSetListener(list)
    }

    /**
     * Restores the query and locale, builds the views, then either redraws the results still held
     * in SearchHelper after recreation or shows the last searches and clears SearchHelper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for connectivity changes so lose() can rerun the search when the network
        // drops. onDestroy unregisters it.
        NetworkUtils.getNetworkUtil().registerConnectivityManager(this)
        // After recreation the saved query and locale come back before the layout is inflated, so
        // strings load in the saved language.
        savedInstanceState?.let {
            searchText = it.getString("SEARCH_TEXT").toString()
            val locale = it.getString("SEARCH_LOCALE").toString()
            if (locale != null) {
                setLocale(it.getString("SEARCH_LOCALE").toString())
            }
        }
        // For these client flags, and again below for multi-language builds, the locale stored in
        // myPrefs is applied, overriding the one restored from the bundle.
        if (resources.getBoolean(R.bool.is_nanoq_greenland) || resources.getBoolean(R.bool.is_ESE_client)) {
            val lang = Utils.getSharedPreferenceStringValue(this,"myPrefs","locale","")
            setLocale(lang)
        }
        setSecureWindowFlags(this)
        // Phones are locked to portrait. Tablets may rotate, which reaches onConfigurationChanged
        // and recreates the activity.
        if(Utils.isMobile(this@BookshelfSearchActivity)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (resources.getBoolean(R.bool.is_multi_lang_support)) {
            val lang = Utils.getSharedPreferenceStringValue(this,"myPrefs","locale","")
            setLocale(lang)
        }
        // The content view is set only after every setLocale call, so resources resolve in the
        // chosen language.
        binding = DataBindingUtil.setContentView<ActivityBookshelfSearchBinding>(
            this,
            R.layout.activity_bookshelf_search
        )
        initViews()
        setupFont()
        mContext = this@BookshelfSearchActivity
        Handler(Looper.myLooper()!!).postDelayed({

        }, 0)
        // Results survive recreation in SearchHelper. With a non-zero count and a query, the
        // header and list are rebuilt instead of searching again. Example: numberOfSearches 12 and
        // query cell show the count text, then " cell" in bold.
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
            // The bold span starts where the count text ends, so only the space and the query are
            // bold. Example: a count text 11 characters long gives start 11 and a span over "
            // cell".
            val builder = SpannableStringBuilder()
            builder.append(resultString)
            val sb = StyleSpan(Typeface.BOLD)
            var start = builder.length
            var mLastString = " " + searchText

            builder.append(mLastString)
            builder.setSpan(sb, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val string =
                SpannedString(builder)
            findViewById<TextView>(R.id.tvNoOfSearches).text = string

            setAdapter(SearchHelper.searchResultList)
            val searchedBookList: List<HitX> = SearchHelper.searchResultList
            // On tablets in landscape, the result at SearchHelper.indexForSelectedBook is selected
            // again, so the detail pane returns after rotation.
            if (searchedBookList.size > 0) {
                if (!Utils.isMobile(mContext)) {
                    if (isLandscape(mContext)) {
                        val book: HitX = searchedBookList[SearchHelper.indexForSelectedBook]
                        onSearchItemClicked(book, SearchHelper.indexForSelectedBook)
                        binding.vwResultsDivider?.visibility = View.VISIBLE
                        binding.clSearchResult?.visibility = View.VISIBLE
                        binding.vwHorizontalDivider?.visibility = View.VISIBLE
                        binding.rvSearchResult.visibility = View.VISIBLE
                        binding.tbSearchTypes.visibility = View.VISIBLE
                        binding.dummyLayoutInsideBookSearches?.visibility = View.VISIBLE
                        // The in-book list stays hidden behind its placeholder until the in-book
                        // search for the reselected book answers.
                        binding.rvInsideBookSearches?.visibility = View.GONE
                    }
                }
            }
            // Old in-book hits are dropped so the reselected book loads its own. Last searches are
            // hidden because results are on screen.
            SearchHelper.chapterLevelHits.clear()
            SearchHelper.numberOfChapterLevelSearches = 0
            searchInfoAdapter.setEmptyData()
            binding.tvLastSearches.visibility = View.GONE
            binding.rvLastSearches.visibility = View.GONE
            binding.tvClearAllLastSearches.visibility = View.GONE

        } else {
            // Nothing to restore: show the saved last searches and clear the shared search state,
            // so a new search starts from page 0.
            addLastSearches()
            SearchHelper.chapterLevelHits.clear()
            SearchHelper.clear()
        }
    }

    /**
     * Shows the last-searches section with a fresh adapter only when LastSearchesHolder has
     * entries. Otherwise the section is hidden and lastSearchAdapter stays uninitialized.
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

    /**
     * Saves the query and the locale stored in myPrefs under the same keys that onCreate reads
     * back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("SEARCH_TEXT", searchText)
        val locale = Utils.getSharedPreferenceStringValue(this,"myPrefs","locale","")
        outState.putString("SEARCH_LOCALE", locale)
        outSate = outState
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs one page of search at offset SearchHelper.searchResultFrom. Online, it sends a request
     * whose answer arrives in requestCompleted. Offline, it matches the device's books at once,
     * but only for page 0.
     */
    private fun callSearchAPI(){
        // The time is recorded before the early return, so even an empty query restarts the 2000
        // ms scroll guard.
        lastCall = System.currentTimeMillis()
        if(searchText.length == 0 || isFinishing) return
        categorySelected = SearchHelper.categorySelected
        // When no filter was picked, the shelf's current category is used.
        if (categorySelected.length == 0) {
            categorySelected = GlobalDataManager.getInstance().getCurrentCategoryName()
        }

        // Searches started from the downloaded, recently viewed and favourites tabs cover all categories
        if (categorySelected.equals(getString(R.string.downloaded_tab)) ||
            categorySelected.equals(getString(R.string.recently_viewd_tab)) ||
            categorySelected.equals(getString(R.string.favourites))) {
            categorySelected = "All"
        }
        // The normalized category is stored back so later pages and a recreated activity send the
        // same value.
        SearchHelper.categorySelected = categorySelected
        binding.tbSearchTypes.setEnabled(false)
        binding.tvLastSearches.visibility = View.GONE
        binding.tvClearAllLastSearches.visibility = View.GONE
        binding.rvLastSearches.visibility = View.GONE
        // The offline list is emptied first, so only this call decides whether the results come
        // from the device or the service.
        offlineSearchList.clear()
        binding.svOfflineBookDetails?.visibility = View.GONE
        if(searchText.length == 0 || isFinishing) return

        val params = Bundle()
        // Clearing the clicked ISBN lets the first result of the new search be opened even if it
        // has the same ISBN.
        clickedBookISBN = ""
        params.putString("searchedText", searchText)
        // Sends an analytics event carrying the query as searchedText.
        FirebaseAnalyticsEvents.sendFirebaseEvents("bookshelf_search_performed_live", params)
        hideKeyboard(this, binding.getRoot())
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            // Only page 0 swaps the list for the loading placeholder and clears SearchHelper.
            // Later pages keep the list visible and append.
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
            // Both localized all labels are sent as All.
            if(categorySelected.equals(getString(R.string.all_category))){
                categorySelected = "All"
            }
            if (categorySelected.equals(getString(R.string.all_tab))) {
                categorySelected = "All"
            }
            // The arguments are category, offset, sort order desc, sort key term_count, fields,
            // scope, query and page size 50. The page size must match the 50 that the scroll
            // listener adds to the offset.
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
            // The activity is the listener, so the answer arrives in requestCompleted with type
            // BOOKSHELFSEARCH. is_staging_build is passed through with the user's token.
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
            // Offline, only page 0 can be served. A scroll-driven request for a later page shows a
            // toast and changes nothing.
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
                // The device search uses the tab's field (empty for all) and the category. Its
                // result also replaces SearchHelper's list so rotation can restore it.
                offlineSearchList = SearchHelper.offlineSearchByText(
                    this,
                    searchText,
                    searchFeild,
                    categorySelected
                )
                SearchHelper.updateSearchResultList(offlineSearchList)
                var resultString = ""
                // Example: no local matches gives a header of 0 plus the search_results text, and
                // setAdapter with an empty list shows the empty state through showError.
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

    /**
     * Fetches the chosen result's details, loads the matching local record into the detail pane,
     * then asks for in-book hits at offset bookLevelSearchFrom. The hits arrive in
     * requestCompleted as CHAPTERLEVELSEARCHMIP. Nothing happens offline or when the results came
     * from the offline search.
     */
    private fun callBookLevelSearchAPI(book: HitX) {
        binding.svOfflineBookDetails?.visibility = View.GONE
        // A first page resets the in-book adapter and chapter map. Later pages append to them.
        if (bookLevelSearchFrom == 0) {
            searchInfoAdapter.setEmptyData()
            SearchHelper.chapterMap.clear()
        }

        if ((Utils.isOnline(this))  && offlineSearchList.isEmpty()) {
            try {
                var bookInfoData: BookInfoData? = null
                val mHandler = ServiceHandler(
                    mContext, mContext.getString(R.string.clientid)
                )
                // book._id goes through toLong, so a non-numeric id throws NumberFormatException,
                // which the outer catch reports.
                mHandler.fetchBookDetailsById(UserController.getInstance(this@BookshelfSearchActivity).userVO.token,
                    book._id.toLong(), false, object : IServiceResponseListener{
                        override fun requestCompleted(response: IServiceResponse) {
                            Log.d("openPreviewScreen", "requestCompleted: ")
                            // Reads the book details out of the response
                            lifecycleScope.launch {
                                bookInfoData = response.responseObject as BookInfoData?
                            }
                            try {
                                // Any null link in the details chain throws here and lands in the
                                // catch, which shows the empty state through showError.
                                val book = bookInfoData?.bookList?.get(0)?.book!!
                                var userBookVO: UserBookVO? = null
                                // The local record is found by the user id and the server's ebook
                                // id.
                                if (book.bookId != null) {
                                    userBookVO = DBController.getInstance(mContext).manager.getBooksByUserAndeBookID(
                                        UserController.getInstance(mContext).userVO.userID,
                                        bookInfoData?.bookList?.get(0)?.book!!.bookId.toString().toLong()
                                    ) as UserBookVO
                                }

                                // With no match by ebook id, the id extra of the intent that
                                // started this activity is tried, with 0 as default.
                                if (userBookVO == null) {
                                    userBookVO = DBController.getInstance(mContext).manager.getBooksByUserAndeBookID(
                                        UserController.getInstance(mContext).userVO.userID,
                                        intent.getLongExtra("id", 0)
                                    ) as UserBookVO
                                }
                                // Stored as the preview book, so openBook and onSearchPageSelected
                                // later read the same record.
                                UserController.getInstance(mContext).bookManager.bookFromCategoryToPreview = userBookVO
                                mCurrBookSelected = UserController.getInstance(mContext).bookManager.bookFromCategoryToPreview
                                selectBookForInfo(mCurrBookSelected!!)
                                isReflow = bookInfoData?.bookList?.get(0)?.book!!.reflow
                                // The in-book request carries the book id, offset, query and page
                                // size 50.
                                if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this@BookshelfSearchActivity)) {
                                    ServiceHandler(this@BookshelfSearchActivity,
                                        resources.getString(R.string.clientid))
                                        .bookshelfSearchInfo(resources.getBoolean(R.bool.is_staging_build), this@BookshelfSearchActivity,
                                            UserController.getInstance(this@BookshelfSearchActivity).userVO.token,
                                            SearchInfoRequestModel(bookInfoData?.bookList?.get(0)?.book!!.id.toLong(), bookLevelSearchFrom, searchText, 50), this@BookshelfSearchActivity)
                                }
                            } catch (e: Exception) {
                                showError()
                            }
                        }

                        // An error on the details request leaves the screen unchanged.
                        override fun requestErrorOccured(exeption: ServiceException) {
                        }


                    })

            } catch (se: java.lang.Exception) {
                se.printStackTrace()
            }
        }
    }

    /**
     * Maps a record's download and version state to setProgress codes. Downloaded and current
     * gives 100. A package on disk gives -2. A pending update gives -3. Anything else gives 0.
     * setProgress reads mCurrBookSelected rather than vo, so vo should be the selected book.
     */
    private fun checkDownloadStatus(vo: UserBookVO) {
        // An update is pending when the stored and server versions differ, ignoring case. Example:
        // 1.0 against 1.1 gives true, 2.0 against 2.0 gives false.
        var updatedBookAvailable = !vo.previousBookVersion.equals(vo.updatedBookVersion, ignoreCase = true)
        if (vo.isBookDownloaded) {
            if (!updatedBookAvailable) //full downloaded
            {
                vo.let {
                    setProgress(
                        100f,  100f
                    )
                }
            } else if (vo.IsPhysicalPackageAvailable()) {
                vo.let {
                    setProgress(
                        -2f,
                        100f
                    )
                }
            } else if (updatedBookAvailable) //update available
            {
                vo.let {
                    setProgress(
                        -3f,
                        100f
                    )
                }
            } else
            {
                vo.let {
                    setProgress(
                        0f,
                        100f
                    )
                }
            }
        } else if (vo.IsPhysicalPackageAvailable()) {
            vo.let {
                setProgress(
                    -2f,
                    100f
                )
            }
        } else if (updatedBookAvailable) //update available
        {
            vo.let {
                setProgress(
                    -3f,
                    100f
                )
            }
        } else
        {
            vo.let {
                setProgress(
                    0f,
                    100f
                )
            }
        }
        // Registers the activity for preview download callbacks on this record.
        vo.downloadPreviewStateListener = this
    }

    /**
     * Colours the tabs, hint and clear-all link from the loaded theme. Nothing happens when no
     * theme is loaded. Color.parseColor throws IllegalArgumentException for a malformed colour
     * string.
     */
    private fun setColorTheme() {

        if (GlobalDataManager.getInstance().theme != null) {
            binding.tbSearchTypes.setSelectedTabIndicatorColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.search.tabSelected
                )
            )
            binding.tbSearchTypes.setTabTextColors(
                ColorStateList.valueOf(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.search.selectedTabText
                    )
                )
            )

            binding.searchCategoryBookShelf?.setHintTextColor((Color.parseColor
                (GlobalDataManager.getInstance().theme.bookshelf.search.searchHintTextLabel)))
            binding.tvClearAllLastSearches.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance()
                    .theme.bookshelf.search.tabSelected
            ))

        }
    }

    /**
     * Shows the results layout and hides the empty-state and loading views. Online it also shows
     * the in-book list and its count; offline it hides the offline book card.
     */
    private fun hideError(){
        binding.ivNoBookLevelSearchResult?.visibility = View.GONE
        binding.tvNoBookLevelSearchResult?.visibility = View.GONE
        binding.bottomContainer?.visibility = View.VISIBLE
        binding.tvCategoryFilter.visibility = View.VISIBLE
        binding.tvCategoryIcon.visibility = View.VISIBLE
        binding.dummyLayout.visibility = View.GONE
        binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
        binding.ivNoSearchResult.visibility = View.GONE
        binding.tvNoSearchResult.visibility = View.GONE
        binding.openKeyboardBtnn.visibility = View.GONE
        binding.rvSearchResult.visibility = View.VISIBLE
        binding.tbSearchTypes.visibility = View.VISIBLE
        // The in-book list is revealed only with a connection, because in-book search runs only
        // online.
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
            binding.rvInsideBookSearches?.visibility = View.VISIBLE
            binding.tvNoOfInsideSearches?.visibility = View.VISIBLE
        } else {
            binding.clOfflineBookInfo?.visibility = View.GONE
        }
        binding.clSearchResult?.visibility = View.VISIBLE
        binding.tvNoOfSearches.visibility = View.VISIBLE
        binding.mainContainer?.visibility = View.VISIBLE
    }

    /**
     * Shows the empty state. On phones and in portrait it replaces the whole results area. On
     * tablets in landscape it keeps the result list when it has items and marks only the in-book
     * pane as empty. The full empty state appears there only when categoryMap is also empty.
     */
    private fun showError() {
        if (!isLandscape(this) || Utils.isMobile(this)) {
            if (SearchHelper.categorySelectionMap.isEmpty()) {
                binding.tvCategoryFilter.visibility = View.VISIBLE
                binding.tvCategoryIcon.visibility = View.VISIBLE
            }
            binding.dummyLayout.visibility = View.GONE
            binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
            binding.ivNoSearchResult.visibility = View.VISIBLE
            binding.tvNoSearchResult.visibility = View.VISIBLE
            binding.openKeyboardBtnn.visibility = View.VISIBLE
            binding.rvSearchResult.visibility = View.GONE
            binding.clSearchResult?.visibility = View.GONE
            binding.rvInsideBookSearches?.visibility = View.GONE
            binding.tvNoOfSearches.visibility = View.GONE
        } else {
            // Offline in landscape, the in-book empty text explains that the keyword was not
            // found.
            if (!Utils.isOnline(this)) {
                binding.tvNoBookLevelSearchResult?.text = getString(R.string.offline_search_keyword_not_found)
            }
            binding.tvNoOfInsideSearches?.visibility = View.GONE
            // Results exist, so the failure belongs to the in-book search. The result list stays,
            // and the in-book empty image and text appear.
            if(!SearchHelper.searchResultList.isEmpty()){
                binding.tvNoOfInsideSearches?.visibility = View.GONE
                binding.tvCategoryFilter.visibility = View.VISIBLE
                binding.tvCategoryIcon.visibility = View.VISIBLE
                binding.clOfflineBookInfo?.visibility = View.GONE
                binding.ivNoSearchResult.visibility = View.GONE
                binding.tvNoSearchResult.visibility = View.GONE
                binding.openKeyboardBtnn.visibility = View.GONE
                binding.mainContainer?.visibility = View.GONE
                binding.tvNoBookLevelSearchResult?.visibility = View.VISIBLE
                binding.ivNoBookLevelSearchResult?.visibility = View.VISIBLE
            }else {
                // No results at all: with an empty categoryMap the whole area shows the empty
                // state. Otherwise the result list stays and only the in-book pane shows the empty
                // image.
                if (SearchHelper.categoryMap.isEmpty()) {
                    binding.tvCategoryFilter.visibility = View.VISIBLE
                    binding.tvCategoryIcon.visibility = View.VISIBLE
                    binding.clSearchResult?.visibility = View.GONE
                    binding.clOfflineBookInfo?.visibility = View.GONE
                    binding.rvSearchResult.visibility = View.GONE
                    binding.ivNoSearchResult.visibility = View.VISIBLE
                    binding.tvNoSearchResult.visibility = View.VISIBLE
                    binding.openKeyboardBtnn.visibility = View.VISIBLE
                    binding.mainContainer?.visibility = View.GONE
                    binding.tvNoOfSearches.visibility = View.GONE
                } else {
                    binding.rvSearchResult.visibility = View.VISIBLE
                    binding.tbSearchTypes.visibility = View.VISIBLE
                    binding.clSearchResult?.visibility = View.VISIBLE
                    binding.ivNoSearchResult.visibility = View.GONE
                    binding.tvNoSearchResult.visibility = View.GONE
                    binding.openKeyboardBtnn.visibility = View.GONE
                    binding.ivNoBookLevelSearchResult!!.visibility = View.VISIBLE
                    binding.tvNoBookLevelSearchResult!!.visibility = View.VISIBLE
                    binding.bottomContainer?.visibility = View.VISIBLE
                    binding.mainContainer?.visibility = View.VISIBLE

                }
            }
            binding.dummyLayout.visibility = View.GONE
            binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
            binding.rvInsideBookSearches?.visibility = View.GONE
            binding.vwResultsDivider?.visibility = View.GONE
            binding.vwHorizontalDivider?.visibility = View.GONE
            binding.vwHorizontalDivider?.visibility = View.GONE

        }
    }

    // Sets up the search screen views, their listeners and the theme colours.
    private fun initViews() {
        // Theme colours come first and hideError second, so the visibility calls below start from
        // the results layout.
        setColorTheme()
        hideError()
        binding.tvNoOfSearches.visibility = View.GONE
        // Sets RTL or LTR direction and alignment from the saved locale before the category
        // label's gravity is chosen below.
        checkForArabicLanguage()
        Utils.setRTLDirection(this)

        // Pages the book-level results: reaching the bottom of the list requests the next 50.
        binding.rvSearchResult.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Load the next page once the list has been scrolled to its end
                if (System.currentTimeMillis() - lastCall < 2000) return

                // canScrollVertically(1) is false at the bottom, and waiting for SCROLL_STATE_IDLE
                // fires once per fling. The 500 ms delay is followed by an offset step of 50, for
                // example 50 to 100.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Handler(Looper.myLooper()!!).postDelayed({
                        SearchHelper.searchResultFrom = SearchHelper.searchResultFrom + 50
                        callSearchAPI()
                    }, 500)
                }
            }
        })

        // Pages the in-book hits in the same way, using bookLevelSearchFrom and the selected
        // result.
        binding.rvInsideBookSearches?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.e("TAG", "BookshelfSearch onScrolled $dx:$dy")
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Load the next page of in-book results once the list has been scrolled to its end
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // No result has been selected yet, so there is no book to page through.
                    if (::bookSelected.isInitialized) {
                        Handler(Looper.myLooper()!!).postDelayed({
                            bookLevelSearchFrom += 50
                            callBookLevelSearchAPI(bookSelected)
                        }, 500)
                    }
                }
            }
        })

        // One client flag selects its own empty-result image; all others use the default one.
        if (resources.getBoolean(R.bool.is_onethird_client))
            binding.ivNoSearchResult.setImageDrawable(resources.getDrawable(R.drawable.no_search_result_onethird))
        else
            binding.ivNoSearchResult.setImageDrawable(resources.getDrawable(R.drawable.no_search_result))

        // Created before any search runs, so every answer handler can call setEmptyData or setData
        // on it.
        searchInfoAdapter = SearchInfoAdapter(this)
        searchInfoAdapter.setEmptyData()

        // The shelf's current category seeds the filter label. When it is the all tab, the last
        // category kept in SearchHelper is shown, or the all-category text.
        if (GlobalDataManager.getInstance().currentCategoryName != null) {
            val CurentCat = GlobalDataManager.getInstance().currentCategoryName
            categorySelected = CurentCat
        }
        if (categorySelected != getString(R.string.all_tab)) {
            binding.tvCategoryFilter.text = categorySelected
        } else {
            if (SearchHelper.categorySelected.isNotEmpty())
                binding.tvCategoryFilter.text =
                    SearchHelper.categorySelected
            else
                binding.tvCategoryFilter.text = getString(R.string.all_category)
        }

        val lang = Utils.getSharedPreferenceStringValue(
            this,
            "myPrefs",
            "locale",
            ""
        )
        // For ar and hb, a specific category is aligned to END and the all-tab label to START.
        // Every other language uses START.
        if (lang.equals("ar", true) || lang.equals("hb", true)) {
            if (categorySelected == getString(R.string.all_tab))
                binding.tvCategoryFilter.gravity = Gravity.START
            else
                binding.tvCategoryFilter.gravity = Gravity.END
        } else {
            binding.tvCategoryFilter.gravity = Gravity.START
        }

        // A tab narrows the search to one field or widens it to all. Each change clears the
        // results and searches again from page 0 after 3000 ms.
        binding.tbSearchTypes.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                hideError()
                bookshelfSearchAdapter.setEmptyData()
                isCategorySelected = true
                searchFieldArray = arrayListOf("keywords", "bookTitle", "author", "ISBN", "description")
                // Tab 0 searches all fields in both scopes. Tabs 1 to 4 search one metadata field.
                // Example: tab 2 sends bookTitle with scope metadata and searchFieldArray
                // [bookTitle]. Other positions keep the previous values.
                when (tab?.position) {
                    0 -> {
                        searchFeild = ""
                        searchOn = "both"
                    }

                    1 -> {
                        searchFeild = "keywords"
                        searchOn = "metadata"
                    }

                    2 -> {
                        searchFeild = "bookTitle"
                        searchOn = "metadata"
                    }

                    3 -> {
                        searchFeild = "author"
                        searchOn = "metadata"
                    }

                    4 -> {
                        searchFeild = "ISBN"
                        searchOn = "metadata"
                    }
                }

                // An empty field means all five fields are sent; otherwise only the chosen one is
                // sent.
                if (searchFeild.isEmpty()) {
                    searchFieldArray.clear()
                    searchFieldArray = arrayListOf("keywords", "bookTitle", "author", "ISBN", "description")
                } else {
                    searchFieldArray.clear()
                    searchFieldArray = arrayListOf(searchFeild)
                }
                // The offset is set to 0 just before this check, so the block below always runs on
                // a tab change.
                SearchHelper.searchResultFrom = 0
                if (SearchHelper.searchResultFrom == 0) {
                    // Without braces, only the loading placeholder depends on a non-empty query;
                    // every other line of the block runs regardless.
                    if (searchText.isNullOrEmpty().not())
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
                // The search waits 3000 ms. isCategorySelected stays true until then, so
                // requestCompleted ignores answers to any request already in flight.
                Handler(Looper.myLooper()!!).postDelayed({
                    SearchHelper.searchResultList.clear()
                    SearchHelper.numberOfSearches = 0
                    searchInfoAdapter.setEmptyData()
                    callSearchAPI()
                    isCategorySelected = false
                }, 3000)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })
        // The result adapter reports item clicks to onSearchItemClicked.
        bookshelfSearchAdapter = BookshelfSearchAdapter()
        bookshelfSearchAdapter.setSearchResultItemClickListener(this)

        binding.mainContainer?.visibility = View.GONE
        binding.bottomContainer?.visibility = View.GONE

        // In portrait the category filter and its icon are shown. In landscape they stay as the
        // layout sets them.
        if (!isLandscape(this)) {
            binding.tvCategoryFilter.visibility = View.VISIBLE
            binding.tvCategoryIcon.visibility = View.VISIBLE
        }

        binding.txtCancel.visibility = View.GONE
        binding.searchCategoryBookShelf.setText(searchText)
        if (GlobalDataManager.getInstance().theme != null) {
            binding.tvCategoryFilter.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.searchTextLabel)
            )
        }
        binding.mainContainer?.visibility = View.GONE

        binding.searchCategoryBookShelf.requestFocus()
        binding.dummyLayout.visibility = View.GONE
        binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
        binding.searchCategoryBookShelf.setText(searchText)

        // The search button resets the result views and scroll positions, then searches from page
        // 0 when the query is not empty.
        binding.txtSearchBookShelf.setOnClickListener {
            hideError()
            binding.svOfflineBookDetails?.visibility = View.GONE
            binding.bottomContainer?.visibility = View.GONE
            binding.tvNoSearchResult.text = getString(R.string.startSearching)
            binding.rvSearchResult.scrollToPosition(0)
            binding.rvInsideBookSearches?.scrollToPosition(0)
            // Shared state is cleared here only when the previous search found nothing. Otherwise
            // callSearchAPI clears it when it starts page 0 online.
            if (SearchHelper.numberOfSearches == 0) {
                SearchHelper.clear()
                searchInfoAdapter.setEmptyData()
            }
            hideKeyboard(binding.searchCategoryBookShelf)
            if (GlobalDataManager.getInstance().theme != null) {
                binding.tvNoOfSearches.setTextColor(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.title)
                )
            }
            binding.tvNoOfSearches.visibility = View.GONE
            // With an empty query only the views are reset and no request is sent.
            if (TextUtils.isEmpty(searchText).not()) {
                SearchHelper.searchResultFrom = 0
                // The query is recorded in the last searches before the request, so it is kept
                // even if the search fails.
                updateLastSearches()
                callSearchAPI()
            }
            binding.dummyLayout.visibility = View.GONE
            binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
            binding.dummyLayoutInsideBookSearches?.visibility = View.VISIBLE
        }

        binding.mDownloadBookcontainer?.setOnClickListener(this)
        // Delete first asks for confirmation. onPostiveClick then releases the book's licence.
        binding.parentDelete?.setOnClickListener { DialogUtils.showYesNoAlert(mCurrBookSelected, this, getString(R.string.alert_title), getString(R.string.delete_conformation), this) }

        // Cancel clears the query, the result list and the in-book list, and shows the offline
        // book details area.
        binding.txtCancel.setOnClickListener {
            searchText = ""
            binding.mainContainer?.visibility = View.VISIBLE
            binding.bottomContainer?.visibility = View.GONE
            bookshelfSearchAdapter.setEmptyData()
            binding.txtCancel.visibility = View.GONE
            binding.dummyLayout.visibility = View.GONE
            binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
            binding.rvInsideBookSearches?.visibility = View.GONE
            binding.searchCategoryBookShelf.setText("")
            binding.rvSearchResult.visibility = View.GONE
            binding.mainContainer?.visibility = View.GONE
            binding.svOfflineBookDetails?.visibility = View.VISIBLE
        }

        if (GlobalDataManager.getInstance().theme != null) {
            binding.tvNoSearchResult.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.title)
            )
            binding.tvNoOfSearches.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.title)
            )
        }

        // The Go, Search and Done keys all submit the box's text. The event is consumed even when
        // the text is empty, so that key press does nothing else.
        binding.searchCategoryBookShelf.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE -> {
                        v?.let {
                            searchText = v.text.toString()
                        }
                        if (searchText.isNullOrEmpty().not()) {
                            SearchHelper.searchResultFrom = 0
                            updateLastSearches()
                            callSearchAPI()
                        }
                        return true
                    }
                }
                return false
            }
        })

        // Builds a two-layer progress drawable: a rounded track in readNowBackground and a fill in
        // downloadingButtonProgress. The ScaleDrawable, anchored at START with width scale 1 and
        // height scale -1, grows only in width with its level. Progress 50 fills half the width.
        if (GlobalDataManager.getInstance().theme != null) {
            val shapeDrawableProgress = ShapeDrawable()
            shapeDrawableProgress.shape = RoundRectShape(
                floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f),
                null,
                null
            )
            shapeDrawableProgress.paint.color =
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground)

            val progress = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    ), Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    )
                )
            )
            progress.shape = GradientDrawable.RECTANGLE
            progress.cornerRadii = floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)
            val progressDrawable = ScaleDrawable(
                progress, Gravity.START, 1f, -1f
            )

            val ld = LayerDrawable(
                arrayOf<Drawable>(shapeDrawableProgress, progressDrawable)
            )
            // The ids tell ProgressBar which layer is the track and which layer's level follows
            // the progress value.
            ld.setId(0, android.R.id.background)
            ld.setId(1, android.R.id.progress)

            // The same drawable is built a second time as ldNew. The progress bar finally keeps
            // ld, which is assigned after this block, so the colours set there are the ones that
            // show.
            if (GlobalDataManager.getInstance().theme != null) {
                val shapeDrawableProgressBook = ShapeDrawable()
                shapeDrawableProgressBook.shape = RoundRectShape(
                    floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f),
                    null,
                    null
                )
                shapeDrawableProgressBook.paint.color =
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground)

                val progressBook = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        Color.parseColor(
                            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                        ), Color.parseColor(
                            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                        )
                    )
                )
                progressBook.shape = GradientDrawable.RECTANGLE
                progressBook.cornerRadii = floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)
                val progressDrawableBook = ScaleDrawable(
                    progressBook, Gravity.START, 1f, -1f
                )

                val ldNew = LayerDrawable(
                    arrayOf<Drawable>(shapeDrawableProgressBook, progressDrawableBook)
                )
                ldNew.setId(0, android.R.id.background)
                ldNew.setId(1, android.R.id.progress)

                binding.mCircularProgress?.progressDrawable = ldNew
                binding.mBtnBookStatus?.setTextColor(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                    )
                )
                binding.readBookIcon?.setTextColor(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                    )
                )
            }

            binding.mCircularProgress?.progressDrawable = ld
            binding.mBtnBookStatus?.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                )
            )
            binding.readBookIcon?.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText)
            )
        }

        // Any non-empty text is copied to searchText and shows Cancel. Clearing the box hides
        // Cancel without changing searchText.
        binding.searchCategoryBookShelf.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, removed: Int, added: Int) {
                if (charSequence != null && charSequence.isEmpty()) {
                    binding.txtCancel.visibility = View.GONE
                } else {
                    searchText = charSequence.toString()
                    binding.txtCancel.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        // One filter fragment is reused for both filters. Choices come back through
        // onCategorySetListener and onBookTypeSetListener.
        val filterFragment = BookshelfSearchFilterFragment()
        filterFragment.setFilterListener(this)

        // The icon forwards its tap to the category label, so both open the same filter.
        binding.tvCategoryIcon.setOnClickListener {
            binding.tvCategoryFilter.performClick()
        }

        binding.tvCategoryFilter.setOnClickListener {
            filterFragment.showCategoryFilter(supportFragmentManager)
        }

        binding.tvBookTypeFilter.setOnClickListener {
            filterFragment.showBookTypeFilter(supportFragmentManager)
        }

        // The tabs are shown only if a connection exists when the screen is built.
        if (Utils.isOnline(this).not())
            binding.tbSearchTypes.visibility = View.GONE
        else
            binding.tbSearchTypes.visibility = View.VISIBLE

        // Opens the keyboard on the search box from the empty-state button.
        binding.openKeyboardBtnn.setOnClickListener{
            showKeyboard(binding.searchCategoryBookShelf)
        }
    }

    /**
     * Handles the two online search answers: BOOKSHELFSEARCH pages of books and
     * CHAPTERLEVELSEARCHMIP pages of in-book hits. Other response types are ignored.
     */
    override fun requestCompleted(aServiceResponse: IServiceResponse?) {
        when (aServiceResponse?.responseRequestType) {
            SERVICETYPES.BOOKSHELFSEARCH -> {
                val searchResponse = aServiceResponse as com.rentalio.service.response.bookshelfsearch.SearchResponse
                // Answers arriving while a tab or category change is pending belong to the old
                // filter and are dropped.
                if (isCategorySelected)
                    return

                if (searchResponse.responseCode == 200) {
                    // A search result with status 400 counts as no results, even inside an HTTP
                    // 200 answer.
                    if (searchResponse.searchResult != null && searchResponse.searchResult?.status == 400) {
                        showError()
                        SearchHelper.clear()
                    } else if (SearchHelper.searchResultList.size == 0 && searchResponse.searchResult?.hits?.hits?.size == 0) {
                        showError()
                        SearchHelper.clear()
                    } else {
                        binding.tvLastSearches.visibility = View.GONE
                        binding.rvLastSearches.visibility = View.GONE
                        binding.tvClearAllLastSearches.visibility = View.GONE

                        // On tablets in landscape, the in-book pane is emptied before a new first
                        // in-book page arrives.
                        if (SearchHelper.searchResultList.isNotEmpty()) {
                            if (!Utils.isMobile(this) && isLandscape(this)) {
                                if (this::searchInfoAdapter.isInitialized && bookLevelSearchFrom == 0) {
                                    searchInfoAdapter.setEmptyData()
                                }
                            }
                        }

                        // When we do scrolling, if we get empty result set, do not proceed further.
                        if (SearchHelper.searchResultFrom != 0 && searchResponse.searchResult?.hits?.hits?.size == 0) {
                            // clearAfterEmptyResults receives this activity after 1000 ms. The
                            // offset is left where it is.
                            Handler(Looper.myLooper()!!).postDelayed(Runnable {
                                clearAfterEmptyResults(this@BookshelfSearchActivity)
                            }, 1000)
                            return
                        }

                        // A page without hits at offset 0, after results were already collected,
                        // changes nothing.
                        if (searchResponse.searchResult?.hits?.hits == null ||
                            (searchResponse.searchResult?.hits?.hits!!.isEmpty())
                        ) {
                            return
                        }

                        // The page goes through SearchHelper.updateSearchResultList, and the list
                        // it returns is what gets displayed.
                        val searchList =
                            SearchHelper.updateSearchResultList(searchResponse.searchResult?.hits?.hits!!)

                        // Page 0 installs the adapter. In landscape it also selects the first
                        // result and starts its in-book search. Phones are locked to portrait in
                        // onCreate, so in practice this is the tablet case.
                        if (SearchHelper.searchResultFrom == 0) {
                            if (searchResponse.searchResult?.hits != null) {
                                setAdapter(searchList)

                                if (isLandscape(mContext)) {
                                    bookLevelSearchFrom = 0
                                    SearchHelper.chapterLevelHits.clear()
                                    SearchHelper.numberOfChapterLevelSearches = 0
                                    searchInfoAdapter.setEmptyData()
                                    bookSelected = searchList[0]
                                    callBookLevelSearchAPI(bookSelected)
                                }
                            }
                        } else {
                            // Later pages update the header and reinstall the list.
                            notifySearchListChanges(searchList)
                        }

                        // The header count is refreshed from hits.total after the list, so
                        // notifySearchListChanges above shows the count from the previous page.
                        updateCount(searchResponse)
                    }
                }
            }

            SERVICETYPES.CHAPTERLEVELSEARCHMIP -> {
                val searchResponse = aServiceResponse as SearchInfoResponseVSeven
                // An empty first in-book page shows the empty state. An empty later page only ends
                // paging.
                if (bookLevelSearchFrom == 0 && searchResponse.hits.hits.size == 0) {
                    showError()
                }
                if (bookLevelSearchFrom != 0 && searchResponse.hits.hits.size == 0) {
                    return
                }
                // A non-200 answer is dropped, and so is one without hits.
                if (searchResponse.responseCode != 200) {
                    return
                }
                if (searchResponse.hits.hits.size == 0)
                    return

                // An answer for another book is ignored: the first hit's _id must contain the
                // selected result's _id. This covers a user who picks book B while book A's hits
                // are still on the way.
                if (!searchResponse.hits.hits[0]._id
                        .contains(bookSelected._id)
                ) {
                    return
                }

                binding.rvInsideBookSearches?.visibility = View.VISIBLE
                binding.tvNoOfInsideSearches?.visibility = View.VISIBLE
                binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
                binding.ivNoSearchResult.visibility = View.GONE
                binding.tvNoSearchResult.visibility = View.GONE
                binding.openKeyboardBtnn.visibility = View.GONE
                binding.dummyLayoutInsideBookSearches?.visibility = View.GONE
                binding.mainContainer?.visibility = View.VISIBLE

                hideError()

                // A first page gets a fresh chapter map and the adapter is attached. The hits
                // appear after 700 ms through showChapterLevelResults.
                if (bookLevelSearchFrom == 0) {
                    SearchHelper.chapterMap.clear()
                    binding.rvInsideBookSearches?.adapter = searchInfoAdapter

                    val searchList =
                        SearchHelper.holdTheChapterLevelSearchList(searchResponse.hits.hits)
                    searchInfoAdapter.setReflow(isReflow)
                    binding.rvInsideBookSearches?.requestFocus()
                    binding.rvInsideBookSearches?.invalidate()
                    Handler(Looper.myLooper()!!).postDelayed({
                        showChapterLevelResults(
                            this@BookshelfSearchActivity,
                            searchList
                        )
                    }, 700L)
                } else if (searchResponse.hits.hits.size != 0) {
                    val searchList =
                        SearchHelper.holdTheChapterLevelSearchList(searchResponse.hits.hits)
                    searchInfoAdapter.setData(
                        this@BookshelfSearchActivity,
                        searchList
                    )
                    searchInfoAdapter.setReflow(isReflow)
                }

                binding.vwResultsDivider?.visibility = View.VISIBLE
                binding.rvInsideBookSearches?.visibility = View.VISIBLE
                binding.tvNoOfInsideSearches?.visibility = View.VISIBLE
                binding.vwHorizontalDivider?.visibility = View.VISIBLE

                // The in-book total is stored so it is available to the rest of the screen.
                val noOfChapterLevelSearches = searchResponse.hits.total
                SearchHelper.numberOfChapterLevelSearches = noOfChapterLevelSearches

                val strings = resources.getString(R.string.matches_for)

                val stringResultCount = if (noOfChapterLevelSearches == 0) convertString(noOfChapterLevelSearches.toString()) + " " + strings + " " else convertString(
                    noOfChapterLevelSearches.toString()
                ) + " " + strings + " "

                // The match count comes first, then the query in bold, built the same way as the
                // book-level header.
                val boldText = SpannableStringBuilder()
                boldText.append(stringResultCount)

                val startIndex = boldText.length
                boldText.append(" $searchText")
                boldText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    boldText.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                val finalBoldText = SpannedString(boldText)
                binding.tvNoOfInsideSearches?.text = finalBoldText
            }
            else -> {}
        }
    }

    /**
     * Keeps at most five recent queries, with the newest at the end. A new query on a full list
     * drops the head first. A repeated query is moved to the end instead of being added twice.
     * Example: [a,b,c,d,e] plus f gives [b,c,d,e,f]; plus c gives [a,b,d,e,c].
     */
    private fun updateLastSearches() {
        val matches = LastSearchesHolder.lastSearches.filter { lastSearchItem ->
            lastSearchItem.lastSearch == searchText
        }

        if (LastSearchesHolder.lastSearches.size == 5) {
            if (searchText.isNotEmpty() && matches.isEmpty()) {
                // remove() without an argument takes the head, the oldest query.
                LastSearchesHolder.lastSearches.remove()
            }
        }

        val searchedTextItem = LastSearchAdapter.LastSearchItem(searchText)
        if (matches.isEmpty()) {
            LastSearchesHolder.lastSearches.add(searchedTextItem)
        } else {
            // remove(searchedTextItem) finds the older entry only if LastSearchItem equality
            // compares the search text, because this is a new object.
            LastSearchesHolder.lastSearches.remove(searchedTextItem)
            LastSearchesHolder.lastSearches.add(searchedTextItem)
        }
    }

    /**
     * Sets layout direction and alignment from the saved locale. ar and hb switch the root to RTL
     * and mirror the search button with a 180 degree Y rotation. One client flag and every other
     * language force LTR with start alignment.
     */
    private fun checkForArabicLanguage() {
        val strSelectedLanguage = Utils.getSharedPreferenceStringValue(
            this,
            "myPrefs",
            "locale",
            ""
        )
        if (strSelectedLanguage.equals("ar", true) || strSelectedLanguage.equals(
                "hb",
                true
            )
        ) {

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Utils.isMobile(this)
            }
            binding.tvCategoryFilter.gravity = Gravity.END
            binding.tvCategoryFilter.gravity = Gravity.CENTER_VERTICAL

            binding.txtSearchBookShelf.rotationY = 180f
            binding.root.layoutDirection = View.LAYOUT_DIRECTION_RTL
            binding.tvNoOfSearches.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            binding.searchCategoryBookShelf.textDirection = View.TEXT_DIRECTION_ANY_RTL
            binding.searchCategoryBookShelf.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            binding.searchCategoryBookShelf.gravity = Gravity.END

        } else if (this.resources.getBoolean(R.bool.is_Indiannica_client)) {
            binding.txtSearchBookShelf.rotationY = 0f
            binding.root.layoutDirection = View.LAYOUT_DIRECTION_LTR

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Utils.isMobile(this)
            }
            binding.tvCategoryFilter.gravity = Gravity.START
            binding.tvCategoryFilter.gravity = Gravity.CENTER_VERTICAL

            binding.tvNoOfSearches.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            binding.searchCategoryBookShelf.textDirection = View.TEXT_DIRECTION_LTR
            binding.searchCategoryBookShelf.gravity = Gravity.START or Gravity.CENTER_VERTICAL


        } else {
            binding.root.layoutDirection = View.LAYOUT_DIRECTION_LTR
            binding.txtSearchBookShelf.rotationY = 0f

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !Utils.isMobile(
                    this
                )
            ) {
                binding.tvCategoryFilter.gravity = Gravity.START
                binding.tvCategoryFilter.gravity = Gravity.CENTER_VERTICAL
            }

            binding.tvNoOfSearches.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            binding.searchCategoryBookShelf.textDirection = View.TEXT_DIRECTION_LTR
            binding.searchCategoryBookShelf.gravity = Gravity.START


        }

    }

    /**
     * Applies the bookshelf font named in resources to the icon text views, whose text is set to
     * ShelfUIConstants glyph values such as READ_FONT and DOWNLOAD_IC_TEXT.
     */
    private fun setupFont() {
        var typeface = Typefaces.get(
            this,
            resources.getString(R.string.kitaboo_bookshelf_font_file_name)
        )

        binding.txtSearchBookShelf.typeface = typeface
        binding.txtCancel.typeface = typeface
        binding.tvBookTypeIcon.typeface = typeface
        binding.tvCategoryIcon.typeface = typeface
        binding.readBookIcon?.typeface = typeface
    }

    /**
     * Reselects the result at SearchHelper.indexForSelectedBook on a tablet in landscape when
     * results exist, then shows the results and the in-book placeholder, as onCreate does after
     * rotation.
     */
    private fun requestCompletedLandscape(activity: BookshelfSearchActivity) {
        if (SearchHelper.searchResultList.isNotEmpty() && !Utils.isMobile(activity) && activity.isLandscape(
                activity
            )
        ) {
            // populate first search when search list opened landscape mode
            if (SearchHelper.searchResultList.size > 0) {
                activity.onSearchItemClicked(
                    (SearchHelper.searchResultList[SearchHelper.indexForSelectedBook])!!,
                    SearchHelper.indexForSelectedBook
                )
                activity.binding.vwResultsDivider?.visibility = View.VISIBLE
                activity.binding.clSearchResult?.visibility = View.VISIBLE
                activity.binding.vwHorizontalDivider?.visibility = View.VISIBLE
                activity.binding.rvSearchResult.visibility = View.VISIBLE
                activity.binding.tbSearchTypes.visibility = View.VISIBLE
                activity.binding.dummyLayoutInsideBookSearches?.visibility =
                    View.VISIBLE
                activity.binding.rvInsideBookSearches?.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the in-book adapter's data with hits and redraws the whole list.
     */
    private fun updateSearchInfoAdapter(activity: BookshelfSearchActivity, hits: ArrayList<HitX>) {
        searchInfoAdapter.setData(activity, hits)
        searchInfoAdapter.notifyDataSetChanged()
    }

    /**
     * Copies hits.total into totalSearchesAPI and SearchHelper.numberOfSearches, then writes the
     * header as count, search_results text and the query in bold. The answer must carry
     * hits.total, because the !! throws on null.
     */
    private fun updateCount(searchResponse: SearchResponse) {
        totalSearchesAPI = searchResponse.searchResult?.hits?.total
        SearchHelper.numberOfSearches = totalSearchesAPI!!
        val str: String?
        if (totalSearchesAPI == 0) {
            str =
                (convertString(totalSearchesAPI.toString()) + " " + resources.getString(
                    R.string.search_results
                ) + " ")
        } else {
            str =
                (convertString(totalSearchesAPI.toString()) + " " + resources.getString(
                    R.string.search_results
                ) + " ")
        }

        val builder = SpannableStringBuilder()
        builder.append(str)
        val wbold = StyleSpan(Typeface.BOLD)
        val boldStartSpan = builder.length
        builder.append(" $searchText")
        builder.setSpan(wbold, boldStartSpan, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val s = SpannedString(builder)

        findViewById<TextView>(R.id.tvNoOfSearches).text = s
    }

    /**
     * Redraws the header from SearchHelper.numberOfSearches and reinstalls the list for a later
     * page of results.
     */
    private fun notifySearchListChanges(searches: ArrayList<HitX>) {
        if (Math.abs(SearchHelper.searchResultFrom - (SearchHelper.searchResultFrom + 50)) != 50) {
            return
        }
        val str: String?
        if (SearchHelper.numberOfSearches == 0) {
            str =
                (convertString("" + SearchHelper.numberOfSearches) + " " + resources.getString(
                    R.string.search_results
                ) + " ")
        } else {
            str =
                (convertString("" + SearchHelper.numberOfSearches) + " " + resources.getString(
                    R.string.search_results
                ) + " ")
        }

        val builder = SpannableStringBuilder()
        builder.append(str)
        val wbold = StyleSpan(Typeface.BOLD)
        val boldStartSpan = builder.length
        builder.append(" $searchText")
        builder.setSpan(wbold, boldStartSpan, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val s = SpannedString(builder)

        var tvNoOfSearch = findViewById<TextView>(R.id.tvNoOfSearches)
        tvNoOfSearch.text = s

        setAdapter(searches)
    }

    /**
     * An empty list shows the empty state. Otherwise the whole list is given to the adapter again
     * and the view jumps near the end of the previous page. Example: after a first page of 50, the
     * next call scrolls to position 48 and records the new size, such as 100.
     */
    private fun setAdapter(searchList: List<HitX>) {
        if (Math.abs(SearchHelper.searchResultFrom - (SearchHelper.searchResultFrom + 50)) != 50) {
            return
        }
        if (searchList.isEmpty()) {
            this.showError()
        } else {
            binding.bottomContainer?.visibility = View.VISIBLE
            bookshelfSearchAdapter.setData(searchList)
            binding.rvSearchResult.adapter = bookshelfSearchAdapter
            if (0 != lastScrollToEndPosition) {
                binding.rvSearchResult.scrollToPosition(lastScrollToEndPosition - 2)
            }
            lastScrollToEndPosition = bookshelfSearchAdapter.getData().size
            Log.e("TAG", "BookshelfSearch smoothScrollToPosition $lastScrollToEndPosition")
            if (searchList.isEmpty()) {
                showError()
            } else {
                hideError()
            }
        }
    }

    /**
     * An in-book hit is stored for the reader, and the action button is clicked programmatically,
     * so onClick acts on the book selected before this call. The detail pane is then refreshed
     * from the preview book.
     */
    override fun onSearchPageSelected(page: Hit) {
        isFromList = true
        hitPage = page
        binding.mDownloadBookcontainer!!.callOnClick()
        mCurrBookSelected = UserController.getInstance(this).bookManager.getBookFromCategoryToPreview()
        UserController.getInstance(this).setSelectedBook(mCurrBookSelected)
        selectBookForInfo(mCurrBookSelected!!)
    }

    /**
     * Fills the detail pane for vo: title, type label and the action button state through
     * setProgress. It returns at once when the title is null. The type label and the button read
     * mCurrBookSelected, so vo is expected to be that book.
     */
    fun selectBookForInfo(vo: IBook) {

        if (vo.bookTitle == null) {
            return
        }
        vo.setDownloadStateListener(this)
        var spannableString: SpannableString?

        spannableString =
            Utils.customizeTextView(vo.bookTitle + vo.clientSkillLevel, vo.getBookTitle().length)
        binding.bookTitle?.text = spannableString


        if (vo.getAuthorName().length > 0) {
            var author: String =
                resources.getString(R.string.author_name) + " " + vo.authorName
            spannableString = Utils.customizeTextView(author, vo.authorName.length)
        }

        if (vo.bookISBN != null && !(vo.bookISBN).isEmpty()) {
            resources.getBoolean(R.bool.is_AAO)
        }

        binding.txtBookType?.isAllCaps = true
        binding.mBtnBookStatus?.isAllCaps = false
        // The asset type picks the type label, ignoring case: HTMLWRAP, BOOK, AUDIO, VIDEO and
        // SCORM each have a string. epub gets its label only under one client flag.
        if (mCurrBookSelected!!.getBookAssetType().equals("HTMLWRAP", ignoreCase = true)) {
            binding.txtBookType?.text = resources.getString(R.string.bookshelf_book_htmltype)
        }

        if (mCurrBookSelected!!.getBookAssetType().equals("BOOK", ignoreCase = true)) {
            binding.txtBookType?.text =
                resources.getString(R.string.bookshelf_book_type)
        }

        if (mCurrBookSelected!!.getBookAssetType().equals("AUDIO", ignoreCase = true)) {
            binding.txtBookType?.text =
                resources.getString(R.string.bookshelf_Audio_type)
        }

        if (mCurrBookSelected!!.getBookAssetType().equals("VIDEO", ignoreCase = true)) {
            binding.txtBookType?.text =
                resources.getString(R.string.bookshelf_Video_type)
        }

        if (mCurrBookSelected!!.getBookAssetType().equals("SCORM", ignoreCase = true)) {
            binding.txtBookType?.text =
                resources.getString(R.string.bookshelf_Scrom_type)
        }
        if (mCurrBookSelected!!.getBookAssetType().equals("epub", ignoreCase = true)) {
            if (resources.getBoolean(R.bool.is_sonivy_client)) {
                binding.txtBookType?.text =
                    resources.getString(R.string.booktype_epub_caps)
            }
        }

        if (vo.getCategoryName() != null && !vo.getCategoryName().isEmpty()) {
        }

        if (resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if ((vo as IBook).isBookDownloaded()) {

                val dir = Utils.getBookFolderPathCompat("" + vo.getBookID(), vo.bookISBN)
                if (File(dir).exists()) {
                    val size: Long = FileUtils.sizeOfDirectory(File(dir))
                    var size1: Double? = (size / (1024.0 * 1024.0))

                    size1 = Utils.round(size1!!, 2)
                    var souceService = resources.getBoolean(R.bool.is_it_worldbook)

                }
            }
        }
        if (vo.categoryName != null && !vo.getCategoryName().isEmpty()) {
        }
        // A difference between the stored and server versions, ignoring case, means an update is
        // pending.
        var isVersionUpdated = false;
        var b: Boolean = (vo as IBook).previousBookVersion.equals(
            vo.getUpdatedBookVersion(),
            ignoreCase = true
        )
        if (!b) {
            isVersionUpdated = true
        }



        // A video keeps the caps label. A downloaded book with a pending update is set back to
        // NOT_STARTED, so the button offers the update.
        if (mCurrBookSelected!!.getBookAssetType() != null
            && mCurrBookSelected!!.getBookAssetType() == EBookType.VIDEO.toString()
        ) {
            binding.txtBookType?.isAllCaps = true
        } else if ((isVersionUpdated && (vo as IBook).isBookDownloaded())) {
            mCurrBookSelected!!.setCurrentState(BookState.NOT_STARTED)
        }


        // Downloaded and current gives 100. Downloaded with an update gives -2 when a package is
        // on disk and -3 otherwise. Not downloaded gives -2 for a package on disk, -3 for a
        // pending update and 0 otherwise.
        if ((vo as IBook).isBookDownloaded()) {
            if (isVersionUpdated) {
                if (vo.IsPhysicalPackageAvailable()) {
                    setProgress(-2f, 100f)
                } else if (isVersionUpdated) {
                    setProgress(-3f, 100f)
                } else {
                    setProgress(0f, 100f)
                }
            } else
            setProgress(100f, 100f)
        } else {
            if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                setProgress(-2f, 100f)
            } else if (isVersionUpdated) {
                setProgress(-3f, 100f)
            } else {
                setProgress(0f, 100f)
            }
        }
        vo.setDownloadPreviewStateListener(this@BookshelfSearchActivity)
        if (vo.getDescription() != null && !vo.description.isEmpty()) {
        }


        // These comparisons are case-sensitive. Only HTMLWRAP and SCORM get the course text; any
        // other value, such as BOOK, shows the asset type in lower case after more_info_title.
        if (mCurrBookSelected!!.bookAssetType.equals("HTMLWRAP") || mCurrBookSelected!!.bookAssetType.equals(
                "SCORM"
            )
        ) {
            binding.bookTitle?.setText(resources.getString(R.string.more_info_title) + " " + (resources.getString(R.string.course)))
            binding.aboutTv?.setText(resources.getString(R.string.more_info_title) + " " + (resources.getString(R.string.course)))
        } else {
            binding.bookTitle?.setText(resources.getString(R.string.more_info_title) + " " + mCurrBookSelected!!.getBookAssetType().toString().lowercase(Locale.getDefault()))
            binding.aboutTv?.setText(resources.getString(R.string.more_info_title) + " " + mCurrBookSelected!!.getBookAssetType().toString().lowercase(Locale.getDefault()))
        }


    }

    /**
     * Opens the preview book. When its expiry date is neither na nor 0 (ignoring case), the expiry
     * check decides first, and that check opens the book only if it has not expired.
     */
    private fun openBook() {
        val vo = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview()
        mCurrBookSelected = vo
        if (!vo!!.getExpiryDate().equals("na", ignoreCase = true) && !vo.getExpiryDate()
                .equals("0", ignoreCase = true)
        ) {
            if (!vo.getExpiryDate().equals("0", ignoreCase = true)) {
                setAlarmManagerForBookExpiryExpiry()
                return
            }
        }
        openBookFunctionality(mCurrBookSelected!!)
    }

    /**
     * Requests the category list. The answer goes to the requestCompleted overload for the
     * services listener.
     */
    private fun callFetchCategory() {
        val serviceAdapter = KitabooServiceAPI.getObject().serviceAdapter
        serviceAdapter.fetchCategory(
            UserController.getInstance(mContext).userVO.token, this
        )
    }

    /**
     * Only a service error with code 103 on this listener is shown as an expired session.
     */
    override fun requestErrorOccured(exception: ServiceException?) {
        // Only the first invalid-field entry is read. A non-numeric value gives null and no alert.
        val entry = exception?.invalidFields?.entries?.firstOrNull()
        if ((entry?.value as? Number)?.toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
            showSessionExpiredAlert()
        }
    }

    /**
     * Applies a category chosen in the filter. It cancels queued requests, resets paging, in-book
     * state and the selected index, shows the loading view, then searches again after 3000 ms.
     * Until then isCategorySelected drops late answers for the old category.
     */
    override fun onCategorySetListener(categoryList: ArrayList<String>, categorySelected: String) {
        this.categorySelected = categorySelected
        SearchHelper.categorySelected = categorySelected
        ServiceHandler(
            mContext, mContext.getString(R.string.clientid)
        ).emptyRequestQueue(this, mContext)

        bookshelfSearchAdapter.setEmptyData()
        isCategorySelected = true
        hideError()
        binding.tvCategoryFilter.text = categorySelected
        val language = Utils.getSharedPreferenceStringValue(
            this,
            "myPrefs",
            "locale",
            ""
        )
        // For ar and hb, the all-category label aligns to START and a specific category to END.
        if (language.equals("ar", true) || language.equals("hb", true)) {
            if (categorySelected == getString(R.string.all_category)) {
                binding.tvCategoryFilter.gravity = Gravity.START
            } else {
                binding.tvCategoryFilter.gravity = Gravity.END
            }
        } else {
            binding.tvCategoryFilter.gravity = Gravity.START
        }
        SearchHelper.searchResultFrom = 0
        SearchHelper.searchResultList.clear()
        SearchHelper.chapterLevelHits.clear()
        SearchHelper.numberOfChapterLevelSearches = 0
        searchInfoAdapter.setEmptyData()
        // The landscape selection restarts at the first result of the new category.
        SearchHelper.indexForSelectedBook = 0

        val isFirstPage = SearchHelper.searchResultFrom == 0
        if (isFirstPage) {
            if (searchText!!.isNotEmpty()) {
                binding.dummyLayout.visibility = View.VISIBLE
            }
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
        if (::searchInfoAdapter.isInitialized) {
            if (!Utils.isMobile(this) && isLandscape(this)) {
                searchInfoAdapter.setEmptyData()
            }}
        // After 3000 ms the list and count are cleared again and page 0 is requested. The flag is
        // lowered afterwards, so the answer to this request is accepted.
        Handler(Looper.myLooper()!!).postDelayed(Runnable {
            SearchHelper.searchResultList.clear()
            SearchHelper.numberOfSearches = 0
            searchInfoAdapter.setEmptyData()
            callSearchAPI()
            isCategorySelected = false
        }, 3000)

    }

    /**
     * When the SDK language is ar, each ASCII digit is replaced with its Arabic-Indic form, so 120
     * becomes ١٢٠. Other languages get str unchanged. The language comes from SDKManager, not from
     * the myPrefs locale used elsewhere on this screen.
     */
    fun convertString(str: String): String {
        val language = SDKManager.getInstance().getSelectedLanguage()
        if(language.equals("ar", true)) {
            return str.replace("1", "١")
                .replace("2", "٢")
                .replace("3", "٣")
                .replace("4", "٤")
                .replace("5", "٥")
                .replace("6", "٦")
                .replace("7", "٧")
                .replace("8", "٨")
                .replace("9", "٩")
                .replace("0", "٠")
        } else {
            return str
        }
    }

    /**
     * Click listener for search items
     */

    override fun onSearchItemClicked(book: HitX, bindingAdapterPosition: Int) {
        // The index is stored first so rotation can reselect this result.
        super.onSearchItemClicked(book, bindingAdapterPosition)
        SearchHelper.indexForSelectedBook = bindingAdapterPosition
        // Clicking the result already shown in landscape while online does nothing, which avoids
        // reloading its in-book hits.
        if (book._source.ISBN == clickedBookISBN && isLandscape(mContext) && Utils.isOnline(this)) {
            return
        } else {
            // The local record is found by user and book id. The cast to UserBookVO throws if no
            // record matches, because null cannot be cast to a non-null type.
            var localvo =
                DBController.getInstance(this).manager.getBooksByUserAndeBookID(
                    UserController.getInstance(this).userVO.userID,
                    book._id.toLong()
                ) as UserBookVO
            mCurrBookSelected = localvo as IBook
            // -3 only when the book is downloaded and the versions differ; -2 when a package is on
            // disk; 0 otherwise.
            if (!((localvo.previousBookVersion
                    .equals(localvo.updatedBookVersion, true) || !localvo.isBookDownloaded))
            ) {
                setProgress(-3f, 100f)
            } else if (localvo.IsPhysicalPackageAvailable())
                setProgress(-2f, 100f)
            else
                setProgress(0f, 100f)

            binding.readBookIcon?.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT)

            clickedBookISBN = book._source.ISBN
            bookshelfSearchAdapter.setSelectedBook(book)
            binding.rvSearchResult.scrollToPosition(bindingAdapterPosition)
            bookSelected = book

            // Phones and portrait tablets open the info screen. Tablets in landscape run the
            // in-book search when online with online results, and otherwise show the offline
            // details.
            if (Utils.isMobile(this)) {
                openPreviewScreen(book)
            } else if (isLandscape(this) && Utils.isOnline(this) && offlineSearchList.isEmpty()) {
                //Tablet landscape searches inside the selected book
                bookLevelSearchFrom = 0
                if (::searchInfoAdapter.isInitialized) {
                    searchInfoAdapter.setEmptyData()}
                binding.dummyLayoutInsideBookSearches?.visibility = View.VISIBLE
                binding.rvInsideBookSearches?.visibility = View.GONE
                binding.tvNoOfInsideSearches?.visibility = View.GONE
                SearchHelper.chapterLevelHits.clear()
                SearchHelper.numberOfChapterLevelSearches = 0
                callBookLevelSearchAPI(book)
            } else if (isLandscape(this) && !Utils.isOnline(this)) {
                showBookOfflineBookDetails(book)
            } else if (isLandscape(this) && Utils.isOnline(this) && !offlineSearchList.isEmpty()) {
                showBookOfflineBookDetails(book)
            } else {
                //Tab Portrait layout
                openPreviewScreen(book)
            }
        }
    }

    /**
     * Shows the empty state for the detail pane. In tablet landscape with results, showError keeps
     * the list and marks only the in-book pane as empty.
     */
    private fun showBookOfflineBookDetails(book: HitX) {
        try {
            showError()
        } catch (e: Exception) {
            e.printStackTrace()
            showError()
        }
    }

    /**
     * Reads the current orientation from the given context's configuration.
     */
    fun isLandscape(context: Context): Boolean {
        return context.getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Opens SearchInfoActivity with request code 1002. Online with online results, it fetches the
     * details first and passes the server ids. Otherwise it uses the local record and stores it as
     * the preview book.
     */
    private fun openPreviewScreen(book: HitX) {
        if (Utils.isOnline(this) && offlineSearchList.isEmpty()) {
            try {
                var bookInfoData: BookInfoData? = null
                ServiceHandler(
                    mContext, mContext.getString(R.string.clientid)
                ).fetchBookDetailsById(
                    UserController.getInstance(this).getUserVO().getToken(),
                    book._id.toLong(),
                    false,
                    object : IServiceResponseListener {
                        override fun requestCompleted(response: IServiceResponse) {
                            Log.d("openPreviewScreen", "requestCompleted: ")

                            lifecycleScope.launch {
                                bookInfoData = response.responseObject as? BookInfoData
                            }
                            val intent = Intent(
                                this@BookshelfSearchActivity,
                                SearchInfoActivity::class.java
                            )
                            intent.putExtra("bookID", bookInfoData?.bookList?.get(0)?.book!!.id);
                            intent.putExtra("ebookID", bookInfoData?.bookList?.get(0)?.book!!.bookId);
                            intent.putExtra("ent.get", bookInfoData?.bookList?.get(0)?.book!!.category);
                            intent.putExtra("reflow", bookInfoData?.bookList?.get(0)?.book!!.reflow);
                            intent.putExtra("isOupCollection", false)
                            intent.putExtra("BOOKSHELF_SEARCH", searchText)
                            startActivityForResult(intent, 1002)

                        }

                        override fun requestErrorOccured(exeption: ServiceException) {

                        }
                    })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                var localvo =
                    DBController.getInstance(this).manager.getBooksByUserAndeBookID(
                        UserController.getInstance(this).userVO.userID,
                        book._id.toLong()
                    ) as UserBookVO
                UserController.getInstance(this).bookManager.setBookFromCategoryToPreview(localvo)
                var intent = Intent(this, SearchInfoActivity::class.java)
                intent.putExtra("bookID", localvo.getBookID())
                intent.putExtra("id", book._id.toLong())
                intent.putExtra("ebookID", localvo.getEbookID())
                intent.putExtra("category", localvo.getCategoryName())
                intent.putExtra("isOupCollection", false)
                intent.putExtra("BOOKSHELF_SEARCH", searchText)
                startActivityForResult(intent, 1002)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shared search state is cleared only when the activity is really going away. On rotation
     * isChangingConfigurations is true, and onCreate rebuilds the results from SearchHelper.
     */
    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.getNetworkUtil().unRegisterConnectivityManager(this)
        if (!isChangingConfigurations) {
            SearchHelper.categorySelected = ""
            SearchHelper.clear()
        }
    }

    /**
     * this function is used for opening book depending on book type
     */


    private fun openBookFunctionality(mCurrBookSelected: IBook) {
        // Chooses a player for the selected book. The parameter shadows the field, and most lines
        // read this.mCurrBookSelected, so the two must be the same book. The launch flag is set
        // and the book is recorded as recently viewed before any player is chosen.
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)
        activityWillClose = true
        setBookAsRecentlyViewedBook(this.mCurrBookSelected!!)

        //put array list and tile and media
        val bundle = Bundle()
        var videopath: String? = null

        // Without storage permission, this call only requests it with code 2 and opens nothing.
        if (isStoragePermissionGranted()) {

            val path = Utils.getBookFolderPathCompat("" + this.mCurrBookSelected!!.getBookID(), this.mCurrBookSelected!!.bookISBN)
            // A time-index.json file in the book folder marks the media as inline, which selects
            // AudioBookActivity further down.
            val videoTocPath = File(path).absolutePath + "/time-index.json"
            val file1 = File(videoTocPath)
            val isinline = file1.exists()
            BaseActivity.isReaderOpen = true

            // A downloaded SCORM book launches ScormActivity with request code 1011, using
            // imsmanifest.xml when present and index.html otherwise.
            if (this.mCurrBookSelected!!.isBookDownloaded && null != this.mCurrBookSelected!!.bookAssetType && this.mCurrBookSelected!!.bookAssetType.equals("scorm", ignoreCase = true)) {

                val scormFolderFilePath = Utils.getBookFolderPathCompat("" + this.mCurrBookSelected!!.getBookID(), this.mCurrBookSelected!!.bookISBN)
                val path1 = "" + this.mCurrBookSelected!!.getBookID()
                val scormFilePath = Utils.getBookFolderPathCompat(path1, this.mCurrBookSelected!!.bookISBN) + File.separator + "index.html"

                val indexFile = File(scormFilePath)
                val destinationPath = indexFile.parent

                val destinationFolder = File(destinationPath)

                val scormxmlPath = destinationPath + "/imsmanifest.xml"
                val scormxmlIndexFile = File(scormxmlPath)

                if (scormxmlIndexFile.absoluteFile.exists()) {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true)
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true)
                    val factory = DocumentBuilderFactory.newInstance()
                    if (scormxmlIndexFile.absoluteFile.exists()) {
                        val xmlDocumentBuilder: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
                        // the manifest comes with downloaded content, so entity references are not expanded
                        xmlDocumentBuilder.isExpandEntityReferences = false
                        var builder: DocumentBuilder? = null
                        try {
                            builder = xmlDocumentBuilder.newDocumentBuilder()
                        } catch (e: ParserConfigurationException) {
                            e.printStackTrace()
                        }
                        var document: Document? = null
                        try {
                            document = builder!!.parse(scormxmlIndexFile)
                        } catch (e: SAXException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        // A manifest that cannot be parsed clears the reader-open flag and ends
                        // the launch.
                        if (document == null) {
                            BaseActivity.isReaderOpen = false
                            return
                        }

                        //Create XPath
                        val xPath: XPath = XPathFactory.newInstance().newXPath()
                        //Create XPathExpression object
                        var expr: XPathExpression? = null
                        try {
                            // Selects every resource element with an href under
                            // manifest/resources. The loop keeps the last href, so with two
                            // resources the second one becomes the index file.
                            expr = xPath.compile("//manifest/resources/resource[@href]")
                        } catch (e: XPathExpressionException) {
                            e.printStackTrace()
                        }
                        //Evaluate expression result on XML document
                        var nodes: NodeList? = null
                        try {
                            nodes = expr!!.evaluate(document, XPathConstants.NODESET) as NodeList
                        } catch (e: XPathExpressionException) {
                            e.printStackTrace()
                        }
                        var href: String? = null
                        for (i in 0 until nodes!!.length) {
                            href = nodes.item(i).attributes.getNamedItem("href").nodeValue
                        }
                        val indexfile1 = File(href)
                        val videoPath1 = scormxmlIndexFile.path
                        if (!videoPath1.contains("kitabooscormplayer.html")) {
                            // The player page is copied into the book folder before the SCORM
                            // activity starts.
                            copyAssets(destinationFolder)
                            val intent = Intent(this, ScormActivity::class.java)
                            intent.putExtra("destinationFolder", destinationFolder)
                            intent.putExtra("indexFile", indexfile1)
                            intent.putExtra("folioID", "1")
                            intent.putExtra("activityName", mCurrBookSelected.bookTitle)
                            intent.putExtra("scormID", this.mCurrBookSelected!!.getBookID())
                            intent.putExtra("isSynced", true)
                            intent.putExtra("bookID", this.mCurrBookSelected!!.getBookID())
                            intent.putExtra("userId", UserController.getInstance(mContext)!!.userVO.userID)
                            // classList[0] requires the book to have at least one class.
                            intent.putExtra("classID", this.mCurrBookSelected!!.classList[0].id)
                            intent.putExtra("usetToken", UserController.getInstance(this).userVO.token)
                            intent.putExtra("expiryDate", this.mCurrBookSelected!!.expiryDate)
                            intent.putExtra("currentTime", currentTime)
                            startActivityForResult(intent, 1011)
                        }
                    }
                } else {
                    // Without a manifest, one client flag opens index.html in the web view player.
                    // Other builds launch ScormActivity with index.html as the index file.
                    if (resources.getBoolean(R.bool.is_onethird_client)) {
                        openWebViewLink(scormFilePath)
                    } else {
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true)
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true)
                        val videoPath1 = scormxmlIndexFile.path
                        if (!videoPath1.contains("kitabooscormplayer.html")) {
                            copyAssets(destinationFolder)
                            val intent = Intent(this, ScormActivity::class.java)
                            intent.putExtra("destinationFolder", destinationFolder)
                            intent.putExtra("indexFile", indexFile)
                            intent.putExtra("folioID", "1")
                            intent.putExtra("activityName", mCurrBookSelected.bookTitle)
                            intent.putExtra("scormID", this.mCurrBookSelected!!.getBookID())
                            intent.putExtra("isSynced", true)
                            intent.putExtra("bookID", this.mCurrBookSelected!!.getBookID())
                            intent.putExtra("userId", UserController.getInstance(mContext)!!.userVO.userID)
                            intent.putExtra("classID", this.mCurrBookSelected!!.classList[0].id)
                            intent.putExtra("usetToken", UserController.getInstance(this).userVO.token)
                            intent.putExtra("expiryDate", this.mCurrBookSelected!!.expiryDate)
                            intent.putExtra("currentTime", currentTime)
                            startActivityForResult(intent, 1011)
                        }
                    }
                }

            } else {
                // Online audio or video that is not downloaded plays in AudioBookActivity, with a
                // playlist of the user's books of the same category, asset type and collection
                // type.
                if (Utils.isOnline(this) && !this.mCurrBookSelected!!.isBookDownloaded && null != this.mCurrBookSelected!!.bookAssetType && (this.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || this.mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())) {
                    val intent = Intent(this, AudioBookActivity::class.java)


                    var categoryName = this.mCurrBookSelected!!.categoryName
                    // Only the first of several comma-separated categories is used, so
                    // Math,Science becomes Math. A single name with a trailing comma, such as
                    // Math, followed by a comma, keeps its value, because dropLastWhile leaves one
                    // element.
                    if (categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size > 1) {
                        val tags = categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        categoryName = tags[0]
                    }
                    val audioBookListFromDB = DBController.getInstance(this).manager.getBookByCategoryID(UserController.getInstance(this).userVO.userID, categoryName, this.mCurrBookSelected!!.bookAssetType, mCurrBookSelected.bookCollectionType)
                    val mediascreen = ArrayList<MediaBookItem>()
                    var currentMediaIndex = 0
                    // currentMediaIndex is the selected book's position in the playlist, or 0 when
                    // it is not found.
                    for (i in audioBookListFromDB.indices) {
                        val item = audioBookListFromDB[i]
                        if (item.getBookID() == this.mCurrBookSelected!!.getBookID()) {
                            currentMediaIndex = i
                        }
                        mediascreen.add(MediaBookItem(item.getBookID(), item.bookTitle, item.previousBookVersion, item.bookISBN, item.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true), item.thumbURI))
                    }
                    bundle.putParcelableArrayList("MediaPlayList", mediascreen)
                    bundle.putInt("MediaPosition", currentMediaIndex)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1002)
                    // Clears FLAG_NOT_TOUCHABLE so the window accepts touches again.
                    updateProgressBar(false)


                } else if (this.mCurrBookSelected!!.bookAssetType != null && (this.mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || this.mCurrBookSelected!!.bookAssetType.equals("Audio", ignoreCase = true)) && !isinline) {
                    parseVideoToc(this.mCurrBookSelected as UserBookVO)
                    var intent = Intent(this, LinkVideoPlayer::class.java)
                    val videobundle = Bundle()
                    videobundle.putBoolean("isOriantationLocked", false)
                    videobundle.putBoolean("isBookshelfLaunch", true)
                    videobundle.putBoolean("isInline", false)
                    videobundle.putBoolean("isPlaying", true)
                    videobundle.putSerializable("videoTocDataContent", mediaTocParser)
                    videobundle.putString("bookTitle", this.mCurrBookSelected!!.bookTitle)
                    videobundle.putBoolean("isOnline", false)
                    // The later put wins, so isOnline is true exactly when the book is not
                    // downloaded.
                    videobundle.putBoolean("isOnline", !this.mCurrBookSelected!!.isBookDownloaded)
                    videobundle.putLong("bookID", this.mCurrBookSelected!!.getBookID())
                    var classId: String? = null
                    // classId becomes 0 when the first class has a blank id, and stays null when
                    // there is no class list.
                    if (this.mCurrBookSelected!!.classList != null) {

                        if (this.mCurrBookSelected!!.classList[0] != null) {
                            classId = (this.mCurrBookSelected!!.classList[0] as IClass).getID()
                            if (classId == null || classId.isEmpty()) {
                                classId = "0"
                            }

                        }
                    }

                    // In Online mode the book's source picks the player. Each source needs a
                    // connection and otherwise shows the no-internet alert. Sources not listed do
                    // nothing.
                    if (this.mCurrBookSelected!!.bookMode != null && this.mCurrBookSelected!!.bookMode == "Online") {
                        when {
                            this.mCurrBookSelected!!.bookSource != null && this.mCurrBookSelected!!.bookSource.equals("Youtube", ignoreCase = true) -> if (Utils.isOnline(this)) {
                                // Captures the video id after watch?v=, /videos/ or embed/, up to
                                // the next #, & or ?. Example: watch?v=abc123&t=5 yields abc123.
                                val pat = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
                                val mat = pat.matcher(this.mCurrBookSelected!!.bookFilePath)
                                if (mat.find()) {
                                    val youtubeIntent = Intent(this, YoutubeViewActivity::class.java)
                                    youtubeIntent.putExtra("VideoID", mat.group())
                                    youtubeIntent.putExtra("classID", classId)
                                    youtubeIntent.putExtra("bookID", this.mCurrBookSelected!!.getBookID())
                                    startActivityForResult(youtubeIntent, 1)
                                }
                            } else {
                                DialogUtils.showOKAlert(binding.mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this)
                            }
                            this.mCurrBookSelected!!.bookSource != null && this.mCurrBookSelected!!.bookSource.equals("Kaltura", ignoreCase = true) -> if (Utils.isOnline(this)) {
                                videobundle.putString("videopath", this.mCurrBookSelected!!.bookFilePath)
                                videobundle.putBoolean("isOnline", true)
                                videobundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString())
                                videobundle.putString("classID", classId)
                                intent.putExtras(videobundle)
                                startActivityForResult(intent, 1)
                            } else {
                                DialogUtils.showOKAlert(binding.mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this)
                            }
                            this.mCurrBookSelected!!.bookSource != null && this.mCurrBookSelected!!.bookSource.equals("Vimeo", ignoreCase = true) -> if (Utils.isOnline(this)) {
                                val builder = Uri.Builder()


                                // The video path is the last path segment with a leading slash.
                                // Example: a file path ending in /videos/12345 gives /12345.
                                videopath = "/" + builder.path(this.mCurrBookSelected!!.bookFilePath).build().lastPathSegment
                                videobundle.putString("videopath", videopath)
                                videobundle.putBoolean("isOnline", true)
                                videobundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString())
                                videobundle.putString("classID", classId)
                                intent.putExtras(videobundle)
                                startActivityForResult(intent, 1)
                            } else {
                                DialogUtils.showOKAlert(binding.mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this)
                            }
                            else -> {
                            }
                        }
                    } else {
                        // Offline mode plays the first file in the book folder whose MIME type
                        // contains audio or video. The folder must exist, because listFiles
                        // returns null for a missing folder.
                        val path1 = "" + this.mCurrBookSelected!!.getBookID()
                        val filePath = Utils.getBookFolderPathCompat(path1, this.mCurrBookSelected!!.bookISBN)
                        var videoFile: File? = null
                        val parent = File(filePath)
                        for (file in parent.listFiles()) {
                            val type = Utils.getMimeType(file.absolutePath)
                            if (type != null && (type.contains("audio") || type.contains("video"))) {
                                videoFile = file
                                break
                            }
                        }
                        if (videoFile != null) {
                            videobundle.putBoolean("isOnline", false)
                            videobundle.putString("mediathumbnail", parent.absolutePath)
                            videobundle.putString("mediapath", videoFile.absolutePath)

                            // Video goes to VideoMediaPlayer and audio to AudioMediaPlayer,
                            // started without a result. With no media file found, LinkVideoPlayer
                            // is started with request code 1.
                            if (this.mCurrBookSelected!!.bookAssetType.equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString(), ignoreCase = true)) {
                                intent = Intent(this, VideoMediaPlayer::class.java)
                            } else if (this.mCurrBookSelected!!.bookAssetType.equals("audio", ignoreCase = true)) {
                                intent = Intent(this, AudioMediaPlayer::class.java)
                            }
                            videobundle.putString("streamType", LinkVO.LinkType.VIDEO.toString())
                            intent.putExtras(videobundle)
                            startActivity(intent)
                        } else {
                            videobundle.putString("streamType", LinkVO.LinkType.VIDEO.toString())
                            intent.putExtras(videobundle)
                            startActivityForResult(intent, 1)
                        }
                    }


                } else if ((this.mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString(), ignoreCase = true) || this.mCurrBookSelected!!.bookAssetType.equals("audio", ignoreCase = true)) && isinline) {
                    BaseActivity.isReaderOpen = false
                    val intent = Intent(this, AudioBookActivity::class.java)
                    var categoryName = this.mCurrBookSelected!!.categoryName
                    if (categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size > 1) {
                        val tags = categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        categoryName = tags[0]
                    }

                    val audioBookListFromDB = DBController.getInstance(this).manager.getBookByCategoryID(UserController.getInstance(this).userVO.userID, categoryName, this.mCurrBookSelected!!.bookAssetType, mCurrBookSelected.bookCollectionType)
                    val mediascreen = ArrayList<MediaBookItem>()
                    var currentMediaIndex = 0
                    for (i in audioBookListFromDB.indices) {
                        val item = audioBookListFromDB[i]
                        if (item.getBookID() == this.mCurrBookSelected!!.getBookID()) {
                            currentMediaIndex = i
                        }
                        mediascreen.add(MediaBookItem(item.getBookID(), item.bookTitle, item.previousBookVersion, item.bookISBN, item.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true), item.thumbURI))
                    }
                    bundle.putParcelableArrayList("MediaPlayList", mediascreen)
                    bundle.putInt("MediaPosition", currentMediaIndex)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1002)
                } else {
                    val path1 = "" + this.mCurrBookSelected!!.getBookID()
                    val filePath = Utils.getBookFolderPathCompat(path1, this.mCurrBookSelected!!.bookISBN)
                    // The book type comes from assets/xml-bin/eBook.xml inside the book folder.
                    val bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile("$filePath/assets/xml-bin/eBook.xml")
                    if (File(filePath).exists()) {
                        // For books other than EPUB that are not prepacked and have a folder, a
                        // background sync is started before opening.
                        if (!this.mCurrBookSelected!!.bookAssetType.equals("EPUB", ignoreCase = true)) {
                            if (!this.mCurrBookSelected!!.IsPrepackedBook()) {
                                val adapter = KitabooServiceAPI.getObject().serviceAdapter
                                adapter.backgroundSync(this.mCurrBookSelected!!.getBookID(), UserController.getInstance(this).userVO.userID)
                            }
                        }
                    }
                    val finalFilePath = filePath
                    val finalMcurrBookSelected = mCurrBookSelected
                    val finalBookType = bookType

                    // run() executes the block immediately on this thread; no new thread is
                    // started.
                    Runnable {
                        openBookFunctionality(
                            finalFilePath,
                            this@BookshelfSearchActivity,
                            finalMcurrBookSelected,
                            finalBookType
                        )
                    }.run()

                }
            }
        } else {

            ActivityCompat.requestPermissions(
                    this,
                    Constants.PERMISSIONS_STORAGE,
                    2
            )

        }
    }

    /** The open flow's name for [openBookAction]. */
    private fun openBookFunctionality(path: String?, activity: BookshelfSearchActivity, book: IBook?, bookType: EBookType) = openBookAction(path, book!!, bookType)

    /**
     * If the book folder exists, launches PlayerActivity with request code 1002 and the reader
     * extras, or hands the same intent to openHtmlBook for htmlwrap. Otherwise it marks the launch
     * as failed and either asks the user, under one client flag, or starts the download again.
     */
    private fun openBookAction(path: String?, mCurrBook: IBook, mEBookType: EBookType) {
        try {
            val file= File(path)
            if (file.exists()) {
                BaseActivity.isReaderOpen = false

                val intent = Intent(this@BookshelfSearchActivity, PlayerActivity::class.java)

                searchPageClicked?.let { intent.putExtra("searchPageClicked", it.foliono) }
                // Keys written twice are overwritten by the later put, so expiryDate finally comes
                // from mCurrBook.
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
                // The first class supplies classID and lastPageSync, so the book needs at least
                // one class.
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
                // DEFAULT is sent when the asset type is null.
                var bookAssetType = "DEFAULT"
                if (mCurrBookSelected!!.bookAssetType != null) {
                    bookAssetType = mCurrBookSelected!!.bookAssetType
                }
                intent.putExtra("asset_type", bookAssetType)
                // An htmlwrap book gets the index.html path extras added to this same
                // PlayerActivity intent before it starts.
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
                    // The book files are gone: the programmatic click runs onClick, which for a
                    // book not marked downloaded reaches onBookClicked and queues a new download.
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

    /**
     * Marks the book as not downloaded in the database and in memory: last visited page 1,
     * downloaded flag off, state NOT_STARTED, category 0, no package. Its user-generated data for
     * this user is then deleted. mBook must be a UserBookVO.
     */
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

   /**
    * Sends the session history with this book first, stamped with Utils.getDateTime(), followed by
    * the user's other unsynced recently viewed books with their stored times. A book already in
    * that list is moved to the front rather than listed twice. Example: stored [B, A, C] and
    * opening A sends [A, B, C].
    */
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

        // Nothing is sent when building the JSON failed before sessionHistory was added.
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

    /**
     * Decides whether the selected book has expired. Online, the clock is the stored
     * ONLINE_LOCAL_TIME when it is non-zero and GOT_TIME is true, and the device clock otherwise.
     * Offline it is the device clock.
     */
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
        // Expired only when the clock is past both the expiry time and the download time. Example:
        // expiry 1000, download 2000 and clock 1500 still opens the book.
        if (currentTime > mExpiryTime && currentTime > mDownloadTime) {
            // The expired alert finishes this activity when OK is tapped.
            DialogUtils.showOKAlert(
                View(this), 1, this,
                resources.getString(R.string.alert_title),
                resources.getString(R.string.book_has_expired),
                { finish() }
            )
        } else {

            // The launch flag is reset before opening, so the open path starts from a clean state.
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
            openBookFunctionality(mCurrBookSelected!!)
        }
    }

    /**
     * Copies kitabooscormplayer.html from the root of the app assets into path, creating or
     * overwriting that file, and stops at the first match. When path does not exist, no output
     * stream is opened.
     */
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

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches while it is set; false removes it.
     */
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

    /**
     * Reads toc.json from the book folder, or videoTOC.json when toc.json is absent, into
     * mediaTocParser. An unreadable file yields an empty string, for which Gson returns null.
     */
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

    /**
     * Reads the whole file as UTF-8, sizing the buffer from available(). Any IOException yields an
     * empty string.
     */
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
            jsonArrayString = ""
        }
        return jsonArrayString!!
    }

    /**
     * Adds the book's index.html path, id, title and expiry extras to the given intent and starts
     * it with request code 1002, without a transition animation.
     */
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

    /**
     * Copies in 1024-byte chunks until read returns -1. With a null outStream the input is drained
     * and nothing is written.
     */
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

    /**
     * Marks the session as expired. When OK is tapped, the user is logged out by server id and the
     * launcher activity is started.
     */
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

        // Only the first invalid-field value is checked. A value of 103 shows the session-expired
        // alert.
        val iterator = exception?.invalidFields?.entries?.iterator()
        val assetName = if (iterator != null && iterator.hasNext()) iterator.next().value else null
        if (assetName != null) {
            if (assetName == 103) {
                showSessionExpiredAlert()
            }
        }

    }

    /**
     * Handles the book action button. With the read label the book opens through thumbnailClick.
     * Otherwise, unless a reader is already open: online audio or video opens directly, a
     * downloaded current book opens, and anything else goes to onBookClicked to download, update
     * or pause.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mDownloadBookcontainer -> {
                    if (binding.mBtnBookStatus?.text.toString().equals(resources.getString(R.string.preview_read_button), ignoreCase = true)) {
                        thumbnailClick()
                    } else {
                        if (!BaseActivity.isReaderOpen) {
                            mCurrBookSelected?.let { currentSelectedBook ->
                                if (currentSelectedBook.bookAssetType != null && currentSelectedBook.bookMode != null) {
                                    if (currentSelectedBook.bookAssetType.equals(EBookType.VIDEO.toString()) || currentSelectedBook.bookAssetType.equals("audio", ignoreCase = true)) {
                                        if (currentSelectedBook.bookMode.equals("Online", ignoreCase = true)) {
                                            openBook()
                                            return
                                        }
                                    }
                                }
                                val bookVersion = currentSelectedBook.previousBookVersion
                                if (bookVersion.equals(currentSelectedBook.updatedBookVersion, ignoreCase = true)) {
                                    if (currentSelectedBook.isBookDownloaded) {
                                        openBook()
                                        return
                                    }
                                }
                                onBookClicked()
                            }
                        }
                    }
                }
            }
    }

    /**
     * Opens the selected book from its read button. Audio or video that is not downloaded needs a
     * connection.
     */
    private fun thumbnailClick() {
        val bookSel = mCurrBookSelected!!
        if (!bookSel.isBookDownloaded) {
            // && binds tighter than ||, so this reads as: non-null and video, or audio.
            if (bookSel.bookAssetType != null && bookSel.bookAssetType.equals("video", ignoreCase = true) || bookSel.bookAssetType.equals("audio", ignoreCase = true)) {
                if (Utils.isOnline(mContext)) {
                    openBook()
                } else {
                    Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
        if (!BaseActivity.isReaderOpen) {
            if (bookSel.bookAssetType != null && (bookSel.bookMode != null) && bookSel.bookAssetType == EBookType.VIDEO.toString()) {
                if (bookSel.bookMode.equals("Online", ignoreCase = true)) {
                    openBook()
                    return
                }
            }
            // A downloaded book opens once per launch flag. A pending update goes to
            // openBookPreview instead.
            if (bookSel.isBookDownloaded && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched) {
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)
                val bookVersion = bookSel.previousBookVersion
                if (!bookVersion.equals(bookSel.updatedBookVersion, ignoreCase = true)) {
                    openBookPreview()
                } else {
                    // Online books that are not FIXED_EPUB_IMAGE first request their last visited
                    // page (EPUB, audio, video) or their SCORM data (other types). The book opens
                    // after 700 ms.
                    if (Utils.isOnline(this) && bookSel.bookType.toString() != "FIXED_EPUB_IMAGE") {
                        if (Utils.isOnline(this) && bookSel.bookAssetType.equals(EBookType.EPUB.toString(), ignoreCase = true)) {
                            getLastVistedPageFolioIdOnbooklaunch()
                        } else if (Utils.isOnline(this) && bookSel.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true)) {
                            getLastVistedPageFolioIdOnbooklaunch()
                        } else if (Utils.isOnline(this) && bookSel.bookAssetType.equals(EBookType.VIDEO.toString(), ignoreCase = true)) {
                            getLastVistedPageFolioIdOnbooklaunch()
                        } else {
                            fetchScromData()
                        }
                        Handler().postDelayed({ openBook() }, 700)
                        return
                    }
                    // Offline, an htmlwrap book type opens in HtmlActivityPlayer; anything else
                    // opens through openBook.
                    if (bookSel.bookType.toString() == "htmlwrap") {
                        openHtmlBook(bookSel)
                    } else {
                        openBook()
                    }
                }
            } else {
                openBookPreview()
                openBook()
            }
        }
    }

    /**
     * Opens the book's index.html in HtmlActivityPlayer with request code 1002. mContext is this
     * activity, so the cast to Activity holds.
     */
    private fun openHtmlBook(mBookDao: IBook) {
        val BookPath = "file://" + Utils.getBookFolderPathCompat("" + mBookDao.bookID, mBookDao.bookISBN) + "/index.html"
        val intent = Intent(mContext, HtmlActivityPlayer::class.java)
        intent.putExtra("isOriantationLocked", false)
        intent.putExtra("path", BookPath)
        intent.putExtra("bookID", "" + mBookDao.bookID)
        intent.putExtra("bookTitle", mBookDao.bookTitle)
        intent.putExtra("expiryDate", mBookDao.expiryDate)
        intent.putExtra("currentTime", currentTime)
        (mContext as Activity).startActivityForResult(intent, 1002)
        (mContext as Activity).overridePendingTransition(0, 0)
    }

    /**
     * Pulls the user's SCORM records for the book's first class and stores each one. It inserts
     * when no local record exists for the same SCO, book and user, and overwrites only a local
     * record that is already synced, so unsynced local progress is kept.
     */
    private fun fetchScromData() {
        val handler = ServiceHandler(mContext ,mContext.getString(R.string.clientid))
        handler.getUserScormFetchList(UserController.getInstance(mContext).userVO.token,
            mCurrBookSelected!!.classList[0].id,
            mCurrBookSelected!!.bookID,
            UserController.getInstance(mContext).userVO.userID,
            object : IServiceResponseListener {
                override fun requestCompleted(response: IServiceResponse) {
                    val kitabooServiceResponse = response as ScormActivityResponce
                    try {
                        for (vo in kitabooServiceResponse.get_listOfData()) {
                            val mScormCurrentVO: ScormVO? = DatabaseManager.getInstance(mContext).getCurrentScormData(vo.getmSCO_ID(), vo.getmBOOK_ID(), vo.getmUser_ID())
                            if (mScormCurrentVO == null) {
                                DatabaseManager.getInstance(mContext).insertScormData(vo)
                            } else if (mScormCurrentVO.ismIsSync()) {
                                DatabaseManager.getInstance(mContext).updateCurrentScormData(vo)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun requestErrorOccured(exeption: ServiceException) {
                    // Session handling: with auto log-off on, code SESSION_EXPIRE_ERRORCODE shows
                    // the expired alert. Otherwise that code triggers a token refresh, unless the
                    // failing call was itself the refresh, which shows a toast instead.
                    if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                        val entry = exeption.invalidFields.entries.iterator().next()
                        if (UserController.getInstance(mContext).userSettings.isAutoLogOffEnabled && (entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            showSessionExpiredAlert()
                        } else if ((entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN) {
                            //Its time to refresh the token
                            (KitabooServiceAPI.getObject().serviceAdapter.
                            refreshUserToken(UserController.getInstance(mContext).userVO.token,
                                exeption.getResponseRequestType().toString(), mContext as com.rentalio.services.listener.IServiceResponseListener
                            ))
                        } else if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                        }
                    }
                }
            })
    }

    /**
     * Requests the book's last visited folio with the user's token. The success handler only
     * checks the response type. Errors follow the same session rules as fetchScromData.
     */
    fun getLastVistedPageFolioIdOnbooklaunch() {
    val handler = com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID())
    handler.fetchBookLastVisitedFolio(object : IServiceResponseListener {
        override fun requestErrorOccured(exeption: ServiceException) {
            if (exeption.getInvalidFields() != null && !exeption.getInvalidFields().isEmpty()) {
                val entry = exeption.invalidFields.entries.iterator().next()
                if (UserController.getInstance(mContext).getUserSettings().isAutoLogOffEnabled && (entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    showSessionExpiredAlert()
                } else if ((entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN) {
                    //Its time to refresh the token
                    (KitabooServiceAPI.getObject().serviceAdapter.refreshUserToken(UserController.getInstance(mContext).userVO.token, exeption.responseRequestType.toString(), mContext as com.rentalio.services.listener.IServiceResponseListener))
                } else if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                    DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                }
            }

        }

        override fun requestCompleted(response: IServiceResponse) {
            if (response.responseRequestType == SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO) {
                val kitabooServiceResponse = response as FetchBookLastVisitedFolioResponce
            }
        }
    }, UserController.getInstance(mContext).userVO.token, mCurrBookSelected!!.bookID)

}

    private fun openBookPreview() {
        // Only checks the preview URI of the selected book; nothing is opened here
        if (mCurrBookSelected!!.previewUri != null && mCurrBookSelected!!.previewUri.length > 0) {

        }
    }

    /**
     * From API 33 the check is READ_MEDIA_IMAGES; before that it is READ_EXTERNAL_STORAGE.
     */
    private fun isStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Starts, resumes or stops the selected book's download. When the package is absent or an
     * update is pending, states NOT_STARTED, PAUSED, DOWNLOAD_ERROR and WAITING_TO_BE_IN_QUEUE
     * start a download, which needs a connection and storage permission. Other states stop the
     * running download. A complete, current book goes to downloadCompleted with mode true.
     */
    fun onBookClicked() {
        val errorMessage = this.resources.getString(R.string.error_in_api_hash1)
        val vo = (mCurrBookSelected as UserBookVO?)!!
        var isPhysicalPackageMissing = Utils.isPhysicalPackageMissing(vo.bookID, vo.bookISBN, EBookType.EPUB.toString().equals(vo.bookAssetType, ignoreCase = true),
            mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString(), mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())
        val isUpdateAvailable = !vo.previousBookVersion.equals(vo.updatedBookVersion, ignoreCase = true)
        if (isPhysicalPackageMissing || isUpdateAvailable) {
            if (vo.currentState == BookState.NOT_STARTED || vo.currentState == BookState.PAUSED || vo.currentState == BookState.DOWNLOAD_ERROR || vo.currentState == BookState.WAITING_TO_BE_IN_QUEUE) {
                if (Utils.isOnline(this)) {
                    // Besides the state checks above, a request is sent only when the book is not
                    // downloaded or has an update.
                    if (!vo.isBookDownloaded || isUpdateAvailable) {
                        if (isStoragePermissionGranted()) {
                            if (rootDir == null) {
                                val storageDir: File? = mContext.getExternalFilesDir("")
                                rootDir = File("" + storageDir + "/" + Constants.getROOTFOLDER())
                                if (!rootDir!!.exists()) rootDir!!.mkdirs()
                            }
                            // The flag now carries whether the download resumes from PAUSED, and
                            // the response listener receives that value.
                            isPhysicalPackageMissing = vo.currentState == BookState.PAUSED
                            vo.currentState = BookState.WAITING_TO_BE_IN_QUEUE
                            DownloadController.getInstance(this).downloadManager.setIsRunning(true)
                            val handler = ServiceHandler(mContext, resources.getString(R.string.clientid))
                            val token: String = UserController.getInstance(mContext).userVO.token
                            handler.getUserBookDownload(
                                vo.bookID,
                                token,
                                if (mCurrBookSelected!!.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else mCurrBookSelected!!.bookType.toString(),
                                UserBookDownloadResponseListener(this, errorMessage, isPhysicalPackageMissing, vo)
                            )

                        } else {
                            // Without permission, storage access is requested with code 1 and no
                            // download starts.
                            ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1)
                        }
                    }
                } else {
                    DialogUtils.showOKAlert(
                        binding.mBtnBookStatus,
                        1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this
                    )
                }
            } else if (vo.currentState == BookState.NOT_STARTED || vo.currentState == BookState.WAITING_TO_BE_IN_QUEUE) {
            } else {
                DownloadController.getInstance(this).downloadManager.stopDownload(vo)
            }
        } else {
            downloadCompleted(vo, true, mCurrBookSelected)
        }
    }

    /**
     * A property named readnowButtonbg would get the JVM getter name getReadnowButtonbg, which the
     * function below already uses, so JvmName gives it another name. Each read builds a new
     * drawable.
     */
    @get:JvmName("readnowButtonbgValue") val readnowButtonbg: GradientDrawable? get() = getReadnowButtonbg()
    @get:JvmName("onPauseStateBgValue") private val onPauseStateBg: GradientDrawable? get() = getOnPauseStateBg()
    /**
     * Solid rounded rectangle with corner radius 5, filled with readnowButtonBackground and a 1 px
     * stroke in the same colour. It needs a loaded theme.
     */
    fun getReadnowButtonbg(): GradientDrawable? {
        var shape = GradientDrawable()
        shape?.setColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.readnowButtonBackground))
        shape.setStroke(1, Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.readnowButtonBackground))
        shape.cornerRadius = 5.0f
        return shape
    }

    /**
     * Left-to-right linear gradient from readNowBackground to downloadingButtonProgress. Callers
     * then apply an SRC_IN colour filter, which paints every visible pixel in readNowBackground.
     */
    private fun getOnPauseStateBg(): GradientDrawable? {
        var shape = GradientDrawable()
        val colors = IntArray(2)
        colors[0] = Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground);
        colors[1] = Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress);
        shape?.colors = colors
        shape?.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        shape?.gradientType = GradientDrawable.LINEAR_GRADIENT

        shape.shape = GradientDrawable.RECTANGLE
        return shape
    }

    /**
     * With mode true, the selected book's licence is consumed online, after a hash is stored for
     * V2-encrypted books. Offline, the no-internet alert is shown instead. With mode false, the
     * post-download task saves version and size in the background.
     */
    override fun downloadCompleted(sender: IDownloadable?, mode: Boolean, book: IBook?) {
        val userBookVo = sender as UserBookVO
        if (mode) {
            if (!Utils.isOnline(this)) {
                DialogUtils.showOKAlert(View(this), 1, this@BookshelfSearchActivity, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet),
                    this)
            } else {
                mCurrBookSelected = book
                if (book!!.isBookEncrypt && (mCurrBookSelected!!.epubEncryptionType == ENCR_TYPEV2)) {
                    onUnzippedForHashing()
                }
                val handler = ServiceHandler(mContext, mContext.resources.getString(R.string.clientid))
                val token = UserController.getInstance(this).userVO.token
                handler.bookLicenceConsumed(
                    token,
                    userBookVo.bookID,
                    if (userBookVo.bookType.toString().equals(
                            "DEFAULT",
                            ignoreCase = true
                        )
                    ) "ANDROID" else userBookVo.bookType.toString() ,
                    UserBookLicenceResponseListener(
                        userBookVo,
                        this,
                        mode
                    )
                )
            }
        } else {
            mPerformPostDownloadTask = PerformPostDownloadTask(mode, mContext)
            mPerformPostDownloadTask!!.execute(userBookVo)
        }
        // Under one client flag the analytics container appears after any completed download.
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            binding.mAnalyticsContainer!!.visibility = View.VISIBLE
        }
    }

    /**
     * An interrupted download returns to NOT_STARTED unless it was paused, so the button offers
     * the download again.
     */
    override fun downloadIntrrupted(sender: IDownloadable?) {
        val vo = sender as UserBookVO
        if (vo.currentState != BookState.PAUSED) vo.currentState = BookState.NOT_STARTED
    }

    /**
     * Wraps downloadPopUp in a focusable, full-screen popup without showing it.
     */
    fun downloadPopUpDisplay(): PopupWindow? {
        val downloadpopup =
            PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        downloadpopup.getAnimationStyle()
        downloadpopup.setFocusable(true)
        downloadpopup.setContentView(downloadPopUp)
        return downloadpopup
    }

    /**
     * Stores the hash value only when the book folder exists.
     */
    private fun onUnzippedForHashing() {
        val BookID: String = "" + mCurrBookSelected!!.bookID
        val ISBN: String = mCurrBookSelected!!.getBookISBN()
        val bookZipPath: String = Utils.getBookFolderPathCompat(BookID, ISBN)
        val bookZipFile = File(bookZipPath)
        if (bookZipFile.exists()) {
            insertHashValue(bookZipPath)
        }
    }

    /**
     * Synchronized because it resets the shared Utils.mCount and lastModifiedFile around
     * getTotalFiles. The File that call returns supplies its name plus its lastModified value.
     * That text goes to encryptBlowfish with the ISBN as second argument, and the result is stored
     * for this user and book.
     */
    @Synchronized
    private fun insertHashValue(unzipPath: String): Boolean {
        val file = File(unzipPath)
        Utils.mCount = 0
        Utils.lastModifiedFile = null
        val latestModifiedDirectoryNew: File = Utils.getTotalFiles(file)
        val encryptConcatName: String =
            latestModifiedDirectoryNew.getName() + latestModifiedDirectoryNew.lastModified()
        Utils.mCount = 0
        Utils.lastModifiedFile = null
        val hashInsertStatus: Boolean =
            DBController.getInstance(mContext).manager.insertHashingValue(
                UserController.getInstance(mContext).userVO.userID,
                mCurrBookSelected!!.bookID, Utils.encryptBlowfish(encryptConcatName, mCurrBookSelected!!.bookISBN))
        return hashInsertStatus
    }

    /**
     * Reacts to download state changes. Null states and changes for any book other than the
     * selected one, compared by ebook id, are ignored. The state is recorded and then routed to
     * its view update. PAUSED is also written back to the record.
     */
    override fun stateUpdated(state: BookState?, book: IBook?) {
        Log.e("newMobilePreview ", state.toString())
        if (state == null) {
            return
        }
        if (book?.ebookID != mCurrBookSelected?.ebookID) {
            Log.e("Robin state return", state.toString())
            return
        }
        setDownloadState(state, book!!)

        when (state) {
            BookState.COMPLETED -> {
                onDownloadCompleted()
            }
            BookState.DOWNLOADED -> {
                onDownloaded()
            }

            BookState.DOWNLOADING -> {
                onDownloading()
            }

            BookState.DOWNLOAD_ERROR -> {
                onDownloadingError()
            }

            BookState.IN_QUEUE -> {
                onInQueue()
            }

            BookState.NOT_STARTED -> {
                onDownloadingNotStarted()
            }

            BookState.STARTED -> {
                onDownloadingStarted()
            }

            BookState.UNZIPPED -> {
                onUnzipped()
            }

            BookState.UNZIPPING -> {
                onUnzipping()
            }

            BookState.UNZIP_ERROR -> {
                onUnzippingError()
            }

            BookState.WAITING_TO_BE_IN_QUEUE -> {
                onWaitingToBeInQueue()
            }

            BookState.PAUSED->{
                onDownloadingPause()
                val userBookVo = book as UserBookVO
                userBookVo.currentState = BookState.PAUSED
            }
            else -> {}
        }
    }

    /**
     * Paused: hides the progress bar and delete control, shows the resume label with the pause
     * icon on the gradient background tinted by the SRC_IN filter.
     */
    private fun onDownloadingPause() {
        binding.mCircularProgress?.setProgress(-2)
        binding.mCircularProgress?.visibility=View.GONE
        binding.parentDelete?.visibility=View.GONE
        binding.mDownloadBookcontainer?.setBackground(getOnPauseStateBg())
        binding?.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.text = getResources().getString(R.string.preview_resume_button)
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

    }

    /**
     * Only makes the status label visible while unzipping.
     */
    private fun onUnzipping() {
        binding.mBtnBookStatus?.visibility = View.VISIBLE
    }

    /**
     * Unzipped: full progress, then the read label and icon, and the thumbnail is announced as
     * opening the book for accessibility.
     */
    private fun onUnzipped() {
        setProgress(100.toFloat(), 100.toFloat())
        binding.mCircularProgress?.visibility = View.GONE
        binding.mBtnBookStatus?.visibility = View.VISIBLE
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
        binding.mDownloadBookcontainer?.setBackground(getReadnowButtonbg())
        binding.mDownloadBookcontainer?.background?.setColorFilter(Color.parseColor(
            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
        ), PorterDuff.Mode.SRC_IN)
        binding.mBtnBookStatus?.text = getResources().getString(R.string.preview_read_button)
        binding.bookThumbImage!!.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        binding.bookThumbImage!!.setContentDescription(mContext.resources.getString(R.string.open_book_bookshelf_talk_back) + ", " + binding.bookTitle?.text)
        if (!openBookCalled) {
            openBookCalled = true
            binding.mainContainer?.visibility = View.VISIBLE
        }
    }

    // Updates the circular progress and the status button of the selected book.
    fun setProgress(current: Float, total: Float) {
        // progressVal is a percentage. Example: setProgress(30f, 120f) gives 25. The codes -2 and
        // -3 stay negative, and both only steer this method into the no-progress branch.
        var progressVal = (current / total) * 100
        var isAssetUpdated: Boolean =
            !mCurrBookSelected!!.previousBookVersion.equals(
                mCurrBookSelected!!.updatedBookVersion,
                true
            )
        // Online video has nothing to download, so it always counts as 100.
        if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookMode != null) {
            if (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                if (mCurrBookSelected!!.bookMode.equals("Online", true)) {
                    progressVal = 100F
                }
            }
        }
        binding.mCircularProgress?.setProgress(progressVal.toInt())

        // At 0 or below, the label is chosen from the book's own state, in order: paused shows
        // resume, a pending update shows update, no local data shows download, and a package on
        // disk shows resume.
        if (progressVal <= 0) {
            binding.mBtnBookStatus?.visibility = View.VISIBLE
            binding.parentDelete?.visibility = View.GONE
            binding.mDownloadBookcontainer?.background = readnowButtonbg
            binding.mDownloadBookcontainer?.background?.setColorFilter(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                ), PorterDuff.Mode.SRC_IN
            )
            binding.mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
            //                Download button will be visible while there is no progress
            binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_IC_TEXT

            if (mCurrBookSelected!!.currentState == BookState.PAUSED) {
                binding.parentDelete?.visibility = View.GONE
                binding.mDownloadBookcontainer?.background = onPauseStateBg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_resume_button)
                binding.readBookIcon?.visibility = View.VISIBLE
                binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

            } else if (isAssetUpdated) {
                binding.mDownloadBookcontainer?.background = readnowButtonbg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_update_button)
                binding.parentDelete?.visibility = View.GONE
                binding.readBookIcon?.visibility = View.VISIBLE
                binding.readBookIcon?.text = ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT
            } else if (!mCurrBookSelected!!.isBookDownloaded && !mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                binding.parentDelete?.visibility = View.GONE
                binding.mDownloadBookcontainer?.background = readnowButtonbg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
                //                Download button will be visible while there is no progress
                binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
            } else if (!mCurrBookSelected!!.isBookDownloaded && mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                binding.parentDelete?.visibility = View.GONE
                binding.mDownloadBookcontainer?.background = onPauseStateBg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_resume_button)
                binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

            }
        }


        // Any positive value first shows the download label. A value of 100 then replaces it
        // below.
        if (progressVal > 0) {
            binding.mBtnBookStatus?.visibility = View.VISIBLE
            binding.parentDelete?.visibility = View.GONE
            binding.mDownloadBookcontainer?.background = readnowButtonbg
            binding.mDownloadBookcontainer?.background?.setColorFilter(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                ), PorterDuff.Mode.SRC_IN
            )
            binding.mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
            binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        }
        // At exactly 100 the read label and icon are shown. For a non-video book, or downloaded
        // video, the delete control appears too and the file size is shown.
        if (progressVal == 100F) {
            if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode.equals(
                        "Online", true
                    )
                ) {
                    binding.mBtnBookStatus?.visibility = View.VISIBLE
                    binding.parentDelete?.visibility = View.GONE
                    binding.mDownloadBookcontainer?.background = readnowButtonbg
                    binding.mDownloadBookcontainer?.background?.setColorFilter(
                        Color.parseColor(
                            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                        ), PorterDuff.Mode.SRC_IN
                    )
                    binding.mBtnBookStatus?.text =
                        resources.getString(R.string.preview_download_button)
                } else {
                    binding.parentDelete?.visibility = View.VISIBLE
                    binding.mDownloadBookcontainer?.background = readnowButtonbg
                    binding.mDownloadBookcontainer?.background?.setColorFilter(
                        Color.parseColor(
                            GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                        ), PorterDuff.Mode.SRC_IN
                    )
                    binding.mBtnBookStatus?.text =
                        resources.getString(R.string.preview_video_delete_button)
                }
                // These lines run after either inner branch, so the read label, read icon and
                // visible delete control are what remain for every video at 100.
                binding.parentDelete?.visibility = View.VISIBLE
                binding.mDownloadBookcontainer?.background = readnowButtonbg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_read_button)
                binding.readBookIcon?.visibility = View.VISIBLE
                binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
            } else {
                binding.mBtnBookStatus?.visibility = View.VISIBLE
                binding.parentDelete?.visibility = View.VISIBLE
                binding.mDownloadBookcontainer?.background = readnowButtonbg
                binding.mDownloadBookcontainer?.background?.setColorFilter(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
                    ), PorterDuff.Mode.SRC_IN
                )
                binding.mBtnBookStatus?.text = resources.getString(R.string.preview_read_button)
                binding.readBookIcon?.visibility = View.VISIBLE
                binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
                showBookSize(mCurrBookSelected!!)

            }
        }
    }

    /**
     * Shows the size of the book package when the book is downloaded.
     *
     * @param result
     */
    fun showBookSize(result: IBook) {
        if (resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (result.isBookDownloaded) {


                val folderpath =
                    Utils.getBookFolderPathCompat(result.bookID.toString() + "", result.bookISBN)
                val bookDownloadfolder = File(folderpath)
                // The label shows result.bookFileSize formatted into download_package_filesize. It
                // is hidden when that value is null or under one client flag.
                if (folderpath.isNotEmpty() && bookDownloadfolder.exists()) {

                    val fileSizeInMB = Utils.round(
                        FileUtils.sizeOfDirectory(File(folderpath)) / (1024.00 * 1024.00),
                        2
                    )

                    if (result.bookFileSize == null || resources.getBoolean(
                            R.bool.is_it_worldbook
                        )
                    ) {
                        binding.txtsize?.visibility = View.GONE
                    } else {
                        binding.txtsize!!.visibility = View.VISIBLE
                        val temp: String = resources.getString(R.string.download_package_filesize)

                        // The length of the template's first word is passed to customizeTextView
                        // as the split point.
                        val sizestrsplit: Array<String>? = temp.split(" ").toTypedArray()
                        val tempsize: String = String.format(
                            resources.getString(R.string.download_package_filesize),
                            result.bookFileSize
                        )

                        val customized: SpannableString =
                            Utils.customizeTextView(
                                tempsize, sizestrsplit?.get(0)?.length
                                    ?: resources.getString(R.string.download_package_filesize).length
                            )
                        binding?.txtsize?.text = customized
                    }
                }
            } else {
                binding?.txtsize?.visibility = View.GONE
            }
        }
    }

    /**
     * This method set the download percentage when the download is not started
     */
    private fun onDownloadingNotStarted() {
        // A downloaded book with a pending update shows update (-3), a package on disk shows
        // resume (-2), and anything else shows download (0). The thumbnail is then removed from
        // accessibility focus.
        if (!mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, true) && mCurrBookSelected!!.isBookDownloaded) {
            setProgress(-3f, 100f)
        } else if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {

            setProgress(-2f, 100f)
        } else {

            setProgress(0f, 100f)
        }
        binding.bookThumbImage?.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * This method show the state when the downloading process interrupted
     */
    private fun onDownloadingError() {
        binding.mCircularProgress?.visibility = View.GONE
        binding.parentDelete?.visibility = View.GONE
        binding.mDownloadBookcontainer?.background = onPauseStateBg
        binding.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.setText(resources.getString(R.string.preview_resume_button))
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
        // The interruption alert has no OK listener.
        DialogUtils.showOKAlert(
            binding.mBtnBookStatus,
            1,
            mContext,
            resources.getString(R.string.alert_title),
            resources.getString(R.string.alert_download_intrupt),
            null
        )
    }

    /**
     * This method show the state when the downloading process started
     */

    private fun onDownloading() {
        // Reset so the next onUnzipped reveals mainContainer again.
        openBookCalled = false
        var currSize = 0f;
        var totalSize = 0f;
        if (null != mCurrBookSelected) {
            currSize = (mCurrBookSelected as UserBookVO).currSize
            totalSize = (mCurrBookSelected as UserBookVO).totalSize
            if (currSize == 0f) {
                currSize = (mCurrBookSelected as UserBookVO).currSize
                totalSize = (mCurrBookSelected as UserBookVO).totalSize
            }
        }
        binding.mainContainer?.visibility = View.VISIBLE
        binding.mCircularProgress?.visibility = View.VISIBLE
        binding.mCircularProgress?.invalidate()
        binding.mCircularProgress?.requestFocus()
        // Progress is currSize / totalSize × 100. Example: 30 of 120 gives 25. With both sizes 0
        // the result is NaN, and toInt() gives 0.
        binding.mCircularProgress?.progress = ((currSize / totalSize) * 100).toInt()
        if(currSize >0) {
            val progressValue: Float = currSize / totalSize * 100
            binding.mCircularProgress?.progress = progressValue.toInt()
        }

        binding.readBookIcon?.apply {
            visibility = View.VISIBLE
            text = ShelfUIConstants.SHELF_BOOK_DOWNLOADING_IC_TEXT
        }

        binding.readBookIcon?.visibility = View.VISIBLE
        binding.mCircularProgress?.visibility = View.VISIBLE
        binding.parentDelete?.visibility = View.GONE
        binding.mDownloadBookcontainer?.background = readnowButtonbg
        binding.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.setText(resources.getString(R.string.preview_downloading))
    }

    /**
     * Downloaded: hides progress and shows the read label, read icon and delete control.
     */
    private fun onDownloaded() {
        binding.mCircularProgress?.visibility = View.GONE
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
        binding.parentDelete?.visibility = View.VISIBLE
        binding.mDownloadBookcontainer?.background = readnowButtonbg
        binding.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.setText(resources.getString(R.string.preview_read_button))
    }

    /**
     * Completed: same view as downloaded, with the read icon also made visible.
     */
    private fun onDownloadCompleted() {
        binding.mCircularProgress?.visibility = View.GONE
        binding.parentDelete?.visibility = View.VISIBLE
        binding.mDownloadBookcontainer?.background = readnowButtonbg
        binding.mDownloadBookcontainer?.background?.setColorFilter(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            ), PorterDuff.Mode.SRC_IN
        )
        binding.mBtnBookStatus?.setText(resources.getString(R.string.preview_read_button))
        binding.readBookIcon?.visibility = View.VISIBLE
        binding.readBookIcon?.text = ShelfUIConstants.READ_FONT
    }

    /**
     * Records the last state and its book for the download callbacks.
     */
    private fun setDownloadState(state1: BookState, vo: IBook) {
        state = state1
        book = vo
    }

    /**
     * Confirms deletion: obj is the book passed to showYesNoAlert. A DEFAULT book type is sent as
     * ANDROID when the licence is released.
     */
    override fun onPostiveClick(obj: Any?) {
        vo = obj as IBook
        var bookFormat = ""
        bookFormat =
            if (vo.getBookType().toString().equals("DEFAULT", ignoreCase = true)) {
                "ANDROID"
            } else {
                vo.bookType.toString()
            }

        callBookLicenceReleaseService(vo.bookID, bookFormat)
    }

    override fun onNegativeClick(obj: Any?) {
    }

    /**
     * Book Licence Release Service
     *
     * @param bookID
     * @param bookFormat
     */
    private fun callBookLicenceReleaseService(bookID: Long, bookFormat: String) {
        val clientId: String = mContext.resources.getString(R.string.clientid)
        val handler = ServiceHandler(mContext, clientId)
        handler.BookLicenceRelease(
            UserController.getInstance(mContext).getUserVO().getToken(),
            bookID,
            bookFormat,
            object : IServiceResponseListener {
                override fun requestCompleted(response: IServiceResponse) {
                    if (response.isSuccess) {
                        val book = mCurrBookSelected
                    }
                }

                override fun requestErrorOccured(exeption: ServiceException) {
                    // Only the first invalid-field entry is read, and its value must be an Int.
                    // The session rules match those in fetchScromData.
                    if (exeption.invalidFields != null && !exeption.invalidFields
                            .isEmpty()
                    ) {
                        val map: Map<*, *> = exeption.invalidFields

                        val entry = map.entries.iterator().next() as Map.Entry<*, *>
                        //value in map is errorCode
                        if (UserController.getInstance(mContext)
                                .getUserSettings()
                                .isAutoLogOffEnabled && (entry.value as Int) == Constants.SESSION_EXPIRE_ERRORCODE
                        ) {
                            showSessionExpiredAlert()
                        } else {
                            //refresh user token error code is 103. we should prevent to refresh again if its come from refreshusertoken
                            if ((entry.value as Int) == Constants.SESSION_EXPIRE_ERRORCODE && exeption.getResponseRequestType() !== SERVICETYPES.REFRESH_USER_TOKEN
                            ) {
                                (KitabooServiceAPI.getObject().serviceAdapter as IServiceInterFaceAdapter).refreshUserToken(
                                    UserController.getInstance(mContext)
                                        .getUserVO()
                                        .getToken(),
                                    exeption.getResponseRequestType().toString(),
                                    this@BookshelfSearchActivity
                                )
                            }
                            if (exeption.getResponseRequestType() === SERVICETYPES.REFRESH_USER_TOKEN) {
                                DialogUtils.displayToast(
                                    mContext,
                                    resources.getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT,
                                    Gravity.CENTER
                                )
                            }
                        }
                    }
                }
            })
    }

    override fun downloadPreviewCompleted(downloadable: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    override fun downloadPreviewError(downloadable: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    /**
     * Reapplies the saved locale, and for two flags also makes mLocale the default. It then hides
     * the last searches and recreates the activity. recreate() keeps SearchHelper, because
     * isChangingConfigurations is true in onDestroy, and onCreate restores the query and results.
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
        recreate()
    }

    /**
     * zh_TW maps to Locale.TRADITIONAL_CHINESE; any other value becomes a language-only Locale,
     * such as ar. The name is saved in myPrefs, which onSaveInstanceState and initViews read back.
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
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", localeName)
    }

    /**
     * Runs a search for a saved query. updateLastSearches below runs before the posted block, so
     * the query moves to the end of the list first.
     */
    override fun onLastSearchItemClicked(lastSearchItem: LastSearchAdapter.LastSearchItem) {
        searchText = lastSearchItem.lastSearch
        binding.searchCategoryBookShelf.setText(searchText)
        Handler(Looper.myLooper()!!).postDelayed({
            // With a later page and a category list, results are refiltered for the all tab and
            // shown, and the next page is requested at offset plus 50. Otherwise a new search
            // starts at page 0.
            if (searchText.isNotEmpty() && SearchHelper.searchResultFrom != 0 && SearchHelper.getCategoryList()!!.isNotEmpty()) {
                SearchHelper.updateCategorySelectionMap(mContext, true, getString(R.string.all_tab))
                val searchResults =
                    SearchHelper.updateResultAsPerCategorySelected(SearchHelper.getCategoryList())
                var totalSearchCount = ""
                if (searchResults.size != 0)
                    totalSearchCount =
                        convertString(searchResults.size.toString()) + " " + this.resources.getString(R.string.search_results) + " "
                val builder = SpannableStringBuilder()
                builder.append(totalSearchCount)
                val boldSpan = StyleSpan(Typeface.BOLD)

                val index = builder.length
                builder.append(" $searchText")

                builder.setSpan(boldSpan, index, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val bolCountSearchResult = SpannedString(builder)

                findViewById<TextView>(R.id.tvNoOfSearches).text = bolCountSearchResult
                setAdapter(searchResults)
                SearchHelper.searchResultFrom += 50
                callSearchAPI()
                if (isLandscape(this) && !Utils.isMobile(this)) {
                    onSearchItemClicked(searchResults[SearchHelper.indexForSelectedBook], 0)
                }
            } else if (searchText.isNotEmpty()) {
                SearchHelper.searchResultFrom = 0
                callSearchAPI()
            }
        }, 0L)

        updateLastSearches()
    }

    /**
     * Posts one 500 ms task per stored search, and each task compares its own entry's text with
     * the clicked one. The removal runs in those tasks after the loop ends, so the collection is
     * not changed while it is being iterated.
     */
    override fun onSearchDeleteClicked(searchItem: LastSearchAdapter.LastSearchItem) {
        for (i in LastSearchesHolder.lastSearches) {
            Handler(Looper.myLooper()!!).postDelayed({
                if (i.lastSearch == searchItem.lastSearch) {
                    LastSearchesHolder.lastSearches.remove(searchItem)
                    lastSearchAdapter.setData(LastSearchesHolder.lastSearches)
                }
            }, 500)
        }
    }

    /**
     * Takes a View so it can serve as an android:onClick handler. It needs lastSearchAdapter,
     * which exists only after addLastSearches found entries.
     */
    fun clearLastSearches(view: View) {
        LastSearchesHolder.lastSearches.clear()
        lastSearchAdapter.setData(LastSearchesHolder.lastSearches)
    }

    /**
     * When the network drops, the search runs again. With no connection, callSearchAPI searches
     * the device for page 0 or shows a toast for later pages.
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

    /**
     * Opens path in LinkWebViewPlayer with request code 1011, with orientation not locked.
     */
    private fun openWebViewLink(path: String) {
        val intent = Intent(this, LinkWebViewPlayer::class.java)
        val bundle = Bundle()
        bundle.putBoolean("isOriantationLocked", false)
        bundle.putString("path", path)
        intent.putExtras(bundle)
        (mContext as Activity).startActivityForResult(intent, 1011)
    }

    /**
     * Nothing is done when the network returns.
     */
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
     * Runs after a download finishes with mode false. On a background thread it marks the stored
     * version as current, records the folder size in MB, saves the record, sets it as downloaded
     * and starts a background sync. A record in DOWNLOAD_ERROR is returned unchanged.
     */
    class PerformPostDownloadTask
    internal constructor(mode: Boolean, var context: Context) :
        SafeAsyncTask<UserBookVO, Void, UserBookVO>() {

        // Size in MB rounded to two places. Example: 5,242,880 bytes gives 5.0. A folder that does
        // not exist gives 0.0.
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
            if (vo.currentState !== BookState.DOWNLOAD_ERROR) {

                // Copying the server version into the stored one makes later version comparisons
                // show no pending update.
                params[0].previousBookVersion = params[0].updatedBookVersion
                params[0].bookFileSize = "" + getDownloadedFileSize(params[0])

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

        // Priority value handed to the task base class.
        override fun getPriority(): Int {
            return 1
        }


    }
}
