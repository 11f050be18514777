/*
 * Shows one book's details together with in-book search results for a query passed in the
 * launching intent, and lets the user download, update, open, favourite or delete that book.
 * onCreate finds the book in the database by intent IDs and stores it as the preview book.
 * initView then binds the views, and the first page of 50 search hits is requested; each scroll to
 * the bottom of the list asks for the next 50. Taps on the action button, the thumbnail or a
 * search hit go through openBook, which checks expiry and then routes to the SCORM, media, HTML or
 * page reader by asset type. Download progress arrives through stateUpdated and the
 * download-complete callbacks, which repaint the action button through setProgress, and
 * mCurrBookSelected is the shared state every path reads. Most service listeners handle errors the
 * same way: a session-expiry code ends the session or refreshes the token, and any other code
 * shows its mapped message.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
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
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.bookreader.views.link.LinkSlideShowActivity
import com.rentalio.bookreader.views.link.LinkVideoPlayer
import com.rentalio.bookreader.views.link.LinkWebViewPlayer
import com.rentalio.bookreader.views.link.ScormActivity
import com.rentalio.bookreader.views.link.ScormVO
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.database.controller.DBController
import com.rentalio.database.datamodel.LinkVO
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.DownloadCancelListener
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.LrImageLoader
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.SafeAsyncTask
import com.rentalio.kitaboocloud.YoutubeViewActivity
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.adapters.LruStackAdapter
import com.rentalio.kitaboocloud.adapters.StackAdapter
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.download.manager.DownloadManager
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.BookState.*
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IClass
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookExpiryUtils
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.model.ThumbTuple
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener as ServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.request.SearchInfoRequestModel
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce
import com.rentalio.service.response.ScormActivityResponce
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.SearchInfoResponseVSeven
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse
import com.rentalio.services.listener.IServiceResponseListener
import com.rentalio.services.listener.IServiceResponseListener as IServiceResponseListenerService
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpression
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import kotlin.math.abs
import org.apache.commons.io.FileUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Download-state handlers that update the book's read, download and progress views.
 */
