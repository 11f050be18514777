package com.rentalio.kitaboocloud.bookshelf.search

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.LrImageLoader
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.adapters.LruStackAdapter
import com.rentalio.kitaboocloud.adapters.StackAdapter
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.request.SearchInfoRequestModel
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import java.util.Locale

class SearchInfoActivity() : AppTouchActivity(), View.OnClickListener,
    IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner,
    BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener,
    DownloadPreviewListener,
    com.rentalio.service.Interface.IServiceResponseListener,
    SearchInfoAdapter.OnSearchPageClicked {

    var currentTime: Long =0
    lateinit var mContext: Context
    lateinit var tvNumberOfSearches: TextView
    lateinit var tvBookType: TextView
    lateinit var tvBookIcon: TextView
    private var isFromList = false
    private var mAnalyticsContainer: RelativeLayout? = null
    var parentDelete: RelativeLayout? = null

    private var parentThumbnail: RelativeLayout? = null
    var startDownload = false
    private var mDownloadprogressbaritem: TextView? = null
    private var mPlaceHolderDummy: ImageView? = null
    private var mTxtBookDescription: TextView? = null
    private var mCategoryName: TextView? = null
    private var mTxtAuthorName: TextView? = null
    private var mTxtSize: TextView? = null
    private var mTextBookType: TextView?=null
    private var mTextISBN: TextView? = null
    private var mTxtBookTitle: TextView? = null
    private var mCircularProgress: ProgressBar? = null
    private var mDownloadingContainerParent: RelativeLayout? = null
    private var mBookFavouriteIcon: TextView? = null
    private var mPerformPostDownloadTask: PerformPostDownloadTask? = null
    var mBtnBookStatus: TextView? = null
    private var mDialog: ProgressDialog? = null
    private var dummy_layout: ShimmerFrameLayout? = null
    private var searchAppbarLayout: AppBarLayout? = null
    private var searchCollapsingLayout: CollapsingToolbarLayout? = null
    private var back: TextView? = null
    private var backArabic: TextView? = null
    private var backCollapsed: TextView? = null
    private var updateIcon: TextView? = null
    private var deleteIcon: TextView? = null
    private var aboutTv: TextView? = null
    private var observeAnalyticsIcon: TextView? = null
    private var typeFace: Typeface? = null
    private var title: TextView? = null
    private var book: IBook? = null
    private lateinit var ivNoBookLevelSearchResult: ImageView
    private var openBookCalled = false
    var mCurrBookSelected: IBook? = null
    private var mLrImageLoader: LrImageLoader? = null
    var mSelectedPos = 0

    private var mLruStackAdapter: LruStackAdapter? = null
    private var mAdapter: StackAdapter? = null
    private var hitPage : Hit?=null
    private var mTypeFace: Typeface? = null
    private var mShelfmodel: BookShelfViewHelper? = null
    var activityWillClose = false
    private var nestedScrollView: NestedScrollView? = null
    var downloadDialog: DownloadDialog? = null

    var download_layout_popup: PopupWindow? = null
    var downloadPopUp: View? = null
    private var mediaTocParser: MediaTocParser? = null
    private var state: BookState? = null
    private var vo: IBook? = null
    private lateinit var rvInsideBookSearches: RecyclerView
    private lateinit var tvNoBookLevelSearchResult: TextView
    private var searchInfoAdapter: SearchInfoAdapter? = null
    private var isReflow: String = ""
    var rootDir: File? = null
    var mDownloadBookcontainer: RelativeLayout? = null
    private var bottomContainer: LinearLayout? = null
    private var bookProgress: ProgressBar? = null
    private var bookLevelSearchFrom = 0
    private var searchText: String = ""


    private val ENCR_TYPEV2 = "V2"
    private val gson: Gson = Gson()

       override fun onCreate(savedInstanceState: Bundle?) {
        // Content transitions have to be requested before super.onCreate and setContentView,
        // because window features are locked once the decor view exists.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.setAllowEnterTransitionOverlap(true)
        super.onCreate(savedInstanceState)
        mContext = this
        val parameters = Bundle()

           // These client flags re-apply the stored "locale" preference before any layout is
           // inflated, so strings come out in the chosen language.
           if (resources.getBoolean(R.bool.is_nanoq_greenland) || resources.getBoolean(R.bool.is_ESE_client)) {
               val lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
               setLocale(lang)
           }

           com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this)
           // Multi-language builds do the same, and if a client flag also matched above, setLocale
           // simply runs twice with the same value.
           if(resources.getBoolean(R.bool.is_multi_lang_support)) {
               val lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
               setLocale(lang)
           }

           parameters.putString("more_info", "NA")
           FirebaseAnalyticsEvents.sendFirebaseEvents("more_info_live", parameters)
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this@SearchInfoActivity)
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(this)
        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        var vo: UserBookVO? = null
        // The book is looked up by the "ebookID" string extra first. That string must parse as a
        // Long, or toLong throws.
        if (intent.getStringExtra("ebookID") != null) {
            vo = DBController.getInstance(mContext).manager.getBooksByUserAndeBookID(UserController.getInstance(this).getUserVO().getUserID(), intent.getStringExtra("ebookID").toString().toLong()) as UserBookVO
        }
        // This falls back to the "id" long extra, defaulting to 0. The cast to UserBookVO fails if
        // the lookup returns null.
        if (vo == null) vo = DBController.getInstance(mContext).manager.getBooksByUserAndeBookID(UserController.getInstance(this).getUserVO().getUserID(), intent.getLongExtra("id", 0)) as UserBookVO


           // The book is stored in the book manager before mCurrBookSelected reads it back, so
           // both refer to the preview book.
           UserController.getInstance(this).getBookManager().setBookFromCategoryToPreview(vo)
        mCurrBookSelected = UserController.getInstance(this)
            .getBookManager().getBookFromCategoryToPreview()
        setContentView(R.layout.activity_search_info)

        // A missing "reflow" extra becomes the text "null" through toString, not an empty string.
        isReflow = intent.getStringExtra("reflow").toString()
        // initView must run before callBookLevelSearchAPI, because the offline branch touches
        // lateinit views and would throw if they were not set.
        initView()

           checkForArabicLanguage()
           callBookLevelSearchAPI()

    }


    private fun checkForArabicLanguage() {
        Utils.setRTLDirection(this)
    }


    /**
     * This runs a book-level search with paging offset bookLevelSearchFrom and a page size of 50.
     * With no connection it shows the offline "not found" message instead.
     */
    private fun callBookLevelSearchAPI() {
           if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
               // The isInitialized guard keeps this from throwing if the view has not been bound
               // yet.
               if (::rvInsideBookSearches.isInitialized) {
                   rvInsideBookSearches.visibility = View.VISIBLE
               }
               // A null or empty "BOOKSHELF_SEARCH" extra becomes "", which sends an empty query.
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


    override fun onConfigurationChanged(newConfig: Configuration) {
        // Tablets close this screen when they rotate to landscape. Phones are pinned to portrait
        // in onCreate, so this check applies only to non-mobile devices.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.kitaboo.constants.utils.Utils.isMobile(
                this
            )
        ) {
            finish()
        }
        // The stored locale is reapplied before super, so a system configuration change does not
        // reset the chosen language.
        val lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
        setLocale(lang)
        super.onConfigurationChanged(newConfig)
    }

    fun setLocale(localeName: String) {
        // "zh_TW" maps to Traditional Chinese. Any other name becomes the language code of a new
        // Locale, so "fr" gives Locale("fr").
        val myLocale = if (localeName == "zh_TW") Locale.TRADITIONAL_CHINESE else Locale(localeName)

        val res = mContext.resources
        val dm = res.displayMetrics
        // The base context's configuration object is changed in place and then pushed through
        // updateConfiguration on mContext's resources.
        val conf = this.baseContext.resources.configuration
        conf.locale = myLocale

        res.updateConfiguration(conf, dm)
        // The locale name is saved back to the preferences, so later reads in onCreate and
        // onConfigurationChanged pick it up.
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", localeName)
    }

    /**
     * This restores state that is lost when the process is killed: first the theme, then the login
     * check.
     */
    private fun fillDataAfterKill() {
        updateData()
        checkUserLoginOrNot()
    }

    private fun updateData() {
        // The theme is rebuilt from the stored "UserTheme" JSON only when the in-memory theme is
        // gone. An empty stored value leaves it null.
        if (GlobalDataManager.getInstance().theme == null) {
            val themeData = Utils.getSharedPreferenceStringValue(this, "myPrefs", "UserTheme", "")
            if (!TextUtils.isEmpty(themeData)) {
                GlobalDataManager.getInstance().theme = Gson().fromJson(themeData, KitabooThemeParserParent::class.java)
            }
        }
    }

}
