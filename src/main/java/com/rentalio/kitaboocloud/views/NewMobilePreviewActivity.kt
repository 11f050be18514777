package com.rentalio.kitaboocloud.views

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.LrImageLoader
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.adapters.LruStackAdapter
import com.rentalio.kitaboocloud.adapters.StackAdapter
import com.rentalio.kitaboocloud.bookshelf_5_0.DownloadDialog
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.rentalio.kitaboocloud.listeners.DownloadListener
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener
import com.rentalio.kitaboocloud.model.BookShelfViewHelper
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.services.listener.IServiceResponseListener
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {

    private val gson: Gson = Gson()
    private var vo: IBook? = null
    private var book: IBook? = null
    internal lateinit var mContext: Context
    private var mLruStackAdapter: LruStackAdapter? = null
    private var mAdapter: StackAdapter? = null
    internal var mDownloadBookcontainer: RelativeLayout? = null
    private var mAnalyticsContainer: RelativeLayout? = null
    private var back: TextView? = null
    private var backArabic: TextView? = null
    private var title: TextView? = null
    private var aboutTv: TextView? = null
    private var formatTxt: TextView? = null
    private var deleteIcon: TextView? = null
    private var updateIcon: TextView? = null
    private var parentDelete: RelativeLayout? = null
    private var parentInfo: View? = null
    private var view: View? = null
    private var selectedView: TextView? = null
    internal var mBtnBookStatus: TextView? = null
    internal var mTextBookType: TextView? = null
    private var mTextISBN: TextView? = null
    private var mTxtAuthorName: TextView? = null
    private var mTxtBookDescription: TextView? = null
    private var mTxtBookTitle: TextView? = null
    private var mTxtSize: TextView? = null
    private var mCategoryName: TextView? = null
    private var mBookFavouriteIcon: TextView? = null
    private var mDownloadprogressbaritem: TextView? = null
    private var observeAnalyticsIcon: TextView? = null
    private var observeAnalyticsText: TextView? = null
    private var mPlaceHolderDummy: ImageView? = null
    private var mCircularProgress: ProgressBar? = null
    private var mTypeFace: Typeface? = null
    private var tvOfflineInternetError: TextView? = null
    private var ivInternetError: ImageView? = null
    private var isEncrypted = false
    private val ENCR_TYPEV2 = "V2"
    private var bookProgress: ProgressBar? = null
    private var mShelfmodel: BookShelfViewHelper? = null
    private var mDialog: ProgressDialog? = null
    private var mLrImageLoader: LrImageLoader? = null
    private var mediaTocParser: MediaTocParser? = null
    private var my_awesome_toolbar: Toolbar? = null
    private var state: BookState? = null
    internal var activityWillClose = false
    private var typeFace: Typeface? = null
    private var selectedTab: Int = 0
    internal var startDownload = false
    internal var tvTocCount: TextView? = null
    private lateinit var wvTOCList: WebView
    private lateinit var rvChapterList: RecyclerView
    private var bottomContainer: RelativeLayout? = null
    private var tlBookInfo: TabLayout? = null
    private var vpBookInfo: ViewPager? = null
    private var vwTabDivider: View? = null
    private var bookInfoPagerAdapter: BookInfoPagerAdapter? = null
    private var chapterListAdapter: ChapterListAdapter = ChapterListAdapter()
    internal var downloadDialog: DownloadDialog? = null
    internal var downloadPopUp: View? = null
    internal var download_layout_popup: PopupWindow? = null
    internal var mPerformPostDownloadTask: PerformPostDownloadTask? = null
    private var urlxhtml = ""
    private var url = ""
    /**
     * Read during construction, before onCreate has run; onCreate reads it again, and falls back
     * to GlobalDataManager when the book manager has no preview book.
     */
    internal var mCurrBookSelected: IBook? = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview()

    var mSelectedPos: Int = 0
    var currentTime: Long = 0
    var rootDir: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content transitions must be requested before super.onCreate and before setContentView;
        // requesting a window feature after content is added throws.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.setAllowEnterTransitionOverlap(true)
        super.onCreate(savedInstanceState)
        selectedTab = Constants.SELECTED_BOOK_INFO_TAB
        mContext = this

        // A theme is parsed only when none is cached yet. Both branches parse the same asset, so
        // the show_insight_bookshelf flag changes nothing here. Parsing runs on the serial
        // executor and reports back through the AddThemeParseCallback this activity implements.
        var theme = GlobalDataManager.getInstance().getTheme()
        if (theme == null) {
            try {
                if (resources.getBoolean(R.bool.show_insight_bookshelf)) {
                    val `object` = JSONObject(Utils.getJsonString("kitaboo6.0_theme.json", this, ""))
                    KitabooThemeParserAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, `object`.toString())
                }else{
                    val `object` = JSONObject(Utils.getJsonString("kitaboo6.0_theme.json", this, ""))
                    KitabooThemeParserAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, `object`.toString())
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        val bundle = Bundle()
        // The saved locale is applied before setContentView, so the layout inflates with localized
        // resources. When both this condition and is_multi_lang_support hold, setLocale is called
        // twice with the same value.
        if (resources.getBoolean(R.bool.is_nanoq_greenland) || resources.getBoolean(R.bool.is_ESE_client)) {
            val locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "")
            setLocale(locale)
        }
        var token = UserController.getInstance(mContext).getUserVO().getToken()
        // An empty token in memory means the session was lost, for example after process death.
        // The user is restored from the database before any screen code needs the token.
        if (token.isEmpty()) {
            UserController.getInstance(mContext).fillUserVOFromDB(DBController.getInstance(mContext).getManager().getLogInUserVO() as UserVO)
        }

        if (resources.getBoolean(R.bool.is_multi_lang_support)) {
            val locale = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
            setLocale(locale)
        }

        bundle.putString("more_info", "NA")
        FirebaseAnalyticsEvents.sendFirebaseEvents("more_info_live", bundle)
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this)
        Utils.storeContext(this)
        // Phones are locked to portrait. Tablets keep rotating, which is why the bottom bar width
        // is only adjusted below for tablets that are not in landscape.
        if (Utils.isMobile(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        mCurrBookSelected = UserController.getInstance(this).getBookManager().bookFromCategoryToPreview
        if (mCurrBookSelected == null) mCurrBookSelected = GlobalDataManager.getInstance().getBookFromCategoryToPreview()
        // Phones and tablets use different layouts; initView runs after setContentView so that it
        // finds the views of whichever layout was inflated.
        if (Utils.isMobile(mContext)) {
            setContentView(R.layout.activity_new_mobile_preview_actvity)
        } else {
            setContentView(R.layout.activity_new_tablet_preview)
        }
        initView()
        if (!Utils.isMobile(mContext) && resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            bottomBarWidth()
        }
        // Registered here and unregistered in onDestroy, so network callbacks only reach this
        // activity while it is alive.
        NetworkUtils.getNetworkUtil().registerConnectivityManager(this)
        // With no book from either source, the download state is never checked and the screen
        // stays in its initial state.
        if (mCurrBookSelected != null) checkDownloadState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from a launched screen means the reader is no longer open and no book launch
        // is pending. For request 1002, a set LMS custom book id also closes this preview.
        BaseActivity.isReaderOpen = false
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
        if (requestCode == 1002) {
            var lmsCustomBookId = GlobalDataManager.getInstance().getLmsCustomBookID()
            if (!TextUtils.isEmpty(lmsCustomBookId)) finish()
        }
    }

    /**
     * Assumes the selected book is a UserBookVO; each cast throws ClassCastException otherwise.
     */
    private fun checkDownloadState() {
        var readBook_InternetNotConnected = resources.getString(R.string.error_in_api_hash1)
        var hashValid = true
        var bookId = (mCurrBookSelected as UserBookVO).getBookID()
        var isbn = (mCurrBookSelected as UserBookVO).getBookISBN()
        val isEpub = (mCurrBookSelected as UserBookVO).getBookAssetType().equals(EBookType.EPUB.toString(), true)
        val isVideo = (mCurrBookSelected as UserBookVO).getBookAssetType() == EBookType.VIDEO.toString()
        val isAudio = (mCurrBookSelected as UserBookVO).getBookAssetType() == EBookType.AUDIO.toString()

        // A missing physical package on disk counts as an invalid download.
        if (Utils.isPhysicalPackageMissing(bookId, isbn, isEpub, isVideo, isAudio)) {
            hashValid = false
        }
        val previousVersion = (mCurrBookSelected as UserBookVO).getPreviousBookVersion()
        val newVersion = (mCurrBookSelected as UserBookVO).getUpdatedBookVersion()
        // Versions are compared ignoring case, so "v1" and "V1" count as the same version.
        val isVersionChange = !previousVersion.equals(newVersion, true)
        // The book is treated as already downloaded only when its package is present and its
        // version is unchanged. When the package is missing or the version changed, nothing
        // happens here.
        if (!hashValid || isVersionChange) {
        } else {
            // The selected book is passed both as the downloadable and as the book. The true
            // argument comes from this state check rather than from a download that just finished.
            downloadCompleted(mCurrBookSelected!! as IDownloadable, true, mCurrBookSelected!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Only offline: the table of contents is then loaded from what is stored on the device.
        if (!Utils.isOnline(this)) {
            getTocs()
        }
    }


    override fun onDestroy() {
        super.onDestroy();
        NetworkUtils.getNetworkUtil().unRegisterConnectivityManager()
    }
}