class SearchInfoActivity() : AppTouchActivity(), View.OnClickListener,
    IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,
    DownloadPreviewListener,
    com.rentalio.service.Interface.IServiceResponseListener,
    SearchInfoAdapter.OnSearchPageClicked {

    /**
     * Time in milliseconds used for the expiry check in setAlarmManagerForBookExpiryExpiry and
     * passed as the currentTime extra to the SCORM, HTML and page readers. Books whose expiry is
     * na or 0 skip that check, so they pass whatever value is left, which is 0 on a freshly
     * created screen.
     */
    var currentTime: Long =0

    // Objects and primitive types
    lateinit var mContext: Context
    lateinit var tvNumberOfSearches: TextView
    lateinit var tvBookType: TextView
    lateinit var tvBookIcon: TextView
    private var isFromList = false
    private var mAnalyticsContainer: RelativeLayout? = null
    var parentDelete: RelativeLayout? = null // DELETE BUTTON
    private lateinit var parentThumbnail: RelativeLayout
    /**
     * When true, onDeleteFinish follows a local delete with openOrDownload and then clears the
     * flag. openBookInReader sets it before resetting a book whose folder is missing, so the reset
     * is followed at once by a fresh download of that book.
     */
    var startDownload = false
    private lateinit var mDownloadprogressbaritem: TextView//PROGRESS BAR DOWNLOAD TEXT
    private var mPlaceHolderDummy: ImageView? = null
    private lateinit var mTxtBookDescription: TextView
    private lateinit var mCategoryName: TextView
    private lateinit var mTxtAuthorName: TextView
    private var mTxtSize: TextView? = null
    private lateinit var mTextBookType: TextView
    private lateinit var mTextISBN: TextView
    private lateinit var mTxtBookTitle: TextView

    // Download the progressBar of all books []
    private lateinit var mCircularProgress: ProgressBar // PROGRESS BAR SETTING
    private var mDownloadingContainerParent: RelativeLayout? = null
    private lateinit var mBookFavouriteIcon: TextView
    /**
     * Keeps the most recent post-download task referenced while it runs; downloadCompleted creates
     * a new one for each finished download.
     */
    private var mPerformPostDownloadTask: PerformPostDownloadTask? = null
    lateinit var mBtnBookStatus: TextView // READ_NOW OR DOWNLOAD BOOK.
    /**
     * Spinner shown by onDeleteClick while the book files are removed. onDeleteFinish dismisses
     * it, and the field being non-null is also what makes onDeleteFinish reset the download icon
     * text; the field is never set back to null.
     */
    private var mDialog: ProgressDialog? = null
    private var dummy_layout: ShimmerFrameLayout? = null
    private lateinit var searchAppbarLayout: AppBarLayout
    private var searchCollapsingLayout: CollapsingToolbarLayout? = null
    private lateinit var back: TextView
    private lateinit var backArabic: TextView
    private lateinit var backCollapsed: TextView
    private var updateIcon: TextView? = null
    private var deleteIcon: TextView? = null
    private var aboutTv: TextView? = null
    private var observeAnalyticsIcon: TextView? = null
    private var typeFace: Typeface? = null
    private var title: TextView? = null
    /**
     * Book from the latest stateUpdated call, stored by setDownloadState together with state;
     * updates for any book other than mCurrBookSelected never reach it.
     */
    private var book: IBook? = null
    private lateinit var ivNoBookLevelSearchResult: ImageView
    /**
     * Cleared by every DOWNLOADING update and set once an UNZIPPED update has been handled, so it
     * tells whether the current download has finished unzipping.
     */
    private var openBookCalled = false

	/**
	 * Instance of current book
	 */
    var mCurrBookSelected: IBook? = null
    private var mLrImageLoader: LrImageLoader? = null
    /**
     * Starting position passed to the preview slideshow in openBookPreview; nothing in this class
     * changes it from 0.
     */
    var mSelectedPos = 0
    private var mLruStackAdapter: LruStackAdapter? = null
    private var mAdapter: StackAdapter? = null
    /**
     * Search hit the user tapped in the results list. Being lateinit, openBookInReader checks
     * isInitialized and adds it as the hitPage extra only after onSearchPageSelected has stored
     * one; it is never cleared afterwards.
     */
    private lateinit var hitPage: Hit
    private var mTypeFace: Typeface? = null
    private var mShelfmodel: BookShelfViewHelper? = null
    var activityWillClose = false
    private var nestedScrollView: NestedScrollView? = null
    var downloadDialog: DownloadDialog? = null
    var download_layout_popup: PopupWindow? = null
    var downloadPopUp: View? = null
    /**
     * Media table of contents parsed by parseVideoToc from toc.json or videoTOC.json in the book
     * folder and sent to the video player as videoTocDataContent; null until that parse has run.
     */
    private var mediaTocParser: MediaTocParser? = null
    /**
     * Latest BookState reported through stateUpdated, written together with book by
     * setDownloadState.
     */
    private var state: BookState? = null
    /**
     * Book whose licence is being released. The delete dialog, the delete popup and onPostiveClick
     * set it before calling callBookLicenceReleaseService, and requestCompleted reads it again to
     * retry the release after a token refresh. It is lateinit, so reading it before any of those
     * writes throws.
     */
    private lateinit var vo: IBook
    private lateinit var rvInsideBookSearches: RecyclerView
    private lateinit var tvNoBookLevelSearchResult: TextView
    private lateinit var searchInfoAdapter: SearchInfoAdapter
    /**
     * Raw reflow extra from the intent, forwarded to the search adapter; toString on a missing
     * extra yields the text "null".
     */
    private var isReflow: String = ""
    /**
     * External root folder for downloads, created by onBookClicked on the first download request
     * and reused afterwards.
     */
    var rootDir: File? = null

    // Views and variables
    var mDownloadBookcontainer: RelativeLayout? = null
    private var bottomContainer: LinearLayout? = null
    private lateinit var bookProgress: ProgressBar
    /**
     * Offset of the first search hit to request. It starts at 0 and grows by 50 each time the list
     * is scrolled to its end, matching the page size of 50 sent in SearchInfoRequestModel.
     * Example: after two loads at the bottom it is 100, which asks for hits 100 to 149.
     */
    private var bookLevelSearchFrom = 0
    /**
     * Query taken from the BOOKSHELF_SEARCH extra on every search call. It is also used to
     * highlight hits, in the match-count line and as the searchQuery extra handed to the reader.
     */
    private var searchText: String = ""
    /**
     * Encryption type that makes downloadCompleted store a folder hash after a download; it is
     * compared with == against epubEncryptionType, so letter case matters.
     */
    private val ENCR_TYPEV2 = "V2"
    private val gson: Gson = Gson()

       /**
        * Builds the screen in a fixed order: the window feature before super.onCreate, the stored
        * locale before the layout is inflated, the book lookup before initView, and the search
        * request last, because initView and the search both read mCurrBookSelected.
        */
       override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.setAllowEnterTransitionOverlap(true)
        super.onCreate(savedInstanceState)
        mContext = this
        val parameters = Bundle()

           // For the client flags tested here the stored locale is applied before setContentView,
           // so the layout's strings load in that language; the multi-language flag below does the
           // same.
           if (resources.getBoolean(R.bool.is_nanoq_greenland) || resources.getBoolean(R.bool.is_ESE_client)) {
               val lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
               setLocale(lang)
           }

           com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this)
           if(resources.getBoolean(R.bool.is_multi_lang_support)) {
               val lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
               setLocale(lang)
           }

           parameters.putString("more_info", "NA")
           // Sends a more_info_live analytics event with more_info set to NA on every creation of
           // the screen.
           FirebaseAnalyticsEvents.sendFirebaseEvents("more_info_live", parameters)
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this@SearchInfoActivity)
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(this)
        // Phones are locked to portrait; tablets keep rotation, and onConfigurationChanged closes
        // the screen when a tablet turns to landscape.
        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        var vo: UserBookVO? = null
        // The book is looked up for the current user first by the ebookID string extra, converted
        // to Long; toLong throws NumberFormatException when the extra is not a number. The line
        // after it falls back to the id extra.
        if (intent.getStringExtra("ebookID") != null) {
            vo = DBController.getInstance(mContext).manager.getBooksByUserAndeBookID(UserController.getInstance(this).getUserVO().getUserID(), intent.getStringExtra("ebookID").toString().toLong()) as UserBookVO?
        }
        // This falls back to the "id" long extra, defaulting to 0. A null lookup leaves vo null.
        if (vo == null) vo = DBController.getInstance(mContext).manager.getBooksByUserAndeBookID(UserController.getInstance(this).getUserVO().getUserID(), intent.getLongExtra("id", 0)) as UserBookVO?


           UserController.getInstance(this).getBookManager().setBookFromCategoryToPreview(vo)
        // The found book is stored as the preview book and read straight back, so
        // mCurrBookSelected is whatever the book manager returns; it stays null when neither
        // lookup found a book.
        mCurrBookSelected = UserController.getInstance(this)
            .getBookManager().getBookFromCategoryToPreview()
        setContentView(R.layout.activity_search_info)

        isReflow = intent.getStringExtra("reflow").toString()
        // initView finishes the activity when there is no current book, and the null check right
        // after it stops onCreate before any search request is made.
        initView()
        if (mCurrBookSelected == null) return

           checkForArabicLanguage()
           callBookLevelSearchAPI()

    }

    private fun checkForArabicLanguage() {
        Utils.setRTLDirection(this)
    }

    /**
     * Requests one page of in-book hits, starting at bookLevelSearchFrom with a page size of 50;
     * the answer arrives in requestCompleted(IServiceResponse?). The book ID sent is the bookID
     * int extra, not the ebookID or id extras used to load the book. Offline, nothing is requested
     * and the empty-result views show the offline message instead.
     */
    private fun callBookLevelSearchAPI() {
           if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
               // Guarded with isInitialized so this method cannot throw when it runs before the
               // list has been bound.
               if (::rvInsideBookSearches.isInitialized) {
                   rvInsideBookSearches.visibility = View.VISIBLE
               }
               // A missing or empty BOOKSHELF_SEARCH extra becomes an empty query.
               searchText =
                   if (intent.getStringExtra("BOOKSHELF_SEARCH") != null && intent.getStringExtra(
                           "BOOKSHELF_SEARCH"
                       )!!.isNotEmpty()
                   ) intent.getStringExtra("BOOKSHELF_SEARCH")!! else ""
               UserController.getInstance(this)
                   .getBookManager().getBookFromCategoryToPreview()
               val mClientId = resources.getString(R.string.clientid)

               val serviceHandler =
                   ServiceHandler(this, mClientId)
               serviceHandler.bookshelfSearchInfo(
                   resources.getBoolean(R.bool.is_staging_build),
                   this,
                   UserController.getInstance(this).getUserVO().getToken(),
                   SearchInfoRequestModel(
                       intent.getIntExtra("bookID",0).toLong(),
                       bookLevelSearchFrom, searchText,
                       50
                   ),
                   this

               )

           }
           else{
               tvNoBookLevelSearchResult.visibility = View.VISIBLE
               ivNoBookLevelSearchResult.visibility = View.VISIBLE
               tvNoBookLevelSearchResult.text =
                   getString(R.string.offline_search_keyword_not_found)
           }
    }

    /**
     * On a tablet that has turned to landscape the screen is finished. In every case the stored
     * locale is applied again before the superclass handles the change, so the new configuration
     * does not revert the language.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.kitaboo.constants.utils.Utils.isMobile(
                this
            )
        ) {
            finish()
        }
        val lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
        setLocale(lang)
        super.onConfigurationChanged(newConfig)
    }

    fun setLocale(localeName: String) {
        // zh_TW maps to the traditional Chinese locale; any other name goes straight to the Locale
        // constructor. The name is written back to myPrefs, so it is the one every later setLocale
        // call reads.
        val myLocale = if (localeName == "zh_TW") Locale.TRADITIONAL_CHINESE else Locale(localeName)

        val res = mContext.resources
        val dm = res.displayMetrics
        val conf = this.baseContext.resources.configuration
        // The base context's configuration is changed in place and then applied to the activity
        // resources with the current display metrics.
        conf.locale = myLocale

        res.updateConfiguration(conf, dm)
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", localeName)
    }

    private fun fillDataAfterKill() {
        updateData()
        checkUserLoginOrNot()
    }

    /**
     * Restores the theme from the UserTheme JSON stored in myPrefs when the global theme is
     * missing; initView and setThemeColor read every colour from that theme, so this must run
     * before them.
     */
    private fun updateData() {
        if (GlobalDataManager.getInstance().theme == null) {
            val themeData = Utils.getSharedPreferenceStringValue(this, "myPrefs", "UserTheme", "")
            if (!TextUtils.isEmpty(themeData)) {
                GlobalDataManager.getInstance().theme = Gson().fromJson(themeData, KitabooThemeParserParent::class.java)
            }
        }
    }

    /**
     * Clears the static chapter-level search state, binds every view, wires clicks, the paging
     * scroll listener and the collapsing header, applies theme colours and fills the book details.
     * It finishes the activity when there is no current book.
     */
    private fun initView() {
        updateData()
        // SearchHelper keeps chapter hits and their count in static fields, so both are reset here
        // to keep results of an earlier screen out of this one.
        SearchHelper.chapterLevelHits.clear()
        SearchHelper.numberOfChapterLevelSearches = 0
        if (mCurrBookSelected == null) {
            this.finish()
            return
        }
        searchCollapsingLayout = findViewById(R.id.searchCollapsingLayout)
        searchAppbarLayout = findViewById(R.id.searchAppbarLayout)
        rvInsideBookSearches = findViewById(R.id.rvInsideBookSearches)
        rvInsideBookSearches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page of book-level results once the list is scrolled to its end
                if (!recyclerView.canScrollVertically(1) && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Each idle event at the bottom posts its own runnable, and each runnable adds
                    // 50 before requesting. Example: offset 0 becomes 50 and hits 50 to 99 are
                    // requested half a second later.
                    Handler(Looper.myLooper()!!).postDelayed({
                        bookLevelSearchFrom += 50
                        callBookLevelSearchAPI()
                    }, 500)
                }
            }
        })
        ivNoBookLevelSearchResult = findViewById(R.id.ivNoBookLevelSearchResult)
        tvNoBookLevelSearchResult = findViewById(R.id.tvNoBookLevelSearchResult)
        rvInsideBookSearches.isNestedScrollingEnabled = false
        tvBookType = findViewById(R.id.tvBookType)
        tvBookIcon = findViewById(R.id.tvBookIcon)
        tvNumberOfSearches = findViewById(R.id.tvNumberOfSearches)
        bookProgress = findViewById(R.id.book_read_progress)
        mTextBookType = findViewById(R.id.txtBookType)
        mTxtBookTitle = findViewById(R.id.bookTitle)
        title = findViewById(R.id.title)
        aboutTv = findViewById(R.id.aboutTv)
        mTxtAuthorName = findViewById(R.id.txtauthorname)
        mTextISBN = findViewById(R.id.text_isbn)
        mCategoryName = findViewById(R.id.text_category_name)
        mTxtBookDescription = findViewById(R.id.txtBookDescription)
        mPlaceHolderDummy = findViewById(R.id.bookThumbImage)
        // A tap on the thumbnail opens the book through openBook; the action button also forwards
        // to this click when it already shows the read label.
        mPlaceHolderDummy!!.setOnClickListener(this)
        mAnalyticsContainer = findViewById(R.id.mAnalyticsContainer)
        bottomContainer = findViewById(R.id.bottomContainer)
        mDownloadBookcontainer = findViewById(R.id.mDownloadBookcontainer)
        parentThumbnail = findViewById(R.id.parentThumbnail)
        parentDelete = findViewById(R.id.parentDelete)
        mCircularProgress = findViewById(R.id.mCircularProgress)
        // With a theme loaded, the progress bar gets a two-layer drawable: a rounded background in
        // readNowBackground and a progress layer in downloadingButtonProgress wrapped in a
        // ScaleDrawable anchored at the start. The width scales with the level and the height
        // (given as -1) is not scaled, so the filled part grows from the start edge. The layers
        // must carry the android background and progress IDs for ProgressBar to find them.
        if (GlobalDataManager.getInstance().theme != null) {
            val backPaint = ShapeDrawable()
            backPaint.shape = RoundRectShape(
                floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f), null,
                null
            )
            backPaint.paint.color = Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            )
            val mProgress: Drawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    ),
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    )
                )
            ).apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)
            }
            val progressLevel = Gravity.START
            val progress =
                ScaleDrawable(mProgress, progressLevel, 1f, -1f)
            val clip = arrayOf<Drawable>(backPaint, progress)
            val layer = LayerDrawable(clip)
            layer.setId(0, android.R.id.background)
            layer.setId(1, android.R.id.progress)
            mCircularProgress.progressDrawable = layer
        }
        back = findViewById(R.id.back)
        backCollapsed = findViewById(R.id.backCollapsed)
        backArabic = findViewById(R.id.backArabic)
        mBtnBookStatus = findViewById(R.id.mBtnBookStatus)
        observeAnalyticsIcon = findViewById(R.id.observeAnalyticsIcon)
        mTxtSize = findViewById(R.id.txtsize)
        mDownloadprogressbaritem = findViewById(R.id.readBookIcon)
        mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon)

        searchAppbarLayout.addOnOffsetChangedListener(object : OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val maxScroll = appBarLayout?.totalScrollRange
                // verticalOffset runs from 0 down to minus totalScrollRange, so abs(offset) minus
                // the range is 0 only when the header is fully collapsed. Example: range 300 and
                // offset -300 give 0, showing the collapsed back button and a one-line title;
                // offset -120 gives -180 and brings back the two-line title.
                val percentage = abs(verticalOffset) - maxScroll!!

                if (percentage == 0) {
                    backCollapsed.visibility = View.VISIBLE
                    if (mTxtBookTitle.maxLines != 1) mTxtBookTitle.maxLines = 1
                } else {
                    if (mTxtBookTitle.maxLines != 2) mTxtBookTitle.maxLines = 2
                    backCollapsed.visibility = View.GONE
                }
            }

        })
        // The adapter starts empty and is attached to the list only when the first page of hits
        // arrives in requestCompleted.
        searchInfoAdapter = SearchInfoAdapter(this)
        searchInfoAdapter.setReflow(isReflow)
        searchInfoAdapter.setEmptyData()
        // Publishes this book as the selected book in UserController.
        UserController.getInstance(this).selectedBook = mCurrBookSelected
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The analytics container, the action button and the delete icon all route their taps to
        // onClick, which tells them apart by view ID.
        mAnalyticsContainer!!.setOnClickListener(this)
        mDownloadBookcontainer!!.setOnClickListener(this)
        deleteIcon = findViewById<TextView>(R.id.deleteIcon).also { it.setOnClickListener(this) }
        parentThumbnail.setOnClickListener(this)
        // typeFace is a font file named by a resource and is applied to the icon-like text views
        // below; mTypeFace is a second font loaded from the assets folder.
        typeFace = Typefaces.get(
            this,
            resources.getString(R.string.kitaboo_bookshelf_font_file_name)
        )
        mTypeFace = Typeface.createFromAsset(
            mContext.assets,
            mContext.resources.getString(R.string.text_font_style)
        )
        mCircularProgress.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        if (GlobalDataManager.getInstance().theme != null) {
            val backPaint = ShapeDrawable()
            backPaint.shape = RoundRectShape(
                floatArrayOf(4F, 4F, 4F, 4F, 4F, 4F, 4F, 4F), null,
                null
            )
            backPaint.paint.color = Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground
            )
            val mProgress: Drawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    ),
                    Color.parseColor(
                        GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress
                    )
                )
            ).apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(4F, 4F, 4F, 4F, 4F, 4F, 4F, 4F)
            }
            val progressLevel = Gravity.START
            val progress =
                ScaleDrawable(mProgress, progressLevel, 1f, -1f)
            val clip = arrayOf<Drawable>(backPaint, progress)
            val layer = LayerDrawable(clip)
            layer.setId(0, android.R.id.background)
            layer.setId(1, android.R.id.progress)
            mCircularProgress.progressDrawable = layer
        }
        mShelfmodel = BookShelfViewHelper()
        // The collapsed-header back button goes straight to onBackPressed; the other two back
        // views go through onClick, which does the same.
        backCollapsed.setOnClickListener { onBackPressed() }
        back.typeface = typeFace
        backCollapsed.typeface = typeFace
        backArabic.typeface = typeFace
        observeAnalyticsIcon!!.typeface = typeFace
        mDownloadprogressbaritem.typeface = typeFace
        mBookFavouriteIcon.typeface = typeFace
        back.isAllCaps = false
        backArabic.isAllCaps = false
        back.setOnClickListener(this)
        backArabic.setOnClickListener(this)
        back.text = ShelfUIConstants.AUDIO_BOOK_BACK
        // In a right-to-left language the back arrows are mirrored with rotationY; the separate
        // Arabic back view stays hidden in both cases.
        if (Utils.isArabicLanguage(mContext)) {
            backArabic.visibility = View.GONE
            back.rotationY = 180f
            backCollapsed.rotationY = 180f
        } else {
            backArabic.visibility = View.GONE
        }
        backArabic.text = ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT
        mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        bookProgress.progress = 20
        // selectBookForInfo fills the texts and calls setProgress, which needs mCircularProgress,
        // mBtnBookStatus and mDownloadBookcontainer, so it can only run after they are bound.
        mCurrBookSelected?.let { selectBookForInfo(it) }
        LrImageLoader.extractFolder
        mLrImageLoader = LrImageLoader(mContext)
        if (mCurrBookSelected != null) {
            // When the book has a thumbnail URI, the URI is stored as the image view's tag and the
            // image is loaded by book ID with R.drawable.placeholder passed along.
            if (mCurrBookSelected!!.getThumbURI() != null && mCurrBookSelected!!.getThumbURI().length > 0) {
                mPlaceHolderDummy!!.tag = mCurrBookSelected!!.getThumbURI()
                mLrImageLoader!!.display(
                    mCurrBookSelected!!.getBookID(),
                    mCurrBookSelected!!.getThumbURI(), mPlaceHolderDummy, R.drawable.placeholder
                )
            }
        }
        // The favourite icon shows only when favourites are enabled and one client flag is off. A
        // value of 1 or true, in any case, counts as favourite and is stored back as 1; anything
        // else, null included, is stored as 0. The talk-back text is built from the title and type
        // labels.
        if (mContext.resources.getBoolean(R.bool.show_favourite_enable)) {
            if (!mContext.resources.getBoolean(R.bool.is_Oup_client)) {
                mBookFavouriteIcon.visibility = View.VISIBLE
                mBookFavouriteIcon.setOnClickListener(this)
                if ("1".equals(
                        mCurrBookSelected!!.isFavourite,
                        ignoreCase = true
                    ) || "true".equals(
                        mCurrBookSelected!!.isFavourite,
                        ignoreCase = true
                    )
                ) {
                    mCurrBookSelected!!.setFavourite("1")
                    mBookFavouriteIcon.isAllCaps = false
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.text = ShelfUIConstants.ACEP_FAVOURITE_ICON
                        mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_favourite_icon_color))
                    } else {
                        mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT
                        mBookFavouriteIcon.contentDescription =
                            (mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTxtBookTitle.text.toString() + "," + mTextBookType.text.toString())
                        mBookFavouriteIcon.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.pink_favorite
                            )
                        )
                    }
                } else {
                    mCurrBookSelected!!.setFavourite("0")
                    mBookFavouriteIcon.isAllCaps = false
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.text = ShelfUIConstants.ACEP_UNFAVOURITE_ICON
                        mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_unfavourite_icon_color))
                    } else {
                        mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT
                        mBookFavouriteIcon.contentDescription =
                            (mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTxtBookTitle.text.toString() + "," + mTextBookType.text.toString())
                        mBookFavouriteIcon.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.dark_gray
                            )
                        )
                    }
                }
            }
        }
        // All branches here hide the analytics entry, whatever the client flag, download state or
        // class association.
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            if (!mCurrBookSelected!!.isBookDownloaded) {
                mAnalyticsContainer!!.visibility = View.GONE
            } else {
                mAnalyticsContainer!!.visibility = View.GONE
            }
        } else {
            if (!mContext.resources.getBoolean(R.bool.show_analytics)) {
                mAnalyticsContainer!!.visibility = View.GONE
            } else if (mCurrBookSelected!!.IsClassAssociated()) {
                mAnalyticsContainer!!.visibility = View.GONE
            } else {
                mAnalyticsContainer!!.visibility = View.GONE
            }
        }
        setCustomTextDirection(this, mTextBookType)
        setCustomTextDirection(this, mTxtSize!!)
        setCustomTextDirection(this, mTxtBookDescription)
        setCustomTextDirection(this, mTxtBookDescription)
        setThemeColor()
    }

  /**
   * Colours the header texts and the action button from the search and aboutThis sections of the
   * global theme; Color.parseColor throws IllegalArgumentException on a colour string it cannot
   * parse.
   */
  private fun setThemeColor() {
    back.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.iconsColor))
    mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.title))
    tvNumberOfSearches.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.iconsColor))
    mTextBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.aboutThis.title))
    tvBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.searchTextLabel))
    tvBookIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.searchTextLabel))
    mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.aboutThis.title))
    mTxtSize!!.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.aboutThis.title))
    mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.title))
    mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.categoryText))
    mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title))
    back.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.iconsColor))
    mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.readnowButtonText))
    mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
      .theme.bookshelf.search.readnowButtonText))
    mDownloadBookcontainer?.setBackgroundColor(Color.parseColor(
            GlobalDataManager.getInstance()
                    .theme.bookshelf.search.readnowButtonBackground))
  }

  // Arabic and Hebrew locales lay the text out right-to-left
  fun setCustomTextDirection(mContext: Context?, Textview: TextView) {
    // Reads the stored locale code from myPrefs. The right-to-left branch also aligns to the view
    // start and sets END gravity, while every other language forces LTR with START gravity and
    // leaves textAlignment as it is.
    val language = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "")
    if (language.equals("ar", ignoreCase = true) || language.equals("hb", ignoreCase = true)) {
      Textview.textDirection = View.TEXT_DIRECTION_ANY_RTL
      Textview.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
      Textview.gravity = Gravity.END
    } else {
      Textview.textDirection = View.TEXT_DIRECTION_LTR
      Textview.gravity = Gravity.START
    }
  }

    // Fills the info views (title, author, ISBN, type, category, description, size, progress) for the given book.
    fun selectBookForInfo(vo: IBook) {
        // Without a title the call does nothing, so mCurrBookSelected and the registered download
        // listener stay unchanged.
        if (vo.bookTitle == null) {
            return
        }
        mCurrBookSelected = vo
        // Registers this activity as the book's download listener, so stateUpdated receives this
        // book's progress from now on.
        vo.setDownloadStateListener(this)

        // The skill level is appended to the title and the title length is passed as the split
        // point to customizeTextView, so the two parts can be styled apart. Example: a 7-character
        // title gives split point 7, whatever follows it.
        val descRawText = vo.bookTitle + vo.clientSkillLevel
        val stringBuilder: SpannableString = Utils.customizeTextView(descRawText, vo.bookTitle.length)
        mTxtBookTitle.setText(stringBuilder)
        // authorName is read without a null check; an empty name hides the author line.
        if (vo.authorName.isNotEmpty()) {
            val descRawText1 = this.resources.getString(R.string.author_name) + " " + vo.authorName
            val stringBuilder1 = Utils.customizeTextView(descRawText1, vo.authorName.length)
            mTxtAuthorName.setText(stringBuilder1)
            Utils.setTextWithLabelDirection(
                this,
                mTxtAuthorName,
                this.resources.getString(R.string.author_name),
                vo.authorName,
                vo.authorName.length
            )
            mTxtAuthorName.setVisibility(View.VISIBLE)
        } else {
            mTxtAuthorName.setVisibility(View.GONE)
        }
        // The ISBN line is filled whenever an ISBN exists but is hidden when one client flag is
        // set.
        if (vo.bookISBN != null && !vo.bookISBN.isEmpty()) {
            Utils.setTextWithLabelDirection(
                this,
                mTextISBN,
                this.resources.getString(R.string.isbn),
                vo.bookISBN,
                vo.bookISBN.length
            )
            if (this.resources.getBoolean(R.bool.is_AAO)) {
                mTextISBN.setVisibility(View.GONE)
            } else {
                mTextISBN.setVisibility(View.VISIBLE)
            }

        } else {
            mTextISBN.setVisibility(View.GONE)
        }
        mTextBookType.setAllCaps(true)
        mBtnBookStatus.setAllCaps(false)


        // Each asset type sets both the header type label and the small type label. The checks are
        // separate and ignore case, and a type matching none of them leaves both labels as they
        // were.
        if (mCurrBookSelected!!.bookAssetType.equals("HTMLWRAP", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_book_htmltype))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_book_htmltype))
        }
        if (mCurrBookSelected!!.bookAssetType.equals("BOOK", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_book_type))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_book_type))
        }
        if (mCurrBookSelected!!.bookAssetType.equals("AUDIO", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_Audio_type))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_Audio_type))
        }
        if (mCurrBookSelected!!.bookAssetType.equals("VIDEO", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_Video_type))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_Video_type))
        }
        if (mCurrBookSelected!!.bookAssetType.equals("SCORM", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.bookshelf_Scrom_type))
            tvBookType.setText(this.resources.getString(R.string.bookshelf_Scrom_type))
        }
        if (mCurrBookSelected!!.getBookAssetType().equals("epub", ignoreCase = true)) {
            mTextBookType.setText(this.resources.getString(R.string.booktype_epub_caps))
            tvBookType.setText(this.resources.getString(R.string.booktype_epub_caps))
        }


        // The icon follows the displayed, localised label text rather than the asset type: a label
        // containing Audio gets the audio glyph, one containing video the video glyph, and
        // anything else the default glyph.
        if (mTextBookType.getText().toString().contains("Audio", ignoreCase = true))
            tvBookIcon.setText(PlayerUIConstants.BOOKSHELF_IC_AUDIO_TEXT)
        else if (mTextBookType.getText().toString().contains("video", ignoreCase = true))
            tvBookIcon.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT)
        else
            tvBookIcon.setText(PlayerUIConstants.BOOKSHELF_IC_DEFAULT_TEXT)

        tvBookIcon.setTypeface(typeFace)
        mTxtBookDescription.setText(vo.description)


        if (vo.categoryName != null && vo.categoryName.length > 0) {
            Utils.setTextWithLabelDirection(
                this,
                mCategoryName,
                "",
                vo.categoryName,
                vo.categoryName.length
            )
            mCategoryName.setVisibility(View.VISIBLE)
        } else {
            mCategoryName.setVisibility(View.GONE)
        }
        // With on-disk sizes enabled, the size line is hidden for books not downloaded and, when
        // downloaded, for one client flag; otherwise its visibility is left for showBookSize to
        // set.
        if (this.resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (vo.isBookDownloaded) {
                //book  Downloaded
                val bookFolderPathCompat = Utils.getBookFolderPathCompat(
                    "" + vo.bookID,
                    vo.bookISBN
                )
                val myobj = File(bookFolderPathCompat)
                if (myobj.exists()) {
                    val dir = File(bookFolderPathCompat)
                    val size = FileUtils.sizeOfDirectory(dir) / (1024 * 1024.0)
                    Utils.round(size, 2)
                    if (this.resources.getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize!!.setVisibility(View.GONE)
                    }
                }
            } else {
                //book not Downloaded
                mTxtSize!!.setVisibility(View.GONE)
            }
        }
        if (vo.categoryName == null || vo.categoryName.length == 0) {
            mCategoryName.setVisibility(View.GONE)
        } else {
            mCategoryName.setVisibility(View.VISIBLE)
        }

        // An update is due when the stored and server version strings differ, ignoring case. A
        // downloaded book with an update is reset to NOT_STARTED, except VIDEO books, so the
        // action button offers the update.
        var updateRequired: Boolean? = !vo.previousBookVersion.equals(vo.updatedBookVersion, ignoreCase = true)

        if (mCurrBookSelected!!.bookAssetType != null) {
            if (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                //Video


                mTextBookType.setAllCaps(true)

            } else if (updateRequired!! && vo.isBookDownloaded) {
                mCurrBookSelected!!.setCurrentState(BookState.NOT_STARTED)
            }


        } else {
            if (updateRequired!! && vo.isBookDownloaded) {
                mCurrBookSelected!!.setCurrentState(BookState.NOT_STARTED)
            }

        }

        // Chooses the value passed to setProgress. Example: a downloaded book with equal versions
        // gets 100 and shows the read label; one with an update and its package on disk gets -2;
        // one with an update and no package gets -3; a book never downloaded, with no package and
        // no update, gets 0.
        if (vo.isBookDownloaded) {
            //book  Downloaded
            if (!updateRequired!!) {
                setProgress(100.0f, 100.0f)
            } else
                if (vo.IsPhysicalPackageAvailable()) {
                    setProgress(-2.0f, 100.0f)
                } else if (updateRequired == true) {
                    setProgress(-3.0f, 100.0f) //Update Avaliable
                } else {
                    setProgress(0.0f, 100.0f)
                }
        } else {
            //book not Downloaded
            if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                setProgress(-2.0f, 100.0f)
            } else if (updateRequired == true) {
                setProgress(-3.0f, 100.0f) //Update Avaliable
            } else {
                setProgress(0.0f, 100.0f)
            }
        }
        // Also registers this activity for preview download callbacks.
        vo.setDownloadPreviewStateListener(this)
        if (vo.description != null) {
            vo.description.isNotEmpty()
        }


        if (mCurrBookSelected!!.bookAssetType.equals("HTMLWRAP") || mCurrBookSelected!!.bookAssetType.equals("SCORM")) {

        }

    }

    // Loads the logged-in user and their settings from the database when login is checked.
    private fun checkUserLoginOrNot() {
        // Runs only when the database manager exists and reports a checked login; the user is then
        // chosen from one of three sources depending on client flags.
        if (DBController.getInstance(this).manager != null) {
            val isCheckLogin = DBController.getInstance(this).manager.isCheckLogin
            if (isCheckLogin) {
                var logInUser: UserVO? = null
                // For this client flag the user is found by the email stored under username in
                // myPrefs.
                if (this.resources.getBoolean(R.bool.is_voyger_client)) {
                    val userId = Utils.getSharedPreferenceStringValue(
                        this,
                        "myPrefs",
                        "username", ""
                    )

                    logInUser =
                        DBController.getInstance(this).manager
                            .getLoggedUserByEmailID(userId) as UserVO
                } else {
                    // The key is built from the stored server ID plus _userIdKey and read from the
                    // userID preferences. Example: server ID 42 reads key 42_userIdKey; a missing
                    // value gives 0.
                    val userID = (com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                        this,
                        "userID",
                        com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                            this,
                            "userServerID",
                            "userServerIdKey",
                            0L
                        ).toString() + "_userIdKey", 0L
                    ))

                    if (!mContext.resources.getBoolean(R.bool.is_multi_institute)) {
                        logInUser =
                            DBController.getInstance(this).manager.getLogInUserVO() as UserVO
                    } else {
                        // In the multi-institute case without a stored ID, the logged-in user is
                        // used, with its server ID set to its local user ID and its partner set to
                        // No Partner.
                        if (userID != 0L) {
                            logInUser =
                                DBController.getInstance(this).manager
                                    .getUserByID(userID) as UserVO
                        } else {
                            logInUser =
                                DBController.getInstance(this).manager.getLogInUserVO() as UserVO
                            logInUser!!.setUserServerID(logInUser.getUserID())
                            logInUser.setUserPartnerID("No Partner")
                        }
                    }

                }
                // The chosen user and that user's settings are loaded into UserController; the
                // casts to UserVO throw on a null result, so logInUser is non-null once this line
                // runs.
                UserController.getInstance(this).fillUserVOFromDB(logInUser)
                UserController.getInstance(this)
                    .fillUserSettingsFromDB(
                        DBController.getInstance(this).manager
                            .getUserSettings(logInUser!!.getUserID()), false
                    )
            }
        }
    }

    /**
     * Every click first registers this activity again as the current book's download listener, so
     * state updates for the book reach this screen after any tap.
     */
    override fun onClick(view: View) {
        if (mCurrBookSelected != null) {
            mCurrBookSelected?.setDownloadStateListener(this)
        }
        when (view.id) {

            R.id.back -> {
                onBackPressed()
            }
            R.id.backArabic -> {
                onBackPressed()
            }

            R.id.book_heighlight_icon -> {
                if (Utils.isOnline(mContext)) {
                    // A book counts as favourite when its flag is 1 or true or its database
                    // favourite state is non-zero; then an unmark request is sent, otherwise a
                    // mark request. The icon changes only when requestCompleted later gets a
                    // successful MARK_AS_FAVOURITE or UNMARK_AS_FAVOURITE response.
                    if (mCurrBookSelected!!.isFavourite()
                            .equals("1", ignoreCase = true) || mCurrBookSelected!!.isFavourite()
                            .equals("true", ignoreCase = true) || DBController.getInstance(this)
                            .manager
                            .getBookFavouriteState(mCurrBookSelected!!.getBookID()) != 0
                    ) {
                        KitabooServiceAPI.getObject().getServiceAdapter()
                            .unMarkFavouriteBooklist(
                                mCurrBookSelected!!.getBookID(), UserController.getInstance(this)
                                    .userVO.token,
                                this
                            )
                    } else {
                        KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(
                            UserController.getInstance(this).userVO.token,
                            mCurrBookSelected!!.getBookID(), this
                        )
                    }
                } else {
                    DialogUtils.displayToast(
                        this,
                        resources.getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT,
                        Gravity.CENTER
                    )
                }
            }

            // When one client flag is set this case does nothing; otherwise, online only, it opens
            // the analytics screen with the book's ID, ISBN, title, thumbnail, types, author and
            // the ID of its first class, plus isVideo for VIDEO books.
            R.id.observeAnalytics -> if (resources.getBoolean(R.bool.is_ACEP_client)) {
                if (mCurrBookSelected!!.isBookDownloaded &&
                    GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()
                ) {
                }
            } else {
                if (Utils.isOnline(mContext)) {
                    val i = Intent(
                        this@SearchInfoActivity,
                        AnalyticsActivity::class.java
                    )
                    i.putExtra("BookID", mCurrBookSelected!!.getBookID())
                    i.putExtra("BookIsbn", mCurrBookSelected!!.getBookISBN())
                    i.putExtra("BookName", mCurrBookSelected!!.getBookTitle())
                    i.putExtra("BookThumbUrl", mCurrBookSelected!!.getThumbURI())
                    i.putExtra(
                        "book_type",
                        mCurrBookSelected!!.getBookType().toString()
                    )
                    i.putExtra(
                        "asset_type",
                        mCurrBookSelected!!.getBookAssetType()
                    )
                    i.putExtra("author_name", mCurrBookSelected!!.getAuthorName())
                    i.putExtra(
                        "classID",
                        mCurrBookSelected!!.classList[0].id
                    )
                    if (mCurrBookSelected!!.getBookAssetType() != null && mCurrBookSelected!!
                            .getBookAssetType()
                            .equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString())
                    ) {
                        i.putExtra("isVideo", true)
                    }
                    startActivity(i)
                } else {
                    DialogUtils.displayToast(
                        mContext, resources.getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT, Gravity.CENTER
                    )
                }
            }

            R.id.deleteIcon -> {
                deleteBook()
            }
            R.id.mAnalyticsContainer -> {
                // With one client flag set, this container opens a downloaded book that is not
                // already launched and otherwise shows a download hint 750 px below centre.
                // Without that flag it opens analytics with the same extras as observeAnalytics.
                if (resources.getBoolean(R.bool.is_ACEP_client)) {
                    if (mCurrBookSelected!!.isBookDownloaded &&
                        !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()
                    ) {
                        openBook()
                    } else {
                        val msg = "Please download the book"
                        val tost = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                        tost.setGravity(Gravity.CENTER, 0, 750)
                        tost.show()
                    }
                } else {
                    if (Utils.isOnline(mContext)) {
                        val i = Intent(
                            this@SearchInfoActivity,
                            AnalyticsActivity::class.java
                        )
                        i.putExtra("BookID", mCurrBookSelected!!.getBookID())
                        i.putExtra(
                            "BookIsbn",
                            mCurrBookSelected!!.getBookISBN()
                        )
                        i.putExtra(
                            "BookName",
                            mCurrBookSelected!!.getBookTitle()
                        )
                        i.putExtra(
                            "BookThumbUrl",
                            mCurrBookSelected!!.getThumbURI()
                        )
                        i.putExtra(
                            "book_type",
                            mCurrBookSelected!!.getBookType().toString()
                        )
                        i.putExtra(
                            "asset_type",
                            mCurrBookSelected!!.getBookAssetType()
                        )
                        i.putExtra(
                            "author_name",
                            mCurrBookSelected!!.getAuthorName()
                        )
                        i.putExtra(
                            "classID",
                            mCurrBookSelected!!.classList[0].id
                        )
                        if (mCurrBookSelected!!.getBookAssetType() != null && mCurrBookSelected!!
                                .getBookAssetType() == EBookType.VIDEO.toString()
                        ) {
                            i.putExtra("isVideo", true)
                        }
                        startActivity(i)
                    } else {
                        DialogUtils.displayToast(
                            mContext, resources.getString(R.string.network_not_available_msg),
                            Toast.LENGTH_SHORT, Gravity.CENTER
                        )
                    }
                }
            }
            R.id.mDownloadBookcontainer -> {
                if (Utils.isOnline(mContext)) {
                    // When the button already shows the read label, the tap is forwarded to the
                    // thumbnail, whose click calls openBook.
                    if ((mBtnBookStatus.text.toString()).equals(
                            resources
                                .getString(R.string.preview_read_button), ignoreCase = true
                        )
                    ) {
                        mPlaceHolderDummy!!.callOnClick()
                    } else if (!BaseActivity.isReaderOpen) {
                        if (mCurrBookSelected != null) {
                            // Online video and audio books open directly without a download
                            if (mCurrBookSelected?.getBookAssetType() != null &&
                                mCurrBookSelected?.bookMode != null &&
                                (mCurrBookSelected!!.getBookAssetType() == EBookType.VIDEO.toString() ||
                                        mCurrBookSelected!!.getBookAssetType()
                                            .equals("audio", true)) &&
                                mCurrBookSelected!!.bookMode.equals("Online", true)
                            ) openBook() else {

                                // An up-to-date, downloaded book opens; any other book goes to
                                // onBookClicked, which starts, resumes, updates or stops the
                                // download depending on its state.
                                if (mCurrBookSelected!!.previousBookVersion
                                        .equals(mCurrBookSelected!!.updatedBookVersion, true) &&
                                    mCurrBookSelected!!.isBookDownloaded
                                ) {
                                    openBook()
                                } else {
                                    onBookClicked()
                                }
                            }
                        }
                    }
                } else {
                    DialogUtils.displayToast(
                        mContext, resources.getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT, Gravity.CENTER
                    )
                }
            }

            R.id.bookThumbImage -> {
                openBook()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        System.gc()
    }

    /**
     * Prepacked books are skipped. Without storage permission, the permission is requested with
     * code 3 and nothing is deleted yet.
     */
    private fun deleteBook() {
        if (!mCurrBookSelected!!.IsPrepackedBook()) {
            if (isStoragePermissionGranted()) {
                if (Utils.isMobile(mContext)) {
                    // A dialog still shown is dismissed first, so at most one delete dialog exists
                    // at a time.
                    if(downloadDialog!=null){
                        downloadDialog?.dismiss()
                        downloadDialog = null
                    }
                    // Phones get the DownloadDialog. Its delete action only starts the licence
                    // release; the book is removed locally after the release succeeds, through
                    // callBookLicenceReleaseService and onDeleteClick.
                    downloadDialog = DownloadDialog.newInstance(
                        mCurrBookSelected!!,
                        Utils.isMobile(mContext),
                        "",
                        "",
                        "",
                        object : DownloadCancelListener {
                            override fun onDeleteClicked() {
                                vo = mCurrBookSelected!!
                                // DEFAULT book types are released as ANDROID; every other type is
                                // sent by its name.
                                callBookLicenceReleaseService(vo.getBookID(),
                                    if (vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.bookType.toString())
                            }

                            override fun onDownloadClicked() {

                            }

                            override fun onCancelClicked() {

                            }

                        }, false
                    )
                    downloadDialog!!.show((mContext as AppCompatActivity).supportFragmentManager, "downloadDialog")
                } else {
                    // Tablets get a popup instead. Its width is half the device width, and any
                    // width above 800 becomes 900. Example: a 2000 px device gives 1000, which
                    // becomes 900; a 1400 px device gives 700, which is kept.
                    downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.delete_dialog_popup, null)

                    val layout = downloadPopUp!!.findViewById<ConstraintLayout>(R.id.parentPopUp)

                    val params = layout.layoutParams as RelativeLayout.LayoutParams
                    params.width = Utils.getDeviceWidth(mContext) / 2
                    if (params.width > 800) {
                        params.width = 900
                    }
                    // An empty click listener on the card keeps taps on the card from reaching the
                    // root view, whose listener dismisses the popup.
                    layout.setOnClickListener { }
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                    layout.layoutParams = params

                    val deleteBtn = downloadPopUp!!.findViewById<Button>(R.id.deleteBtn)
                    val cancelBtn = downloadPopUp!!.findViewById<Button>(R.id.cancelBtn)
                    // The cancel button gets a white rounded background with a 2 px border and
                    // text in the theme's popup fillButton colour.
                    cancelBtn.background = Utils.getRectAngleDrawable(
                        Color.parseColor("#ffffff"),
                        floatArrayOf(10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f), 2, Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton)
                    )
                    cancelBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton))

                    downloadPopUp!!.setOnClickListener {
                        download_layout_popup!!.dismiss()
                    }

                    deleteBtn.setOnClickListener {
                        vo = mCurrBookSelected!!
                        callBookLicenceReleaseService(vo.getBookID(), if (vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.bookType.toString()
                        )
                        download_layout_popup!!.dismiss()
                    }
                    cancelBtn.setOnClickListener {
                        download_layout_popup!!.dismiss()
                    }

                    // The popup is built only after its buttons are wired, then shown centred in
                    // the window of the delete icon.
                    download_layout_popup = downloadPopUpDisplay()
                    download_layout_popup!!.showAtLocation(deleteIcon, Gravity.CENTER, 0, 0)
                }
            } else {
                ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 3)
            }
        }
    }

    // Fetches the user's last visited page of the selected book
    fun getLastVistedPageFolioIdOnbooklaunch() {
        // Asks for the last visited page of the current book; only FETCHBOOKLASTVISITEDFOLIO
        // responses are looked at.
        val serviceHandler = com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID())
        val serviceListener = object : com.rentalio.service.Interface.IServiceResponseListener {
            override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse) {
                if (response.getResponseRequestType() == SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO) {
                    val _Responce = response as FetchBookLastVisitedFolioResponce
                }
            }

            override fun requestErrorOccured(exeption: ServiceException) {
                // Only the first invalid field is read, and its value is the error code. With auto
                // log-off a session-expiry code ends the session; without it the token is
                // refreshed unless the failed call was the refresh itself, which shows the
                // session-expired toast. Any other code shows its mapped message.
                if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                    val pairs = exeption.invalidFields.entries.iterator().next()
                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (pairs.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                        showSessionExpiredAlert()
                    } else if ((pairs.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE && exeption.responseRequestType !== SERVICETYPES.REFRESH_USER_TOKEN) {
                        val kbService = KitabooServiceAPI.getObject().serviceAdapter
                        val token = UserController.getInstance(mContext).getUserVO().getToken()
                        val restrictedService = exeption.responseRequestType.toString()
                        // mContext is this activity, so the refresh result arrives in the services
                        // requestCompleted, which stores the new token.
                        kbService.refreshUserToken(token, restrictedService, mContext as IServiceResponseListenerService)
                    } else if (exeption.responseRequestType === SERVICETYPES.REFRESH_USER_TOKEN) {
                        DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                    } else {
                        DialogUtils.displayToast(
                            mContext, Utils.getMessageForError(mContext, (pairs.value as Number).toInt()), Toast.LENGTH_LONG, Gravity.CENTER
                        )
                    }
                }
            }
        }
        serviceHandler.fetchBookLastVisitedFolio(
            serviceListener, UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected!!.getBookID()
        )
    }

    private fun fetchScromData() {
        val serviceHandler = ServiceHandler(mContext, mContext.getString(R.string.clientid))
        // Fetches SCORM records for the current book, its first class and the current user.
        serviceHandler.getUserScormFetchList(
            UserController.getInstance(mContext).getUserVO().getToken(),
            mCurrBookSelected!!.getClassList()[0].getID(),
            mCurrBookSelected!!.getBookID(),
            UserController.getInstance(mContext)!!.getUserVO().getUserID(),
            object : com.rentalio.service.Interface.IServiceResponseListener {
                override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse) {
                    val _Responce = response as ScormActivityResponce
                    try {
                        for (vo in _Responce.get_listOfData()) {
                            val currentScormData: ScormVO?
                            currentScormData = DatabaseManager.getInstance(mContext).getCurrentScormData(
                                vo.getmSCO_ID(),
                                vo.getmBOOK_ID(),
                                vo.getmUser_ID()
                            )

                            // Server records not stored locally are inserted. A stored record is
                            // replaced only when its sync flag is set; records whose flag is false
                            // stay as stored. Any exception stops the loop and is only printed.
                            if (currentScormData == null) {
                                DatabaseManager.getInstance(mContext).insertScormData(vo)
                            } else if (currentScormData.ismIsSync()) {
                                DatabaseManager.getInstance(mContext).updateCurrentScormData(vo)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun requestErrorOccured(exeption: ServiceException) {
                    if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                        val pairs = exeption.invalidFields.entries.iterator().next()
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (pairs.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            showSessionExpiredAlert()
                        } else if ((pairs.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE && exeption.responseRequestType !== SERVICETYPES.REFRESH_USER_TOKEN) {
                            val kbService = KitabooServiceAPI.getObject().serviceAdapter
                            val token = UserController.getInstance(mContext).getUserVO().getToken()
                            val restrictedService = exeption.responseRequestType.toString()
                            kbService.refreshUserToken(token, restrictedService, mContext as IServiceResponseListenerService)
                        } else if (exeption.responseRequestType === SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                        } else {
                            DialogUtils.displayToast(
                                mContext, Utils.getMessageForError(mContext, (pairs.value as Number).toInt()), Toast.LENGTH_LONG, Gravity.CENTER
                            )
                        }
                    }
                }
            })
    }

    /**
     * Builds the preview page stack from the cache folder
     * ALLBOOKROOTPATH/thumbnailcache/preview/<bookID> by reading pages.xml. When that folder is
     * missing and the book is not downloaded, the preview is queued for download with this
     * activity as the listener instead. Books without a previewUri are skipped entirely.
     */
    @Throws(IOException::class)
    fun checkForBookPreviews(vo: IBook) {
        mCurrBookSelected = vo
        mLruStackAdapter = LruStackAdapter(
            mCurrBookSelected!!.bookID,
            mCurrBookSelected!!.thumbURI,
            this
        )
        mCurrBookSelected!!.previousBookVersion.equals(
            mCurrBookSelected!!.updatedBookVersion, ignoreCase = true
        )
        mCurrBookSelected!!.isBookDownloaded
        val tempThumbList =
            ArrayList<ThumbTuple>()
        val previewRootDir = (Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview")
        val thumbRootDir = previewRootDir + File.separator + vo.bookID
        val thumbdir = File(thumbRootDir)
        if (vo.previewUri != null && vo.previewUri.isNotEmpty()) {
            if (thumbdir.exists()) {
                mCurrBookSelected!!.isBookDownloaded
                tempThumbList.clear()
                val file = File("$thumbdir" + File.separator + "pages.xml")
                if (file.exists()) {
                    val inputStream = FileInputStream(file)
                    val doc = getDocument(inputStream)!!
                    inputStream.close()
                    val pageList = doc.getElementsByTagName("page")
                    val length = pageList.length
                    // Each page element gives a thumbnail and a url child, both joined to the
                    // cache folder, and the tuple's flag starts false. Example: thumbnail t1.jpg
                    // becomes <folder>/t1.jpg.
                    for (i in 0 until length) {
                        val ele = pageList.item(i) as Element
                        val thumbnailURI =
                            thumbdir.toString() + File.separator + Utils.getValue(
                                ele,
                                "thumbnail"
                            )
                        val highResThumbnailURI =
                            thumbdir.toString() + File.separator + Utils.getValue(
                                ele,
                                "url"
                            )
                        tempThumbList.add(ThumbTuple(thumbnailURI, highResThumbnailURI, false))
                    }
                    // The new stack adapter replaces any earlier one; openBookPreview reads its
                    // collection for the full-size paths.
                    mAdapter = StackAdapter(tempThumbList, this)
                    mAdapter!!.notifyDataSetChanged()
                }
            } else if (!vo.isBookDownloaded && !TextUtils.isEmpty(vo.previewUri)) {
                // preview pages are not cached yet, queue them for download
                val downloadManager: DownloadManager =
                    DownloadController.getInstance(mContext).downloadManager
                // The book itself is handed to the download manager as the IDownloadable, for the
                // current user.
                downloadManager.addToQue(
                    vo as IDownloadable,
                    UserController.getInstance(mContext).userVO.userID,
                    this
                )
            }
        }
    }

    /**
     * Parses an XML stream into a DOM document and returns null on a configuration, parse or read
     * error, logging the error only in debug builds. The caller owns the stream and closes it.
     */
    fun getDocument(inputStream: InputStream): Document? {
        val factory = DocumentBuilderFactory.newInstance()
        // turn off external entity resolution where the parser supports it
        try {
            // Refusing external general and parameter entities keeps the parser from loading or
            // expanding outside content. setFeature throws ParserConfigurationException when the
            // parser does not support a feature, and that is ignored.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
            // the parser does not support these features
        }
        val doc: Document?
        try {
            doc = factory.newDocumentBuilder().parse(InputSource(inputStream))
        } catch (e: ParserConfigurationException) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.message, e)
            }
            return null
        } catch (e: SAXException) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.message, e)
            }
            return null
        } catch (e: IOException) {
            if (Constants.IS_DEBUG_ENABLED) {
                Log.e("Error: ", e.message, e)
            }
            return null
        }
        return doc!!
    }

    /**
     * Opens the full-size preview pages in the slideshow at mSelectedPos; nothing happens until
     * checkForBookPreviews has built mAdapter.
     */
    private fun openBookPreview() {
        if (mCurrBookSelected!!.previewUri != null && mCurrBookSelected!!.previewUri.isNotEmpty()) {
            val adapter = mAdapter
            if (adapter != null) {
                val openInt = Intent(this, LinkSlideShowActivity::class.java)

                // collect the full-size image paths from the preview stack
                val str = arrayOfNulls<String>(adapter.collection.size)
                for (i in adapter.collection.indices) {
                    str[i] = (adapter.collection[i] as ThumbTuple).highResThumb
                }
                // isFullUrl and isPreviewPages tell the slideshow that the list holds complete
                // file paths of preview pages.
                openInt.putExtra("position", mSelectedPos)
                openInt.putExtra("imagelist", str)
                openInt.putExtra("isFullUrl", true)
                openInt.putExtra("isPreviewPages", true)
                startActivity(openInt)
            }
        }
    }

    /**
     * Decides what the action button does for a book that needs its files: start, resume or retry
     * a download, or stop one in progress. A book whose package is present and up to date is
     * handled as a finished download through downloadCompleted. mCurrBookSelected must be a
     * UserBookVO because of the cast.
     */
    fun onBookClicked() {
        val error_title = resources.getString(R.string.error_in_api_hash1)
        val vo = mCurrBookSelected as UserBookVO
        val bookID = vo.bookID
        val bookISBN = vo.bookISBN
        val isEpub = vo.bookAssetType.equals(EBookType.EPUB.toString(), ignoreCase = true)
        val isVideo = (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString())
        val isAudio = (mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())
        val isPhysicaPackageMissed =
            Utils.isPhysicalPackageMissing(bookID, bookISBN, isEpub, isVideo, isAudio)
        val isBookUpdated =
            !vo.previousBookVersion.equals(vo.updatedBookVersion, ignoreCase = true)

        // A missing package or a version difference means the files must be fetched; otherwise the
        // book is already complete.
        if (isPhysicaPackageMissed || isBookUpdated) {

            // States from which a download can start. Any other state falls to the stop branch
            // below, because its condition always holds once this one fails.
            if (vo.currentState == BookState.NOT_STARTED || vo.currentState == BookState.PAUSED || vo.currentState == BookState.DOWNLOAD_ERROR || vo.currentState == BookState.WAITING_TO_BE_IN_QUEUE) {
                val isOnline = Utils.isOnline(this)
                if (isOnline) {
                    // Only a book not yet downloaded, or one with an update, is requested; a
                    // downloaded book whose package is merely missing does nothing here.
                    if (!vo.isBookDownloaded || isBookUpdated) {
                        //check permission
                        if (isStoragePermissionGranted()) {
                            // The root folder is created under the app's external files folder on
                            // the first download and reused afterwards.
                            if (rootDir == null) {
                                rootDir =
                                    File("${mContext.getExternalFilesDir("")}/${Constants.getROOTFOLDER()}")
                                if (!rootDir!!.exists()) rootDir!!.mkdirs()
                            }
                            // The paused flag is read before the state is overwritten with
                            // WAITING_TO_BE_IN_QUEUE, and is handed to the response listener.
                            val isBookPaused = (vo.currentState == BookState.PAUSED)
                            vo.currentState = BookState.WAITING_TO_BE_IN_QUEUE
                            val dcManager =
                                DownloadController.getInstance(this)
                            val downloadManager: DownloadManager =
                                dcManager.downloadManager
                            // The download manager is marked running before the download details
                            // are requested.
                            downloadManager.setIsRunning(true)

                            // default books are requested with the ANDROID type
                            var sType: String? = "ANDROID"
                            // DEFAULT book types are requested as ANDROID, other types by name; a
                            // null type keeps ANDROID.
                            if (mCurrBookSelected != null && mCurrBookSelected!!.bookType != null) {
                                sType =
                                    if (mCurrBookSelected!!.bookType.toString()
                                            .equals("DEFAULT", ignoreCase = true)
                                    ) {
                                        "ANDROID"
                                    } else {
                                        mCurrBookSelected!!.bookType.toString()
                                    }
                            }
                            val bookShelfHandler = ServiceHandler(
                                mContext,
                                getResources().getString(R.string.clientid)
                            )
                            val mBooksListener: com.rentalio.service.Interface.IServiceResponseListener =
                                OnBookClickedResponseListener(
                                    this, error_title, isBookPaused, vo
                                )
                            // Requests the book's download details; OnBookClickedResponseListener
                            // gets the result together with the error title, the paused flag and
                            // the book.
                            bookShelfHandler.getUserBookDownload(
                                vo.bookID,
                                UserController.getInstance(mContext).userVO.token,
                                sType,
                                mBooksListener
                            )

                        } else {
                            // Without storage permission the request uses code 1 and no download
                            // starts.
                            ActivityCompat.requestPermissions(
                                this, Constants.PERMISSIONS_STORAGE, 1
                            )
                        }
                    }
                } else {
                    val error_title1 = resources.getString(R.string.alert_title)
                    val error_msg_NO_Network = resources.getString(R.string.no_internet)
                    DialogUtils.showOKAlert(
                        mBtnBookStatus,
                        1,
                        this,
                        error_title1,
                        error_msg_NO_Network,
                        this
                    )
                }
            } else if (vo.currentState != BookState.NOT_STARTED && vo.currentState != BookState.WAITING_TO_BE_IN_QUEUE) {
                // stop the running download
                val mDownloadManager: DownloadManager =
                    DownloadController.getInstance(this).downloadManager
                mDownloadManager.stopDownload(vo)
            }
        } else {
            // Nothing to fetch, so the book goes through downloadCompleted with mode true, which
            // reports licence consumption and then runs the post-download task.
            downloadCompleted(vo as IDownloadable, true, mCurrBookSelected)
        }
    }

    /**
     * Both drawables are built again from the theme on every read. The JvmName annotations rename
     * the generated getters, which would otherwise clash on the JVM with the explicit
     * getReadnowButtonbg and getOnPauseStateBg functions below.
     */
    @get:JvmName("readnowButtonbgValue") internal val readnowButtonbg: GradientDrawable get() = getReadnowButtonbg()
    @get:JvmName("onPauseStateBgValue") private val onPauseStateBg: GradientDrawable get() = getOnPauseStateBg()
    /**
     * Rounded button background filled and stroked in the search section's
     * readnowButtonBackground; callers mostly tint it again with readNowBackground through a
     * SRC_IN colour filter.
     */
    internal fun getReadnowButtonbg(): GradientDrawable {
        val requestDocumentsBtnBg =
            GradientDrawable()
        requestDocumentsBtnBg.setColor(
            Color.parseColor(
                GlobalDataManager.getInstance().theme.bookshelf.search.readnowButtonBackground
            )
        )
        requestDocumentsBtnBg.setStroke(
            1,
            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.search.readnowButtonBackground)
        )
        requestDocumentsBtnBg.cornerRadius = 5f
        return requestDocumentsBtnBg
    }

    /**
     * Left-to-right gradient from readNowBackground to downloadingButtonProgress, used for paused
     * and interrupted downloads; callers usually replace it right after with a rounded version of
     * the same gradient.
     */
    private fun getOnPauseStateBg(): GradientDrawable {
        val backBtnOnPause = GradientDrawable()
        backBtnOnPause.setColors(
            intArrayOf(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                Color.parseColor(
                    GlobalDataManager.getInstance()
                        .theme.bookshelf.aboutThis.downloadingButtonProgress
                )
            )
        )
        backBtnOnPause.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        backBtnOnPause.gradientType = GradientDrawable.LINEAR_GRADIENT
        backBtnOnPause.shape = GradientDrawable.RECTANGLE
        return backBtnOnPause
    }

    /**
     * Wraps downloadPopUp in a full-screen, focusable PopupWindow; downloadPopUp must be inflated
     * before this is called.
     */
    fun downloadPopUpDisplay(): PopupWindow {
        val pw = PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true)
        pw.animationStyle
        pw.isFocusable = true
        pw.contentView = downloadPopUp
        return pw
    }

    /**
     * An expiry of na or 0, in any case, means no expiry, so the book opens at once; any other
     * value, null included, goes through the expiry check first.
     */
    private fun openBook() {
        var expDate = mCurrBookSelected!!.expiryDate
        if (expDate.equals("na", ignoreCase = true) || expDate.equals(
                "0",
                ignoreCase = true
            )
        ) {
            openBookFunctionality()
        } else {
            setAlarmManagerForBookExpiryExpiry()
        }


    }

    /**
     * Checks the book's expiry against the current time and either opens the book or reports it as
     * expired.
     */
    private fun setAlarmManagerForBookExpiryExpiry() {
        val bookExpiryData = BookExpiryUtils.getBookExpiryData(
            mContext,
            mCurrBookSelected!!.bookID
        )
        currentTime = 0
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            val getTimeFromNetwork = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                mContext,
                "kitabooSDKPreference",
                "ONLINE_LOCAL_TIME",
                0L
            )
            val gotTimeFromNetwork = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(
                mContext,
                "GOT_TIME",
                false
            )
            // Online, the stored network time is used only when it is non-zero and the GOT_TIME
            // flag is set; otherwise, and always when offline, the device clock is used.
            currentTime = if (getTimeFromNetwork != 0L && gotTimeFromNetwork) {
                getTimeFromNetwork
            } else {
                System.currentTimeMillis()
            }
        } else {
            currentTime = System.currentTimeMillis()
        }
        val startDate = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected!!.expiryDate)
        // A missing or 0 downloadTime counts as 0, so then only the expiry date decides. Example:
        // expiry 1000, downloadTime 0 and now 2000 is expired; with downloadTime 3000 the book
        // still opens.
        val endDate = if (bookExpiryData.downloadTime == null || bookExpiryData.downloadTime.equals(
                "0",
                ignoreCase = true
            )
        ) {
            0L
        } else {
            bookExpiryData.downloadTime.toLong()
        }
        //Time has expired
        if (currentTime > startDate && currentTime > endDate) {
            val view = View(mContext)
            // Once the expiry alert is confirmed, the book is deleted locally and the screen
            // closes.
            DialogUtils.showOKAlert(view,
                1,
                mContext,
                resources.getString(R.string.alert_title),
                resources.getString(R.string.book_has_expired)) {
                onDeleteClick(mCurrBookSelected!!)
                finish()
            }
        } else {
            // The launch flag is cleared here, and openBookFunctionality sets it again right away.
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
            openBookFunctionality()
        }
    }

    /**
     * Removes a book locally: last page back to 1, not downloaded in the database and on the
     * object, NOT_STARTED, no package, and its user-generated data deleted. Requires a UserBookVO.
     */
    fun onDeleteClick(vo: IBook) {
        val selectedBook = vo as UserBookVO
        val count = DBController.getInstance(this@SearchInfoActivity).getManager().getBookMapingCount(selectedBook.getBookID())

        DBController.getInstance(this@SearchInfoActivity).getManager().setLastVisitedPageID(1, UserController.getInstance(this).getUserVO().getUserID().toInt(), selectedBook.getBookID().toInt())
        DBController.getInstance(this@SearchInfoActivity).getManager().setBookDownloaded(selectedBook.getBookID(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), false)
        selectedBook.setBookDownloaded(false)
        selectedBook.setCurrentState(BookState.NOT_STARTED)
        selectedBook.setPhysicalPackageAvailable(false)

        DBController.getInstance(this@SearchInfoActivity).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this@SearchInfoActivity).getUserVO().getUserID(), selectedBook.getBookID())
        // With a mapping count of 0 or 1 the files are deleted behind a non-cancelable spinner,
        // with this activity as the finish listener; a higher count leaves the files and calls
        // onDeleteFinish at once.
        if (count <= 1) {
            // book will get deleted now
            try {
                mDialog = ProgressDialog(this@SearchInfoActivity)
                mDialog!!.setMessage(resources.getString(R.string.please_wait))
                mDialog!!.setCancelable(false)
                mDialog!!.setIndeterminate(true)
                mDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                mDialog!!.show()
                mShelfmodel!!.deleteBookFromCategory(selectedBook, this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            onDeleteFinish(selectedBook)
        }
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            mAnalyticsContainer!!.setVisibility(View.GONE)
        }
    }

    /**
     * Blocks touches on the whole window while shown and restores them when hidden; this class
     * only calls it with false.
     */
    private fun updateProgressBar(show: Boolean) {
        if (show) {
            this.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Sends the recently viewed list with this book first. Example: unsynced books A, B, C and
     * current book B give B, A, C. B gets the current time from Utils.getDateTime, and the others
     * keep their stored timestamps.
     */
    private fun setBookAsRecentlyViewedBook(mCurrBookSelected: IBook) {
        val jsonObject = JSONObject()
        val sessionHistoryArray = JSONArray()
        val recentlyViewBookArrayList: ArrayList<IBook> = ArrayList<IBook>()

        val recentlyBooks = DBController.getInstance(this@SearchInfoActivity).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID())
        val count = recentlyBooks.size
        // walk backwards so removals do not shift the entries still to be checked
        for (i in count - 1 downTo 0) {
            if (recentlyBooks.get(i).getBookID() == mCurrBookSelected.getBookID()) {
                recentlyBooks.removeAt(i)
            }
        }

        recentlyViewBookArrayList.add(mCurrBookSelected)
        recentlyViewBookArrayList.addAll(recentlyBooks)

        try {
            for (book in recentlyViewBookArrayList) {

                val sessionHistoryObject = JSONObject()
                sessionHistoryObject.put("collection_book_id", "" + book.getBookID())
                if (book.getBookID() == mCurrBookSelected.getBookID()) {
                    val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS")
                    sdf.format(cal.getTime())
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

        // The request goes out only when the JSON was built; RecentlyViewedBookResponseListener
        // receives the list, the book and the payload.
        if (jsonObject.has("sessionHistory")) {
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this@SearchInfoActivity).getUserVO().getToken(),
                jsonObject, RecentlyViewedBookResponseListener(recentlyViewBookArrayList, mCurrBookSelected, this, jsonObject))
        }
    }

fun showSessionExpiredAlert() {
        // Sets the global session-expired flag; confirming the alert logs out the user by server
        // ID and returns to the launcher.
        GlobalDataManager.getInstance().setSessionExpired(true)
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(View(mContext), 1,
            mContext,
            this.resources.getString(R.string.alert_title),
            this.resources.getString(R.string.alert_session_expired),
            { view ->
                DBController.getInstance(mContext).getManager()
                    .logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserServerID())
                Utils.startLauncherActivity(mContext)
            })
    }

	/**
	 * Opens the selected book with the reader or player that fits its asset type.
	 */
	private fun openBookFunctionality() {

		// The launch flag, activityWillClose and the recently viewed update all happen before the
		// permission check, so they are set even when permission is then requested with code 2.
		GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)
		activityWillClose = true
		setBookAsRecentlyViewedBook(mCurrBookSelected!!)
		val bundle = Bundle()
		if (isStoragePermissionGranted()) {


			val bookFolderPath: String = Utils.getBookFolderPathCompat(mCurrBookSelected!!.bookID.toString() + "", mCurrBookSelected!!.bookISBN)


			// time-index.json decides, for audio and video books, between the playlist player and
			// the plain video player.
			val bookMediaTocFile = File(File(bookFolderPath).absolutePath + "/time-index.json")
			val isMediaTocExists = bookMediaTocFile.exists()

			// Marked open before any launch; onActivityResult and the media playlist branch clear
			// it again.
			BaseActivity.isReaderOpen = true

			// Downloaded SCORM books: with imsmanifest.xml next to index.html the manifest is
			// parsed and the SCORM player started; without it index.html is opened directly.
			// Either way the method returns without reaching the other branches.
			if (mCurrBookSelected!!.isBookDownloaded && mCurrBookSelected!!.bookAssetType !=null && mCurrBookSelected!!.bookAssetType.equals("scorm",true)) {
				val bookFolderPath: String = Utils.getBookFolderPathCompat(mCurrBookSelected!!.bookID.toString() + "", mCurrBookSelected!!.bookISBN)


				val destinationFolder = bookFolderPath + File.separator + "index.html"
				val indexFilesPath = File(destinationFolder)


				// f is the book folder (the parent of index.html), and the manifest is looked for
				// in that same folder.
				val f = File(indexFilesPath.parent)
				val p = indexFilesPath.parent + "/imsmanifest.xml"


				val manifestFile = File(p)


				if (manifestFile.absoluteFile.exists()) {


					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true)
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true)


					val documentBuilderFactory = DocumentBuilderFactory.newInstance()
					val db : DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
					if (manifestFile.absoluteFile.exists()) {
						var dBuilder: DocumentBuilder? =null
						var doc : Document? =null

						try {
							dBuilder = db.newDocumentBuilder();
						} catch (e : ParserConfigurationException) {
							e.printStackTrace();
						}

						try {
							doc = dBuilder!!.parse(manifestFile);
						} catch (e : SAXException) {
							e.printStackTrace();
						} catch (e : IOException) {
							e.printStackTrace();
						}
						val xPathfactory = XPathFactory.newInstance()
						val xpath = xPathfactory.newXPath()
						var expr : XPathExpression? = null

						try {
							expr = xpath.compile("//manifest/resources/resource[@href]");
						} catch (e : XPathExpressionException) {
							e.printStackTrace();
						}
						var nodes : NodeList? = null

						try {
							nodes = expr!!.evaluate(doc, XPathConstants.NODESET) as NodeList;
						} catch (e : XPathExpressionException) {
							e.printStackTrace();
						}
						var sHref: String? = null
						// The XPath selects every resource element with an href, and each pass
						// overwrites sHref, so the last matching resource becomes the index file.
						// Example: hrefs a.html then b.html give b.html.
						for (i : Int in 0 .. nodes!!.length  - 1)
						{
							sHref=  nodes!!.item(i).getAttributes().getNamedItem("href").getNodeValue();
						}
						// The href is wrapped as a relative File and sent to the SCORM activity
						// together with the book folder.
						val indexFile = File(sHref!!)


						val manifestPath  = manifestFile.path
						// manifestPath is the manifest's own path, so this check passes unless the
						// folder path contains the player page's name. The player page is then
						// copied into the book folder and the SCORM activity is started with
						// request code 1011.
						if (!manifestPath.contains("kitabooscormplayer.html")) {
							copyAssets(f);

							val scormIntent = Intent(mContext, ScormActivity::class.java)
							scormIntent.putExtra("destinationFolder", f)
							scormIntent.putExtra("indexFile", indexFile)
							scormIntent.putExtra("scormID", mCurrBookSelected!!.bookID)
							scormIntent.putExtra("isSynced", true)
							scormIntent.putExtra("folioID", "1")
							scormIntent.putExtra("activityName", mCurrBookSelected!!.bookTitle)
							scormIntent.putExtra("bookID", mCurrBookSelected!!.bookID)
							scormIntent.putExtra("userId", UserController.getInstance(mContext).userVO.userID)
							scormIntent.putExtra("classID", (mCurrBookSelected!!.classList[0] as IClass).id)
							scormIntent.putExtra("usetToken", UserController.getInstance(mContext).userVO.token)
							scormIntent.putExtra("expiryDate", mCurrBookSelected!!.expiryDate)
							scormIntent.putExtra("currentTime", currentTime)
							startActivityForResult(scormIntent, 1011)
						}


					}

					return
				}

				// Without a manifest, one client flag opens index.html in the web view player;
				// other clients start the SCORM activity with index.html as the index file.
				if (resources.getBoolean(R.bool.is_onethird_client)) {
					openWebViewLink(destinationFolder)
				} else {

					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyLinkClicked(true)
					com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(true)

					val manisFestPaths  = manifestFile.path
					if (!manisFestPaths.contains("kitabooscormplayer.html")) {


                        copyAssets(f);

                        val scormIntent = Intent(mContext, ScormActivity::class.java)


                        scormIntent.putExtra("destinationFolder", f)
                        scormIntent.putExtra("indexFile", indexFilesPath)
                        scormIntent.putExtra("folioID", "1")
                        scormIntent.putExtra("activityName", mCurrBookSelected!!.bookTitle)
                        scormIntent.putExtra("scormID", mCurrBookSelected!!.bookID)
                        scormIntent.putExtra("isSynced", true)
                        scormIntent.putExtra("bookID", mCurrBookSelected!!.bookID)
                        scormIntent.putExtra("userId", UserController.getInstance(mContext).userVO.userID)
                        scormIntent.putExtra("classID", (mCurrBookSelected!!.classList[0] as IClass).id)
                        scormIntent.putExtra("usetToken", UserController.getInstance(mContext).userVO.token)
                        scormIntent.putExtra("expiryDate", mCurrBookSelected!!.expiryDate)
                        scormIntent.putExtra("currentTime", currentTime)
                       (mContext as Activity).startActivityForResult(scormIntent,1011)

					}

				}
				return
			}


			// Online audio or video books that are not downloaded stream through AudioBookActivity
			// with a playlist of the books in the same category.
			if (Utils.isOnline(mContext) && !mCurrBookSelected!!.isBookDownloaded && mCurrBookSelected!!.bookAssetType != null
					&& (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())
			) {
				val intentMedia = Intent(mContext, AudioBookActivity::class.java)
				var requiredStringSent = mCurrBookSelected!!.categoryName
				// Only the first comma-separated category is used. Example: 12,15 becomes 12; a
				// single value stays unchanged.
				val bookIDList= requiredStringSent.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
				if (bookIDList.size > 1) {
					requiredStringSent = requiredStringSent.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()[0]
				}

				val dbManager = DBController.getInstance(this).manager
				val bookList = dbManager.getBookByCategoryID(UserController.getInstance(this)!!.userVO!!.userID!!, requiredStringSent, mCurrBookSelected!!.bookAssetType, mCurrBookSelected!!.bookCollectionType)

				var i = 0
				val j: Int
				var mediaIndex = 0
				val MediaPlayItemSaperate = ArrayList<MediaBookItem>()
				j = bookList.size
				// The playlist keeps the database order, and MediaPosition is the index of the
				// current book, or 0 if the book is not in the list.
				while (i < j) {
					val book = bookList[i]
					if (book.bookID == mCurrBookSelected!!.bookID) {
						mediaIndex = i
					}
					MediaPlayItemSaperate.add(MediaBookItem(book.bookID, book.bookTitle, book.previousBookVersion,
							book.bookISBN, book.bookAssetType.equals(EBookType.AUDIO.toString(), true), book.thumbURI))
					i++
				}
				bundle.putParcelableArrayList("MediaPlayList", MediaPlayItemSaperate)
				bundle.putInt("MediaPosition", mediaIndex)
				intentMedia.putExtras(bundle)
				(mContext as Activity).startActivityForResult(intentMedia, 1002)
				updateProgressBar(false)
				return
			}



			// Audio or video without time-index.json: the table of contents is parsed and the
			// video player prepared. Online books branch on their source; downloaded ones look for
			// a media file on disk.
			if (mCurrBookSelected!!.bookAssetType != null && (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || mCurrBookSelected!!.bookAssetType.equals("Audio", ignoreCase = true))) {

				if (!isMediaTocExists) {


					parseVideoToc(mCurrBookSelected as UserBookVO)

					var intent = Intent(mContext, LinkVideoPlayer::class.java)
					val bundle1 = Bundle()
					bundle1.putBoolean("isOriantationLocked", false)
					bundle1.putBoolean("isBookshelfLaunch", true)
					bundle1.putBoolean("isInline", false)
					bundle1.putBoolean("isPlaying", true)
					bundle1.putSerializable("videoTocDataContent", mediaTocParser)
					bundle1.putString("bookTitle", mCurrBookSelected!!.bookTitle)
					bundle1.putBoolean("isOnline", false)
					// The second isOnline put overwrites the first, so the value is true exactly
					// when the book is not downloaded.
					bundle1.putBoolean("isOnline", !mCurrBookSelected!!.isBookDownloaded)
					bundle1.putLong("bookID", mCurrBookSelected!!.bookID)
					var clsID: String? =null

					// classID is the first class's ID, or 0 when that ID is null or empty; it
					// stays null when there is no class list.
					if (mCurrBookSelected!!.classList != null) {
						if (mCurrBookSelected!!.classList[0] != null) {
							clsID = (mCurrBookSelected!!.classList[0] as IClass).id

							if (clsID == null || clsID.isEmpty()) {
								clsID = "0"
							}
						}
					}

					if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode == "Online") {

						if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Youtube", true)) {
							if (Utils.isOnline(this)) {
								// The pattern takes the characters after watch?v=, /videos/ or
								// embed/ up to the first #, & or ?. Example: a path ending
								// watch?v=abc123&t=5 gives abc123. Without a match nothing opens,
								// and the method still returns.
								val pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
								val matcher = pattern.matcher(mCurrBookSelected!!.bookFilePath)
								if (matcher.find()) {
									val youtubelaunch = Intent(mContext, YoutubeViewActivity::class.java)
									youtubelaunch.putExtra("VideoID", matcher.group())
									youtubelaunch.putExtra("classID", clsID)
									youtubelaunch.putExtra("bookID", mCurrBookSelected!!.bookID)
									startActivityForResult(youtubelaunch, 1)

								}
							} else {
								DialogUtils.showOKAlert(mBtnBookStatus, 1, this, resources.getString(R.string.alert_title),
										resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
							}
							return
						}


						// This source passes the full stored path, online only, with its streaming
						// type and the class ID; offline an alert is shown instead.
						if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Kaltura", true)) {

							if (Utils.isOnline(this)) {
								bundle1.putString("videopath", mCurrBookSelected!!.bookFilePath)
								bundle1.putBoolean("isOnline", true)
								bundle1.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString())
								bundle1.putString("classID", clsID)
								intent.putExtras(bundle1)
								startActivityForResult(intent, 1)
							} else {
								DialogUtils.showOKAlert(mBtnBookStatus, 1, this, resources.getString(R.string.alert_title),
										resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
							}

							return
						}


						if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Vimeo", true)) {

							if (Utils.isOnline(this)) {
								val builder = Uri.Builder()
								// Only the last path segment is kept, with a leading slash.
								// Example: a/b/987 becomes /987.
								bundle1.putString("videopath", "/" + builder.path(mCurrBookSelected!!.bookFilePath).build().lastPathSegment)
								bundle1.putBoolean("isOnline", true)
								bundle1.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString())
								bundle1.putString("classID", clsID)
								intent.putExtras(bundle1)
								startActivityForResult(intent, 1)
							} else {
								DialogUtils.showOKAlert(mBtnBookStatus, 1, this, resources.getString(R.string.alert_title),
										resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
							}

							return
						}


						// Online books from any other source open nothing.
						return
					}

					val bookFolderPaths: String = Utils.getBookFolderPathCompat(mCurrBookSelected!!.bookID.toString() + "", mCurrBookSelected!!.bookISBN)

					val pdfDirectoryPath = File(bookFolderPaths)
					val fileList = pdfDirectoryPath.listFiles()
					var requiredFile: File? = null
					// Pick the first audio or video file in the book folder
					for (file in fileList!!) {
						// The MIME type comes from the file path; the first file whose type
						// mentions audio or video wins, in the order listFiles returns, which the
						// platform does not fix.
						val requiredMimeType = Utils.getMimeType(file.absolutePath)
						if (requiredMimeType != null && (requiredMimeType.contains("audio") || requiredMimeType.contains("video"))) {

							requiredFile = file

							break
						}
					}

					if (requiredFile != null) {
						bundle1.putBoolean("isOnline", false)
						bundle1.putString("mediathumbnail", pdfDirectoryPath.absolutePath)
						bundle1.putString("mediapath", requiredFile.absolutePath)

						// VIDEO books open VideoMediaPlayer and audio books AudioMediaPlayer, both
						// started without a result.
						if (mCurrBookSelected!!.bookAssetType.equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString(), true)) {
							intent = Intent(mContext, VideoMediaPlayer::class.java)
						} else if (mCurrBookSelected!!.bookAssetType.equals("audio", true)) {
							intent = Intent(mContext, AudioMediaPlayer::class.java)
						}


						bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString())
						intent.putExtras(bundle1)
						mContext.startActivity(intent)
						return
					} else {
						// With no media file on disk, the video player opens with only the table
						// of contents and request code 1.
						bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString())
						intent.putExtras(bundle1)
						startActivityForResult(intent, 1)
						return
					}

				}
			}


			// With time-index.json present, the playlist player opens, built the same way as for
			// streamed media, and the reader flag is cleared first.
			if (mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString(), true) || mCurrBookSelected!!.bookAssetType.equals("audio", true)) {

				if (isMediaTocExists) {
					BaseActivity.isReaderOpen = false

					val intentMedia = Intent(mContext, AudioBookActivity::class.java)
					var requiredStringSent = mCurrBookSelected!!.categoryName
					val bookIDList= requiredStringSent.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
					if (bookIDList.size > 1) {
						requiredStringSent = requiredStringSent.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()[0]
					}

					val dbManager = DBController.getInstance(this).manager
					val bookList = dbManager.getBookByCategoryID(UserController.getInstance(this)!!.userVO!!.userID!!, requiredStringSent, mCurrBookSelected!!.bookAssetType, mCurrBookSelected!!.bookCollectionType)

					var i = 0
					val j: Int
					var mediaIndex = 0
					val MediaPlayItemSaperate = ArrayList<MediaBookItem>()
					j = bookList.size
					while (i < j) {
						val book = bookList[i]
						if (book.bookID == mCurrBookSelected!!.bookID) {
							mediaIndex = i
						}
						MediaPlayItemSaperate.add(MediaBookItem(book.bookID, book.bookTitle, book.previousBookVersion,
								book.bookISBN, book.bookAssetType.equals(EBookType.AUDIO.toString(), true), book.thumbURI))
						i++
					}
					bundle.putParcelableArrayList("MediaPlayList", MediaPlayItemSaperate)
					bundle.putInt("MediaPosition", mediaIndex)
					intentMedia.putExtras(bundle)
					(mContext as Activity).startActivityForResult(intentMedia, 1002)
					return
				}
			}


			val bookFolderPath1: String = Utils.getBookFolderPathCompat(mCurrBookSelected!!.bookID.toString() + "", mCurrBookSelected!!.bookISBN)

			// The book type is read from assets/xml-bin/eBook.xml in the book folder and sent as
			// the reader's booktype extra.
			val bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(bookFolderPath1 + "/assets/xml-bin/eBook.xml")

			if (File(bookFolderPath1).exists()) {

				// Non-EPUB, non-prepacked books with a folder on disk start a background sync
				// before opening.
				if (!mCurrBookSelected!!.bookAssetType.equals("EPUB", true))
					if (!mCurrBookSelected!!.IsPrepackedBook()) {
						KitabooServiceAPI.getObject().serviceAdapter.backgroundSync(mCurrBookSelected!!.bookID,
								UserController.getInstance(this).userVO.userID)
					}
			}


			// Runnable.run executes at once on this thread, so this is a plain synchronous call to
			// the overload below.
			Runnable { openBookFunctionality(bookFolderPath1, this, bookType) }.run()

		} else {
			ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 2)
		}
	}

    /** The open flow's name for [openBookInReader]. */
    private fun openBookFunctionality(mediaPath: String, activity: SearchInfoActivity, bookType: EBookType) = openBookInReader(mediaPath, bookType)

    /**
     * Starts PlayerActivity for a book whose folder exists, passing book, user and class data, the
     * tapped search hit and the query. HTML-wrapped books go through openHtmlBook. When the folder
     * is missing the book is reset and downloaded again, except under one client flag, which asks
     * the user first.
     */
    private fun openBookInReader(mediaPath: String, searchBookType: EBookType) {
        try {
            if (File(mediaPath).exists()) {
                BaseActivity.isReaderOpen = false
                val intent = Intent(mContext, PlayerActivity::class.java)
                isFromList = false
                // hitPage is only set by onSearchPageSelected and never cleared, so once a hit has
                // been picked every later open sends it as well.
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
                intent.putExtra("classID",(mCurrBookSelected!!.getClassList().get(0) as IClass).getID());
                intent.putExtra("lastPageSync",(mCurrBookSelected!!.getClassList().get(0) as IClass).getLastPageSync());
                intent.putExtra("classAssociated",mCurrBookSelected!!.IsClassAssociated());
                intent.putExtra("searchQuery", searchText)
                intent.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
                intent.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
                intent.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
                intent.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
                // A null asset type is sent as DEFAULT.
                intent.putExtra("asset_type", if(mCurrBookSelected!!.getBookAssetType() == null) "DEFAULT" else mCurrBookSelected!!.getBookAssetType());

                // htmlwrap books go through openHtmlBook, which adds the index.html path and
                // starts the same intent.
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

                // Under this client flag a yes/no alert with OpenBookErrorListener is shown.
                // Otherwise the book is reset, and with startDownload set onDeleteFinish calls
                // openOrDownload, which now downloads the book because it is no longer marked
                // downloaded.
                if (mContext.getResources().getBoolean(R.bool.is_Navneet_Client)) {
                    DialogUtils.showYesNoAlert(mCurrBookSelected, this, resources.getString(R.string.book_error),
                        resources.getString(R.string.navneet_error_in_open_book), OpenBookErrorListener(this));
                } else {
                    val mBookDao = mCurrBookSelected

                    BaseActivity.isReaderOpen = false
                    startDownload = true;
                    restoreBookState(mBookDao!!);
                    onDeleteFinish(mBookDao);
                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

                }

            }
        } catch (mEx: Exception) {
            mEx.printStackTrace()
        }

    }

    /**
     * Android 13 (API 33) and later check READ_MEDIA_IMAGES, earlier versions
     * READ_EXTERNAL_STORAGE; the open, download and delete paths all depend on this result.
     */
    private fun isStoragePermissionGranted(): Boolean {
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
            // Lists the asset root; only the SCORM player page entry is copied, and the loop stops
            // right after it.
            files = assetManager.list("")
        } catch (e: IOException) {
        }
        for (filename in files!!) {
            var out: OutputStream? = null
            if (filename != "kitabooscormplayer.html")
                continue

            // The output file is created only when destinationFolder exists; otherwise out stays
            // null.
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

    /**
     * Streams in 1 KB chunks until read returns -1; with a null output the input is read without
     * anything being written.
     */
    private fun copyFile(inputStream: InputStream, out: OutputStream?) {
        val buffer = ByteArray(1024)
        var read: Int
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

    /**
     * Undoes a download in the database and on the book: last page back to 1, not downloaded, not
     * downloading, NOT_STARTED, category 0, no package, and user-generated data deleted. Requires
     * a UserBookVO.
     */
    fun restoreBookState(vo: IBook) {

        val mBookDao1 = vo as UserBookVO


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

        // toc.json in the book folder is preferred, with videoTOC.json in the same folder as the
        // fallback; the chosen file is read whole and parsed with Gson into mediaTocParser.
        val mTOCFilePath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString(), mCurrBookSelected!!.getBookISBN()) + ("/toc.json")
        var tocFile = File(mTOCFilePath)
        if (!tocFile.exists()) {
            val mVideoTocPath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString(), mCurrBookSelected!!.getBookISBN()) + ("/videoTOC.json")
            tocFile = File(mVideoTocPath)
        }
        if (tocFile.getAbsolutePath() != null) {
            val jsonString = getAssetsJSON(tocFile.getAbsolutePath())
            mediaTocParser = gson.fromJson(jsonString, MediaTocParser::class.java)
        }
    }

    fun getAssetsJSON(fileName: String): String {
        var json: String? = null
        try {
            // Reads the file with a single read into a buffer sized by available(), then decodes
            // it as UTF-8.
            val `is`: InputStream = FileInputStream(fileName)
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, StandardCharsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            // json was never set here, so an IOException returns an empty string.
            return ""
        }

        return json!!
    }

    /**
     * Handles responses from the services adapter: page tracking, token refresh, licence release
     * and favourite changes. A null response is ignored.
     */
    override fun requestCompleted(serviceResponse: com.rentalio.services.interfaces.IServiceResponse?) {
        if (serviceResponse != null) {
            if (serviceResponse.responseRequestType == Constants.SERVICETYPES.PAGETRACKINGREQUEST) {
                // A successful page-tracking upload deletes the local tracking rows for that user
                // and book.
                if (serviceResponse.isSuccess) {
                    val response = serviceResponse as PageTrackingServiceResponse
                    DBController.getInstance(this).manager
                        .deletePageTrackingData(
                            this,
                            UserController.getInstance(this).userVO.userID,
                            response.bookID
                        )
                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                // A refreshed token is stored in the SDK model and in the database. When the
                // refresh came from a failed licence release, the release is sent again for vo.
                val response: RefreshUserTokenResponse = serviceResponse as RefreshUserTokenResponse
                KitabooSDKModel.getInstance().setUserToken(response.userVO.token)
                    DBController.getInstance(this).manager.updateUserToken(response.userVO)
                if (response.callbackRequestType.equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString(), ignoreCase = true)) {
                    callBookLicenceReleaseService(vo.bookID, if (vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else {
                        vo.bookType.toString()
                    });
                } else if (response.callbackRequestType.equals(Constants.SERVICETYPES.DOWNLOADREQUEST.toString(), ignoreCase = true)) {

                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) {
                if (serviceResponse.isSuccess) {
                    mCurrBookSelected!!
                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.MARK_AS_FAVOURITE) {
                // A successful mark sets the flag to 1, shows the filled icon with its talk-back
                // text, then updates the global list and the database; the unmark branch below
                // does the same with 0.
                if (serviceResponse.isSuccess) {
                    mCurrBookSelected!!.setFavourite("1")
                    mBookFavouriteIcon!!.isAllCaps = false
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon!!.text = ShelfUIConstants.ACEP_FAVOURITE_ICON
                        mBookFavouriteIcon!!.setTextColor(resources.getColor(R.color.acep_favourite_icon_color))
                    } else {
                        mBookFavouriteIcon!!.text = ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT
                        val title_str = mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back)
                        val title_text = mTxtBookTitle!!.text
                        val mediaType_text = mTextBookType!!.text
                        mBookFavouriteIcon!!.contentDescription = "$title_str.$title_text,$mediaType_text"
                        mBookFavouriteIcon!!.setTextColor(ContextCompat.getColor(mContext, R.color.pink_favorite))
                    }
                    GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1")
                    DBController.getInstance(this).manager.updateBookAsFavourite(mCurrBookSelected!!.bookID)
                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) {
                if (serviceResponse.isSuccess) {
                    mCurrBookSelected!!.setFavourite("0")
                    mBookFavouriteIcon!!.isAllCaps = false
                    if (resources.getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon!!.text = ShelfUIConstants.ACEP_UNFAVOURITE_ICON
                        mBookFavouriteIcon!!.setTextColor(resources.getColor(R.color.acep_unfavourite_icon_color))
                    } else {
                        mBookFavouriteIcon!!.text = ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT
                        val title_str = mContext.getString(R.string.bookshelf_add_to_favourite_talk_back)
                        val title_text = mTxtBookTitle!!.text
                        val mediaType_text = mTextBookType!!.text
                        mBookFavouriteIcon!!.contentDescription = "$title_str.$title_text,$mediaType_text"
                        mBookFavouriteIcon!!.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray))
                    }
                    GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0")
                    DBController.getInstance(this).manager.updateBookAsUnFavourite(mCurrBookSelected!!.bookID)
                }
            } else if (serviceResponse.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                val response: RefreshUserTokenResponse = serviceResponse as RefreshUserTokenResponse
                KitabooSDKModel.getInstance().setUserToken(response.userVO.token)
                DBController.getInstance(baseContext).manager.updateUserToken(response.userVO)
            }
        }
    }

    /**
     * Uses the same rules as the other listeners: only the first invalid field counts. A
     * session-expiry code logs out under auto log-off or else refreshes the token, a failed
     * refresh toasts that the session expired, and other codes toast their mapped message. A null
     * exception or no invalid fields does nothing.
     */
    override fun requestErrorOccured(exception: com.rentalio.services.exception.ServiceException?) {
        var keyValuePair: Map.Entry<*, *>
        if (null != exception) {
            if (exception.invalidFields != null && !exception.invalidFields.isEmpty()) {
                //retrieve first invalid field.
                keyValuePair = exception.invalidFields.entries.iterator().next()

                // The refresh is sent with mContext, this activity, as listener, so its result
                // lands in the services requestCompleted above.
                if (UserController.getInstance(mContext).userSettings.isAutoLogOffEnabled && ((keyValuePair.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE)) {
                    showSessionExpiredAlert()
                } else if ((keyValuePair.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE && exception.responseRequestType != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                    KitabooServiceAPI.getObject().serviceAdapter
                        .refreshUserToken(UserController.getInstance(mContext).userVO.token,
                            exception.responseRequestType.toString(), mContext as IServiceResponseListener)
                } else if (exception.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                    DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                } else {
                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (keyValuePair.value as Number).toInt()), Toast.LENGTH_LONG, Gravity.CENTER)
                }
            }
        }
    }

    /**
     * Logs first, then ignores null states and updates for other books. The state is recorded and
     * dispatched to its view handler; PAUSED also writes the state back on the book, which
     * onBookClicked reads to resume.
     */
    override fun stateUpdated(state: BookState?, book: IBook?) {
        Log.e("newMobilePreview ", state.toString())
        if (state == null) return
        if (book != mCurrBookSelected) return
        setDownloadState(state, book!!)
        when (state) {
            COMPLETED -> {
                onDownloadCompleted()
            }
            DOWNLOADED -> onDownloaded()
            DOWNLOADING -> {
                onDownloading()
            }
            DOWNLOAD_ERROR -> {
                onDownloadingError()
            }
            IN_QUEUE -> {
                onInQueue()
            }
            NOT_STARTED -> {
                onDownloadingNotStarted()
            }
            STARTED -> {
                onDownloadingStarted()
            }
            UNZIPPING -> {
                onUnzipping()
            }
            UNZIPPED -> {
                onUnzipped()
            }
            UNZIP_ERROR -> {
                onUnzippingError()
            }
            WAITING_TO_BE_IN_QUEUE -> {
                onWaitingToBeInQueue()
            }
            PAUSED -> {
                onDownloadingPause()
                (book as UserBookVO).currentState = BookState.PAUSED
            }
            else -> {
            }
        }
    }

    /**
     * Paused: hides the bar and shows the resume label and pause icon. The background is set
     * twice, and the rounded gradient set last is the one displayed.
     */
    private fun onDownloadingPause() {

        mCircularProgress.progress = -2
        mCircularProgress.visibility = View.GONE

        mDownloadBookcontainer!!.background = onPauseStateBg
        val gdProgress = GradientDrawable()
        gdProgress.colors = intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress))
        gdProgress.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        gdProgress.gradientType = GradientDrawable.LINEAR_GRADIENT
        gdProgress.shape = GradientDrawable.RECTANGLE
        gdProgress.cornerRadii = floatArrayOf(4F, 4F, 4F, 4F, 4F, 4F, 4F, 4F)
        mDownloadBookcontainer!!.background = gdProgress

        mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
        mDownloadprogressbaritem!!.visibility = View.VISIBLE
        mDownloadprogressbaritem!!.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

    }

    private fun onUnzipping() {
        mBtnBookStatus.visibility = View.VISIBLE
    }

    /**
     * Unzipped: forces the read state, makes the thumbnail accessible with an open-book
     * description, then refreshes the details through selectBookForInfo, which recomputes the
     * button from the book's flags.
     */
    private fun onUnzipped() {
        setProgress(100f, 100f)
        mCircularProgress.visibility = View.GONE
        mBtnBookStatus.visibility = View.VISIBLE
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
        mDownloadBookcontainer!!.background = readnowButtonbg as Drawable
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
        mBtnBookStatus.text = resources.getString(R.string.preview_read_button)

        mPlaceHolderDummy!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mPlaceHolderDummy!!.contentDescription =mContext.resources.getString(R.string.open_book_bookshelf_talk_back)+", "+ mTxtBookTitle.text

        if (mCurrBookSelected != null)
            selectBookForInfo(mCurrBookSelected!!)
        if (!openBookCalled) {
            openBookCalled = true
        }
    }

    /**
     * Completed: read label and icon with the delete entry visible; the progress bar is hidden.
     */
    private fun onDownloadCompleted() {
        mCircularProgress.visibility = View.GONE
        parentDelete!!.visibility = View.VISIBLE
        mDownloadBookcontainer!!.background = readnowButtonbg as Drawable
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
        mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT

    }

    /**
     * Progress is currSize over totalSize as a percentage. Example: 30 of 120 gives 25. With both
     * sizes 0 the quotient is NaN, which toInt turns into 0.
     */
    private fun onDownloading() {
        // Preview Downloading Now.
        openBookCalled = false

        var currSize = 0f
        var totalSize = 0f
        if (mCurrBookSelected != null) {
            currSize = (mCurrBookSelected as UserBookVO).currSize
            totalSize = (mCurrBookSelected as UserBookVO).totalSize
            if (currSize == 0f) {
                currSize = (mCurrBookSelected as UserBookVO).currSize
                totalSize = (mCurrBookSelected as UserBookVO).totalSize
            }
        }

        mCircularProgress.visibility = View.VISIBLE
        mCircularProgress.invalidate()
        mCircularProgress.requestFocus()
        mCircularProgress.progress = (100 * (currSize / totalSize)).toInt()
        if (currSize > 0) {
            mCircularProgress.progress = ((currSize / totalSize) * 100f).toInt()
        }
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.SHELF_BOOK_DOWNLOADING_IC_TEXT
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mCircularProgress.visibility = View.VISIBLE
        val roundDrawable = readnowButtonbg
        // The button keeps the rounded background while the download runs, and the label switches
        // to the downloading text.
        mDownloadBookcontainer!!.background = roundDrawable as Drawable

        mBtnBookStatus.text = resources.getString(R.string.preview_downloading)

    }

    /**
     * Interrupted download: resume label, pause icon and gradient background, then an alert with
     * no OK listener.
     */
    private fun onDownloadingError() {

        mCircularProgress.visibility = View.GONE
        mDownloadBookcontainer!!.background = onPauseStateBg as Drawable

        val gd = GradientDrawable()
        gd.setColors(intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)))
        gd.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        gd.gradientType = GradientDrawable.LINEAR_GRADIENT
        gd.shape = GradientDrawable.RECTANGLE
        gd.cornerRadii = floatArrayOf(4f, 4f, 4f, 4f, 4f, 4f, 4f, 4f)
        mDownloadBookcontainer!!.background = gd as Drawable

        mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
        DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext,
                resources.getString(R.string.alert_title),
                resources.getString(R.string.alert_download_intrupt), null)
    }

    /**
     * Not started: an update for a downloaded book gives -3, a package on disk gives -2, anything
     * else 0; setProgress then picks the label.
     */
    private fun onDownloadingNotStarted() {
        if (!(mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, true) ) && mCurrBookSelected!!.isBookDownloaded) {
            setProgress(-3f, 100f)
            mPlaceHolderDummy!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        } else{
            if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                setProgress(-2f, 100F)
            } else {
                setProgress(0f, 100f)
            }
            mPlaceHolderDummy!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    // Updates the download progress and the matching button state and background.
    fun setProgress(current: Float, total: Float) {
        // progress is current over total as a percentage. Example: 50 of 100 gives 50 and -3 of
        // 100 gives -3. Online VIDEO books are always treated as 100.
        var progress = current / total * 100
        val strPreviousBookVersion: String? = mCurrBookSelected!!.previousBookVersion
        val isBookUpdateAvailable: Boolean =!strPreviousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true)
        if (mCurrBookSelected!!.bookAssetType != null) {
            if (mCurrBookSelected!!.bookMode != null) {
                if (mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString())) {
                    if (mCurrBookSelected!!.bookMode.equals("Online", ignoreCase = true)) {
                        progress = 100f
                    }
                }
            }
        }
        mCircularProgress.setProgress(progress.toInt())
        // At 0 or below the value does not choose the label. The download label is set first; then
        // a paused state gives resume, an available update gives update, and a package on disk
        // without the downloaded flag gives resume again.
        if (progress <= 0f) {
            mBtnBookStatus?.visibility = VISIBLE
            mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
            mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
            mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
            if (mCurrBookSelected!!.currentState == BookState.PAUSED) {
                mDownloadBookcontainer!!.setBackground(getOnPauseStateBg())
                val COLORS = intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress))
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColors(COLORS)
                gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                gradientDrawable.gradientType = GradientDrawable.RECTANGLE
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                val SIZE_RADIUS = floatArrayOf(
                    4f, 4f,  // Top left radius in px
                    4f, 4f,  // Top right radius in px
                    4f, 4f,  // Bottom right radius in px
                    4f, 4f // Bottom left radius in px
                )
                gradientDrawable.cornerRadii = SIZE_RADIUS
                mDownloadBookcontainer!!.setBackground(gradientDrawable)
                mBtnBookStatus?.text = resources.getString(R.string.preview_resume_button)
                mDownloadprogressbaritem?.visibility = VISIBLE
                mDownloadprogressbaritem?.text=ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            } else if (isBookUpdateAvailable) {
                mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                mBtnBookStatus?.text = resources.getString(R.string.preview_update_button)
                mDownloadprogressbaritem?.visibility = VISIBLE
                mDownloadprogressbaritem?.text = ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT
            } else if (!mCurrBookSelected!!.isBookDownloaded && !mCurrBookSelected!!.isPhysicalPackageAvailable) {
                mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                mBtnBookStatus?.text = resources.getString(R.string.preview_download_button)
            } else if (!mCurrBookSelected!!.isBookDownloaded && mCurrBookSelected!!.isPhysicalPackageAvailable) {
                mDownloadBookcontainer!!.setBackground(getOnPauseStateBg())
                 val COLORS = intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress))
                val gradientDrawablea = GradientDrawable()
                gradientDrawablea.setColors(COLORS)
                gradientDrawablea.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                gradientDrawablea.gradientType = GradientDrawable.RECTANGLE
                gradientDrawablea.shape = GradientDrawable.RECTANGLE
                val SIZE_RADIUS: FloatArray = floatArrayOf(
                    4f, 4f,  // Top left radius in px
                    4f, 4f,  // Top right radius in px
                    4f, 4f,  // Bottom right radius in px
                    4f, 4f // Bottom left radius in px
                )
                gradientDrawablea.cornerRadii = SIZE_RADIUS
                mDownloadBookcontainer!!.setBackground(gradientDrawablea)
                mBtnBookStatus?.text = resources.getString(R.string.preview_resume_button)
                mDownloadprogressbaritem?.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            }
        }
        // Any positive value shows the download label, and the 100 case below then replaces it.
        if (progress > 0f) {
            mBtnBookStatus?.visibility = VISIBLE
            mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
            mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
            mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
        }
        // At 100 every book ends on the read label and read icon with the delete entry visible;
        // books that are not VIDEO, and books with no asset type, also get their size shown.
        if (progress == 100f) {
            if (mCurrBookSelected!!.bookAssetType != null) {
                if (mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString())) {
                    if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode.equals("Online", ignoreCase = true)) {
                        mBtnBookStatus?.visibility = VISIBLE
                        mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                        mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                                .getInstance()
                                .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                        mBtnBookStatus?.text = getResources().getString(R.string.preview_download_button)
                    } else {
                        parentDelete!!.visibility = VISIBLE
                        mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                        mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                                .getInstance()
                                .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                        mBtnBookStatus?.text = getResources().getString(R.string.preview_video_delete_button)
                    }
                    parentDelete!!.visibility = VISIBLE
                    mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                    mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                            .getInstance()
                            .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                    mBtnBookStatus?.text = getResources().getString(R.string.preview_read_button)
                    mDownloadprogressbaritem?.visibility = VISIBLE
                    mDownloadprogressbaritem?.text=  ShelfUIConstants.READ_FONT
                } else {
                    mBtnBookStatus?.visibility = VISIBLE
                    parentDelete!!.visibility = VISIBLE
                    mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                    mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                            .getInstance()
                            .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                    mBtnBookStatus?.text = getResources().getString(R.string.preview_read_button)
                    mDownloadprogressbaritem?.visibility = VISIBLE
                    mDownloadprogressbaritem?.text = ShelfUIConstants.READ_FONT

                    showBookSize(mCurrBookSelected!!)
                }
            } else {
                mBtnBookStatus?.visibility = VISIBLE
                parentDelete!!.visibility = VISIBLE
                mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())
                mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager
                        .getInstance()
                        .theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
                mBtnBookStatus?.text = getResources().getString(R.string.preview_read_button)
                mDownloadprogressbaritem?.visibility = VISIBLE
                mDownloadprogressbaritem?.text = ShelfUIConstants.READ_FONT
                showBookSize(mCurrBookSelected!!)
            }
        }
    }

    /**
     * Shows the stored bookFileSize through the download_package_filesize format string. The
     * length of the string's first space-separated word is the split point for customizeTextView,
     * so label and value can be styled apart. The line is hidden when the book is not downloaded,
     * when the size is null or under one client flag.
     */
    fun showBookSize(result: IBook) {
        if (this.resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (result.isBookDownloaded) {
                val fileLocation = Utils.getBookFolderPathCompat("" + result.bookID, result.bookISBN)
                val e = File(fileLocation)
                if (fileLocation.isNotEmpty() && e.exists()) {
                    Utils.round(FileUtils.sizeOfDirectory(File(fileLocation)) / 1048576.0, 2)
                    if (result.bookFileSize != null &&
                            !this.getResources().getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize!!.visibility = View.VISIBLE

                        val str = this.getResources().getString(R.string.download_package_filesize)
                        val splitS = str.split(" ").toTypedArray()
                        val fileSizeText = String.format(this.getResources().getString(R.string.download_package_filesize),
                            result.bookFileSize)
                        val startPosition = if (splitS.isNotEmpty()) splitS[0].length else this.getResources().getString(R.string.download_package_filesize).length
                        val spanText = Utils.customizeTextView(fileSizeText, startPosition)
                        mTxtSize!!.text = spanText
                    } else {
                        mTxtSize!!.visibility = View.GONE
                    }
                }
            } else {
                mTxtSize!!.visibility = View.GONE
            }
        }
    }

    /**
     * Modify the layout of the book selected item bar on base of width
     */
    private fun bottomBarWidth() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val mDownloadBookcontainerParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        val mAnalyticsContainerParam = RelativeLayout.LayoutParams(resources.getDimension(R.dimen.sidebar_width).toInt(), RelativeLayout.LayoutParams.MATCH_PARENT)

        val mar: Int = displayMetrics.xdpi.toInt()
        if (!Utils.isMobile(baseContext)) {
            mDownloadBookcontainerParam.setMargins(10, 0, mar, 20)

            mDownloadBookcontainerParam.addRule(RelativeLayout.END_OF, R.id.mAnalyticsContainer)
            if (mContext.resources.getBoolean(R.bool.show_analytics)) {
                if (mCurrBookSelected!!.IsClassAssociated()) {
                    mAnalyticsContainerParam.setMargins(mar, 0, 10, 20)
                } else {
                    mDownloadBookcontainerParam.setMargins(mar, 0, mar, 20)
                }
            } else {
                mDownloadBookcontainerParam.setMargins(mar, 0, mar, 20)

            }

        }
        mDownloadBookcontainer!!.layoutParams = mDownloadBookcontainerParam
        mAnalyticsContainer!!.layoutParams = mAnalyticsContainerParam
    }

    /**
     * Downloaded: same visible result as a completed download, with the read label, read icon and
     * delete entry.
     */
    private fun onDownloaded() {
        mCircularProgress.visibility = View.GONE
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
        parentDelete!!.visibility = View.VISIBLE
        mDownloadBookcontainer!!.setBackground(getReadnowButtonbg())

        mDownloadBookcontainer!!.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)
        mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
    }

    private fun setDownloadState(state: BookState, book: IBook) {
        this.state = state
        this.book = book
    }

    /**
     * Positive answer of a yes/no dialog: the object is the book whose licence is released, with a
     * DEFAULT type sent as ANDROID.
     */
    override fun onPostiveClick(obj: Any?) {
        vo = obj as IBook
        val bookID = vo.bookID
        val type = if (vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.bookType.toString()
        callBookLicenceReleaseService(bookID, type)
    }

    /**
     * Releases the book's licence on the server; only after a successful release is the current
     * book removed locally through onDeleteClick.
     */
    private fun callBookLicenceReleaseService(bookID: Long, bookFormat: String) {
        val serviceHandler = ServiceHandler(mContext,
                mContext.resources.getString(R.string.clientid))
        serviceHandler.BookLicenceRelease(UserController.getInstance(mContext).userVO.token,
                bookID, bookFormat, object : com.rentalio.service.Interface.IServiceResponseListener {
            override fun requestCompleted(response: IServiceResponse) {
                if (response.isSuccess) {
                    if (mCurrBookSelected != null) {
                        onDeleteClick(mCurrBookSelected!!)
                    }
                }
            }

            override fun requestErrorOccured(exeption: ServiceException) {
                if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                    val map = exeption.invalidFields
                    val iterator = map.entries.iterator()
                    val entry = iterator.next() as Map.Entry<*, *>
                    if (UserController.getInstance(mContext).userSettings.isAutoLogOffEnabled
                            && (entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                        showSessionExpiredAlert()
                    } else {
                        // A session-expiry code refreshes the token with this activity as
                        // listener, and requestCompleted retries the release when the refresh's
                        // callback type is MARK_DEVICE_RELEASE_REQUEST.
                        if ((entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE
                                && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN) {
                            val serviceAdapter = KitabooServiceAPI.getObject().serviceAdapter
                            serviceAdapter.refreshUserToken(UserController
                                    .getInstance(mContext).userVO
                                    .token, exeption.responseRequestType
                                    .toString(), this@SearchInfoActivity as IServiceResponseListener)
                        }
                        if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(mContext, resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                        }
                    }
                }
            }
        })
    }

    /**
     * Runs after a local delete: dismisses the spinner and resets the icon, refreshes the details
     * when the deleted book is the current one, and continues with openOrDownload when
     * startDownload was set.
     */
    override fun onDeleteFinish(result: IBook?) {
        if (mDialog != null) {
            try {
                mDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mDownloadprogressbaritem.visibility = View.VISIBLE
            mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        }
        if (result == mCurrBookSelected) {
            selectBookForInfo(result!!)
        }
        if (startDownload) {
            openOrDownload()
            startDownload = false
        }
    }

    /**
     * Does nothing while a reader is open. Online VIDEO books and up-to-date downloaded books
     * open; any other book goes to onBookClicked.
     */
    private fun openOrDownload() {
        if (BaseActivity.isReaderOpen) {
            return
        }
        if (mCurrBookSelected!!.bookAssetType != null
                && mCurrBookSelected!!.bookMode != null
                && mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()
                && mCurrBookSelected!!.bookMode.equals("Online", ignoreCase = true)) {
            openBook()
        } else if (mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true)
                && mCurrBookSelected!!.isBookDownloaded) {
            openBook()
        } else {
            onBookClicked()

        }
    }

    /**
     * Stores a hash for the downloaded book folder, only when that folder exists.
     */
    private fun onUnzippedForHashing(){
        val fileLocation = Utils.getBookFolderPathCompat(""+mCurrBookSelected!!.bookID, mCurrBookSelected!!.bookISBN)
        val e = File(fileLocation)
        if (e.exists()) {
            insertHashValue(fileLocation);
        }
    }

    /**
     * With mode true: offline shows an alert and stops; online makes book current, stores the
     * folder hash for ENCR_TYPEV2 encrypted books, and reports licence consumption, running the
     * post-download task only on success. With mode false the task runs directly.
     */
    override fun downloadCompleted(sender: IDownloadable?, mode: Boolean, book: IBook?) {
        val vo = sender as UserBookVO
        if (mode) {
            if (!Utils.isOnline(this)) {
                DialogUtils.showOKAlert(View(this),
                        1, this,
                        resources.getString(R.string.alert_title),
                        resources.getString(R.string.no_internet),
                        this as OnDialogOkActionListner)
            } else {
                mCurrBookSelected = book
                if (book!!.isBookEncrypt
                        && mCurrBookSelected!!.epubEncryptionType == ENCR_TYPEV2){
                    onUnzippedForHashing()
                }
                val serviceHandler = ServiceHandler(mContext,
                        mContext.resources.getString(R.string.clientid))
                val iServiceResponseListener =
                        object : com.rentalio.service.Interface.IServiceResponseListener {
                            override fun requestCompleted(response: IServiceResponse) {
                                if (response.isSuccess) {
                                    mPerformPostDownloadTask = PerformPostDownloadTask(mode, mContext)
                                    mPerformPostDownloadTask!!.execute(vo)
                                }
                            }

                            override fun requestErrorOccured(exeption: ServiceException) {
                                if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                                    val map = exeption.invalidFields
                                    val iterator = map.entries.iterator()
                                    val entry = iterator.next() as Map.Entry<*, *>
                                    if (UserController.getInstance(mContext).userSettings.isAutoLogOffEnabled
                                            && (entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                        showSessionExpiredAlert()
                                    } else {
                                        if ((entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE
                                                && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN) {
                                            val serviceAdapter = KitabooServiceAPI.getObject().serviceAdapter
                                            serviceAdapter.refreshUserToken(UserController
                                                    .getInstance(mContext).userVO
                                                    .token, exeption.responseRequestType
                                                    .toString(), this@SearchInfoActivity as IServiceResponseListener)
                                        }
                                        if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                                            DialogUtils.displayToast(mContext, resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                                        }
                                    }
                                }
                            }
                        }
                serviceHandler.bookLicenceConsumed(UserController.getInstance(this)
                        .userVO.token, vo.getBookID(), if (vo.bookType.toString()
                        .equals("DEFAULT", ignoreCase = true)
                ) "ANDROID" else vo.bookType.toString(), iServiceResponseListener)
            }
        } else {
            mPerformPostDownloadTask = PerformPostDownloadTask(mode, mContext)
            mPerformPostDownloadTask!!.execute(vo)
        }
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            mAnalyticsContainer!!.visibility = View.GONE

        }
    }

    @Synchronized
    private fun insertHashValue(bookPath: String): Boolean {
        val fileLoc = File(bookPath)
        Utils.mCount = 0
        Utils.lastModifiedFile = null
        val lastModifiedFile = Utils.getTotalFiles(fileLoc)
        val strText = lastModifiedFile.name + lastModifiedFile.lastModified()
        Utils.mCount = 0
        Utils.lastModifiedFile = null
        return DBController.getInstance(mContext).manager
            .insertHashingValue(UserController.getInstance(mContext).userVO.userID, mCurrBookSelected!!.bookID, Utils.encryptBlowfish(strText, mCurrBookSelected!!.bookISBN))

    }

    /**
     * An interrupted download goes back to NOT_STARTED unless it is paused, so a paused book keeps
     * its resume state.
     */
    override fun downloadIntrrupted(sender: IDownloadable?) {
        val vo = sender as UserBookVO
        if (vo.currentState != BookState.PAUSED) vo.currentState = BookState.NOT_STARTED
    }

    override fun downloadPreviewCompleted(preview: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    override fun downloadPreviewError(preview: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    /**
     * Freezes the header by removing the collapsing layout's scroll flags and the app bar's
     * behaviour; used when the search has no results.
     */
    fun stopScroll() {
        val params: AppBarLayout.LayoutParams =
            searchCollapsingLayout?.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0
        searchCollapsingLayout?.layoutParams = params

        val p: CoordinatorLayout.LayoutParams =
            searchAppbarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        p.behavior = null
        searchAppbarLayout?.layoutParams = p
    }

    /**
     * Restores header scrolling with the scroll, exit-until-collapsed and enter-always flags and a
     * new AppBarLayout.Behavior.
     */
    fun startScroll() {
        val params2: AppBarLayout.LayoutParams =
            searchCollapsingLayout?.layoutParams as AppBarLayout.LayoutParams
        params2.scrollFlags =
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        searchCollapsingLayout?.layoutParams = params2


        val appBarParams: CoordinatorLayout.LayoutParams =
            searchAppbarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        appBarParams.behavior = AppBarLayout.Behavior()
        searchAppbarLayout?.layoutParams = appBarParams
    }

    /**
     * Handles each page of search hits. The first page with none shows the empty views and freezes
     * the header, while a later empty page ends paging quietly. On HTTP 200 with hits, the first
     * page clears the static chapter map and attaches the adapter, and later pages are handed over
     * after 500 ms. The count line shows the total, in Arabic-Indic digits for Arabic, followed by
     * the query in bold.
     */
    override fun requestCompleted(responseObject: IServiceResponse?) {


        val response = responseObject as SearchInfoResponseVSeven
        rvInsideBookSearches.visibility = View.VISIBLE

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
                    // The first page resets the chapter grouping; later pages go through the same
                    // helper, which keeps its static map.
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
                    SearchHelper.numberOfChapterLevelSearches = totalCount
                    // Both branches build the same text: the converted total, a space, the
                    // matches_for label and a space.
                    matches = if (totalCount == 0)
                        convertString(totalCount.toString()) + " " + resources.getString(R.string.matches_for) + " " else
                        convertString("$totalCount") + " " + resources.getString(R.string.matches_for) + " "

                    val ssb = SpannableStringBuilder()
                    val isbold = matches
                    ssb.append(isbold)
                    // The bold span starts after the count text and covers the added space plus
                    // the query. Example: with 12 hits and query x, only " x" is bold.
                    val start = ssb.length
                    ssb.append(" $searchText")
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
        // Each Western digit is swapped for its Arabic-Indic form. Example: 120 becomes ١٢٠.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            newText = newText.replace("1", "١").replace("2", "٢")
                .replace("3", "٣").replace("4", "٤")
                .replace("5", "٥").replace("6", "٦")
                .replace("7", "٧").replace("8", "٨")
                .replace("9", "٩").replace("0", "٠")
        }
        return newText
    }

    /**
     * Search failures are only logged; the list and the empty views stay as they were.
     */
    override fun requestErrorOccured(exeption: ServiceException?) {
        Log.e("SEARCH_INFO", "requestCompleted: ")

    }

    /**
     * Keeps the tapped hit for openBookInReader and opens the book through the usual expiry check.
     */
    override fun onSearchPageSelected(hit: Hit) {
        isFromList = true
        hitPage = hit
        openBook()

    }

    /**
     * For any request code, the reader flag and the launch flag are cleared when a started screen
     * returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BaseActivity.isReaderOpen = false
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
    }

    /**
     * Opens a local path in LinkWebViewPlayer with orientation unlocked, using request code 1011.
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
     * Finishes a download off the main thread: unless it failed, the stored version becomes the
     * server version, the folder size is recorded, the database row is updated and marked
     * downloaded, and a background sync starts. onPostExecute refreshes the screen, so ctx must be
     * a SearchInfoActivity.
     */
    class PerformPostDownloadTask(mode: Boolean, ctx: Context?) : SafeAsyncTask<UserBookVO?, Void?, UserBookVO?>() {
        var context: Context?
        override fun doInBackground(vararg params: UserBookVO?): UserBookVO? {
            if (params[0]!!.currentState != BookState.DOWNLOAD_ERROR) {
                // Copying updatedBookVersion into previousBookVersion is what clears the
                // update-available state wherever the two versions are compared.
                params[0]!!.previousBookVersion = params[0]!!.updatedBookVersion
                params[0]!!.bookFileSize = "" + getDownloadedFileSize(params[0]!!)
                DBController.getInstance(context).manager.updateBookInfo(params[0])
                DBController.getInstance(context).manager.setBookDownloaded(params[0]!!.bookID, UserController.getInstance(context).getUserVO().getUserID(), true)
                KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(params[0]!!.getBookID(), UserController.getInstance(context).getUserVO().getUserID())
            }
            return params[0]
        }

        /**
         * Returns the folder size in MB rounded to 2 places. Example: 5,242,880 bytes give 5.0; a
         * missing folder gives 0.0.
         */
        private fun getDownloadedFileSize(book: UserBookVO): Double {
            val filePath = Utils.getBookFolderPathCompat("" + book.bookID, book.bookISBN)
            val file = File(filePath)
            if (file.exists()) {
                val size = FileUtils.sizeOfDirectory(file) / (1024.0 * 1024.0)
                return Utils.round(size, 2)
            }
            return 0.0
        }

        override fun onPostExecute(result: UserBookVO?) {
            super.onPostExecute(result)


            // The cast fails unless the task was built with this activity as its context.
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
