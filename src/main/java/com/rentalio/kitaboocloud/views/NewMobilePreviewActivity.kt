/*
 * Shows the detail screen for one shelf book: an About tab with its metadata, a table-of-contents
 * tab, and one status button that downloads, resumes, updates or opens the book. onCreate takes
 * the book from the book manager or GlobalDataManager. initView wires the views and tabs, and
 * selectBookForInfo repaints the metadata and calls setProgress, which picks the button label from
 * the progress value and the book's state, version and package flags. TOC text comes from a
 * per-book database cache or from callChapterListAPI followed by callTocListAPI, and every parser
 * feeds chapterListAdapter. Download callbacks arrive in stateUpdated and downloadCompleted, and
 * openBook checks expiry before openBookFunctionality starts the matching player or reader.
 */
package com.rentalio.kitaboocloud.views

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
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
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.rentalio.bookreader.views.audiovideo.MediaTocParser
import com.rentalio.bookreader.views.link.LinkSlideShowActivity
import com.rentalio.bookreader.views.link.LinkVideoPlayer
import com.rentalio.bookreader.views.link.LinkWebViewPlayer
import com.rentalio.bookreader.views.link.ScormActivity
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.commons.datamodel.LinkVO.LinkType
import com.rentalio.commons.datamodel.TableOfResourceVo
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.toc.AudioTocListResponse
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.customui.toc.ThumbListVO
import com.rentalio.customui.toc.VideoTocListResponse
import com.rentalio.database.controller.DBController
import com.rentalio.database.datamodel.LinkVO
import com.rentalio.database.interfaces.IDBManager
import com.rentalio.epubreader.database.DatabaseManager
import com.google.android.exoplayer2.util.ColorParser
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.ShelfUIConstants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.listener.DownloadCancelListener
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboo.constants.utils.LrImageLoader
import com.rentalio.kitaboo.constants.utils.NetworkUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboo.iconify.Typefaces
import com.rentalio.kitaboocloud.AddThemeParseCallback
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask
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
import com.rentalio.kitaboocloud.common.encryption.EncryptionManager
import com.rentalio.kitaboocloud.controller.BookController.Create_BOOK_PACKAGING_ENCRYPTED
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IClass
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable
import com.rentalio.kitaboocloud.interfaces.IUser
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
import com.rentalio.kitaboocloud.model.ThumbTuple
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.kitaboocloud.views.xmltojson.XmlToJson
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce
import com.rentalio.service.response.ScormActivityResponce
import com.rentalio.service.response.bookinfotoc.FetchTOCSThreeResponse
import com.rentalio.service.response.bookinfotoc.TocListResponse
import com.rentalio.services.adapter.KitabooServiceAPI
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceInterFaceAdapter
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse
import com.rentalio.services.listener.IServiceResponseListener
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.io.StringReader
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import org.apache.commons.io.FileUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.NamedNodeMap
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * The activity implements many listener interfaces, so it is passed as the callback object to
 * network-change registration, service calls, dialogs, downloads, shelf deletion and the theme
 * parser. Its methods therefore run both from user clicks and from those components' callbacks,
 * and they share the fields below. The most important shared field is mCurrBookSelected. Nearly
 * every method dereferences it with !!, so it must be set before any UI or callback work starts.
 */
@Suppress("CANBE_VAL", "IMPLICIT_CAST_TO_ANY")
class NewMobilePreviewActivity : AppTouchActivity(), View.OnClickListener,
    NetworkUtils.OnNetworkActiveListener, IServiceResponseListener, OnDialogOkActionListner, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, DownloadCompleteListener, DownloadPreviewListener, AddThemeParseCallback {

    /**
     * Shared Gson instance. parseVideoToc uses it to turn the book folder's TOC JSON into a
     * MediaTocParser. Other methods create their own Gson objects instead of using this one.
     */
    private val gson: Gson = Gson()
    /**
     * Book whose licence is being released. The delete handlers and onPostiveClick assign it just
     * before calling callBookLicenceReleaseService. requestCompleted reads it when a refreshed
     * token leads to a retried release, so that path relies on one of those assignments having run
     * first; otherwise the lateinit access throws.
     */
    private lateinit var vo: IBook
    /**
     * Last book passed to setDownloadState from stateUpdated. It is stored together with state so
     * both reflect the most recent download event for the shown book.
     */
    private var book: IBook? = null
    /**
     * Assigned to this at the start of onCreate. Anything that reads it earlier, such as the
     * property initialisers or the init block, would hit an uninitialised lateinit, which is why
     * those use this directly.
     */
    internal lateinit var mContext: Context
    /**
     * Built by checkForBookPreviews from the book id and thumbnail URI. Nothing else in the file
     * reads it back.
     */
    private var mLruStackAdapter: LruStackAdapter? = null
    /**
     * Holds the preview-page tuples read from pages.xml. openBookPreview only launches the
     * slideshow when it is non-null. A thumbnail click returns early when it holds a single dummy
     * tuple.
     */
    private var mAdapter: StackAdapter? = null
    /**
     * Container of the status button. Every state handler replaces its background drawable and
     * reapplies the theme colour filter, so the last handler to run decides its look. Its click is
     * also triggered programmatically for LMS launches.
     */
    internal var mDownloadBookcontainer: RelativeLayout? = null
    private var mAnalyticsContainer: RelativeLayout? = null
    private lateinit var back: TextView
    private lateinit var backArabic: TextView
    private lateinit var title: TextView
    private lateinit var aboutTv: TextView
    private lateinit var formatTxt: TextView

    // Delete action
    private lateinit var deleteIcon: TextView
    private lateinit var updateIcon: TextView
    private var parentDelete: RelativeLayout? = null
    private lateinit var parentInfo: View
    /**
     * Divider view found by R.id.view. It is shown, hidden or set INVISIBLE alongside tvTocCount
     * by almost every state handler. INVISIBLE keeps its space in the layout, while GONE collapses
     * it.
     */
    private var view: View? = null
    private lateinit var selectedView: TextView
    /**
     * Status button label. onClick reads this text back to decide whether a click opens or
     * downloads the book. The strings assigned to it by the state handlers therefore also act as
     * state: changing a label string changes what a tap does.
     */
    lateinit var mBtnBookStatus: TextView

    // Other Book Type TextView
    lateinit var mTextBookType: TextView
    private lateinit var mTextISBN: TextView
    private lateinit var mTxtAuthorName: TextView
    private lateinit var mTxtBookDescription: TextView
    private lateinit var mTxtBookTitle: TextView
    private var mTxtSize: TextView? = null
    private lateinit var mCategoryName: TextView
    private lateinit var mBookFavouriteIcon: TextView
    private lateinit var mDownloadprogressbaritem: TextView
    /**
     * The analytics icon is drawn with the icon typeface like the other glyph TextViews.
     * setThemeColor colours it from the theme's analytics entry.
     */
    private var observeAnalyticsIcon: TextView? = null
    private var observeAnalyticsText: TextView? = null
    /**
     * Book cover image. It is clickable and handled as R.id.bookThumbImage in onClick. When the
     * status button shows a read, listen or watch label, its click is forwarded here through
     * callOnClick.
     */
    private var mPlaceHolderDummy: ImageView? = null
    private lateinit var mCircularProgress: ProgressBar
    private var mTypeFace: Typeface? = null
    private lateinit var tvOfflineInternetError: TextView
    private lateinit var ivInternetError: ImageView
    /**
     * Set to true only when the TOC response names a reflowable EPUB. callChapterListAPI resets it
     * before each request, so it always describes the latest response. loadTOCXHTMLDataInWebView
     * decrypts the TOC text only while it is true.
     */
    private var isEncrypted = false
    /**
     * Encryption type string compared in downloadCompleted. Only encrypted books of this type get
     * a hash written by onUnzippedForHashing.
     */
    private val ENCR_TYPEV2 = "V2"
    /**
     * Reading progress bar. initView hides it and sets a fixed value of 20, so it never shows real
     * progress on this screen.
     */
    private lateinit var bookProgress: ProgressBar
    /**
     * Shelf helper created in initView. onDeleteClick uses it to remove the book's files and
     * category entry, and the helper reports back through onDeleteFinish with this activity as
     * listener.
     */
    private var mShelfmodel: BookShelfViewHelper? = null
    /**
     * Spinner shown while mShelfmodel deletes a book. onDeleteFinish dismisses it, and its being
     * non-null there also triggers the switch back to the download glyph.
     */
    private var mDialog: ProgressDialog? = null
    private var mLrImageLoader: LrImageLoader? = null
    /**
     * Filled by parseVideoToc from the book folder's JSON. It is passed as a Serializable to
     * LinkVideoPlayer. It stays null if the file could not be read, because Gson returns null for
     * empty input.
     */
    private var mediaTocParser: MediaTocParser? = null
    private lateinit var my_awesome_toolbar: Toolbar
    /**
     * Latest BookState reported for the shown book, written only by setDownloadState.
     */
    private var state: BookState? = null
    /**
     * Set in openBookFunctionality before the reader Runnable runs. That Runnable starts
     * ReaderTocActivity only while this is true, so it must be set first.
     */
    internal var activityWillClose = false
    private var typeFace: Typeface? = null
    /**
     * Index of the tab to show: 0 for About, 1 for the table of contents. onCreate seeds it from
     * the static Constants.SELECTED_BOOK_INFO_TAB, and the tab listener writes both this field and
     * that constant back.
     */
    private var selectedTab: Int = 0
    /**
     * Set outside this file when a delete should be followed by a new download or open.
     * onDeleteFinish calls openOrDownload while it is true and then clears it, so the follow-up
     * runs once.
     */
    internal var startDownload = false
    /**
     * Shows "<count> <chapters>". Several handlers hide it when the first adapter entry is the
     * toc_error_message placeholder, so a failed TOC shows only the error row without a count.
     */
    lateinit var tvTocCount: TextView
    /**
     * WebView for an XHTML rendering of the TOC. Every tab switch keeps it GONE; only
     * loadTOCXHTMLDataInWebView fills it.
     */
    private lateinit var wvTOCList: WebView
    private lateinit var rvChapterList: RecyclerView
    private var bottomContainer: RelativeLayout? = null
    private lateinit var tlBookInfo: TabLayout
    private lateinit var vpBookInfo: ViewPager
    private lateinit var vwTabDivider: View
    private var bookInfoPagerAdapter: BookInfoPagerAdapter? = null
    /**
     * Created eagerly, not in initView, so TOC callbacks that arrive at any time always have an
     * adapter to write to. Every TOC path ends in one of its setData, setAudioData or setVideoData
     * calls. Its first title is compared with toc_error_message to decide whether to show
     * tvTocCount.
     */
    private var chapterListAdapter: ChapterListAdapter = ChapterListAdapter()
    /**
     * Delete confirmation dialog used on phones. deleteBook dismisses and replaces any earlier
     * instance before showing a new one.
     */
    internal var downloadDialog: DownloadDialog? = null
    /**
     * Inflated delete popup layout used on tablets. downloadPopUpDisplay wraps it in a
     * PopupWindow.
     */
    internal var downloadPopUp: View? = null
    /**
     * Tablet delete popup. deleteBook dismisses any previous one and clears downloadDialog before
     * building a new popup.
     */
    internal var download_layout_popup: PopupWindow? = null
    /**
     * Background task that records a finished download in the database. downloadCompleted starts
     * it when called with mode false.
     */
    internal var mPerformPostDownloadTask: PerformPostDownloadTask? = null
    /**
     * Also serves as the retry marker for TOC loading. It is empty on the first attempt. The error
     * callback sets it to a non-empty value before retrying through callChapterListAPI, so a
     * second failure shows the error entry instead of retrying forever. requestCompleted clears it
     * again.
     */
    private var urlxhtml = ""
    /**
     * URL the TOC file was requested from. requestCompleted checks it for ".xhtml", "toc.xml" or
     * ".ncx" to pick a parser when the book is neither audio nor video.
     */
    private var url = ""

    /**
     * Read during construction, before onCreate has run; onCreate reads it again, and falls back
     * to GlobalDataManager when the book manager has no preview book.
     */
    // Initialised from the book manager's preview selection during construction; selectBookForInfo
    // replaces it.
    /**
     * This is read while the activity object is being constructed, before onCreate, with the
     * activity passed in as the context.
     */
    // Core book data and context
    /**
     * Book selected for preview, taken from the book manager's category preview.
     */
    internal var mCurrBookSelected: IBook? = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview()
    /**
     * Start index handed to LinkSlideShowActivity by openBookPreview. Nothing in this file changes
     * it from 0.
     */
    var mSelectedPos: Int = 0
    /**
     * Time used for the expiry check. setAlarmManagerForBookExpiryExpiry sets it, and the SCORM,
     * HTML and player launches pass it along with the expiry date.
     */
    var currentTime: Long = 0
    /**
     * Root download folder under the app's external files directory. onBookClicked creates it
     * lazily on the first download and reuses it afterwards.
     */
    var rootDir: File? = null

    init {
        mCurrBookSelected = UserController.getInstance(this).bookManager.bookFromCategoryToPreview
    }

    /**
     * Order matters here. The window features must be requested before super.onCreate and
     * setContentView, or Android throws. The theme, locale and user are restored before the layout
     * is inflated, because initView reads them. initView must finish before the state check, which
     * paints views through downloadCompleted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.setAllowEnterTransitionOverlap(true)
        super.onCreate(savedInstanceState)
        selectedTab = Constants.SELECTED_BOOK_INFO_TAB
        mContext = this

        // With no theme in memory, the bundled theme JSON is parsed on the serial executor, and
        // onThemeParseCompleted stores the result. Because parsing is asynchronous, initView below
        // may still see a null theme and skip its themed drawables and colours. Both branches read
        // the same asset.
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
        // For these two client flags, the locale saved under "locale" in "myPrefs" is applied
        // before any string resource is loaded. setLocale writes the same value back.
        if (resources.getBoolean(R.bool.is_nanoq_greenland) || resources.getBoolean(R.bool.is_ESE_client)) {
            val locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "")
            setLocale(locale)
        }
        // An empty token means UserController has lost its user, for example after the process was
        // restarted. The user is then reloaded from the logged-in row in the database so that
        // later service calls carry a token.
        var token = UserController.getInstance(mContext).getUserVO().getToken()
        if (token.isEmpty()) {
            UserController.getInstance(mContext).fillUserVOFromDB(DBController.getInstance(mContext).getManager().getLogInUserVO() as UserVO)
        }

        if (resources.getBoolean(R.bool.is_multi_lang_support)) {
            val locale = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
            setLocale(locale)
        }

        bundle.putString("more_info", "NA")
        FirebaseAnalyticsEvents.sendFirebaseEvents("more_info_live", bundle)
        // Applies the EPUB reader utility's window flags to this activity before any content is
        // shown.
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this)
        // Stores this context in the shared Utils helper, which later static calls depend on.
        Utils.storeContext(this)
        // Phones are locked to portrait. Tablets keep rotation, which is why bottomBarWidth and
        // onConfigurationChanged only matter there.
        if (Utils.isMobile(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        mCurrBookSelected = UserController.getInstance(this).getBookManager().bookFromCategoryToPreview
        if (mCurrBookSelected == null) mCurrBookSelected = GlobalDataManager.getInstance().getBookFromCategoryToPreview()
        // Phones and tablets inflate different layouts, but initView looks up the same view ids in
        // both, so each layout must define all of them.
        if (Utils.isMobile(mContext)) {
            setContentView(R.layout.activity_new_mobile_preview_actvity)
        } else {
            setContentView(R.layout.activity_new_tablet_preview)
        }
        // If no book is set, initView calls finish and returns. onCreate still continues after
        // that, which is why the calls below check mCurrBookSelected for null again.
        initView()
        // Only tablets in portrait with a book get their bottom bar margins adjusted. Phones and
        // landscape tablets keep the layout's sizes.
        if (!Utils.isMobile(mContext) && resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && mCurrBookSelected != null) {
            bottomBarWidth()
        }
        // Registers this activity for connectivity changes. lose and available then reload the
        // TOC, and onDestroy unregisters it.
        NetworkUtils.getNetworkUtil().registerConnectivityManager(this)
        // Runs only with a book. It may immediately treat the book as downloaded and start licence
        // consumption.
        if (mCurrBookSelected != null) checkDownloadState()
    }

    /**
     * Any child screen returning here clears the reader-open and launch flags, so the thumbnail
     * and status button accept taps again. For request code 1002, which the media and HTML player
     * launches use, a pending LMS custom book id closes this screen as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BaseActivity.isReaderOpen = false
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
        if (requestCode == 1002) {
            var lmsCustomBookId = GlobalDataManager.getInstance().getLmsCustomBookID()
            if (!TextUtils.isEmpty(lmsCustomBookId)) finish()
        }
    }

    /**
     * Decides at start-up whether the book is already usable. When the package exists on disk and
     * the stored and updated versions match, it calls downloadCompleted in mode true, just as a
     * finished download would. If the package is missing or the version changed, it does nothing,
     * and the download or update label painted by setProgress stays.
     */
    private fun checkDownloadState() {
        var readBook_InternetNotConnected = resources.getString(R.string.error_in_api_hash1)
        var hashValid = true
        var bookId = (mCurrBookSelected as UserBookVO).getBookID()
        var isbn = (mCurrBookSelected as UserBookVO).getBookISBN()
        val isEpub = (mCurrBookSelected as UserBookVO).getBookAssetType().equals(EBookType.EPUB.toString(), true)
        val isVideo = (mCurrBookSelected as UserBookVO).getBookAssetType() == EBookType.VIDEO.toString()
        val isAudio = (mCurrBookSelected as UserBookVO).getBookAssetType() == EBookType.AUDIO.toString()

        // The package check gets the book's id and ISBN, plus flags for EPUB, video and audio, so
        // it can look in the place that asset type is stored.
        if (Utils.isPhysicalPackageMissing(bookId, isbn, isEpub, isVideo, isAudio)) {
            hashValid = false
        }
        val previousVersion = (mCurrBookSelected as UserBookVO).getPreviousBookVersion()
        val newVersion = (mCurrBookSelected as UserBookVO).getUpdatedBookVersion()
        // Versions are compared as strings, ignoring case. For example, "2.0" against "2.1" counts
        // as changed, while "v2" against "V2" does not.
        val isVersionChange = !previousVersion.equals(newVersion, true)
        if (!hashValid || isVersionChange) {
        } else {
            downloadCompleted(mCurrBookSelected!! as IDownloadable, true, mCurrBookSelected!!)
        }
    }

    /**
     * When offline, the TOC is loaded from the cache as soon as the screen becomes visible.
     * getTocs skips its network branch in that case.
     */
    override fun onStart() {
        super.onStart()
        if (!Utils.isOnline(this)) {
            getTocs()
        }
    }

    override fun onDestroy() {
        super.onDestroy();
        NetworkUtils.getNetworkUtil().unRegisterConnectivityManager(this)
    }

    /**
     * Second step of loading the table of contents. It receives the response from
     * downloadBookAPIForTocList and requests the TOC file itself. The success callback stores the
     * raw text in the database as a type prefix, "encodedXml" and the Base64 text, then parses it
     * by asset type or URL. getTocs and the TOC tab later split on that marker to reparse the
     * cache offline.
     */
    fun callTocListAPI(bookDownloadForTOCResponse: FetchTOCSThreeResponse) {
        Log.e("TAG", "callTocListAPI: "+bookDownloadForTOCResponse.contenturl )
        if (urlxhtml.isNotEmpty()) {
            urlxhtml = ""
            urlxhtml = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/OEBPS/toc.xhtml"
        } else {
            if (bookDownloadForTOCResponse.responseMsg.contains("AUDIO&reflow=N", true) && mCurrBookSelected?.bookAssetType!!.contains(
                    "audio",
                    true
                )
            ) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/toc.json"
            } else if (bookDownloadForTOCResponse.responseMsg.contains("VIDEO&reflow=N", true) && mCurrBookSelected?.bookAssetType!!.contains(
                    "video",
                    true
                )
            ) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/toc.json"
            } else if (bookDownloadForTOCResponse.responseMsg.contains("EPUB&reflow=Y")) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/OEBPS/toc.ncx"
                isEncrypted = true
            } else if (bookDownloadForTOCResponse.responseMsg.contains("EPUB&reflow=N")) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/OPS/toc.ncx"
            } else if (bookDownloadForTOCResponse.responseMsg.contains("KITABOO&reflow=N")) {
                url = bookDownloadForTOCResponse.responseMsg.split("?")[0] + "/OPS/toc.ncx"
            }

        }
        if (urlxhtml.isNotEmpty())
            url = urlxhtml
       url = bookDownloadForTOCResponse.contenturl
        // The TOC file is requested from the response's contenturl, using the user's token and a
        // ServiceHandler built with the client id.
        val serviceHandler = ServiceHandler(
            this,
            UserController.getInstance(this).userVO.getClientID()
        )
        serviceHandler.getTocList(
            this,
            UserController.getInstance(this).userVO.getToken(),
            url,
            object : IServiceResponseListener,
                com.rentalio.service.Interface.IServiceResponseListener {

                // The listener implements two IServiceResponseListener interfaces. The callbacks
                // of the com.rentalio.services variant only log or retry. The TOC handling happens
                // in the com.rentalio.service.Interface variants below.
                override fun requestCompleted(response: IServiceResponse?) {
                    Log.d("TAG", "requestCompleted: ")
                }

                // If a retry is already marked, this variant's error starts another chapter-list
                // request. Otherwise it ignores the error.
                override fun requestErrorOccured(exeption: ServiceException?) {
                    Log.e("TAG", "callTocListAPI: error")
                    if (urlxhtml.isNotEmpty()) {
                        callChapterListAPI()
                    }
                }

                // Audio and video books are recognised by asset type before the URL is examined,
                // so their JSON TOC is handled whatever the URL is. Other books are routed by the
                // URL's extension, and anything unmatched goes to parseData as NCX-style XML.
                override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse?) {
                    // The offline error image and text are hidden as soon as any TOC response
                    // arrives.
                    ivInternetError.setVisibility(View.GONE)
                    tvOfflineInternetError.setVisibility(View.GONE)
                    if (mCurrBookSelected?.bookAssetType!!.contains("audio", true)) {
                        Log.e("TAG", "callTocListAPI: parseAudioReseponse")
                        val responseData = (response as TocListResponse)
                        val xmlData = responseData.xmlData
                        // The cache prefix records which parser the text needs. For example, the
                        // stored value "audioencodedXml<Base64>" splits into "audio" and the data,
                        // and the cached-read paths send it back to parseAudioReseponse.
                        // Base64.DEFAULT inserts line breaks, which Base64.decode accepts again.
                        val encodedData =
                            "audioencodedXml" + Base64.encodeToString(
                                responseData.xmlData.toByteArray(Charset.defaultCharset()),
                                Base64.DEFAULT
                            )
                        // One cache entry per book id. Each new response overwrites the previous
                        // entry.
                        DBController.getInstance(mContext)
                            .manager.setTocList(encodedData, mCurrBookSelected!!.bookID.toString())
                        parseAudioReseponse(xmlData)
                    } else if (mCurrBookSelected?.bookAssetType!!.contains("video", true)) {
                        Log.e("TAG", "callTocListAPI: parseVideoResponse")
                        val responseData = (response as TocListResponse)
                        val xmlData = responseData.xmlData
                        val encodedData =
                            "videoencodedXml" + Base64.encodeToString(
                                responseData.xmlData.toByteArray(Charset.defaultCharset()),
                                Base64.DEFAULT
                            )
                        DBController.getInstance(mContext)
                            .manager.setTocList(encodedData, mCurrBookSelected!!.bookID.toString())
                        parseVideoResponse(xmlData)
                    } else if (url.isNotEmpty() && url.contains(".xhtml")) {

                        Log.e("TAG", "callTocListAPI: parseChapterData toc.xhtml")

                        (response as TocListResponse)
                        parseChapterData(response.xmlData)
                        urlxhtml = ""
                    } else if (url.isNotEmpty() && url.contains("toc.xml")) {
                        (response as TocListResponse)
                        var encodedData = response.xmlData
                        encodedData =
                            "toc.xmlencodedXml" + Base64.encodeToString(
                                encodedData.toByteArray(Charset.defaultCharset()),
                                Base64.DEFAULT
                            )
                        DBController.getInstance(mContext)
                            .manager.setTocList(encodedData, mCurrBookSelected!!.bookID.toString())
                        readTocXMLFile(response.xmlData)
                    }
                    else if (url.isNotEmpty() && url.contains(".ncx")) {
                        (response as TocListResponse)
                        var encodedData = response.xmlData
                        encodedData =
                            "toc.ncxencodedXml" + Base64.encodeToString(
                                encodedData.toByteArray(Charset.defaultCharset()),
                                Base64.DEFAULT
                            )
                        DBController.getInstance(mContext)
                            .manager.setTocList(encodedData, mCurrBookSelected!!.bookID.toString())
                        val chapters: java.util.ArrayList<TableOfContentVO> =
                            TOCParseHelper.parseNCX(response.xmlData)
                        updateTOCCountAfterNCXParse(chapters)
                    }
                    else{
                        Log.e("TAG", "callTocListAPI: parseData: "+(response as TocListResponse).xmlData )
                        parseData(response)

                    }
                    // Cleared after every successful response so a later failure retries once
                    // again. selectBookForInfo runs after the adapter has its data, because
                    // setProgress reads the first chapter title to decide whether tvTocCount stays
                    // visible.
                    urlxhtml = ""
                    if (mCurrBookSelected != null) {
                        selectBookForInfo(mCurrBookSelected!!)
                    }
                }

                override fun requestErrorOccured(exeption: com.rentalio.service.exception.ServiceException?) {
                    // First failure retries through the chapter list API; a second failure shows the error entry
                    if (urlxhtml.isEmpty()) {
                        urlxhtml = "call"
                        callChapterListAPI()
                    } else {
                        // This is the second failure. The counter and divider are hidden, and one
                        // placeholder entry titled toc_error_message with no chapters is shown.
                        // The state handlers compare the first title with that same string to keep
                        // the counter hidden later.
                        tvTocCount.visibility = View.GONE
                        view?.visibility = View.GONE
                        val tempVO = TableOfContentVO()
                        val list = ArrayList<TableOfContentVO>()
                        list.add(tempVO)
                        tempVO.title=getString(R.string.toc_error_message)
                        tempVO.chapters = ArrayList()

                        chapterListAdapter.setData(list)
                    }
                }
            }
        )
    }

    /**
     * Parses a TOC XML whose chapters are "node" children of a "toc" element, using
     * getNodePointFromXML. Malformed XML makes builder.parse throw, and nothing here catches it,
     * so the exception reaches the caller.
     */
    private fun readTocXMLFile(xmlData: String) {
        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()
        // Kotlin's toByteArray encodes as UTF-8 by default, so the parser receives UTF-8 bytes
        // whatever the text's original encoding was.
        val bytes = xmlData.toByteArray()
        val doc: Document = builder.parse(ByteArrayInputStream(bytes))
        val items = getNodePointFromXML(doc)!!
        // Only top-level entries are counted. A TOC with 3 nodes that hold 7 sub-nodes shows "3
        // chapters", with the number formatted by Utils.convertString.
        tvTocCount.text =
            Utils.convertString(
                this@NewMobilePreviewActivity,
                items.size.toString()
            ) + " " + getString(R.string.chapters)
        chapterListAdapter.setData(items)
    }

    /**
     * Reads the video TOC JSON into VideoTocListResponse. Its content list gives both the chapter
     * count and the adapter's video rows.
     */
    private fun parseVideoResponse(tocData: String) {
        val gson = Gson()
        val tocListResponse = gson.fromJson(
            tocData,
            VideoTocListResponse::class.java
        )
        tvTocCount.text = Utils.convertString(
            this@NewMobilePreviewActivity,
            tocListResponse.content.size.toString()
        ) + " " + getString(R.string.chapters)
        chapterListAdapter.setVideoData(tocListResponse.content)
    }

    /**
     * Reads the audio TOC JSON into AudioTocListResponse. Its toc list gives both the chapter
     * count and the adapter's audio rows.
     */
    private fun parseAudioReseponse(tocData: String) {
        val gson = Gson()
        val tocListResponse = gson.fromJson(
            tocData,
            AudioTocListResponse::class.java
        )

        tvTocCount.text = Utils.convertString(
            this@NewMobilePreviewActivity,
            tocListResponse.toc.size.toString()
        ) + " " + getString(R.string.chapters)
        chapterListAdapter.setAudioData(tocListResponse.toc)
    }

    /**
     * Shows the TOC as HTML in wvTOCList instead of the RecyclerView. The text is decrypted first
     * when the response was flagged as an encrypted EPUB.
     */
    private fun loadTOCXHTMLDataInWebView(response: com.rentalio.service.Interface.IServiceResponse?) {
        rvChapterList.setVisibility(View.GONE)
        var tocData = (response as TocListResponse).xmlData
        if (isEncrypted) {
            tocData =  decryptXhtmlData(tocData)
        }
        wvTOCList.getSettings().setJavaScriptEnabled(true)
        val webClient = object : WebViewClient() {}
        wvTOCList.setWebViewClient(webClient)
        wvTOCList.setVerticalScrollBarEnabled(true);
        // loadData is given the text as HTML with a UTF-8 charset, so non-ASCII chapter titles
        // render correctly.
        wvTOCList.loadData(tocData, "text/html; charset=utf-8", "UTF-8")
    }

    /**
     * decrypt the data base on type v1 and v2 and v3
     *
     */
    private   fun decryptXhtmlData(xhtmlData: String): String {
        // The result stays empty when the book is not marked encrypted or when decryption throws,
        // so callers get an empty document rather than an exception. The key depends on
        // epubEncryptionType. V1 and unknown types use the name "TOC.xhtml". V2 rotates the ISBN,
        // moving its last four characters to the front, so "9781234567890" becomes
        // "7890978123456". V3 joins a fixed prefix with those last four characters.
        var decrytedData: String = ""

        // The ISBN is read with !! outside every try block, so a book without an ISBN throws here.
        // An ISBN shorter than four characters fails inside the try blocks below and only prints a
        // stack trace.
        val bookISBN =  mCurrBookSelected?.bookISBN!!
        if ( mCurrBookSelected?.isBookEncrypt!!) {
            if ( mCurrBookSelected?.epubEncryptionType!! != null &&  mCurrBookSelected?.epubEncryptionType!!.isNotEmpty() && mCurrBookSelected?.epubEncryptionType!!.equals("V1", true)) {
                try {
                    decrytedData = EncryptionManager.decryptString(xhtmlData, "TOC.xhtml")!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if ( mCurrBookSelected?.epubEncryptionType!! != null && mCurrBookSelected?.epubEncryptionType!!.isNotEmpty() && mCurrBookSelected?.epubEncryptionType!!.equals("V2", true)) {
                try {
                    decrytedData = EncryptionManager.decryptString(
                        xhtmlData,
                        bookISBN.subSequence(bookISBN.length - 4, bookISBN.length)
                            .toString() + bookISBN.subSequence(0, bookISBN.length - 4).toString()
                    )!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if ( mCurrBookSelected?.epubEncryptionType!! != null &&  mCurrBookSelected?.epubEncryptionType!!.isNotEmpty() && mCurrBookSelected?.epubEncryptionType!!.equals("V3", true)) {
                try {
                    val bookNAme = bookISBN.subSequence(0, bookISBN.length - 4).toString()
                    val bookPass = bookISBN.subSequence(bookISBN.length - 4, bookISBN.length).toString()
                    decrytedData = EncryptionManager.decryptString(xhtmlData, "V3_KEY_PREFIX_PLACEHOLDER$bookPass")!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    decrytedData = EncryptionManager.decryptString(xhtmlData, "TOC.xhtml")!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return decrytedData
    }

    /**
     * Handles an EPUB XHTML navigation document. It first caches the raw text under a "toc.xhtml"
     * prefix. It then looks through every nav element for an attribute whose name contains
     * ":type", such as epub:type, with the value "toc" or "page-list". The page list feeds
     * SDKManager's thumbnail pages, and the toc nav becomes the chapter list. It returns an empty
     * list when no toc nav exists, which callers treat as the point to stop trying.
     */
    private fun parseChapterData(xmlData: String): java.util.ArrayList<TableOfContentVO> {
        val s = String(
            Base64.encode(
                xmlData.toByteArray(Charset.defaultCharset()),
                Base64.DEFAULT
            )
        )
        DBController.getInstance(mContext)
            .manager
            .setTocList("toc.xhtml" + "encodedXml" + s, mCurrBookSelected!!.bookID.toString())
        val doc = Jsoup.parse(xmlData)
        val navLst = doc.select("nav")
        val count = navLst.size
        var navToc: org.jsoup.nodes.Element? = null
        var pageList: org.jsoup.nodes.Element? = null
        for (pos in 0 until count) {
            val navTemp = navLst[pos]
            val attList = navTemp.attributes().asList()
            for (i in attList.indices) {
                // The break leaves only the attribute loop, so the scan goes on through later nav
                // elements. If two navs are typed "toc", the later one wins.
                if (attList[i].key.contains(":type") && attList[i].value == "toc") {
                    navToc = navTemp
                    break
                }
                if (attList[i].key.contains(":type") && attList[i].value == "page-list") {
                    pageList = navTemp
                }
            }
        }

        // The thumbnail list is built only when a page-list nav exists.
        pageList?.run {
            setThumbnailVOFromXHTML(pageList)
        }
        // Besides returning the list, this sets the counter and the adapter and repaints the book
        // info. getTocs and the TOC tab use the returned list as a fallback after the NCX parse.
        if (null != navToc) {
            val tocList = getTocFromXHTML(navToc)
            tvTocCount.text = Utils.convertString(this, tocList.size.toString()) + " " + getString(R.string.chapters)
            chapterListAdapter.setData(tocList)
            mCurrBookSelected?.let { selectBookForInfo(it) }
            return tocList
        }
        return java.util.ArrayList()
    }

    /**
     * Turns each list item of a page-list nav into a ThumbListVO holding its link's href and text.
     * Items without an a or span are skipped. Entries are appended to SDKManager's shared
     * thumbnail list only when thumbnails are required, and nothing here clears that list first.
     */
    fun setThumbnailVOFromXHTML(parent: org.jsoup.nodes.Node?) {
        val list = findListItems(parent!!)
        if (list.size == 0) {
            return
        }
        for (i in list.indices) {
            val thumbnailVO = ThumbListVO()
            val item = list[i]
            val anchor = findAnchorOrSpan(item)
            if (null != anchor) {
                val src = anchor.attributes().get("href")
                val text = (anchor as org.jsoup.nodes.Element).text()
                thumbnailVO.src = src
                thumbnailVO.text = text
                val isThumbNailRequired = SDKManager.getInstance().isThumbnailRequired
                if (isThumbNailRequired) {
                    SDKManager.getInstance().thumnailPage.add(thumbnailVO)
                }
            }
        }
    }

    /**
     * Builds the chapter tree recursively: each li's own ol becomes its children. The href is
     * split on "#", so "ch2.xhtml#s1" gives the base URL "ch2.xhtml" and the anchor "s1". Both
     * SDKManager maps are filled, and a later chapter with the same title or base URL overwrites
     * the earlier entry.
     */
    fun getTocFromXHTML(parent: org.jsoup.nodes.Node?): ArrayList<TableOfContentVO> {
        val list = findListItems(parent!!)

        // This runs for every leaf as well, because a leaf li has no ol, so the recursion
        // repeatedly writes the error placeholder into the adapter. parseChapterData calls setData
        // with the finished top-level list only after the recursion has returned, and that
        // replaces the placeholder.
        if (list.size == 0) {
            val vo = TableOfContentVO()
            val defaultList = ArrayList<TableOfContentVO>()
            defaultList.add(vo)
            vo.title = getString(R.string.toc_error_message)
            vo.setChapters(java.util.ArrayList())
            chapterListAdapter?.setData(defaultList)
            return ArrayList()
        }

        val tocList = ArrayList<TableOfContentVO>()
        for (i in list.indices) {
            val item = list[i]
            val vo = TableOfContentVO()
            val anchor = findAnchorOrSpan(item)
            // Items with no a or span child produce no entry, so the list can be shorter than the
            // number of li elements.
            if (null != anchor) {
                val src: String = anchor.attributes().get("href")
                val text: String = (anchor as org.jsoup.nodes.Element).text()

                val baseUrlSplitter = src.split("#").toTypedArray()
                val baseUrl = baseUrlSplitter[0]

                val tocNestedList = getTocFromXHTML(item)
                vo.children = tocNestedList
                vo.title = text
                vo.setmBaseUrl(baseUrl)

                SDKManager.getInstance().maptocdata[vo.title] = vo
                SDKManager.getInstance().baseUrlChapter[baseUrl] = vo.title

                if (baseUrlSplitter.size > 1) {
                    val anchorVal = baseUrlSplitter[1]
                    vo.setmAnchor(anchorVal)
                }
                tocList.add(vo)
            }
        }
        return tocList
    }

    /**
     * Looks only at direct ol children of the node and their direct li children. Deeper lists are
     * reached when getTocFromXHTML recurses into each li. Tag names are lowercased and trimmed, so
     * "OL" and "Li" match too.
     */
    private fun findListItems(parent: org.jsoup.nodes.Node): ArrayList<org.jsoup.nodes.Node> {
        val results = java.util.ArrayList<org.jsoup.nodes.Node>()
        val childrens = parent.childNodes()
        for (child in childrens) {
            val nodeName = child.nodeName().lowercase(Locale.getDefault()).trim { it <= ' ' }
            if (nodeName == "ol") {
                val grandChild = child.childNodes()
                for (subChild in grandChild) {
                    val subNodeName = subChild.nodeName().lowercase(Locale.getDefault()).trim { it <= ' ' }
                    if (subNodeName == "li") {
                        results.add(subChild)
                    }
                }
            }
        }
        return results
    }

    /**
     * Returns the last a or span among the direct children, because each match overwrites the
     * previous one. It returns null when there is none, and callers then skip the item.
     */
    private fun findAnchorOrSpan(parent: org.jsoup.nodes.Node): org.jsoup.nodes.Node? {
        var result: org.jsoup.nodes.Node? = null
        val children = parent.childNodes()
        for (child in children) {
            val nodeName = child.nodeName().lowercase(Locale.getDefault()).trim { it <= ' ' }
            if (nodeName == "a" || nodeName == "span") {
                result = child
            }
        }
        return result
    }

    /**
     * Restores state that is lost when the process is killed: first the theme from preferences,
     * then the logged-in user and that user's settings from the database.
     */
    private fun fillDataAfterKill() {
        updateData()
        checkUserLoginOrNot()

    }

    /**
     * Only fills the theme when none is in memory. The string under "UserTheme" is the JSON that
     * onThemeParseCompleted saved, and it is turned back into the same parser type.
     */
    private fun updateData() {
        //apply the theme stored in preferences if none is set yet
        if (GlobalDataManager.getInstance().getTheme() == null) {
            val sharedPreferenceStringValue =
                Utils.getSharedPreferenceStringValue(this, "myPrefs", "UserTheme", "")
            if (!TextUtils.isEmpty(sharedPreferenceStringValue)) {
                val kitabooThemeParserParent =
                    Gson().fromJson<KitabooThemeParserParent>(
                        sharedPreferenceStringValue,
                        KitabooThemeParserParent::class.java)
                GlobalDataManager.getInstance().setTheme(kitabooThemeParserParent)
            }
        }
    }

    /**
     * Uses the cached TOC in preference to the response passed in, so when a cache entry exists
     * the fresh response is ignored. A cache value without the "encodedXml" marker starts a new
     * fetch. With no cache, the response XML is parsed as an NCX-style navMap, shown, and then
     * cached under the prefix "toc". That prefix contains none of "audio", "video", "ncx" or
     * "xml", so cached reads later take the generic navMap branch. Any failure is rethrown
     * unchanged.
     */
    fun parseData(dataObj: com.rentalio.service.Interface.IServiceResponse?) {

        var response: String?
        val dbManager = DBController.getInstance(this).manager
        try {
            response = dbManager.getTocList(mCurrBookSelected!!.bookID.toString())
            if (response != null && !response.isEmpty()) {
                // cached TOC is stored as "toc" + "encodedXml" + Base64 of the XML
                if (response.split("encodedXml").size > 1) {
                    var xmlData = response.split("encodedXml")[1]
                    response = Base64.decode(xmlData, Base64.DEFAULT).toString(Charset.defaultCharset())
                    val dbFactory = DocumentBuilderFactory.newInstance()
                    val dBuilder = dbFactory.newDocumentBuilder()
                    val doc = dBuilder.parse(ByteArrayInputStream(response.toByteArray()))

                    val tocList = getNavPointFromXML(doc)
                    tvTocCount.text = Utils.convertString(this, tocList.size.toString()) + " " + getString(R.string.chapters)
                    chapterListAdapter.setData(tocList)
                    mCurrBookSelected?.let { selectBookForInfo(it) }
                } else {
                    callChapterListAPI()
                }

            } else {

                val xmlData = (dataObj as TocListResponse).xmlData
                val dbFactory = DocumentBuilderFactory.newInstance()
                val dBuilder = dbFactory.newDocumentBuilder()
                val doc = dBuilder.parse(ByteArrayInputStream(xmlData.toByteArray()))

                val tocList = getNavPointFromXML(doc)
                tvTocCount.text = Utils.convertString(this, tocList.size.toString()) + " " + getString(R.string.chapters)
                chapterListAdapter.setData(tocList)
                mCurrBookSelected?.let { selectBookForInfo(it) }

                val jsonArray = Gson().toJsonTree(tocList) as JsonArray

                response = "tocencodedXml" + Base64.encodeToString(xmlData.toByteArray(Charset.defaultCharset()), Base64.DEFAULT)
                DBController.getInstance(mContext).manager.setTocList(response.toString(), mCurrBookSelected!!.bookID.toString())

            }

        } catch (ex: Throwable) {
            throw ex

        }

    }

    /**
     * Reads the first navMap element, trying the plain tag name and then the "ncx:" prefixed one.
     * Its navPoint children become top-level entries numbered "1", "2", "3" and so on, and
     * recursivelyFillNavItem fills in each entry's type, title and nested positions.
     */
    fun getNavPointFromXML(doc: Document): ArrayList<TableOfContentVO> {
        var navMapList: NodeList
        var tocVo: TableOfContentVO
        var tocList: ArrayList<TableOfContentVO> = ArrayList<TableOfContentVO>()
        var count: Int = 1
        var tocPosition : String
        navMapList = doc.getElementsByTagName("navMap")
        // A DocumentBuilderFactory is not namespace-aware by default, so getElementsByTagName
        // matches the literal qualified name. A document that writes its tags as "ncx:navMap" is
        // therefore only found by the prefixed lookup.
        if (navMapList.length == 0)
            navMapList = doc.getElementsByTagName("ncx:navMap")

        if (navMapList.length > 0) {
            val navMap = navMapList.item(0) as Element
            var navPoint = getChildrenByTagName(navMap, "navPoint")

            if (navPoint.isEmpty())
                navPoint = getChildrenByTagName(navMap, "ncx:navPoint")

            for (i in navPoint.indices) {

                tocVo = TableOfContentVO()
                tocPosition = count.toString()
                recursivelyFillNavItem(navPoint[i], tocVo, tocPosition)

                tocList.add(tocVo)
                count++

            }
        }
        return tocList
    }

    /**
     * Same walk as getNavPointFromXML, but for TOC XML whose root element is "toc" with "node"
     * children. It falls back to the prefixed NCX names when those are absent. Positions start at
     * "1" for the first top-level node.
     */
    fun getNodePointFromXML(doc: Document): ArrayList<TableOfContentVO> {
        var navMapList: NodeList
        var tocVo: TableOfContentVO
        var tocList: ArrayList<TableOfContentVO> = ArrayList<TableOfContentVO>()
        var count: Int = 1
        var tocPosition : String
        navMapList = doc.getElementsByTagName("toc")


        if (navMapList.length == 0)
            navMapList = doc.getElementsByTagName("ncx:navMap")

        if (navMapList.length > 0) {
            val navMap = navMapList.item(0) as Element
            var navPoint = getChildrenByTagName(navMap, "node")

            if (navPoint.isEmpty())
                navPoint = getChildrenByTagName(navMap, "ncx:navPoint")

            for (i in navPoint.indices) {

                tocVo = TableOfContentVO()
                tocPosition = count.toString()
                recursivelyFillNavItem(navPoint[i], tocVo, tocPosition)

                tocList.add(tocVo)
                count++

            }
        }
        return tocList
    }

    /**
     * Fills one entry from its element and recurses into its children. The type and title come
     * from attributes of the same names, and DOM returns an empty string when one is missing.
     * Children are the "node" elements, or "ncx:navPoint" elements when there are no nodes. Child
     * positions extend the parent's: the children of "2" become "2.1" and "2.2", and their
     * children "2.1.1" and so on.
     */
    fun recursivelyFillNavItem(item: Element?, vo: TableOfContentVO, position : String?) {

        vo?.type = (item?.getAttribute("type"))
        vo?.title = (item?.getAttribute("title"))
        vo.setTOCDataPosition(position)

        val navLable = getChildrenByTagName(item!!, "node")


        val navContent = if (!navLable.isEmpty()) {
            getChildrenByTagName(item, "node")
        } else {
            getChildrenByTagName(item, "ncx:content")
        }

        val navPoint = if (!navLable.isEmpty()) {
            navLable
        } else {
            getChildrenByTagName(item, "ncx:navPoint")
        }
        navPoint?.let {

            it.forEachIndexed { i, element ->
                var childvo = TableOfContentVO()
                childvo.setTOCDataPosition(vo.tocPosition + "." + (i + 1))
                vo.children.add(childvo)
                recursivelyFillNavItem(element, childvo, childvo.tocPosition)

            }
        }

    }

    /**
     * Collects direct element children whose qualified name equals the given name exactly. Text,
     * comments and deeper descendants are skipped. The result is never null, just empty when
     * nothing matches.
     */
    fun getChildrenByTagName(parent: Element, name: String): List<Element?> {

        val nodeList: MutableList<Element> = java.util.ArrayList()
        var child = parent.firstChild
        while (child != null) {
            if (child.nodeType == Node.ELEMENT_NODE && name == child.nodeName) nodeList.add(child as Element)
            child = child.nextSibling
        }
        return nodeList as List<Element?>
    }

    /**
     * For saving the instance of the activity
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Saves the selected tab under "TAB_SELECTED". onCreate restores the tab from
        // Constants.SELECTED_BOOK_INFO_TAB instead, which the tab listener keeps up to date.
        outState.putInt("TAB_SELECTED", tlBookInfo.selectedTabPosition)
        super.onSaveInstanceState(outState, outPersistentState)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The saved locale is applied again before super handles the new configuration, because a
        // configuration change would otherwise bring back the device locale for resources loaded
        // afterwards.
        val lang = Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "")
        setLocale(lang)

        super.onConfigurationChanged(newConfig)


    }

    /**
     * Set locale of the app
     */
    fun setLocale(localeName: String) {

        // "zh_TW" is mapped to Locale.TRADITIONAL_CHINESE, because Locale("zh_TW") would treat the
        // whole string as a language code. Any other value is used as a language only, so "ar"
        // gives Arabic with no country. The resources are updated through mContext, so onCreate
        // must set mContext before calling this. The name is then saved back to "myPrefs".
        val myLocale: Locale
        if (localeName == "zh_TW") {
            myLocale=Locale.TRADITIONAL_CHINESE;
        } else {
             myLocale = Locale(localeName)
        }
        val res = mContext.resources
        val dm = res.displayMetrics
        val conf = baseContext.resources.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", localeName)


    }

    /**
     * Binds every view and applies the screen's rules. It adds the About and TOC tabs, selects the
     * starting tab and sets the panels' visibility. It finishes the screen when no book is set,
     * then attaches the tab listener. After that it builds the themed drawables and sets the
     * layout direction. Finally it paints the book info, cover and favourite mark, hides the TOC
     * for HTML and SCORM books, and handles LMS auto-launch.
     */
    private fun initView() {
        // Fullscreen is set on the window before any view is looked up.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        parentInfo = findViewById(R.id.parentInfo)
        tvTocCount = findViewById(R.id.chapters)
        vpBookInfo = findViewById(R.id.vpBookInfo)
        tlBookInfo = findViewById(R.id.tlBookInfo)

        if (GlobalDataManager.getInstance().theme != null)
        {
            // ColorParser.parseCssColor reads the theme's colour strings for the tab indicator and
            // for the normal and selected tab text.
            tlBookInfo!!.setSelectedTabIndicatorColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.tabSelected))
            tlBookInfo!!.setTabTextColors(ColorParser.parseCssColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title), ColorParser.parseCssColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.selectedTabText))
        }


        wvTOCList = findViewById(R.id.wvTOCList)
        tvOfflineInternetError = findViewById(R.id.tvOfflineInternetError)

        // Tab order matters: About is added first at position 0 and the TOC second at position 1.
        // The when blocks below and the tab listener switch on these positions.
        tlBookInfo.newTab().apply {
            text = getString(R.string.book_info_about)
            contentDescription = getString(R.string.book_info_about)
            tlBookInfo.addTab(this)
        }
        tlBookInfo.newTab().apply {
            text = getString(R.string.book_info_toc)
            contentDescription = getString(R.string.book_info_toc)
            tlBookInfo.addTab(this)
        }
        rvChapterList = findViewById(R.id.rvChapterList)
        ivInternetError = findViewById(R.id.ivInternetError)

        // The one-third client gets its own offline image and makes it visible straight away.
        // Other clients only swap the drawable and keep the current visibility.
        val isOneThird = resources.getBoolean(R.bool.is_onethird_client)
        if(isOneThird){
            ivInternetError.visibility= View.VISIBLE
            ivInternetError.setImageDrawable(resources.getDrawable(R.drawable.ic_session_out_session_out_onethird))
        }else{
            ivInternetError.setImageDrawable(resources.getDrawable(R.drawable.ic_session_out_session_out))
        }
        rvChapterList.adapter = chapterListAdapter
        // The pager adapter receives the current book, which may be null here because the null
        // check comes a few lines later.
        bookInfoPagerAdapter = BookInfoPagerAdapter(supportFragmentManager, mCurrBookSelected)
        vpBookInfo.adapter = bookInfoPagerAdapter

        vpBookInfo.currentItem = 0
        // The tab is selected before the listener is attached further down, so no onTabSelected
        // call happens here. That is why the when block below sets the panels' visibility by hand
        // for the same positions.
        tlBookInfo.getTabAt(selectedTab)!!.select()
        when(selectedTab) {
            0 -> {
                parentInfo.visibility = View.VISIBLE
                rvChapterList.visibility = View.GONE
                wvTOCList.visibility = View.GONE
                Constants.SELECTED_BOOK_INFO_TAB = 0
                ivInternetError.visibility = View.GONE
                this@NewMobilePreviewActivity.tvOfflineInternetError.visibility = View.GONE
                tvTocCount.visibility = View.VISIBLE
            }
            1 ->{
                tvTocCount.visibility= View.VISIBLE
                Constants.SELECTED_BOOK_INFO_TAB = 1
                parentInfo.visibility = View.GONE
                rvChapterList.visibility = View.VISIBLE
                wvTOCList.visibility = View.GONE

            }
            else -> {
                parentInfo.visibility = View.VISIBLE
                rvChapterList.visibility = View.GONE
                wvTOCList.visibility = View.GONE
            }
        }

        // finish only schedules the screen to close. The return keeps the rest of initView from
        // touching a null book, but onCreate still runs its remaining lines.
        if (mCurrBookSelected == null) {
            finish()
            return
        }
        // Switching to tab 1 loads the TOC. When online with no cached entry it fetches from the
        // server; otherwise it decodes the cache and picks a parser from the stored prefix.
        // Offline with no cache shows the error image and text. Tab 0 hides all TOC widgets. Both
        // tabs write the index back to the static constant so onCreate restores it next time.
        tlBookInfo.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab!!.position) {
                    0 -> {
                        selectedTab = 0
                        parentInfo.visibility = View.VISIBLE
                        rvChapterList.visibility = View.GONE
                        wvTOCList.visibility = View.GONE
                        Constants.SELECTED_BOOK_INFO_TAB = 0
                        ivInternetError.visibility = View.GONE
                        this@NewMobilePreviewActivity.tvOfflineInternetError.visibility = View.GONE
                        tvTocCount.visibility = View.VISIBLE
                    }
                    1 ->{
                        selectedTab = 1
                        tvTocCount.visibility= View.VISIBLE
                        Constants.SELECTED_BOOK_INFO_TAB = 1

                        if (Utils.isOnline(this@NewMobilePreviewActivity) &&
                            DBController.getInstance(this@NewMobilePreviewActivity).manager.getTocList(mCurrBookSelected!!.bookID.toString()).isNullOrEmpty()) {
                            callChapterListAPI()
                        } else {
                            val tocDBmodelObj = DBController.getInstance(this@NewMobilePreviewActivity).manager.getTocList(mCurrBookSelected!!.bookID.toString())
                            if (!tocDBmodelObj.isNullOrEmpty()) {

                                // Stored TOC format: "<toc type>encodedXml<Base64 TOC content>"
                                val encodedXmlStrArri =  tocDBmodelObj.split("encodedXml")
                                if(!tocDBmodelObj.isNullOrEmpty() && encodedXmlStrArri.size>1) {

                                    val encodedXmlStr =
                                        String(
                                            Base64.decode(
                                                encodedXmlStrArri[1],
                                                Base64.DEFAULT
                                            ), Charset.defaultCharset()
                                        )

                                    // The tests run in order and the first match wins.
                                    // "audioencodedXml..." goes to the audio parser,
                                    // "videoencodedXml..." to the video parser, "toc.ncx" to
                                    // TOCParseHelper and "toc.xml" to readTocXMLFile. Anything
                                    // else, such as the prefix "toc", falls through to the generic
                                    // branch.
                                    if (encodedXmlStrArri[0].contains("audio")) {
                                        parseAudioReseponse(encodedXmlStr)
                                    } else if (encodedXmlStrArri[0].contains("video")) {
                                        parseVideoResponse(encodedXmlStr)
                                    } else if (encodedXmlStrArri[0].contains("ncx")) {
                                        val updatedList = TOCParseHelper.parseNCX(encodedXmlStr)

                                        updateTOCCountAfterNCXParse(updatedList)
                                    }else if (encodedXmlStrArri[0].contains("xml")) {
                                        readTocXMLFile(encodedXmlStr)
                                    }
                                    else{
                                        // The generic branch first tries an NCX navMap. If that
                                        // yields nothing, it treats the text as an XHTML
                                        // navigation document through parseChapterData, which also
                                        // writes the cache again under its own prefix.
                                        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                            .parse(encodedXmlStr.byteInputStream())
                                        var navPointsList = getNavPointFromXML(document)!!

                                        if(navPointsList.isEmpty()) {
                                            navPointsList = parseChapterData(encodedXmlStr)!!
                                        }
                                        tvTocCount.text = Utils.convertString(this@NewMobilePreviewActivity,(navPointsList.size.toString()))+ " ".plus(getString(R.string.chapters))

                                        chapterListAdapter.setData(navPointsList)
                                    }
                                    if (mCurrBookSelected != null) {
                                        selectBookForInfo(mCurrBookSelected!!)
                                    }
                                    ivInternetError.visibility = View.GONE
                                    this@NewMobilePreviewActivity.tvOfflineInternetError.visibility = View.GONE
                                }else{
                                    callChapterListAPI()
                                }

                            }
                            else {
                                // Offline with nothing cached: the error image and text appear,
                                // and the list keeps whatever it showed before.
                                ivInternetError.visibility = View.VISIBLE
                                this@NewMobilePreviewActivity.tvOfflineInternetError.visibility = View.VISIBLE
                            }



                        }

                        // The chapter list is made visible whatever the loading outcome, so the
                        // loading or error placeholder row is what the user sees while data is
                        // missing.
                        parentInfo.visibility = View.GONE
                        rvChapterList.visibility = View.VISIBLE
                        wvTOCList.visibility = View.GONE
                    }
                    else -> {
                        parentInfo.visibility = View.VISIBLE
                        rvChapterList.visibility = View.GONE
                        wvTOCList.visibility = View.GONE
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        selectedView = findViewById(R.id.selectedView)
        vwTabDivider = findViewById(R.id.vwTabDivider)
        bookProgress = findViewById(R.id.book_read_progress)
        bookProgress.visibility = View.GONE
        mTextBookType = findViewById(R.id.txtBookType)
        mTxtBookTitle = findViewById(R.id.bookTitle)
        title = findViewById(R.id.title)
        aboutTv = findViewById(R.id.aboutTv)
        mTxtAuthorName = findViewById(R.id.txtauthorname)
        mTextISBN = findViewById(R.id.text_isbn)
        formatTxt = findViewById(R.id.formatTxt)
        formatTxt.text =  mContext.resources.getString(R.string.format)
        mCategoryName = findViewById(R.id.text_category_name)
        mTxtBookDescription = findViewById(R.id.txtBookDescription)
        mPlaceHolderDummy = findViewById(R.id.bookThumbImage)
        // The cover is clickable and accessible. Its description joins the open-book spoken text
        // with the title so screen readers announce which book it opens.
        mPlaceHolderDummy!!.setOnClickListener(this)
        mPlaceHolderDummy!!.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        mPlaceHolderDummy!!.contentDescription = mContext.resources.getString(R.string.open_book_bookshelf_talk_back) +", " + mCurrBookSelected!!.bookTitle
        mAnalyticsContainer = findViewById(R.id.mAnalyticsContainer)

        // With a theme, the analytics box gets a rounded background: the theme's colour, a 1 dp
        // outline in the analytics outline colour and 5 dp corners.
        if (GlobalDataManager.getInstance().theme != null) {
            val observeAnalyticsshape = GradientDrawable()
        observeAnalyticsshape.setColor(Color.parseColor(GlobalDataManager.getInstance().theme?.bookshelf?.aboutThis?.background))
        observeAnalyticsshape.setStroke(Utils.dpToPx(1), Color.parseColor(GlobalDataManager.getInstance().theme?.bookshelf?.aboutThis?.analyticsOutline))
        observeAnalyticsshape.cornerRadius = Utils.dpToPx(5).toFloat()
            mAnalyticsContainer!!.background = observeAnalyticsshape}
        bottomContainer = findViewById(R.id.bottomContainer)
        mDownloadBookcontainer = findViewById(R.id.mDownloadBookcontainer)
        parentDelete = findViewById(R.id.parentDelete)
        view = findViewById(R.id.view)
        mAnalyticsContainer!!.setOnClickListener(this)

        mDownloadBookcontainer!!.setOnClickListener(this)
        typeFace = Typefaces.get(this, resources.getString(R.string.kitaboo_bookshelf_font_file_name))
        mTypeFace = Typeface.createFromAsset(mContext.assets , mContext.resources.getString(R.string.text_font_style))
        mCircularProgress = findViewById(R.id.mCircularProgress)

        val cornerRadius = Utils.dpToPx(5).toFloat()

        // Builds the status bar's progress drawable only when a theme exists. Layer 0 is a rounded
        // background. Layer 1 is a gradient inside a ScaleDrawable that scales horizontally with
        // the drawable level; the height value of -1 leaves the height unscaled. ProgressBar sets
        // that level from progress, so a progress of 40 out of 100 draws the gradient over the
        // first 40 percent of the width, starting at the START edge.
        if (GlobalDataManager.getInstance().theme != null) {
// Create a ShapeDrawable with rounded corners for the background
        val backgroundDrawable = ShapeDrawable()
        backgroundDrawable.shape = RoundRectShape(
                floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius),
                null, null
            )
        backgroundDrawable.paint.color = Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground)

// Create a rounded GradientDrawable for the progress
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress),
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress))
        )
        gradient.shape = GradientDrawable.RECTANGLE
        gradient.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)

// Create a LayerDrawable for the progress bar
        val layers = arrayOf<Drawable>(backgroundDrawable, ScaleDrawable(gradient, Gravity.START, 1.0f, -1.0f))
        val progressDrawable = LayerDrawable(layers)
        // The background and progress ids are how ProgressBar finds the layer to drive. Without
        // them the level would not reach the gradient.
        progressDrawable.setId(0, android.R.id.background)
        progressDrawable.setId(1, android.R.id.progress)
        mCircularProgress.progressDrawable = progressDrawable}

        my_awesome_toolbar = findViewById(R.id.my_awesome_toolbar);

        // Arabic mirrors the bottom bar, toolbar, info panel, tabs and chapter list together, so
        // the layout reads right to left as a whole.
        if (Utils.isArabicLanguage(mContext)) {
            bottomContainer!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
            my_awesome_toolbar.layoutDirection = View.LAYOUT_DIRECTION_RTL;
            parentInfo.layoutDirection = View.LAYOUT_DIRECTION_RTL;
            tlBookInfo.layoutDirection = View.LAYOUT_DIRECTION_RTL;
            rvChapterList.layoutDirection = View.LAYOUT_DIRECTION_RTL;
        } else {
            bottomContainer!!.layoutDirection = View.LAYOUT_DIRECTION_LTR

            my_awesome_toolbar.layoutDirection = View.LAYOUT_DIRECTION_LTR
            parentInfo.layoutDirection = View.LAYOUT_DIRECTION_LTR;
            tlBookInfo.layoutDirection = View.LAYOUT_DIRECTION_LTR;
            rvChapterList.layoutDirection = View.LAYOUT_DIRECTION_LTR;
        }
        mCircularProgress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        mShelfmodel = BookShelfViewHelper()

        back = findViewById(R.id.back)
        backArabic = findViewById(R.id.backArabic)
        deleteIcon = findViewById(R.id.deleteIcon)
        mBtnBookStatus = findViewById(R.id.mBtnBookStatus)
        observeAnalyticsIcon = findViewById(R.id.observeAnalyticsIcon)
        observeAnalyticsText = findViewById(R.id.observeAnalytics)
        mTxtSize = findViewById(R.id.txtsize)
        mDownloadprogressbaritem = findViewById(R.id.readBookIcon)
        mBookFavouriteIcon = findViewById(R.id.book_heighlight_icon)
        updateIcon = findViewById(R.id.updateIcon)
        // The update icon is online-only. It shows a loading dialog and asks the book controller
        // to check the book's packaging, passing either the encrypted-packaging constant or the
        // book URI with the unzip folder, depending on Constants.ALLOW_PACKAGING_SERVICE. The icon
        // is hidden right after this, and setProgress hides it again on every call.
        updateIcon.setOnClickListener(){
            if (Utils.isOnline(this)) {

                Utils.showLoadingDialog(this, "")

                    val bookObj = mCurrBookSelected!!
                    val bookId = bookObj.getBookID().toString()
                    var folderPathTemp = Constants.getUnzipBookpath(
                        Constants.getBaseDownloadDirectoryFile(
                            this@NewMobilePreviewActivity
                        )
                        .absolutePath, bookId
                    )

                Log.e("Base download files->", folderPathTemp)



                    // Both calls pass the book id. Only the second passes the download URI and the
                    // local unzip folder built above.
                    if (Constants.ALLOW_PACKAGING_SERVICE) {
                        UserController.getInstance(this@NewMobilePreviewActivity).getBookController()
                            .checkBookPackaging(
                                Create_BOOK_PACKAGING_ENCRYPTED,
                                this@NewMobilePreviewActivity, bookId
                            )
                    } else {
                        UserController.getInstance(this@NewMobilePreviewActivity)
                            .getBookController()
                            .checkBookPackaging(
                                this@NewMobilePreviewActivity,
                                bookId,
                                bookObj.getBookURI(),
                                folderPathTemp,
                                "0"
                            )
                    }

            } else {
                // Offline taps show a warning alert instead of starting the check.
                Utils.showAlert(
                    this, resources.getString(R.string.warning),
                    resources.getString(R.string.no_connection), resources.getString(R.string.btn_ok), ""
                )
            }
        }
        updateIcon.visibility=View.GONE

        // The glyph TextViews use the bookshelf icon font, so their texts from ShelfUIConstants
        // render as icons rather than letters.
        back.typeface = typeFace
        backArabic.typeface = typeFace
        deleteIcon.typeface = typeFace
        updateIcon.typeface = typeFace
        observeAnalyticsIcon!!.typeface = typeFace
        mDownloadprogressbaritem.typeface = typeFace
        mBookFavouriteIcon.typeface = typeFace

        back.setAllCaps(false)
        backArabic.setAllCaps(false)

        back.setOnClickListener(this)
        backArabic.setOnClickListener(this)
        deleteIcon.setOnClickListener(this)

        // Only one of the two back buttons is visible, chosen by language. Both route to
        // onBackPressed through onClick.
        back.text = ShelfUIConstants.AUDIO_BOOK_BACK
        if (Utils.isArabicLanguage(mContext)) {
            back.visibility = View.GONE
            backArabic.visibility = View.VISIBLE
        } else {
            backArabic.visibility = View.GONE
            back.visibility = View.VISIBLE
        }

        backArabic.text = ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT
        deleteIcon.text = ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT

        mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        bookProgress.progress = 20

        // The book info is painted before the cover and favourite mark, and this first setProgress
        // call decides the button's starting label.
        if (mCurrBookSelected != null) {
            selectBookForInfo(mCurrBookSelected!!)
        }

        val mFilesDir = LrImageLoader.extractFolder

        mLrImageLoader = LrImageLoader(mContext)

        if (mCurrBookSelected != null) {
            if ((mCurrBookSelected!!.thumbURI != null) && (mCurrBookSelected!!.thumbURI.isNotEmpty())) {
                // The cover is loaded only when a thumbnail URI exists, with the placeholder
                // drawable shown until the image arrives.
                mLrImageLoader!!.display(mCurrBookSelected!!.bookID, mCurrBookSelected!!.thumbURI, mPlaceHolderDummy, R.drawable.placeholder)
            }
        }


        if (mCurrBookSelected != null) {
            // The favourite flag is normalised: "1" or "true" in any case becomes "1", and
            // everything else becomes "0". The glyph, colour and spoken text then follow that
            // value. ACEP uses its own icons and colours, and the OUP client never shows the mark.
            val showFavorite = mContext.resources.getBoolean(R.bool.show_favourite_enable)
            if (showFavorite) {
                if (!mContext.resources.getBoolean(R.bool.is_Oup_client)) {
                    mBookFavouriteIcon.visibility = View.VISIBLE
                    mBookFavouriteIcon.setOnClickListener(this)
                    if (mCurrBookSelected != null) {
                        if (mCurrBookSelected!!.isFavourite().equals("1", ignoreCase = true) ||
                            mCurrBookSelected!!.isFavourite().equals("true", ignoreCase = true)
                        ) {
                            mCurrBookSelected!!.setFavourite("1")
                            mBookFavouriteIcon.isAllCaps = false
                            if (resources.getBoolean(R.bool.is_ACEP_client)) {
                                mBookFavouriteIcon.text = ShelfUIConstants.ACEP_FAVOURITE_ICON
                                mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_favourite_icon_color))
                            } else {
                                mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT
                                mBookFavouriteIcon.contentDescription = this.mContext.getString(R.string.bookshelf_delete_to_favourite_talk_back) + "." + mTxtBookTitle!!.text + "," + mTextBookType!!.text

                                if (GlobalDataManager.getInstance().theme != null) mBookFavouriteIcon.setTextColor(ColorParser.parseCssColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.favouriteSelected))
                            }
                        } else {
                            mCurrBookSelected!!.setFavourite("0")
                            mBookFavouriteIcon.isAllCaps = false
                            if (resources.getBoolean(R.bool.is_ACEP_client)) {
                                mBookFavouriteIcon.text = ShelfUIConstants.ACEP_UNFAVOURITE_ICON
                                mBookFavouriteIcon.setTextColor(resources.getColor(R.color.acep_unfavourite_icon_color))
                            } else {
                                mBookFavouriteIcon.text = ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT
                                mBookFavouriteIcon.contentDescription = this.mContext.getString(R.string.bookshelf_add_to_favourite_talk_back) + "." + mTxtBookTitle!!.text + "," + mTextBookType!!.text
                                mBookFavouriteIcon.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray))
                            }
                        }
                    }
                }

            }
        }

        // ACEP shows this box only while the book is not downloaded, and on ACEP a tap on it opens
        // the book. Other clients show it only when analytics is enabled and the book is
        // associated with a class.
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            if (!mCurrBookSelected!!.isBookDownloaded()) mAnalyticsContainer!!.visibility = View.VISIBLE else mAnalyticsContainer!!.visibility = View.GONE
        } else {
            if (mContext.resources.getBoolean(R.bool.show_analytics)) {
                if (mCurrBookSelected?.IsClassAssociated()!!) {
                    mAnalyticsContainer!!.visibility = View.VISIBLE
                } else {
                    mAnalyticsContainer!!.visibility = View.GONE
                }
            } else {
                mAnalyticsContainer!!.visibility = View.GONE
            }
        }

        // Text direction follows the saved locale rather than the device language. See
        // setCustomTextDirection.
        setCustomTextDirection(this, mTextBookType)
        setCustomTextDirection(this, mTxtSize!!)
        setCustomTextDirection(this, mTxtBookDescription)
        setCustomTextDirection(this, mTxtBookDescription)

        // HTMLWRAP and SCORM books have no table of contents. The tabs and all TOC widgets are
        // hidden, and a single About heading with its underline is shown instead.
        if (mCurrBookSelected?.bookAssetType.equals("HTMLWRAP", ignoreCase = true) || mCurrBookSelected?.bookAssetType.equals("SCORM", ignoreCase = true)) {
            tlBookInfo.visibility = View.GONE
            rvChapterList.visibility = View.GONE
            aboutTv.visibility = View.VISIBLE
            selectedView.visibility = View.VISIBLE
            vwTabDivider.visibility = View.GONE
            ivInternetError.visibility = View.GONE
            tvTocCount.visibility = View.GONE
            tvOfflineInternetError.visibility = View.GONE
        }

        // An LMS launch is recognised by a non-empty custom book id while "firstlaunch" in
        // "launchedfrombrowser" is true, which is also the default. The id is cleared before the
        // button is clicked programmatically, so recreating the screen does not start the book a
        // second time.
        val sharedPreferences = mContext.getSharedPreferences(
            "launchedfrombrowser", Context.MODE_PRIVATE)

        Log.e("Inside MobilePreview ", " book id" + GlobalDataManager.getInstance().lmsCustomBookID)
        if (sharedPreferences.getBoolean("firstlaunch", true)) {
            if (GlobalDataManager.getInstance().lmsCustomBookID != null && !GlobalDataManager.getInstance().lmsCustomBookID.isNullOrEmpty()) {
                GlobalDataManager.getInstance().setLmsCustomBookID("")
                Log.e("Inside MobilePreview ", " book id" + GlobalDataManager.getInstance().lmsCustomBookID)
                mDownloadBookcontainer!!.callOnClick()
            }
        }
// Theme text colours are applied last, after every view they touch has been found.
if(GlobalDataManager.getInstance().theme != null) {
    setThemeColor()}


    }

    override fun onResume() {
        super.onResume()
        // Each time the screen resumes it returns to the About tab. If the TOC tab was selected,
        // this fires onTabSelected for tab 0; if About is already selected, TabLayout treats it as
        // a reselect and nothing happens.
        tlBookInfo.getTabAt(0)?.select()
    }

    /**
     * Forwards a view click to the status container's own click handling.
     */
    private fun performDownloadContainerClick(e: View) = mDownloadBookcontainer!!.callOnClick()

    /**
     * Loads the TOC for display. When online and nothing is cached, it fetches from the server and
     * stops. Otherwise, for categories that contain neither "HTML" nor "SCORM", it decodes the
     * cached entry and picks a parser from its prefix. A cache value without the marker starts a
     * new fetch. Offline with no cache, it does nothing. categoryName is dereferenced with !!, so
     * a null category throws.
     */
    fun getTocs() {
        val mContext = this
        var tocList: String?
        if (Utils.isOnline(mContext)) {
            val dbController = DBController.getInstance(mContext)
            val dbManager: IDBManager =
                dbController.manager
            tocList = dbManager.getTocList(
                mCurrBookSelected?.bookID.toString()
            )
            if (tocList == null || tocList.isEmpty()) {
                callChapterListAPI()
                return
            }
        }
        if (!mCurrBookSelected?.categoryName!!.contains(
                "HTML"
            ) && !mCurrBookSelected?.categoryName!!.contains(
                "SCORM"
            )
        ) {
            val dbController = DBController.getInstance(mContext)
            val dbManager: IDBManager =
                dbController.manager
            tocList = dbManager.getTocList(
                mCurrBookSelected!!.bookID.toString()
            )
            // The cached TOC holds a type prefix, then "encodedXml", then the Base64 data
            if (tocList != null && tocList.isNotEmpty()) {
                // split produces the prefix and the data. For example, "videoencodedXml<Base64>"
                // gives ["video", "<Base64>"], and the decoded data goes to parseVideoResponse.
                if (tocList.split("encodedXml").size > 1) {
                    val tocData: String = String(
                        Base64.decode(
                            tocList.split("encodedXml")[1],
                            Base64.DEFAULT
                        ), Charset.defaultCharset()
                    )
                    if (tocList.split("encodedXml")[0].contains("audio")) {
                        parseAudioReseponse(tocData)
                    } else if (tocList.split("encodedXml")[0].contains("video")) {
                        parseVideoResponse(tocData)
                    } else if (tocList.split("encodedXml")[0].contains("ncx")) {
                        updateTOCCountAfterNCXParse(TOCParseHelper.parseNCX(tocData))
                    } else if (tocList.split("encodedXml")[0].contains("xml")) {
                        readTocXMLFile(tocData)
                    } else {
                        val builderFactory = DocumentBuilderFactory.newInstance()
                        val builder = builderFactory.newDocumentBuilder()
                        // Parsing an XML string
                        val document =
                            builder.parse(ByteArrayInputStream(tocData.toByteArray()))

                        var tocVos =
                            getNavPointFromXML(document)!!
                        // An empty NCX result falls back to XHTML navigation parsing, which
                        // returns an empty list when it finds no toc nav either.
                        if (tocVos.isEmpty()) {
                            tocVos = parseChapterData(tocData)!!
                        }
                        tvTocCount.text =
                            "${Utils.convertString(mContext, tocVos.size.toString())} ${getString(R.string.chapters)}"
                        chapterListAdapter.setData(tocVos)
                    }
                    mCurrBookSelected?.let { selectBookForInfo(it) }
                } else {
                    callChapterListAPI()
                }
            }
        }
    }

    /**
     * Sets the count and adapter from TOCParseHelper's NCX result. A null list throws at the !!.
     */
    private fun updateTOCCountAfterNCXParse(tocVOsList: ArrayList<TableOfContentVO>?) {
        tvTocCount.text = "${Utils.convertString(mContext, tocVOsList!!.size.toString())} ${
            getString(R.string.chapters)
        }"
        chapterListAdapter.setData(tocVOsList)
    }

    /**
     * Colours the texts from the theme's aboutThis section: most labels use the title colour, and
     * the analytics, action, tab and category items use their own entries. Color.parseColor throws
     * IllegalArgumentException for a colour string it cannot read.
     */
    private fun setThemeColor() {
        if (GlobalDataManager.getInstance().theme != null) {
            observeAnalyticsIcon!!.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.analytics
                )
            )
            mTxtBookTitle.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTextBookType.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTxtAuthorName.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTxtSize!!.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTextISBN.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mCategoryName.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            mTxtBookDescription.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            back.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            formatTxt.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.title
                )
            )
            deleteIcon.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.categoryLabel
                )
            )
            mDownloadprogressbaritem.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                )
            )
            mBtnBookStatus.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowText
                )
            )
            selectedView.setBackgroundColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.selectedTabText
                )
            )
            observeAnalyticsText?.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.analyticsText
                )
            )
            aboutTv.setTextColor(
                Color.parseColor(
                    GlobalDataManager.getInstance().theme.bookshelf.aboutThis.selectedTabText
                )
            )
        }
    }

    // Text direction handling for Arabic and Hebrew
    fun setCustomTextDirection(
        mContext: Context?,
        Textview: TextView
    ) {
        // Only "ar" and "hb" in the saved locale, in any case, turn on right-to-left direction
        // with END gravity. Every other value, including an empty one, forces left-to-right with
        // START gravity.
        val locale = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "")
        if (locale.equals("ar", ignoreCase = true) ||
            locale.equals("hb", ignoreCase = true)
        ) {
            Textview.textDirection = View.TEXT_DIRECTION_ANY_RTL
            Textview.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            Textview.gravity = Gravity.END
        } else {
            Textview.textDirection = View.TEXT_DIRECTION_LTR
            Textview.gravity = Gravity.START
        }
    }

    /**
     * First step of loading the TOC. It returns at once for HTML and SCORM categories. Otherwise
     * it shows a single "loading" placeholder row, clears the cookie store, and asks the server
     * for the book's download details by id and asset type. Success hands the response to
     * callTocListAPI; failure replaces the placeholder with the error row.
     */
    private fun callChapterListAPI() {
        if (mCurrBookSelected?.categoryName?.contains("HTML") == true || mCurrBookSelected?.categoryName?.contains(
                "SCORM"
            ) == true
        ) {
            return
        }
        val localTocList = ArrayList<TableOfContentVO>()
        val waitVO = TableOfContentVO()
        localTocList.add(waitVO)
        waitVO.title = getString(R.string.toc_loading)
        waitVO.chapters = ArrayList<TableOfContentVO>()
        // The loading row is shown before the null check below, so even without a book the list
        // shows it.
        chapterListAdapter.setData(localTocList)

        if (mCurrBookSelected == null) {
            return

        }

        // Reset so that only the TOC response about to arrive can set the flag.
        isEncrypted = false

        // All cookies in the commons module's cookie store are removed before the request.
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().cookieManager.cookieStore.removeAll()
        val mContext = this@NewMobilePreviewActivity
        val handler = ServiceHandler(
            mContext,
            UserController.getInstance(mContext).userVO.clientID
        )
        handler.downloadBookAPIForTocList(
            mContext, UserController.getInstance(mContext).userVO.token,
            mCurrBookSelected!!.bookID.toString(), mCurrBookSelected!!.bookAssetType.toString(),
            object : IServiceResponseListener,
                com.rentalio.service.Interface.IServiceResponseListener {
                override fun requestCompleted(requestListener: com.rentalio.service.Interface.IServiceResponse?) {
                    callTocListAPI(requestListener as FetchTOCSThreeResponse)
                }

                override fun requestErrorOccured(exeption: com.rentalio.service.exception.ServiceException?) {
                    val localTocList = java.util.ArrayList<TableOfContentVO>()
                    val waitVO = TableOfContentVO()
                    localTocList.add(waitVO)
                    waitVO.title = getString(R.string.toc_error_message)
                    waitVO.chapters = java.util.ArrayList<TableOfContentVO>()
                    chapterListAdapter.setData(localTocList)
                }

                override fun requestErrorOccured(exeption: ServiceException?) {
                    val localTocList = java.util.ArrayList<TableOfContentVO>()
                    val waitVO = TableOfContentVO()
                    localTocList.add(waitVO)
                    waitVO.title = getString(R.string.toc_error_message)
                    waitVO.chapters = java.util.ArrayList<TableOfContentVO>()
                    chapterListAdapter.setData(localTocList)
                }

                // This variant's success callback has no work to do; the service.Interface variant
                // above carries the result.
                override fun requestCompleted(requestListener: IServiceResponse?) {
                }
            })
    }

    /**
     * Central repaint for one book. It stores the book and registers this activity for its
     * download and preview state changes. It fills the title, author, ISBN, type label,
     * description and category, then picks a progress code for setProgress. Last, it sets the
     * heading from the asset type. Every state handler ends up here or in setProgress, so changes
     * to labels belong in these two places.
     */
    fun selectBookForInfo(vo: IBook) {
        mCurrBookSelected = vo
        vo.setDownloadStateListener(this)
        // The title is joined with the skill level, and customizeTextView gets the title's length
        // so it can treat the first part differently from the appended level.
        mTxtBookTitle.text =
            Utils.customizeTextView(vo.bookTitle + vo.clientSkillLevel,vo.bookTitle.length)
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. Only in landscape is the
        // title aligned to the language's start side.
        if (resources.configuration.orientation == 2) {
            if (Utils.isArabicLanguage(mContext)) {
                mTxtBookTitle.gravity = Gravity.END
            } else {
                mTxtBookTitle.gravity = Gravity.START
            }
        }
        if (vo.authorName.isNotEmpty()) {
            mTxtAuthorName.text =
                Utils.customizeTextView(resources.getString(R.string.author_name) + " " + vo.authorName,
                    vo.authorName.length)

            Utils.setTextWithLabelDirection(
                this, mTxtAuthorName, resources.getString(R.string.author_name),
                vo.authorName,vo.authorName.length
            )
            mTxtAuthorName.visibility = View.VISIBLE
        } else {
            mTxtAuthorName.visibility = View.GONE
        }
        if (vo.bookISBN != null && vo.bookISBN.isNotEmpty()) {
            Utils.setTextWithLabelDirection(this, mTextISBN, resources
                .getString(R.string.isbn), vo.bookISBN,vo.bookISBN.length)
            // The AAO client fills the ISBN text but never shows it.
            if (resources.getBoolean(R.bool.is_AAO)) {
                mTextISBN.visibility = View.GONE
            } else {
                mTextISBN.visibility = View.VISIBLE
            }
        } else {
            mTextISBN.visibility = View.GONE
        }
        mBtnBookStatus.isAllCaps = false

        // At most one of these asset-type tests matches, because each compares the whole string
        // ignoring case. For a type not listed, the label keeps its previous text.
        if (mCurrBookSelected!!.bookAssetType.equals(
                "HTMLWRAP",
                ignoreCase = true
            )
        ) {
            mTextBookType.text = resources
                .getString(R.string.bookshelf_book_htmltype)
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("BOOK", ignoreCase = true)
        ) {
            mTextBookType.text = resources
                .getString(R.string.bookshelf_book_type)
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("AUDIO", ignoreCase = true)
        ) {
            mTextBookType.text = resources
                .getString(R.string.bookshelf_Audio_type)
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("VIDEO", ignoreCase = true)
        ) {
            mTextBookType.text = resources
                .getString(R.string.bookshelf_Video_type)
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("SCORM", ignoreCase = true)
        ) {
            if (mContext.resources.getBoolean(R.bool.is_onethird_client)) {
                mTextBookType.text = mContext.resources.getString(R.string.one_third_scrom_name)
            } else {
                mTextBookType.text = mContext.resources
                    .getString(R.string.bookshelf_Scrom_type)
            }
        }
        if (mCurrBookSelected!!.bookAssetType
                .equals("epub", ignoreCase = true)
        ) {
            mTextBookType.text = resources
                .getString(R.string.booktype_epub_caps)
        }

        mTxtBookDescription.text = vo.description
        if (vo.categoryName != null && vo.categoryName.isNotEmpty()) {
            Utils.setTextWithLabelDirection(this, mCategoryName, ""
                , vo.categoryName,vo.categoryName.length)
            mCategoryName.visibility = View.VISIBLE
        } else {
            mCategoryName.visibility = View.GONE
        }
        // Only visibility is decided here. The size text itself is written by showBookSize when
        // setProgress reaches 100.
        if (resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (vo.isBookDownloaded) {
                val book_str_path = Utils.getBookFolderPathCompat(
                    vo.bookID
                        .toString() + "", vo.bookISBN
                )
                if (File(book_str_path).exists()) {
                    var size = FileUtils
                        .sizeOfDirectory(File(book_str_path)) / (1024.0 * 1024.0)
                    size = Utils.round(size, 2)
                    if (resources.getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize!!.visibility = View.GONE
                    }
                }
            } else {
                mTxtSize!!.visibility = View.GONE
            }
        }

        if (vo.categoryName != null && vo.categoryName.isNotEmpty()) {
            mCategoryName.visibility = View.VISIBLE
        } else {
            mCategoryName.visibility = View.GONE
        }

        /* Version control of Downloaded Book */
        val bVersionExpired = !vo.previousBookVersion
            .equals(vo.updatedBookVersion, ignoreCase = true)

        // Video asset labels are shown in capitals. For other books, a downloaded copy whose
        // version changed is set back to NOT_STARTED, so the update path treats it as a fresh
        // download.
        if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
            mTextBookType.isAllCaps = true
        } else if (bVersionExpired && vo.isBookDownloaded) {
            mCurrBookSelected!!.currentState = BookState.NOT_STARTED
        }

        // Progress codes: 100 means ready to open, -2 means package on disk but not marked
        // downloaded, -3 means version changed, and 0 means not downloaded. All non-positive codes
        // take setProgress's same branch, which rebuilds the label from the state, version and
        // package flags, so the codes differ only in the value given to the bar.
        if (vo.isBookDownloaded) {
            /* Version control of Downloaded Book */
            if (!bVersionExpired) {
                setProgress(100f, 100f)
            } else {
                if (vo.IsPhysicalPackageAvailable()) {
                    setProgress(-2f, 100f)
                } else if (bVersionExpired) {
                    setProgress(-3f, 100f)
                } else {
                    setProgress(0f, 100f)
                }
            }
        } else {
            if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                setProgress(-2f, 100f)
            } else if (bVersionExpired) {
                setProgress(-3f, 100f)
            } else {
                setProgress(0f, 100f)
            }
        }

        vo.setDownloadPreviewStateListener(this)
        if (vo.description != null && vo.description.length > 0) {
        }

        // These asset-type tests are case-sensitive. Other books get "more info" plus the type
        // label, lowercased unless the client is eCampus, with EPUB using its own word, and the
        // method returns. HTMLWRAP and SCORM get the course heading instead.
        if (!mCurrBookSelected!!.bookAssetType.equals("HTMLWRAP")) {
            if (!mCurrBookSelected!!.bookAssetType.equals("SCORM")){
                if (mContext.resources.getBoolean(R.bool.is_eCampus)) {
                    title.text = (resources.getString(R.string.more_info_title)
                            + " " + mTextBookType.text)
                } else {
                    title.text = (resources.getString(R.string.more_info_title)
                            + " " + mTextBookType.text.toString().toLowerCase(Locale.getDefault()))
                }
                if (mCurrBookSelected!!.bookAssetType.equals("epub", ignoreCase = true)) {
                    title.text = resources.getString(R.string.more_info_title
                    ) + " " + resources.getString(R.string.booktype_epub)
                }
                return
            }

        }
        title.text = resources.getString(R.string.more_info_title) + " " + resources.getString(R.string.course)

    }

    /**
     * Rebuilds the logged-in user in UserController when the database reports a login. Voyager
     * looks the user up by the saved user name. Single-institute uses the logged-in row.
     * Multi-institute reads a user id stored under a key built from the server id: server id 42
     * gives the key "42_userIdKey" in the "userID" preferences. When that id is 0, the logged-in
     * row is used with its server id set to its user id. The user's settings are loaded
     * afterwards.
     */
    private fun checkUserLoginOrNot() {
        if (DBController.getInstance(this).manager != null
            && DBController.getInstance(this).manager.isCheckLogin
        ) {
            // Fill Logged-in user information
            val userVO: UserVO = if (resources.getBoolean(R.bool.is_voyger_client)) {
                val userName = Utils.getSharedPreferenceStringValue(
                    this,
                    "myPrefs", "username", ""
                )
                DBController.getInstance(this).manager.getLoggedUserByEmailID(userName) as UserVO
            } else {
                val userIdPrefKey: String = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                    this,
                    "userServerID",
                    "userServerIdKey", 0L
                )
                    .toString() + "_userIdKey"
                val sharedUserId: Long = com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                    this,
                    "userID",
                    userIdPrefKey, 0L
                )
                if (!mContext.resources.getBoolean(R.bool.is_multi_institute)) {
                    DBController.getInstance(this).manager.logInUserVO as UserVO
                } else if (sharedUserId != 0L) {
                    DBController.getInstance(this).manager.getUserByID(sharedUserId) as UserVO
                } else {
                    val userVO1: UserVO =
                        DBController.getInstance(this).manager.logInUserVO as UserVO
                    userVO1.setUserServerID(userVO1.getUserID())
                    userVO1.setUserPartnerID("No Partner")
                    userVO1
                }
            }

            UserController.getInstance(this).fillUserVOFromDB(userVO)
            // Fill Logged-in user settings
            UserController.getInstance(this).fillUserSettingsFromDB(
                DBController.getInstance(this).manager.getUserSettings(
                    userVO.getUserID()
                ), false
            )
        }
    }

    /**
     * Every click first re-registers this activity as the book's download-state listener, so state
     * changes started by this click reach stateUpdated. Then it dispatches on the view id.
     */
    override fun onClick(view: View) {
        if (mCurrBookSelected != null) {
            mCurrBookSelected!!.setDownloadStateListener(this)
        }
        val id = view.id
        if (id == R.id.back) {
            onBackPressed()
        }  else if (id == R.id.backArabic){
            onBackPressed()
        } else if (id == R.id.book_heighlight_icon) {
            (findViewById<View>(R.id.book_heighlight_icon) as TextView).isEnabled = false
            android.os.Handler(Looper.myLooper()!!).postDelayed({
                (findViewById<View>(R.id.book_heighlight_icon) as TextView).isEnabled = true
            }, 1000)
            if (Utils.isOnline(mContext)) {
                // A favourite of "true" or "1" sends an unmark request. Otherwise the database
                // decides: a stored state of 0 sends a mark request and an analytics event, and
                // any other state sends an unmark.
                if (java.lang.Boolean.parseBoolean(mCurrBookSelected!!.isFavourite()) || java.lang.String.valueOf(
                        mCurrBookSelected!!.isFavourite()
                    ).equals("1", ignoreCase = true)) {
                    KitabooServiceAPI.getObject().serviceAdapter.unMarkFavouriteBooklist(
                        mCurrBookSelected!!.bookID, UserController.getInstance(this)
                            .userVO.token, this
                    )
                } else {
                    if (DBController.getInstance(this@NewMobilePreviewActivity).manager.getBookFavouriteState(
                            mCurrBookSelected!!.bookID
                        ) == 0
                    ) {
                        KitabooServiceAPI.getObject().serviceAdapter.markFavouriteBookslist(
                            UserController.getInstance(this@NewMobilePreviewActivity)
                                .userVO
                                .token, mCurrBookSelected!!.bookID, this
                        )
                        val bundle = Bundle()
                        bundle.putString("title", mCurrBookSelected!!.bookTitle)
                        FirebaseAnalyticsEvents.sendFirebaseEvents("mark_as_favourite_live", bundle)
                    } else {
                        KitabooServiceAPI.getObject().serviceAdapter.unMarkFavouriteBooklist(
                            mCurrBookSelected!!.bookID, UserController.getInstance(this)
                                .userVO.token, this
                        )
                    }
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
       else if (id == R.id.observeAnalytics) {
            // On ACEP clients this branch does nothing. Elsewhere, when online, it opens
            // AnalyticsActivity with the book's details. The first class id is read from
            // classList[0], so the book needs at least one class.
            if (resources.getBoolean(R.bool.is_ACEP_client)) {
                if (mCurrBookSelected!!.isBookDownloaded && !GlobalDataManager.getInstance()
                        .isCurrentSelectedBookLaunched()
                ) {
                }
            } else {
                if (Utils.isOnline(mContext)) {
                    val bundle = Bundle()
                    bundle.putString("booktitle", mCurrBookSelected!!.bookTitle)
                    FirebaseAnalyticsEvents.sendFirebaseEvents("analytics_view_live", bundle)
                    val intent = Intent(this, AnalyticsActivity::class.java)
                    intent.putExtra("BookID", mCurrBookSelected!!.bookID)
                    intent.putExtra("BookIsbn", mCurrBookSelected!!.bookISBN)
                    intent.putExtra("BookName", mCurrBookSelected!!.bookTitle)
                    intent.putExtra("BookThumbUrl", mCurrBookSelected!!.thumbURI)
                    intent.putExtra("book_type", mCurrBookSelected!!.bookType.toString())
                    intent.putExtra("asset_type", mCurrBookSelected!!.bookAssetType)
                    intent.putExtra("author_name", mCurrBookSelected!!.authorName)
                    intent.putExtra("classID", mCurrBookSelected!!.classList[0].id)
                    if (mCurrBookSelected!!.bookAssetType != null) {

                        if (mCurrBookSelected!!.bookAssetType.equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {
                            intent.putExtra("isVideo", true)
                        }
                    }
                    startActivity(intent)
                } else {
                    DialogUtils.displayToast(
                        mContext,
                        resources.getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT,
                        Gravity.CENTER
                    )
                }
            }
        } else if (id == R.id.deleteIcon) {
            // Deleting needs a connection because it starts with a server licence release. Offline
            // shows an OK alert instead.
            if (Utils.isOnline(mContext)) {
                deleteBook()
            } else {
                DialogUtils.showOKAlert(
                    mBtnBookStatus,
                    1,
                    this,
                    resources.getString(R.string.alert_title),
                    resources.getString(R.string.no_internet),
                    this
                )
            }
        } else if (id == R.id.mAnalyticsContainer) {
            if (resources.getBoolean(R.bool.is_ACEP_client)) {
                if (mCurrBookSelected!!.isBookDownloaded && !GlobalDataManager.getInstance()
                        .isCurrentSelectedBookLaunched()
                ) {
                    openBook()
                } else {
                    val toast = Toast.makeText(mContext, "Please download the book", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 750)
                    toast.show()
                }
            } else {
                if (Utils.isOnline(mContext)) {
                    val intent = Intent(this, AnalyticsActivity::class.java)
                    intent.putExtra("BookID", mCurrBookSelected!!.bookID)
                    intent.putExtra("BookIsbn", mCurrBookSelected!!.bookISBN)
                    intent.putExtra("BookName", mCurrBookSelected!!.bookTitle)
                    intent.putExtra("BookThumbUrl", mCurrBookSelected!!.thumbURI)
                    intent.putExtra("book_type", mCurrBookSelected!!.bookType.toString())
                    intent.putExtra("asset_type", mCurrBookSelected!!.bookAssetType)
                    intent.putExtra("author_name", mCurrBookSelected!!.authorName)
                    intent.putExtra("classID", mCurrBookSelected!!.classList[0].id)
                    if (mCurrBookSelected!!.bookAssetType != null) {

                        if (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                            intent.putExtra("isVideo", true)
                        }
                    }
                    startActivity(intent)
                } else {
                    DialogUtils.displayToast(
                        mContext,
                        resources.getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT,
                        Gravity.CENTER
                    )
                }
            }
        } else if (id == R.id.mDownloadBookcontainer) {
            // The current label decides the action. A read, listen or watch label forwards the tap
            // to the cover, which opens the book. Any other label, such as download, resume or
            // update, is ignored while a reader is open. Otherwise online audio or video and
            // up-to-date downloaded books open directly, and everything else goes to
            // onBookClicked.
            val btnToUpdate = mBtnBookStatus!!.text.toString()
            if (btnToUpdate.equals(
                    resources.getString(R.string.preview_read_button),
                    ignoreCase = true
                ) || btnToUpdate.equals(getString(R.string.listen_now), true)
                || btnToUpdate.equals(getString(R.string.watch_now), true)
            ) {
                mPlaceHolderDummy!!.callOnClick()
            } else {
                if (!BaseActivity.isReaderOpen) {
                    if (mCurrBookSelected != null) {
                        if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookMode != null
                            && (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() ||
                                    mCurrBookSelected!!.bookAssetType.equals("audio", true))
                            && mCurrBookSelected!!.bookMode.equals("Online", true)
                        ) {
                            openBook()
                        } else if (mCurrBookSelected!!.previousBookVersion
                                .equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true) && mCurrBookSelected!!.isBookDownloaded
                        ) {
                            openBook()
                        } else {
                            onBookClicked()
                        }
                    }
                }
            }
        } else if (id == R.id.bookThumbImage) {
            // Audio or video that is not downloaded streams from the cover tap, but only when
            // online. Otherwise a tap is ignored while a reader is open. The launch flag marks the
            // book as launching before any branch runs, and onActivityResult or the expiry check
            // clears it again.
            if (!mCurrBookSelected!!.isBookDownloaded && (mCurrBookSelected!!.bookAssetType != null
                        && (mCurrBookSelected!!.bookAssetType.equals("video", true) || mCurrBookSelected!!.bookAssetType.equals(
                    "audio",
                    true
                )))
            ) {
                if (Utils.isOnline(mContext)) {
                    openBook()
                } else {
                    Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                if (!BaseActivity.isReaderOpen) {
                    if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookMode != null
                        && (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) &&
                        mCurrBookSelected!!.bookMode.equals("Online", true)
                    ) {
                        openBook()
                    } else
                        if (mCurrBookSelected!!.isBookDownloaded && !GlobalDataManager.getInstance()
                                .isCurrentSelectedBookLaunched()
                        ) {
                            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)
                            /*
                        * If the downloaded version differs from the updated one, open the preview
                        * */
                            if (!mCurrBookSelected!!.previousBookVersion
                                    .equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true)
                            ) {
                                openBookPreview()
                            } else {
                                val context = this@NewMobilePreviewActivity
                                // When online, the last visited page is fetched for EPUB, audio
                                // and video, and SCORM data for other asset types, before opening.
                                // FIXED_EPUB_IMAGE books and offline taps skip both fetches.
                                if (Utils.isOnline(context) && mCurrBookSelected!!.bookType.toString() != "FIXED_EPUB_IMAGE") {
                                    if (Utils.isOnline(context) && mCurrBookSelected!!.bookAssetType.equals(
                                            EBookType.EPUB.toString(),
                                            true
                                        )
                                    ) {
                                        getLastVistedPageFolioIdOnbooklaunch()
                                    } else if (Utils.isOnline(context) && mCurrBookSelected!!.bookAssetType.equals(
                                            EBookType.AUDIO.toString(),
                                            true
                                        )
                                    ) {
                                        getLastVistedPageFolioIdOnbooklaunch()
                                    } else if (Utils.isOnline(context) && mCurrBookSelected!!.bookAssetType.equals(
                                            EBookType.VIDEO.toString(),
                                            true
                                        )
                                    ) {
                                        getLastVistedPageFolioIdOnbooklaunch()
                                    } else {
                                        fetchScromData()
                                    }
                                    // The book opens after a fixed 700 ms delay. The delay does
                                    // not wait for the fetch above to finish, it only gives it a
                                    // head start.
                                    Handler().postDelayed({ this?.openBook() }, 700)
                                } else {
                                    if (mCurrBookSelected!!
                                            .bookType.toString() == "htmlwrap"
                                    ) {
                                        openHtmlBook(mCurrBookSelected as IBook)
                                    } else {
                                        openBook()
                                    }
                                }
                            }
                        } else {
                            // A stack that holds only the dummy tuple means there are no real
                            // preview pages, so the tap does nothing.
                            if (mAdapter != null && (mAdapter!!.collection.size == 1 && (mAdapter!!.collection[0] as ThumbTuple).isDummy)) {
                                return
                            }
                            openBookPreview()
                        }
                }
            }
        }
    }

    override fun onBackPressed() {

        // Back just finishes the screen. It does not stop downloads or dismiss open dialogs first.
        finish()


    }

    private fun enableHighlightIcon() {

        findViewById<TextView>(R.id.book_heighlight_icon).isEnabled = true

    }

    private fun onOpenBookClicked() {
        openBook()
    }

    /**
     * Prepacked books are never deleted from here. Phones show a DownloadDialog whose delete
     * callback releases the licence. Tablets show a popup sized to 60 percent of the device width,
     * capped at 900 when it would exceed 800: 1200 px gives 720, and 1400 px gives 840, which
     * becomes 900. Local cleanup runs only after the release succeeds, in
     * callBookLicenceReleaseService.
     */
    private fun deleteBook() {

        if (!mCurrBookSelected!!.IsPrepackedBook()) {

            if (Utils.isMobile(mContext)) {

                if (downloadDialog != null) {
                    downloadDialog!!.dismiss()
                    downloadDialog = null
                }

               downloadDialog = DownloadDialog.newInstance(mCurrBookSelected!!, Utils.isMobile(mContext), "", "", "", object : DownloadCancelListener {
                    override fun onDownloadClicked() {
                        //Nothing to do
                    }

                    override fun onDeleteClicked() {
                        vo = mCurrBookSelected as IBook
                        val bookID = vo.getBookID()
                        // The server expects "ANDROID" where the book type is DEFAULT; any other
                        // type is sent by its own name. The same mapping appears in the other
                        // licence and download calls.
                        val type = if (vo.getBookType().toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.getBookType().toString()
                        callBookLicenceReleaseService(bookID, type)

                    }

                    override fun onCancelClicked() {
                        //Nothing to do
                    }

                }, false)
                downloadDialog!!.show((mContext as AppCompatActivity).supportFragmentManager,"downloadDialog")

            } else {

                if (download_layout_popup != null) {
                    download_layout_popup!!.dismiss()
                    download_layout_popup = null
                    downloadDialog = null
                }

                downloadPopUp = LayoutInflater.from(mContext).inflate(R.layout.delete_dialog_popup, null)
                val foldLayout = downloadPopUp!!.findViewById<ConstraintLayout>(R.id.parentPopUp)
                val foldDimen = foldLayout.layoutParams as RelativeLayout.LayoutParams
                foldDimen.width = ((Utils.getDeviceWidth(mContext) / 2 + 0.1 * Utils.getDeviceWidth(mContext)).toInt())
                if (foldDimen.width > 800) {
                    foldDimen.width = 900
                }
                foldDimen.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                foldLayout.layoutParams = foldDimen

                val deleteButton = downloadPopUp!!.findViewById<Button>(R.id.deleteBtn)
                val cancelButton = downloadPopUp!!.findViewById<Button>(R.id.cancelBtn)

                val count = 10f
                // A tap on the dimmed area outside the dialog body dismisses the popup.
                downloadPopUp!!.setOnClickListener { download_layout_popup!!.dismiss() }

                // Clicks inside the dialog body are consumed here and do not reach the outer view
                foldLayout.setOnClickListener { }

                deleteButton.setOnClickListener {
                    vo = mCurrBookSelected as IBook
                    val bookID = vo.getBookID()
                    val type = if (vo.getBookType().toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.getBookType().toString()
                    callBookLicenceReleaseService(bookID, type)
                    download_layout_popup!!.dismiss()
                }

                cancelButton.setOnClickListener { download_layout_popup!!.dismiss() }

                val cornersList = floatArrayOf(count, count, count, count, count, count, count, count)
                // The cancel button is white with a 2 px outline and text in the popup's
                // fill-button colour. The theme is read without a null check here.
                cancelButton.background = Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), cornersList, 2, Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton))
                cancelButton.setTextColor(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.popup.fillButton))

                // The popup is shown centred over the screen, anchored to the delete icon's
                // window.
                download_layout_popup = downloadPopUpDisplay()
                download_layout_popup!!.showAtLocation(deleteIcon, Gravity.CENTER, 0, 0)
            }


        }
    }

    /**
     * Asks the server for the book's last visited folio before it opens. The success branch only
     * confirms the response type. Errors follow the session policy used across the screen: an
     * expired session shows the logout alert when auto log-off is on, otherwise it requests a
     * token refresh with this activity as listener. A failed refresh or any other error shows a
     * toast.
     */
    fun getLastVistedPageFolioIdOnbooklaunch() {

        val clientID = KitabooSDKModel.getInstance().getClientID()
        val serviceHandler = com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, clientID)


        val iServiceResponseListener = object : com.rentalio.service.Interface.IServiceResponseListener {
            override fun requestCompleted(serviceReponse: com.rentalio.service.Interface.IServiceResponse) {
                if (serviceReponse.getResponseRequestType() == SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO) {
                    val fetchBookLastVisitedFolioResponce = serviceReponse as FetchBookLastVisitedFolioResponce
                }
            }

            override fun requestErrorOccured(exception: com.rentalio.service.exception.ServiceException) {
                if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                    // Only the first entry of the invalid-fields map is examined; its value is the
                    // error code.
                    val map = exception.getInvalidFields().entries.iterator().next()

                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                            && map.value as Int == Constants.SESSION_EXPIRE_ERRORCODE) {

                        showSessionExpiredAlert()

                    } else if (map.value as Int == Constants.SESSION_EXPIRE_ERRORCODE && exception.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {

                        val iServiceInterFaceAdapter: IServiceInterFaceAdapter = KitabooServiceAPI.getObject().getServiceAdapter()
                        iServiceInterFaceAdapter.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), mContext as IServiceResponseListener?)

                    } else {

                        if (exception.getResponseRequestType() == SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(mContext, mContext.resources.getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER)
                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, map.value as Int), Toast.LENGTH_LONG, Gravity.CENTER)
                        }
                    }
                }
            }
        }
        serviceHandler.fetchBookLastVisitedFolio(iServiceResponseListener, UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected!!.getBookID())

    }

    /**
     * Copies the server's SCORM records for this user, book and first class into the local
     * database. A record missing locally is inserted. An existing record is overwritten only when
     * it is marked as synced, so local rows with unsent progress stay as they are. Errors follow
     * the same session and refresh policy as the other calls.
     */
    private fun fetchScromData() {
        ServiceHandler(
            mContext,
            mContext.getString(R.string.clientid)
        ).getUserScormFetchList(UserController.getInstance(mContext).getUserVO().getToken(),
            mCurrBookSelected!!.getClassList().get(0).getID(),
            mCurrBookSelected!!.getBookID(),
            UserController.getInstance(mContext).getUserVO().getUserID(),
            object : com.rentalio.service.Interface.IServiceResponseListener {
                override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse) {
                    val responce = response as ScormActivityResponce
                    try {
                        for (vo in responce.get_listOfData()) {
                            val scormTO = DatabaseManager.getInstance(
                                mContext
                            ).getCurrentScormData(vo.getmSCO_ID(), vo.getmBOOK_ID(), vo.getmUser_ID())
                            if (scormTO == null) {
                                DatabaseManager.getInstance(mContext).insertScormData(
                                    vo
                                )
                            } else if (scormTO.ismIsSync()) {
                                DatabaseManager.getInstance(mContext)
                                    .updateCurrentScormData(vo)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun requestErrorOccured(exeption: com.rentalio.service.exception.ServiceException) {
                    val error = exeption.invalidFields
                    if (error != null && !error.isEmpty()) {
                        val errorEntry = error.entries.iterator().next()

                        if (UserController.getInstance(mContext).getUserSettings()
                                .getIsAutoLogOffEnabled() && errorEntry
                                .value == Constants.SESSION_EXPIRE_ERRORCODE
                        ) {
                            showSessionExpiredAlert()
                        } else if (errorEntry.value == Constants.SESSION_EXPIRE_ERRORCODE
                            && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN
                        ) {
                            KitabooServiceAPI.getObject().serviceAdapter.refreshUserToken(
                                UserController.getInstance(mContext)
                                    .getUserVO().getToken(),
                                exeption.responseRequestType.toString(),
                                mContext as IServiceResponseListener?
                            )
                        } else if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                            DialogUtils.displayToast(
                                mContext,
                                mContext.getResources().getString(R.string.alert_session_expired),
                                Toast.LENGTH_SHORT,
                                Gravity.CENTER
                            )
                        } else {
                            DialogUtils.displayToast(
                                mContext,
                                Utils.getMessageForError(mContext, errorEntry.value),
                                Toast.LENGTH_LONG,
                                Gravity.CENTER
                            )
                        }
                    }
                }
            })
    }

    /**
     * Loads preview pages for a book. If the book has a preview URI and its preview folder under
     * ALLBOOKROOTPATH/thumbnailcache/preview/<bookId> exists, each page element in pages.xml
     * becomes a ThumbTuple of thumbnail and full image paths, and the tuples form the stack
     * adapter. If the folder is missing and the book is not downloaded, the preview is queued for
     * download with this activity as listener.
     */
    @Throws(IOException::class)
    fun checkForBookPreviews(vo: IBook) {
        mCurrBookSelected = vo
        mLruStackAdapter = LruStackAdapter(
            mCurrBookSelected!!.getBookID(),
            mCurrBookSelected!!.getThumbURI(),
            this
        )
        mCurrBookSelected!!.getPreviousBookVersion()
            .equals(mCurrBookSelected!!.getUpdatedBookVersion(), ignoreCase = true)
        mCurrBookSelected!!.isBookDownloaded()
        var mPreviewPage: File
        val bookPreviewFolder: String = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview"
        mPreviewPage = File(bookPreviewFolder, "" + vo.getBookID())
        var alMap: ArrayList<ThumbTuple> = ArrayList<ThumbTuple>()
        if (vo.getPreviewUri() != null && vo.getPreviewUri().isNotEmpty()) {
            if (mPreviewPage.exists()) {
                mCurrBookSelected!!.isBookDownloaded()
                alMap.clear()
                val mPageLoc =
                    mPreviewPage.toString() + File.separator + "pages.xml"
                val fpageLoc = File(mPageLoc)
                if (fpageLoc.exists()) {
                    // The stream is closed after parsing. getDocument returns null for unreadable
                    // XML, and the !! then throws.
                    val `is`: InputStream = FileInputStream(fpageLoc)
                    val doc = getDocument(`is`)!!
                    `is`.close()
                    val pages: NodeList = doc.getElementsByTagName("page")
                    val len: Int = pages.getLength()
                    for (x in 0 until len) {
                        val page = pages.item(x) as Element
                        // Both paths are resolved against the book's preview folder, so a page
                        // whose thumbnail child reads "t/1.png" becomes "<folder>/t/1.png".
                        val thumbPath: String =
                            mPreviewPage.toString() + File.separator + Utils.getValue(page, "thumbnail")
                        val fullPath: String =
                            mPreviewPage.toString() + File.separator + Utils.getValue(page, "url")
                        alMap.add(ThumbTuple(thumbPath, fullPath, false))
                    }
                    mAdapter = StackAdapter(alMap, this)
                    mAdapter!!.notifyDataSetChanged()
                }
            } else if (!vo.isBookDownloaded() && !TextUtils.isEmpty(vo.getPreviewUri())) {
                DownloadController.getInstance(mContext).getDownloadManager().addToQue(
                    vo as IDownloadable,
                    UserController.getInstance(mContext)
                        .getUserVO().getUserID(), this
                )
            }
        }
    }

    /**
     * Parses a stream into a DOM document. External general and parameter entities are switched
     * off when the parser supports those features, and a parser that does not support them is used
     * as it is. Configuration, syntax and I/O failures return null.
     */
    fun getDocument(inputStream: InputStream): Document? {
        val doc: Document
        val dbf: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
        try {
            // keep external entities out of the parsed document
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false)
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
            // the platform parser does not offer these features
        }
        try {
            val db: DocumentBuilder = dbf.newDocumentBuilder()
            val `is`: InputSource = InputSource(inputStream)
            doc = db.parse(`is`)
        } catch (e: ParserConfigurationException) {
            if (Constants.IS_DEBUG_ENABLED) Log.e("Error: ", e.message, e)
            return null
        } catch (e: SAXException) {
            if (Constants.IS_DEBUG_ENABLED) Log.e("Error: ", e.message, e)
            return null
        } catch (e: IOException) {
            if (Constants.IS_DEBUG_ENABLED) Log.e("Error: ", e.message, e)
            return null
        }
        return doc
    }

    /**
     * Launches the slideshow with each tuple's high-resolution path in adapter order, starting at
     * mSelectedPos. It does nothing without a preview URI or an adapter.
     */
    private fun openBookPreview() {
        if (mCurrBookSelected!!.getPreviewUri() != null && mCurrBookSelected!!.getPreviewUri()
                .isNotEmpty()
            && (mAdapter != null)
        ) {
            val mIntent = Intent(this, LinkSlideShowActivity::class.java)
            val arrUrl = arrayOfNulls<String>(mAdapter?.getCollection()!!.size)
            for (i in 0 until mAdapter?.getCollection()!!.size) {
                arrUrl[i] = mAdapter?.getCollection()!!.get(i).getHighResThumb()
            }
            mIntent.putExtra("position", mSelectedPos)
            mIntent.putExtra("imagelist", arrUrl)
            mIntent.putExtra("isFullUrl", true)
            mIntent.putExtra("isPreviewPages", true)
            startActivity(mIntent)
        }
    }

    /**
     * Decides between downloading, stopping and opening. When the package is missing or the
     * version changed and the book is idle, paused, failed or waiting, it asks the server for the
     * download, provided a connection exists. In any other state, such as DOWNLOADING, it stops
     * the running download. When the package is present and current, it calls downloadCompleted in
     * mode true.
     */
    fun onBookClicked() {
        val downloadErrorMsg: String = getResources().getString(R.string.error_in_api_hash1)
        var isPkgMissingOrDeleted = false
        val vo =  mCurrBookSelected as UserBookVO
        isPkgMissingOrDeleted = Utils.isPhysicalPackageMissing(
            vo.getBookID(),
            vo.getBookISBN(),
            (mCurrBookSelected as UserBookVO).getBookAssetType()
                .equals(EBookType.EPUB.toString(), ignoreCase = true),
            ((mCurrBookSelected as UserBookVO).getBookAssetType() == EBookType.VIDEO.toString()),
            ((mCurrBookSelected as UserBookVO).getBookAssetType() == EBookType.AUDIO.toString())
        )
        val isUpdated: Boolean =
            !(mCurrBookSelected as UserBookVO).getPreviousBookVersion()
                .equals((mCurrBookSelected as UserBookVO).getUpdatedBookVersion(), ignoreCase = true)

        if (isPkgMissingOrDeleted || isUpdated) {
            if (((mCurrBookSelected as UserBookVO)
                    .getCurrentState() == BookState.NOT_STARTED || mCurrBookSelected!!.getCurrentState() == BookState.PAUSED || mCurrBookSelected!!.getCurrentState() == BookState.DOWNLOAD_ERROR)
                || mCurrBookSelected!!.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE
            ) {
                if (Utils.isOnline(this)) {
                    // as not downloaded so call service method
                    if (!mCurrBookSelected!!.isBookDownloaded() || isUpdated) {
                        if (rootDir == null) {
                            // The root download folder is created once under the app's external
                            // files directory, using the configured root folder name.
                            rootDir = File("${mContext.getExternalFilesDir("")}/${Constants.getROOTFOLDER()}")
                            if (!rootDir!!.exists()) {
                                rootDir!!.mkdirs()
                            }
                        }
                        // The book is marked WAITING_TO_BE_IN_QUEUE and the download manager is
                        // marked running before the request. BookClickedListener handles the
                        // server reply.
                        mCurrBookSelected!!.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE)
                        DownloadController.getInstance(this).getDownloadManager()
                            .setIsRunning(true)
                        val serviceHandler = ServiceHandler(
                            mContext,
                            getResources().getString(R.string.clientid)
                        )
                        serviceHandler.getUserBookDownload(mCurrBookSelected!!.getBookID(),
                            UserController.getInstance(mContext).getUserVO().getToken(),
                            (if (mCurrBookSelected!!.getBookType().toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else mCurrBookSelected!!.getBookType().toString()),
                            BookClickedListener(this@NewMobilePreviewActivity,
                                downloadErrorMsg, true, vo
                            ) as com.rentalio.service.Interface.IServiceResponseListener
                        )
                    }
                } else {
                    DialogUtils.showOKAlert(
                        mBtnBookStatus as View,1,
                        this, getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this
                    )
                }
            } else if (mCurrBookSelected!!.getCurrentState() != BookState.NOT_STARTED && mCurrBookSelected!!.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {

                // The download manager stops the current download for this book.
                DownloadController.getInstance(this).getDownloadManager().stopDownload(
                    vo as IDownloadable)
            }
        } else {
            downloadCompleted(mCurrBookSelected as IDownloadable?, true, mCurrBookSelected)
        }
    }

    /**
     * A full-screen, focusable popup around the inflated delete layout. Being focusable lets it
     * take the key and touch events while it is shown.
     */
    fun downloadPopUpDisplay(): PopupWindow {
        val mPopupWindow = PopupWindow(downloadPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true)
        mPopupWindow.animationStyle
        mPopupWindow.isFocusable = true
        mPopupWindow.contentView = downloadPopUp

        return mPopupWindow
    }

    /**
     * An expiry of "na" or "0", in any case, means the book has no expiry and opens straight away.
     * Any other value goes through the expiry check first.
     */
    private fun openBook() {
        if(!mCurrBookSelected!!.expiryDate.equals("na", ignoreCase = true) && !mCurrBookSelected!!.expiryDate.equals("0", ignoreCase = true) && !mCurrBookSelected!!.expiryDate.equals("0", ignoreCase = true))
            setAlarmManagerForBookExpiryExpiry()
        else
            openBookFunctionality()
    }

    /**
     * Picks the current time for the expiry check. When online and a server time has been saved
     * with GOT_TIME set, the saved time is used; otherwise the device clock is used. The book
     * counts as expired only when that time is after both the expiry and the download time. For
     * example, with expiry 1000, download 1200 and now 1100, the book still opens. An expired book
     * shows an alert whose OK deletes the local copy and closes the screen.
     */
    private fun setAlarmManagerForBookExpiryExpiry() {
        val  bookExpirydata = BookExpiryUtils.getBookExpiryData(mContext, mCurrBookSelected!!.bookID)
        var endTime: Long = 0
        currentTime = 0
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {
            var currentTimeVal: Long = 0
            val serverTime=   com.rentalio.commons.utils.Utils.getSharedPreferenceLongValue(
                mContext,
                "kitabooSDKPreference", "ONLINE_LOCAL_TIME",
                currentTimeVal
            )
            val gotTime = com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(mContext, "GOT_TIME", false)
            currentTime = if (serverTime != 0L && gotTime) {
                serverTime
            } else
                System.currentTimeMillis()
        } else
            currentTime = System.currentTimeMillis()

        endTime = BookExpiryUtils.gmtToLocalDate(mCurrBookSelected!!.expiryDate)
        var bookdowntime: Long = 0
        // A missing download time or "0" counts as 0, so only the expiry date limits the book.
        if (bookExpirydata.downloadTime != null && !bookExpirydata.downloadTime.equals("0", ignoreCase = true)) {
            bookdowntime = bookExpirydata.downloadTime.toLong()
        }
        if(currentTime > endTime && currentTime > bookdowntime){
            val mParent = View(mContext)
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

    /**
     * Resets the book locally. The last page goes back to 1, it is marked not downloaded with no
     * package, and its user-generated content is deleted. When the mapping count is above one,
     * only the UI is refreshed through onDeleteFinish. Otherwise a blocking spinner is shown while
     * mShelfmodel deletes the book, and that helper calls onDeleteFinish when done.
     */
    fun onDeleteClick(vo: IBook) {
        val book = vo as UserBookVO
        val supplierCount = DBController.getInstance(this).manager.getBookMapingCount(book.bookID)
        DBController.getInstance(this).manager.setLastVisitedPageID(1, UserController.getInstance(this).userVO.userID.toInt(), book.bookID.toInt())
        DBController.getInstance(this).manager.setBookDownloaded(book.bookID, UserController.getInstance(applicationContext).userVO.userID, false)
        book.isBookDownloaded = false
        book.currentState = BookState.NOT_STARTED
        book.isPhysicalPackageAvailable = false
        DBController.getInstance(this).manager.deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).userVO.userID, book.bookID)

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
        // While true, the window ignores all touches through FLAG_NOT_TOUCHABLE; false clears the
        // flag so the screen responds again.
        if (showProgressBar) {
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Sends the recently viewed history as {"sessionHistory":[{"collection_book_id":...,
     * "time":...}]}. The current book comes first, stamped with Utils.getDateTime. It is followed
     * by the user's unsynced books with their stored timestamps, after any older entry for the
     * current book has been dropped. RecentlyViewedSessionListener handles the reply.
     */
    private fun setBookAsRecentlyViewedBook(mCurrBookSelected: IBook) {
        val sessionHistory = JSONObject()
        val sessionObject = JSONArray()
        val listOfBook = ArrayList<IBook>()

        val unSyncedBooks = DBController.getInstance(this).manager.getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this).userVO.userID)

        // the current book is put first, so any older entry of it is dropped
        unSyncedBooks.removeAll { it.bookID == mCurrBookSelected.bookID }
        listOfBook.add(mCurrBookSelected)
        listOfBook.addAll(unSyncedBooks)
        try {
            for (bookVO in listOfBook) {
                val bookObject = JSONObject()
                bookObject.put("collection_book_id", "" + bookVO.bookID)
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

        // The key is missing only when building the JSON failed, and then no request is sent.
        if (sessionHistory.has("sessionHistory")) {
                KitabooServiceAPI.getObject().serviceAdapter.saveSessionHistoryForMutipleBooksRequest(
                    UserController.getInstance(this).userVO.token, sessionHistory,
                    RecentlyViewedSessionListener(
                        listOfBook, mCurrBookSelected, this, sessionHistory
                    )
                )


        }
    }

    /**
     * Ignored while the screen is finishing. Otherwise it marks the session expired and shows an
     * OK alert; OK logs the user out in the database and starts the launcher.
     */
    public fun showSessionExpiredAlert() {
        if(isFinishing) {
            return
        }

        GlobalDataManager.getInstance().setSessionExpired(true)
        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(
            View(this), 1, this, this.getString(R.string.alert_title),
            this.getString(R.string.alert_session_expired)
        ) { view ->
            DBController.getInstance(this).manager.logoutUserByID(
                UserController.getInstance(this).userVO.userServerID
            )
            Utils.startLauncherActivity(this)
        }
    }

    /**
     * Launches the book. It marks the launch, records the title and recent history, and blocks
     * further launches through isReaderOpen. The branches follow in this order: a downloaded SCORM
     * package, online streaming of undownloaded audio or video, audio or video without a time
     * index, audio or video with a time index, and finally the reader for everything else. A
     * time-index.json file in the book folder decides which of the two audio and video paths runs.
     */
    private fun openBookFunctionality() {
        GlobalDataManager.getInstance().currentSelectedBookLaunch = true
        SDKManager.getInstance().currentbookTitle = mCurrBookSelected!!.getBookTitle()
        activityWillClose = true
        setBookAsRecentlyViewedBook(mCurrBookSelected!!)
        val bundle = Bundle()
        val bookFolderPath = Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.getBookID(), mCurrBookSelected!!.getBookISBN())
        val indexTimeFile = File(File(bookFolderPath).absolutePath + "/time-index.json")
        val isTocAvailable = indexTimeFile.exists()
        // While this flag is true, onClick ignores taps on the cover and the status button.
        // onActivityResult clears it when a launched screen returns.
        BaseActivity.isReaderOpen = true
        if (mCurrBookSelected!!.isBookDownloaded() && mCurrBookSelected!!.bookAssetType != null) {
            if (mCurrBookSelected!!.bookAssetType.equals("scorm", ignoreCase = true)) {
                Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.getBookID(), mCurrBookSelected!!.getBookISBN())
                val folderPath = Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.getBookID(), mCurrBookSelected!!.getBookISBN()) + File.separator + "index.html"
                val index = File(folderPath)
                val parentPath = index.getParent()
                val destinationFolder = File(parentPath)
                val scormFile = File(parentPath + "/imsmanifest.xml")
                // A SCORM package without imsmanifest.xml opens its index.html directly: in a web
                // view for the one-third client, or in ScormActivity for other clients.
                if (!scormFile.getAbsoluteFile().exists()) {
                    if (getResources().getBoolean(R.bool.is_onethird_client)) {
                        openWebViewLink(folderPath)
                    } else {
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().anyLinkClicked = true
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().anyPopupVisible = true
                        // scormFile points at imsmanifest.xml, so its path never contains the
                        // player file name and this test passes. The player page is copied into
                        // the package folder before ScormActivity starts.
                        if (scormFile.path.contains("kitabooscormplayer.html") == false) {
                            copyAssets(destinationFolder)
                            val intent = Intent(mContext, ScormActivity::class.java)
                            intent.putExtra("destinationFolder", destinationFolder as Serializable?)
                            intent.putExtra("indexFile", index as Serializable?)
                            intent.putExtra("scormID", mCurrBookSelected!!.getBookID())
                            val keyIsSynced = true
                            intent.putExtra("isSynced", keyIsSynced)
                            intent.putExtra("folioID", "1")
                            intent.putExtra("activityName", mCurrBookSelected!!.getBookTitle())
                            intent.putExtra("bookID", mCurrBookSelected!!.getBookID())
                            intent.putExtra("userId", UserController.getInstance(mContext)!!.getUserVO().getUserID())
                            intent.putExtra("classID", mCurrBookSelected!!.getClassList().get(0).id)
                            intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken())
                            intent.putExtra("expiryDate", mCurrBookSelected!!.expiryDate)
                            intent.putExtra("currentTime", currentTime)
                            (mContext as Activity).startActivityForResult(intent, 1011)
                        }
                    }
                    return
                } else {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().anyLinkClicked = true
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().anyPopupVisible = true
                    var indexFile: String? = null
                    val factory = DocumentBuilderFactory.newInstance()
                    val factory1 = DocumentBuilderFactory.newInstance()
                    if (scormFile.getAbsoluteFile().exists()) {
                        var document: Document? = null
                        val path1 = XPathFactory.newInstance().newXPath()
                        val builder = try {
                            factory1.newDocumentBuilder()
                        } catch (e: ParserConfigurationException) {
                            e.printStackTrace()
                            null
                        }

                        try {
                            document = builder!!.parse(scormFile)
                        } catch (e: SAXException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        // When the manifest cannot be parsed, both launch flags are cleared so the
                        // user can try again.
                        if (document == null) {
                            BaseActivity.isReaderOpen = false
                            GlobalDataManager.getInstance().currentSelectedBookLaunch = false
                            return
                        }

                        val expr = try {
                            path1.compile("//manifest/resources/resource[@href]")
                        } catch (e: XPathExpressionException) {
                            e.printStackTrace()
                            null
                        }

                        var attributes: Array<NamedNodeMap>?
                        val nl: NodeList? = try {
                            expr!!.evaluate(document, XPathConstants.NODESET) as NodeList
                        } catch (e: XPathExpressionException) {
                            e.printStackTrace()
                            null
                        }

                        // The last listed resource's href is the one used
                        for (i in 0 until nl!!.length) {
                            if (i == nl!!.length - 1) {
                                val item = nl!!.item(i)
                                attributes = arrayOf(item.getAttributes())
                                val attribute = attributes!![0].getNamedItem("href")
                                indexFile = attribute.getNodeValue()
                            }
                        }
                        // With no matching resource, indexFile stays null and the !! throws.
                        val file = File(indexFile!!)
                        if (scormFile.path.contains("kitabooscormplayer.html") == false) {
                            copyAssets(destinationFolder)
                            // Both launch flags are cleared before ScormActivity starts, so this
                            // screen's buttons stay usable afterwards.
                            BaseActivity.isReaderOpen = false
                            GlobalDataManager.getInstance().currentSelectedBookLaunch = false
                            val intent = Intent(mContext, ScormActivity::class.java)
                            intent.putExtra("destinationFolder", destinationFolder as Serializable?)
                            intent.putExtra("indexFile", file as Serializable?)
                            intent.putExtra("scormID", mCurrBookSelected!!.getBookID())
                            val keyIsSynced = true
                            intent.putExtra("isSynced", keyIsSynced)
                            intent.putExtra("folioID", "1")
                            intent.putExtra("activityName", mCurrBookSelected!!.getBookTitle())
                            intent.putExtra("bookID", mCurrBookSelected!!.getBookID())
                            intent.putExtra("userId", UserController.getInstance(mContext)!!.getUserVO().getUserID())
                            intent.putExtra("classID", mCurrBookSelected!!.getClassList().get(0).id)
                            intent.putExtra("usetToken", UserController.getInstance(mContext).getUserVO().getToken())
                            intent.putExtra("expiryDate", mCurrBookSelected!!.expiryDate)
                            intent.putExtra("currentTime", currentTime)
                            startActivityForResult(intent, 1011)
                        }
                    }
                    return
                }
            }
        } else if (Utils.isOnline(mContext) && !mCurrBookSelected!!.isBookDownloaded() && mCurrBookSelected!!.bookAssetType != null &&
                (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || mCurrBookSelected!!.bookAssetType == EBookType.AUDIO.toString())) {
            val intent = Intent(mContext, AudioBookActivity::class.java)
            var categoryName = mCurrBookSelected!!.categoryName
            // Only the first of several comma-separated categories is used to build the playlist:
            // "Science,Audio" gives "Science". A single category is used as it is.
            var categoryNames = categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (categoryNames.size > 1) {
                categoryName = categoryNames[0]
            }

            val arrBook = DBController.getInstance(this).manager.getBookByCategoryID(UserController.getInstance(this).getUserVO().getUserID(), categoryName, mCurrBookSelected!!.bookAssetType, mCurrBookSelected!!.bookCollectionType)
            val mediaList = java.util.ArrayList<MediaBookItem>()
            var curr = 0
            var i = 0
            while (i < arrBook.size) {
                val book = arrBook[i]
                // curr ends as the playlist index of the current book. If the book is not in its
                // category list, playback starts at index 0.
                if (book.getBookID() == mCurrBookSelected!!.getBookID()) {
                    curr = i
                }

                mediaList.add(MediaBookItem(book.getBookID(), book.getBookTitle(), book.getPreviousBookVersion(), book.getBookISBN(), book.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true), book.getThumbURI()))
                i++
            }

            bundle.putParcelableArrayList("MediaPlayList", mediaList)
            bundle.putInt("MediaPosition", curr)
            intent.putExtras(bundle)
            (mContext as Activity).startActivityForResult(intent, 1002)
            updateProgressBar(false)
            return
        }

        if (mCurrBookSelected!!.bookAssetType != null && (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString() || mCurrBookSelected!!.bookAssetType.equals("Audio", ignoreCase = true))) {
            if (!isTocAvailable) {
                parseVideoToc(mCurrBookSelected as UserBookVO)
                var intent = Intent(mContext, LinkVideoPlayer::class.java)
                val bundle1 = Bundle()
                bundle1.putBoolean("isOriantationLocked", false)
                bundle1.putBoolean("isBookshelfLaunch", true)
                bundle1.putBoolean("isInline", false)
                bundle1.putBoolean("isPlaying", true)
                bundle1.putSerializable("videoTocDataContent", mediaTocParser as Serializable?)
                bundle1.putString("bookTitle", mCurrBookSelected!!.bookTitle)
                bundle1.putBoolean("isOnline", false)
                // The second put overwrites the first, so isOnline is true exactly when the book
                // is not downloaded.
                bundle1.putBoolean("isOnline", !mCurrBookSelected!!.isBookDownloaded())
                bundle1.putLong("bookID", mCurrBookSelected!!.bookID)
                // classID is null without a class list or a first class, and "0" when that class
                // has an empty or null id.
                var classID: String?
                if (mCurrBookSelected!!.classList == null) {
                    classID = null
                } else if (mCurrBookSelected!!.classList[0] == null) {
                    classID = null
                } else {
                    classID = mCurrBookSelected!!.classList[0].id
                    classID = if (classID == null || classID.isEmpty()) {
                        "0"
                    } else {
                        classID
                    }
                }

                if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode == "Online") {
                    if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Youtube", ignoreCase = true)) {
                        if (Utils.isOnline(this)) {
                            var videoId: String? = null
                            // Extracts the video id after "watch?v=", "/videos/" or "embed/", up
                            // to the next "#", "&" or "?". For example, ".../watch?v=abc123&t=5"
                            // gives "abc123". With no match, nothing opens.
                            val VIDEO_ID_REGEX = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
                            val compiledPattern: Pattern = Pattern.compile(VIDEO_ID_REGEX)
                            val matcher: Matcher = compiledPattern.matcher(mCurrBookSelected!!.getBookFilePath())
                            if (matcher.find()) {
                                videoId = matcher.group()
                                val videoIntent = Intent(mContext, YoutubeViewActivity::class.java)
                                videoIntent.putExtra("VideoID", videoId)
                                videoIntent.putExtra("classID", classID)
                                videoIntent.putExtra("bookID", mCurrBookSelected!!.getBookID())
                                startActivityForResult(videoIntent, 1)
                            }
                        } else {
                            DialogUtils.showOKAlert(
                                mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
                        }
                    } else if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Kaltura", ignoreCase = true)) {
                        if (Utils.isOnline(this)) {
                            bundle1.putString("videopath", mCurrBookSelected!!.getBookFilePath())
                            bundle1.putBoolean("isOnline", true)
                            bundle1.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString())
                            bundle1.putString("classID", classID)
                            intent!!.putExtras(bundle1)
                            startActivityForResult(intent, 1)
                        } else {
                            DialogUtils.showOKAlert(
                                mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
                        }
                    } else if (mCurrBookSelected!!.bookSource != null && mCurrBookSelected!!.bookSource.equals("Vimeo", ignoreCase = true)) {
                        if (Utils.isOnline(this)) {
                            // Vimeo gets only the last path segment with a leading slash:
                            // ".../vimeo.com/12345" becomes "/12345".
                            bundle1.putString("videopath", "/" + Uri.Builder().path(mCurrBookSelected!!.getBookFilePath()).build().lastPathSegment)
                            bundle1.putBoolean("isOnline", true)
                            bundle1.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString())
                            bundle1.putString("classID", classID)
                            intent!!.putExtras(bundle1)
                            startActivityForResult(intent, 1)
                        } else {
                            DialogUtils.showOKAlert(
                                mBtnBookStatus, 1, this, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this as OnDialogOkActionListner)
                        }
                    }
                } else {
                    val filePath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString() + "", mCurrBookSelected!!.getBookISBN())
                    val appPath = File(filePath)
                    var bookFile: File? = null
                    // The first file in the book folder whose MIME type mentions audio or video is
                    // played. Downloaded video opens VideoMediaPlayer and audio opens
                    // AudioMediaPlayer. With no such file, LinkVideoPlayer is started instead.
                    val fileList = appPath.listFiles()
                    for (file in fileList) {
                        val fileType = Utils.getMimeType(file.absolutePath)
                        if (fileType != null) {
                            if (fileType.contains("audio") || fileType.contains("video")) {
                                bookFile = file
                                break
                            }
                        }
                    }

                    if (bookFile != null) {
                        bundle1.putBoolean("isOnline", false)
                        bundle1.putString("mediathumbnail", appPath.absolutePath)
                        bundle1.putString("mediapath", bookFile!!.absolutePath)
                        if (mCurrBookSelected!!.bookAssetType.equals(com.rentalio.commons.Constants.EBookType.VIDEO.toString(), ignoreCase = true)) {
                            intent = Intent(mContext, VideoMediaPlayer::class.java)
                        } else if (mCurrBookSelected!!.bookAssetType.equals("audio", ignoreCase = true)) {
                            intent = Intent(mContext, AudioMediaPlayer::class.java)
                        }

                        bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString())
                        intent!!.putExtras(bundle1)
                        mContext!!.startActivity(intent)
                    } else {
                        bundle1.putString("streamType", LinkVO.LinkType.VIDEO.toString())
                        intent!!.putExtras(bundle1)
                        startActivityForResult(intent, 1)
                    }
                }
                return
            }
        }

        if (mCurrBookSelected!!.bookAssetType.equals(EBookType.VIDEO.toString(), ignoreCase = true) || mCurrBookSelected!!.bookAssetType.equals("audio", ignoreCase = true)) {
            if (isTocAvailable) {
                BaseActivity.isReaderOpen = false
                val intent = Intent(mContext, AudioBookActivity::class.java)
                var categoryName = mCurrBookSelected!!.categoryName
                var categoryNames = categoryName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (categoryNames.size > 1) {
                    categoryName = categoryNames[0]
                }

                val arrBook = DBController.getInstance(this).manager.getBookByCategoryID(UserController.getInstance(this).getUserVO().getUserID(), categoryName, mCurrBookSelected!!.bookAssetType, mCurrBookSelected!!.bookCollectionType)
                val mediaList = java.util.ArrayList<MediaBookItem>()
                var curr = 0
                var i = 0
                while (i < arrBook.size) {
                    val book = arrBook[i]
                    if (book.getBookID() == mCurrBookSelected!!.getBookID()) {
                        curr = i
                    }
                    mediaList.add(MediaBookItem(book.getBookID(), book.bookTitle, book.getPreviousBookVersion(), book.bookISBN, book.bookAssetType.equals(EBookType.AUDIO.toString(), ignoreCase = true), book.getThumbURI()))
                    i++
                }

                bundle.putParcelableArrayList("MediaPlayList", mediaList)
                bundle.putInt("MediaPosition", curr)
                intent.putExtras(bundle)
                (mContext as Activity).startActivityForResult(intent, 1002)
                return
            }
        }

        val readerFolderPath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString() + "", mCurrBookSelected!!.getBookISBN())
        // The reader type is read from the book's eBook.xml under assets/xml-bin. NONEPUB and PDF
        // show the loading label, and VISUALLY_IMPAIRED opens the reader without class extras.
        val bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(readerFolderPath + "/assets/xml-bin/eBook.xml")
        if (File(readerFolderPath).exists()) {
            if (!mCurrBookSelected!!.bookAssetType.equals("EPUB", ignoreCase = true)) {
                if (!mCurrBookSelected!!.IsPrepackedBook()) {
                    // Non-EPUB books that are present on disk and not prepacked start a background
                    // sync before the reader opens.
                    val serviceAdapter = KitabooServiceAPI.getObject().getServiceAdapter()
                    serviceAdapter.backgroundSync(mCurrBookSelected!!.bookID, UserController.getInstance(this).getUserVO().getUserID())
                }
            }
        }

        // The Runnable is run immediately on the calling thread, not posted, so everything inside
        // happens before openBookFunctionality returns.
        Runnable {
            if (bookType === EBookType.NONEPUB || bookType === EBookType.PDF) {
                BaseActivity.Companion.displayLoadingLbl()
            }
            val intent = Intent(mContext, ReaderTocActivity::class.java)
            val parsedBookPath = readerFolderPath
            val bookExtractedFile = File(parsedBookPath)
            if (parsedBookPath != null) {
                if (bookExtractedFile.exists()) {
                    GlobalDataManager.getInstance().currentSelectedBookLaunch = true
                    SDKManager.getInstance().currentbookTitle = mCurrBookSelected!!.getBookTitle()
                    val bookProgressVO = DBController.getInstance(mContext!!).assesmentManager.getBookProgressVO(mCurrBookSelected!!.getBookID(), "0")
                    if (bookProgressVO != null) {
                        // A book recorded as Completed is reopened as InProgress with lastAccessed
                        // "-1", and the progress row is saved again.
                        if (bookProgressVO.getTrackStatus() === EBookStatus.Completed) {
                            bookProgressVO.setTrackStatus(EBookStatus.InProgress)
                            bookProgressVO.setLastAccessed("-1")
                        }
                        DBController.getInstance(mContext!!).assesmentManager.insertOrUpdateBookProgress(bookProgressVO)
                    }
                    DBController.getInstance(mContext!!).manager.insertOrupdateBook(mCurrBookSelected!!.getBookID(), 1)
                    if (bookType === EBookType.VISUALLY_IMPAIRED) {
                        intent.putExtra("BookID", mCurrBookSelected!!.getBookID())
                        intent.putExtra("ISBN", mCurrBookSelected!!.getBookISBN())
                        intent.putExtra("path", parsedBookPath)
                        intent.putExtra(Constants.CUSTOM_BOOK_DETAILS, mCurrBookSelected as Serializable?)
                        var currentPageNo: Int? = null
                        // The saved last page is parsed as an integer, and a missing value starts
                        // at page 1. A non-numeric string would throw here.
                        if (mCurrBookSelected!!.bookLastPageNo != null) {
                            currentPageNo = Integer.valueOf(mCurrBookSelected!!.bookLastPageNo as String)
                        }
                        if (currentPageNo == null) {
                            currentPageNo = 1
                        }
                        intent.putExtra("currPageNo", currentPageNo)
                        startActivity(intent)
                        updateProgressBar(false)
                    } else {
                        if (bookType === EBookType.NONEPUB || bookType === EBookType.PDF) {
                            val web = WebView(mContext)
                            web.settings.javaScriptEnabled = true
                            web.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            web.addJavascriptInterface(WebAppInterface(mContext), "injectObj")
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                web.webViewClient = object : WebViewClient() {
                                    override fun onPageFinished(view: WebView, url: String) {
                                        view.evaluateJavascript("javascript:appDirectory('" + File(parsedBookPath).absolutePath + "')", null)
                                    }
                                }
                            }
                        } else {
                            BaseActivity.Companion.removeLoadingLbl()
                            if (activityWillClose) {
                                if (mCurrBookSelected != null) {
                                    GlobalDataManager.getInstance().currentSelectedBookLaunch = true
                                    SDKManager.getInstance().currentbookTitle = mCurrBookSelected!!.getBookTitle()
                                    intent.putExtra("BookID", mCurrBookSelected!!.getBookID())
                                    intent.putExtra(Constants.CUSTOM_BOOK_DETAILS, mCurrBookSelected as Serializable?)
                                    intent.putExtra("ISBN", mCurrBookSelected!!.getBookISBN())
                                    intent.putExtra("path", parsedBookPath)
                                    var currentPageNo: Int? = null
                                    if (mCurrBookSelected!!.bookLastPageNo != null) {
                                        currentPageNo = Integer.valueOf(mCurrBookSelected!!.bookLastPageNo as String)
                                    }
                                    if (currentPageNo == null) {
                                        currentPageNo = 1
                                    }
                                    intent.putExtra("currPageNo", currentPageNo)
                                    // The first class's id, or "0" when there are no classes. A
                                    // non-empty id also sets isGoalAssigned to 1 and adds classId.
                                    val classID = if (mCurrBookSelected!!.getClassList().size != 0) mCurrBookSelected!!.getClassList().get(0)?.id else "0"
                                    intent.putExtra("isLibraryBooks", false)
                                    if (classID != null && !classID.isEmpty()) {
                                        intent.putExtra("isGoalAssigned", 1)
                                        intent.putExtra("classId", classID)
                                    } else {
                                        intent.putExtra("isGoalAssigned", 0)
                                    }
                                    intent.putExtra("isBookshelfLaunch", true)
                                    intent.putExtra("classID", classID)
                                    startActivityForResult(intent, 1011)
                                    updateProgressBar(false)
                                } else if (BaseActivity.Companion.displayProgressLbl() == true) {
                                    // When no book is selected but the progress label is on, the
                                    // loading label is shown again after BaseActivity's wait time
                                    // on a Timer thread.
                                    val t = Timer()
                                    t.schedule(object : TimerTask() {
                                        override fun run() {
                                            BaseActivity.Companion.displayLoadingLbl()
                                        }
                                    }, BaseActivity.Companion.mWaitTime)
                                }
                            }
                        }
                    }
                } else {
                    Log.i("Folder Not Found", "something went wrong")
                }
            } else {
                Log.i("Folder Not Found", "something went wrong")
            }
        }.run()
    }

    /**
     * Opens a file-based book in PlayerActivity. It passes the book's settings, the user's
     * identity and profile, and the first class's id and last page sync. HTMLWRAP books go to
     * openHtmlBook instead. When the file is missing, a yes/no error dialog appears, with
     * Navneet-specific text and listener for that client. Any exception is only printed.
     */
    private fun openBookFunctionalityLambda(bookFilePath: String, activity: NewMobilePreviewActivity, bookType: EBookType) {
        try {
            val mMedialFile = File(bookFilePath)
            var exists: Boolean
            exists = mMedialFile.exists()
            //If file available, open viewer
            if (exists) {
                BaseActivity.isReaderOpen = false

                 val intent = Intent(activity.mContext, PlayerActivity::class.java)
                intent.putExtra("expiryDate", activity.mCurrBookSelected!!.expiryDate)
                intent.putExtra("currentTime", activity.currentTime)
                intent.putExtra("media_path", bookFilePath)
                intent.putExtra("reflow_print", activity.mCurrBookSelected!!.isReflowPrintEnable)
                intent.putExtra("fixed_epub_printlist", activity.mCurrBookSelected!!.printPageList)
                intent.putExtra("booktype", bookType.toString())
                intent.putExtra("bookDict", activity.mCurrBookSelected!!.dictionaryId)
                intent.putExtra("isEncrypt", activity.mCurrBookSelected!!.isBookEncrypt)
                intent.putExtra("mathkeyboardenable", activity.mCurrBookSelected!!.mathkeyboardEnable)
                intent.putExtra("protractorenable", activity.mCurrBookSelected!!.protractorEnable)
                intent.putExtra("encryptionType", activity.mCurrBookSelected!!.epubEncryptionType)
                intent.putExtra("token", UserController.getInstance(activity.mContext).getUserVO().getToken())
                intent.putExtra("book_id", activity.mCurrBookSelected!!.bookID)
                intent.putExtra("ISBN", activity.mCurrBookSelected!!.bookISBN)
                intent.putExtra("UserID", UserController.getInstance(activity.mContext).getUserVO().getUserID())
                intent.putExtra("Rolename", UserController.getInstance(activity.mContext).getUserVO().getRoleName())
                intent.putExtra("classID", (activity.mCurrBookSelected!!.classList[0] as IClass).id)
                intent.putExtra("lastPageSync", (activity.mCurrBookSelected!!.classList[0] as IClass).lastPageSync)
                intent.putExtra("classAssociated", activity.mCurrBookSelected!!.IsClassAssociated())
                intent.putExtra("searchQuery", activity.mCurrBookSelected!!.bookshelfSearchText)
                intent.putExtra("cloudUserName", UserController.getInstance(activity.mContext).getUserVO().getEMail())
                intent.putExtra("cloudFirstName", UserController.getInstance(activity.mContext).getUserVO().getFirstName())
                intent.putExtra("cloudLastName", UserController.getInstance(activity.mContext).getUserVO().getLastName())
                intent.putExtra("cloudProfilePic", UserController.getInstance(activity.mContext).getUserVO().getProfilePic())

                // A book without an asset type is sent as "DEFAULT".
                var asset_type: String? = activity.mCurrBookSelected!!.bookAssetType
                if (asset_type == null)
                    asset_type = "DEFAULT"
                intent.putExtra("asset_type", asset_type)

                if (activity.mCurrBookSelected!!.bookAssetType.equals("htmlwrap", ignoreCase = true)) {
                    activity.openHtmlBook(activity.mCurrBookSelected!!)
                } else {
                    (activity.mContext as Activity).startActivityForResult(intent, 1002)
                    (activity.mContext as Activity).overridePendingTransition(0, 0)
                }


                if (mMedialFile.exists())
                {
                    val currentOrientation = activity.resources.configuration.orientation

                }

                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true)


            }
            else
            {
                // Book file is missing
                GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)

                //If book not available, it will hit error popup
                if(activity.mContext.resources.getBoolean(R.bool.is_Navneet_Client)){
                    DialogUtils.showYesNoAlert(activity.mCurrBookSelected, activity, activity.resources.getString(R.string.book_error),
                        activity.resources.getString(R.string.navneet_error_in_open_book),
                        ClientBookErrorListener(activity))
                }else {

                    DialogUtils.showYesNoAlert(activity.mCurrBookSelected, activity, activity.resources.getString(R.string.book_error),
                        activity.resources.getString(R.string.error_in_open_book),
                        BookErrorListener(activity)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Looks for "kitabooscormplayer.html" among the app's root assets and copies it into the
     * package folder, creating the file if needed, then stops looking. The copy only has a
     * destination when the folder exists. I/O errors are swallowed, so a failed copy is silent.
     */
    private fun copyAssets(bookFolder: File) {
        val assetManager = mContext.assets
        var files: Array<String>? = null
        try {
            files = assetManager.list("")
        } catch (e: IOException) {

        }

        var out: OutputStream? = null
        for (filename in files!!)
        {
            if(filename == "kitabooscormplayer.html") {

                // Check for directory exists
                if (bookFolder.exists()) {
                    try {
                        val outFile = File(bookFolder, filename)
                        if (!outFile.exists()) {
                            outFile.createNewFile()
                        }
                        out = FileOutputStream(outFile)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                // Copy the asset into the output file
                var `in`: InputStream? = null
                try {
                    `in` = assetManager.open("kitabooscormplayer.html")
                    copyFile(`in`!!, out)
                    `in`.close()
                    out!!.flush()
                    out.close()
                } catch (e: IOException) {
                }
                break

            }
        }
    }

    @Throws(IOException::class)
    private fun copyFile(`in`: InputStream, out: OutputStream?) {
        // Copies in 1 KB chunks until read returns -1. With a null output stream the data is read
        // and discarded.
        val buffer = ByteArray(1024)
        var read = 0
        while (`in`.read(buffer).also { read = it } != -1) {
            out?.write(buffer, 0, read)

        }
    }

    private fun openHtmlBook(mCurrBookSelected: IBook)
    {
        // The HTML player gets a file URL to index.html in the book folder, plus the expiry and
        // current time for its own checks.
        val path = "file://" + Utils.getBookFolderPathCompat("" + mCurrBookSelected.bookID, mCurrBookSelected.bookISBN) +"/index.html"


        val intent = Intent(mContext, HtmlActivityPlayer::class.java)
        intent.putExtra("isOriantationLocked", false)
        intent.putExtra("path", path)
        intent.putExtra("bookID", "" + mCurrBookSelected.bookID)
        intent.putExtra("bookTitle", mCurrBookSelected.bookTitle)
        intent.putExtra("expiryDate", mCurrBookSelected.expiryDate)
        intent.putExtra("currentTime", currentTime)

        (mContext as Activity).startActivityForResult(intent, 1002)
        (mContext as Activity).overridePendingTransition(0, 0)
    }

    // Resets the book's download state and clears its saved data.
    fun restoreBookState(vo: IBook) {
        // Besides what the comment above states, the category id is reset to 0 and the downloading
        // flag is cleared on the in-memory book.
        val book = vo as UserBookVO
        val mContext: Context = this

        DBController.getInstance(mContext).getManager()
            .setLastVisitedPageID(1, UserController.getInstance(mContext).getUserVO().userID.toInt(),
                book.bookID.toInt()) //reset lastPageID so it will pick from start

        DBController.getInstance(mContext).getManager().setBookDownloaded(
            book.bookID, UserController.getInstance(mContext).getUserVO().userID, false
        )

        book.isBookDownloaded = false
        book.setisBookDownloading(false)
        book.currentState = BookState.NOT_STARTED
        book.categoryID = 0
        book.setPhysicalPackageAvailable(false)

        // also reset UGC data saved offline
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(
            UserController.getInstance(mContext).getUserVO().userID, book.bookID
        )
    }

    /**
     * Looks for toc.json in the book folder, then videoTOC.json. The file's text goes through Gson
     * into mediaTocParser. An unreadable file gives an empty string, for which Gson returns null.
     */
    private fun parseVideoToc(bookSelected: UserBookVO) {
        bookSelected.bookFilePath
        var bookFile: File
        bookFile = File(
            Utils.getBookFolderPathCompat("" + mCurrBookSelected!!.bookID, mCurrBookSelected!!.bookISBN) + "/toc.json"
        )
        //Video TOC
        if (!bookFile.exists()) {
            bookFile = File(
                Utils.getBookFolderPathCompat(
                    "" + mCurrBookSelected!!.bookID,
                    mCurrBookSelected!!.bookISBN
                ) + "/videoTOC.json"
            )
        }
        if (bookFile.absolutePath != null) {
            val payload = getAssetsJSON(bookFile.absolutePath)
            mediaTocParser = gson.fromJson(payload, MediaTocParser::class.java)
        }

    }

    fun getAssetsJSON(fileName: String): String {
        var tContents: String?
        try {
            // Read the whole file into a buffer
            val myInput = FileInputStream(fileName)
            // available on a FileInputStream reports the bytes left in the file, so the buffer is
            // sized to the whole file before the single read.
            val size = myInput.available()
            val buffer = ByteArray(size)
            myInput.read(buffer)
            myInput.close()
            tContents = String(buffer, StandardCharsets.UTF_8)

        } catch (e: IOException) {
            e.printStackTrace()
            // On a read error this becomes an empty string, so callers get no TOC data instead
            // of an exception.
            tContents = ""
        }


        return tContents!!
    }

    /**
     * Handles replies to the requests this activity started. A successful page-tracking upload
     * deletes the local tracking rows. A token refresh stores the new token in the SDK model and
     * the database, and retries a licence release if the refreshed call was
     * MARK_DEVICE_RELEASE_REQUEST. Favourite mark and unmark update the icon, the global book list
     * and the database.
     */
    override fun requestCompleted(response: IServiceResponse?) {
        if (response != null) {
        if (response.responseRequestType == Constants.SERVICETYPES.PAGETRACKINGREQUEST) {
            if (response.isSuccess) {
                val response1 = response as PageTrackingServiceResponse
                val dbManager = DBController.getInstance(this as Context).manager
                dbManager.deletePageTrackingData(
                    this as Context,
                    UserController.getInstance(this as Context).userVO.userID,
                    response1.bookID
                )
            }
        } else if (response.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
            val refreshUserTokenResponse = response as RefreshUserTokenResponse
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.userVO.token)
            DBController.getInstance(this).getManager()
                .updateUserToken(refreshUserTokenResponse.userVO as IUser)
            if (refreshUserTokenResponse.callbackRequestType.equals(
                    Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString(),
                    ignoreCase = true
                )
            ) {
                // The retried release uses vo, the book stored when the first release attempt was
                // made.
                val bookID: Long = vo.bookID
                var bookFormat = "ANDROID"
                if (!vo.bookType.toString().equals("DEFAULT", ignoreCase = true)) {
                    bookFormat = vo.bookType.toString()
                }
                callBookLicenceReleaseService(bookID, bookFormat)
            } else if (refreshUserTokenResponse.callbackRequestType.equals(
                    Constants.SERVICETYPES.DOWNLOADREQUEST.toString(),
                    ignoreCase = true
                )
            ) {
                // No follow-up action for a refreshed download request
            }
        } else if (response.getResponseRequestType() === Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) {
            if (response.isSuccess()) {
                mCurrBookSelected!!
            }
        } else if (response.getResponseRequestType() === Constants.SERVICETYPES.MARK_AS_FAVOURITE) {
            if (response.isSuccess()) {
                // Marking succeeded: the book's flag, the icon, GlobalDataManager's copy and the
                // database row are all set to favourite, so the shelf and this screen agree.
                mCurrBookSelected!!.setFavourite("1")
                mBookFavouriteIcon.setAllCaps(false)

                //Now need to show marked icon
                if (resources
                        .getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)
                ) {
                    //ACEP Bookshelf

                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON)
                    mBookFavouriteIcon.setTextColor(
                        resources
                            .getColor(com.rentalio.kitaboocloud.R.color.acep_favourite_icon_color)
                    )
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT)
                    mBookFavouriteIcon.setContentDescription(mContext.getString(com.rentalio.kitaboocloud.R.string.bookshelf_delete_to_favourite_talk_back)
                        +"."+mTxtBookTitle.getText()+","+mTextBookType .getText().toString())

                    if (GlobalDataManager.getInstance().theme != null)
                        mBookFavouriteIcon.setTextColor(
                            ColorParser.parseCssColor(
                                GlobalDataManager.getInstance().theme.bookshelf.aboutThis.favouriteSelected
                            )
                        )
                }
                GlobalDataManager.getInstance()
                    .updateFavorite(mContext, mCurrBookSelected, "1")
                val dbManager = DBController.getInstance(this).getManager()
                dbManager.updateBookAsFavourite(mCurrBookSelected!!.bookID)
            }
        } else if (response.getResponseRequestType() === Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) {
            if (response.isSuccess()) {
                // Unmarking succeeded: the same four places are cleared, and the icon goes back to
                // the unmarked glyph in dark grey or the ACEP colour.
                mCurrBookSelected!!.setFavourite("0")
                mBookFavouriteIcon.setAllCaps(false)
                if (resources
                        .getBoolean(com.rentalio.kitaboocloud.R.bool.is_ACEP_client)
                ) {
                    //ACEP Bookshelf

                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON)
                    mBookFavouriteIcon.setTextColor(
                        resources
                            .getColor(com.rentalio.kitaboocloud.R.color.acep_unfavourite_icon_color)
                    )
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT)
                    mBookFavouriteIcon.setContentDescription(mContext.getString(com.rentalio.kitaboocloud.R.string.bookshelf_add_to_favourite_talk_back)
                        +"."+mTxtBookTitle.getText()+","+mTextBookType .getText().toString())
                    mBookFavouriteIcon.setTextColor(
                        ContextCompat.getColor(mContext, com.rentalio.kitaboocloud.R.color.dark_gray)
                    )
                }
                GlobalDataManager.getInstance()
                    .updateFavorite(mContext, mCurrBookSelected, "0")
                val dbManager = DBController.getInstance(this).getManager()


                //need to unmark the book from db
                dbManager.updateBookAsUnFavourite(mCurrBookSelected!!.bookID)
            }
        } else if (response.responseRequestType == Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
            val refreshUserTokenResponse = response as RefreshUserTokenResponse
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().token)
            DBController.getInstance(baseContext).getManager()
                .updateUserToken(refreshUserTokenResponse.getUserVO() as IUser)

        }
        }
    }

    /**
     * Error policy for requests answered through this activity. An expired session shows the
     * logout alert when auto log-off is on. Otherwise the token is refreshed, unless the failing
     * call was itself a refresh, in which case a session-expired toast appears. Other errors are
     * ignored.
     */
    override fun requestErrorOccured(exeption: ServiceException?) {
        if (exeption != null && exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
            val errorEntry = exeption.invalidFields.entries.iterator().next()
            if (UserController.getInstance(mContext).getUserSettings()
                    .getIsAutoLogOffEnabled() && (errorEntry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE
            ) {
                showSessionExpiredAlert()
            } else if ((errorEntry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE
                && exeption.responseRequestType !== Constants.SERVICETYPES.REFRESH_USER_TOKEN
            ) {
                KitabooServiceAPI.getObject().serviceAdapter.refreshUserToken(
                    UserController.getInstance(mContext)
                        .getUserVO().token, exeption.responseRequestType.toString(),
                    mContext as IServiceResponseListener?
                )
            } else if (exeption.responseRequestType === Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                DialogUtils.displayToast(
                    mContext,
                    mContext
                        .getResources().getString(com.rentalio.kitaboocloud.R.string.alert_session_expired),
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
            }
        }
    }

    /**
     * Ignores null states and events for any book other than the one shown. Otherwise it records
     * the state and calls the matching UI handler. PAUSED also writes the paused state into the
     * shelf's global lists through updateDownloadStatus.
     */
    override fun stateUpdated(state: BookState?, book: IBook?) {
        Log.e("newMobilePreview ",state.toString())
        if (state == null) {
            return
        }
        if (book != mCurrBookSelected) {
            return
        }
        setDownloadState(state, book)
        when (state) {
            BookState.DOWNLOADING -> onDownloading()
            BookState.DOWNLOADED -> onDownloaded()
            BookState.COMPLETED -> onDownloadCompleted()
            BookState.UNZIP_ERROR -> onUnzippingError()
            BookState.UNZIPPED -> onUnzipped()
            BookState.NOT_STARTED -> onDownloadingNotStarted()
            BookState.STARTED -> onDownloadingStarted()
            BookState.UNZIPPING -> onUnzipping()
            BookState.PAUSED -> {
                onDownloadingPause()
                val objBook = book as UserBookVO
                objBook.currentState = BookState.PAUSED
                updateDownloadStatus(objBook, false, objBook.bookFileSize)
            }
            BookState.DOWNLOAD_ERROR -> onDownloadingError()
            BookState.IN_QUEUE -> onInQueue()
            BookState.WAITING_TO_BE_IN_QUEUE -> onWaitingToBeInQueue()
            else -> {}
        }
    }

    private fun onDownloadingPause() {
        // The bar is reset and hidden, the button gets the resume background, and the label and
        // glyph switch to resume and pause.
        mCircularProgress.setProgress(-2)
        mCircularProgress.visibility = View.GONE
        view!!.setVisibility(View.GONE)
        deleteIcon.visibility = View.GONE
        tvTocCount.visibility = View.VISIBLE
        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
        val shape = GradientDrawable()
        shape.setColors(
            intArrayOf(
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
            )
        )
        shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        shape.gradientType = GradientDrawable.LINEAR_GRADIENT
        Log.e("strings","===dev12=")
        mBtnBookStatus.setText(resources.getString(R.string.preview_resume_button))
        mDownloadprogressbaritem.visibility=View.VISIBLE
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT)

    }

    private fun onUnzipping() {
        // During unzipping only the status button is forced visible; its label stays as the
        // download handlers left it.
        mBtnBookStatus.visibility=View.VISIBLE
    }

    private fun onUnzipped() {

        // The bar is set to full and hidden, and the button shows read, listen or watch depending
        // on the asset type. The glyph texts are characters from the icon font. HTML and SCORM
        // books then hide the TOC counter. selectBookForInfo runs last, and its setProgress may
        // replace these labels again.
        setProgress(100f, 100f)

        mCircularProgress.visibility = View.GONE

        mBtnBookStatus.visibility = View.VISIBLE
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)

        when {
            mCurrBookSelected!!.bookAssetType.equals("AUDIO", true) -> {
                mBtnBookStatus.text =  getString(R.string.listen_now)
                mDownloadprogressbaritem.text = "i"
            }
            mCurrBookSelected!!.bookAssetType.equals("VIDEO", true) -> {
                mBtnBookStatus.text = getString(R.string.watch_now)
                mDownloadprogressbaritem.text = "\u03c1"
            }
            else -> {
                mBtnBookStatus.text =resources.getString(R.string.preview_read_button)
                mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
            }
        }
        val categoryName = mCurrBookSelected?.categoryName!!
        if (categoryName.contains("HTML") || categoryName.contains("SCORM")) {
            tvTocCount.visibility = View.GONE
            view?.visibility = View.GONE
        }
        mCurrBookSelected?.let {
            selectBookForInfo(it)
        }
    }

    private fun onDownloadCompleted() {

        mCircularProgress.visibility = View.GONE
        deleteIcon.visibility = View.VISIBLE

        if (chapterListAdapter.itemCount>0){
            if (chapterListAdapter.firstChapterTitle.equals(getString(R.string.toc_error_message))){
                tvTocCount.visibility = View.GONE
                view!!.visibility=View.GONE
            }else{
                tvTocCount.visibility = View.VISIBLE
            }
        }

        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)

        when {
            mCurrBookSelected!!.bookAssetType.equals("AUDIO", true) -> {
                    mBtnBookStatus.text =  getString(R.string.listen_now)
                    mDownloadprogressbaritem.text = "i"
            }
            mCurrBookSelected!!.bookAssetType.equals("VIDEO", true) -> {
                    mBtnBookStatus.text = getString(R.string.watch_now)
                    mDownloadprogressbaritem.text = "\u03c1"
            }

            else -> {
                    mBtnBookStatus.text =resources.getString(R.string.preview_read_button)
                    mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
            }
        }

        mDownloadprogressbaritem.visibility = View.VISIBLE
    }

    private fun onDownloading() {

        var freeSize = 0f
        var totalSize = 0f

        mCurrBookSelected?.let {
            freeSize = (mCurrBookSelected as UserBookVO).currSize
            totalSize = (mCurrBookSelected as UserBookVO).totalSize
            if (freeSize == 0f) {
                freeSize = (mCurrBookSelected as UserBookVO).currSize
                totalSize = (mCurrBookSelected as UserBookVO).totalSize
            }
        }
        mCircularProgress.visibility = View.VISIBLE
        mCircularProgress.invalidate()
        mCircularProgress.requestFocus()
        var progress = freeSize / totalSize
        mCircularProgress.progress = (progress * 100).toInt()

        if (freeSize > 0f) {
            progress = (freeSize / totalSize) * 100
            mCircularProgress.progress = progress.toInt()
        }

        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.SHELF_BOOK_DOWNLOADING_IC_TEXT
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mCircularProgress.visibility = View.VISIBLE
        view!!.visibility = View.GONE
        deleteIcon.visibility=View.GONE
        tvTocCount.visibility = View.VISIBLE

        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
        mDownloadBookcontainer!!.background.setColorFilter(Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground), PorterDuff.Mode.SRC_IN)

        // A version change makes the label read "updating" instead of "downloading".
        if (!mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion,true)){
            mBtnBookStatus.text = resources.getString(R.string.preview_updating)
        }else{
            mBtnBookStatus.text = resources.getString(R.string.preview_downloading)
        }

    }

    /**
     * When Book Downloading has any error or exception then it will show alert message to user and update button UI.
     */
    private fun onDownloadingError() {
        // Also hides the bar, divider and delete icon. The button switches to the resume
        // background and label, so a tap goes to onBookClicked, which restarts the download from
        // DOWNLOAD_ERROR.
        mCircularProgress.visibility = View.GONE
        view!!.visibility = View.GONE
        deleteIcon.visibility = View.GONE

        tvTocCount.visibility = View.VISIBLE

        ///Update backgorund theme as per GradientType of background.
        mDownloadBookcontainer!!.background = ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
        val resumeReadingBackground = GradientDrawable()
        val gradientColor = intArrayOf(
            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
        )
        resumeReadingBackground.colors = gradientColor
        resumeReadingBackground.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        resumeReadingBackground.gradientType = GradientDrawable.LINEAR_GRADIENT

        Log.e("strings", "===trace13=")

        mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
        mDownloadprogressbaritem.visibility = View.VISIBLE
        mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT

        DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, resources.getString(R.string.alert_title),
            resources.getString(R.string.alert_download_intrupt), null
        )
    }

    /**
     * While Book has not downloaded and before download starts then this method will update UI of the button.
     */
    private fun onDownloadingNotStarted() {
        // The codes are the same as in selectBookForInfo: -3 for a downloaded book whose version
        // changed, -2 for a package present on disk, and 0 otherwise.
        if (!mCurrBookSelected!!.previousBookVersion.equals(mCurrBookSelected!!.updatedBookVersion, ignoreCase = true) && mCurrBookSelected!!.isBookDownloaded) {
            setProgress(-3f, 100f)
        } else if (mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
            setProgress(-2f, 100f)
        } else {
            setProgress(0f, 100f)
        }
    }

    fun setProgress(current: Float, total: Float) {

        updateIcon.visibility = View.GONE
        // progress is a percentage of total: (-3, 100) gives -3, (0, 0.1) gives 0, and (100, 100)
        // gives 100.
        var progress =
            current / total * 100
        var isBookUpdated = false
        if (!mCurrBookSelected!!.previousBookVersion.equals(
                mCurrBookSelected!!.updatedBookVersion,
                ignoreCase = true
            )
        ) {
            isBookUpdated = true
        }
        // Online video is streamed, so it counts as fully available
        if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookMode != null)
            if (mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                if (mCurrBookSelected!!.bookMode.equals("Online", ignoreCase = true)) {
                    progress = 100f
                }
            }
        // ProgressBar clamps values below 0 to 0, so the negative codes only affect the branching
        // below, not the bar.
        mCircularProgress.progress = progress.toInt()
        // At or below zero, the label starts as download and is then refined. PAUSED gives resume
        // with the resume background. A changed version gives update. A package on disk that is
        // not marked downloaded gives resume.
        if (progress <= 0) {
            mBtnBookStatus.visibility = View.VISIBLE
            view!!.visibility = View.GONE
            deleteIcon.visibility = View.GONE
            if (chapterListAdapter.itemCount > 0) {
                if (chapterListAdapter.firstChapterTitle
                        .equals(getString(R.string.toc_error_message))
                ) {
                    tvTocCount.visibility = View.GONE
                    view!!.visibility = View.GONE
                } else {
                    tvTocCount.visibility = View.VISIBLE
                    // INVISIBLE keeps the divider's space while the count is shown. The error
                    // placeholder hides both the count and the divider.
                    view!!.visibility = View.INVISIBLE
                }
            }
            mDownloadBookcontainer!!.background =
                ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
            if (GlobalDataManager.getInstance().theme != null)
                mDownloadBookcontainer!!.background.setColorFilter(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                    PorterDuff.Mode.SRC_IN
                )
            mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
            if (mCurrBookSelected!!.currentState == BookState.PAUSED) {
                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.firstChapterTitle
                            .equals(getString(R.string.toc_error_message))
                    ) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.INVISIBLE
                    }
                }
                mDownloadBookcontainer!!.background =
                    ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
                val gd = GradientDrawable()

                if (GlobalDataManager.getInstance().theme != null) {
                    gd.setColors(
                        intArrayOf(
                            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
                        )
                    )
                }
                gd.orientation =
                    GradientDrawable.Orientation.LEFT_RIGHT
                gd.gradientType = GradientDrawable.LINEAR_GRADIENT
                val strings = "===alex14="
                Log.e("strings", strings)
                mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
                mDownloadprogressbaritem.visibility = View.VISIBLE
                mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            } else if (isBookUpdated) {

                mDownloadBookcontainer!!.background =
                    ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                if (GlobalDataManager.getInstance().theme != null)
                    mDownloadBookcontainer!!.background.setColorFilter(
                        Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                        PorterDuff.Mode.SRC_IN
                    )
                mBtnBookStatus.text = resources.getString(R.string.preview_update_button)
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.firstChapterTitle
                            .equals(getString(R.string.toc_error_message))
                    ) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.INVISIBLE
                    }
                }
                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                mDownloadprogressbaritem.visibility = View.VISIBLE
                mDownloadprogressbaritem.text = ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT
                updateIcon.visibility = View.GONE
            } else if (mCurrBookSelected!!.isBookDownloaded || mCurrBookSelected!!.IsPhysicalPackageAvailable()) {
                if (mCurrBookSelected!!.isBookDownloaded || !mCurrBookSelected!!.IsPhysicalPackageAvailable()) {

                } else {
                    view!!.visibility = View.GONE
                    deleteIcon.visibility = View.GONE
                    if (chapterListAdapter.itemCount > 0) {
                        if (chapterListAdapter.firstChapterTitle
                                .equals(getString(R.string.toc_error_message))
                        ) {
                            tvTocCount.visibility = View.GONE
                            view!!.visibility = View.GONE
                        } else {
                            tvTocCount.visibility = View.VISIBLE
                            view!!.visibility = View.INVISIBLE
                        }
                    }
                    mDownloadBookcontainer!!.background =
                        ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
                    val gd = GradientDrawable()

                    if (GlobalDataManager.getInstance().theme != null) {
                        gd.setColors(
                            intArrayOf(
                                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                                Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
                            )
                        )
                    }
                    gd.orientation =
                        GradientDrawable.Orientation.LEFT_RIGHT
                    gd.gradientType = GradientDrawable.LINEAR_GRADIENT
                    val strings = "===alex15="
                    Log.e("strings", strings)
                    mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
                    mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT
                }
            } else {
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.firstChapterTitle
                            .equals(getString(R.string.toc_error_message))
                    ) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.INVISIBLE
                    }
                }
                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                mDownloadBookcontainer!!.background =
                    ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                if (GlobalDataManager.getInstance().theme != null)
                    mDownloadBookcontainer!!.background.setColorFilter(
                        Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                        PorterDuff.Mode.SRC_IN
                    )
                mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
            }
        }
        // Any positive value first sets the download label. For 100 the next block replaces it, so
        // only values between 0 and 100 keep "download".
        if (progress > 0) {
            mBtnBookStatus.visibility = View.VISIBLE
            deleteIcon.visibility = View.GONE
            view!!.visibility = View.GONE
            if (chapterListAdapter.itemCount > 0) {
                if (chapterListAdapter.firstChapterTitle
                        .equals(getString(R.string.toc_error_message))
                ) {
                    tvTocCount.visibility = View.GONE
                    view!!.visibility = View.GONE
                } else {
                    tvTocCount.visibility = View.VISIBLE
                    view!!.visibility = View.INVISIBLE
                }
            }
            mDownloadBookcontainer!!.background =
                ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
            if (GlobalDataManager.getInstance().theme != null)
                mDownloadBookcontainer!!.background.setColorFilter(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                    PorterDuff.Mode.SRC_IN
                )
            mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
        }

        // A full bar shows the delete icon, the TOC counter when it has text, and the read, listen
        // or watch label. Video returns early after its label, so showBookSize runs only for the
        // other asset types.
        if (progress == 100f) {

            if (mCurrBookSelected!!.bookAssetType != null && mCurrBookSelected!!.bookAssetType == EBookType.VIDEO.toString()) {
                if (mCurrBookSelected!!.bookMode != null && mCurrBookSelected!!.bookMode.equals(
                        "Online",
                        ignoreCase = true
                    )
                ) {
                    mBtnBookStatus.visibility = View.VISIBLE
                    deleteIcon.visibility = View.VISIBLE
                    if (chapterListAdapter.itemCount > 0) {
                        if (tvTocCount.text.toString().isNotEmpty()) {
                            tvTocCount.visibility = View.VISIBLE
                            view!!.visibility = View.VISIBLE
                        }
                    }
                    mDownloadBookcontainer!!.background =
                        ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                    if (GlobalDataManager.getInstance().theme != null)
                        mDownloadBookcontainer!!.background.setColorFilter(
                            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                            PorterDuff.Mode.SRC_IN
                        )
                    mBtnBookStatus.text = resources.getString(R.string.preview_download_button)
                } else {
                    deleteIcon.visibility = View.VISIBLE
                    if (chapterListAdapter.itemCount > 0) {
                        if (tvTocCount.text.toString().isNotEmpty()) {
                            tvTocCount.visibility = View.VISIBLE
                            view!!.visibility = View.VISIBLE
                        }
                    }
                    mDownloadBookcontainer!!.background =
                        ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                    if (GlobalDataManager.getInstance().theme != null)
                        mDownloadBookcontainer!!.background.setColorFilter(
                            Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                            PorterDuff.Mode.SRC_IN
                        )
                    mBtnBookStatus.text = resources.getString(R.string.preview_video_delete_button)
                }
                deleteIcon.visibility = View.VISIBLE
                if (chapterListAdapter.itemCount > 0) {
                    if (tvTocCount.text.toString().isNotEmpty()) {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.VISIBLE
                    }
                }
                mDownloadBookcontainer!!.background =
                    ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
                if (GlobalDataManager.getInstance().theme != null)
                    mDownloadBookcontainer!!.background.setColorFilter(
                        Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                        PorterDuff.Mode.SRC_IN
                    )

                if (mCurrBookSelected!!.bookAssetType.equals("AUDIO", ignoreCase = true)) {
                    mBtnBookStatus.text = getString(R.string.listen_now)
                    mDownloadprogressbaritem.text = "i"
                } else if (mCurrBookSelected!!.bookAssetType.equals("VIDEO", ignoreCase = true)) {
                    mBtnBookStatus.text = getString(R.string.watch_now)
                    mDownloadprogressbaritem.text = "ρ"
                } else {
                    mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
                    mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
                }
                mDownloadprogressbaritem.visibility = View.VISIBLE
                return
            }
            mBtnBookStatus.visibility = View.VISIBLE
            deleteIcon.visibility = View.VISIBLE
            if (chapterListAdapter.itemCount > 0) {
                if (tvTocCount.text.toString().isNotEmpty()) {
                    tvTocCount.visibility = View.VISIBLE
                    view!!.visibility = View.VISIBLE
                }
            }
            mDownloadBookcontainer!!.background =
                ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)
            if (GlobalDataManager.getInstance().theme != null)
                mDownloadBookcontainer!!.background.setColorFilter(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                    PorterDuff.Mode.SRC_IN
                )
            if (mCurrBookSelected!!.bookAssetType.equals("AUDIO", ignoreCase = true)) {
                mBtnBookStatus.text = getString(R.string.listen_now)
                mDownloadprogressbaritem.text = "i"
            } else if (mCurrBookSelected!!.bookAssetType.equals("VIDEO", ignoreCase = true)) {
                mBtnBookStatus.text = getString(R.string.watch_now)
                mDownloadprogressbaritem.text = "ρ"
            } else {
                mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
                mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
            }
            mDownloadprogressbaritem.visibility = View.VISIBLE
            showBookSize(mCurrBookSelected!!)
        }
    }

    // Members read only by the callbacks from onSuccess to createContentFragment below, which no
    // interface of this screen declares and nothing calls.
    private var mGuid: String = ""
    private var mWorkScopeID: String = ""
    private var mBookList: PreviewBookList? = null
    private lateinit var mCurrentBook: com.rentalio.kitaboocloud.bookshelf.BookX
    private var mMobileDetailFragment: Fragment? = null
    /**
     * Logs only when debug output is enabled.
     */
    private fun showStackTrace(message: String) { if (Constants.IS_DEBUG_ENABLED) Log.d("NewMobilePreview", message) }
    /**
     * Only the path is checked; the context is not used.
     */
    private fun checkBookPresent(context: Context, path: String): Boolean = File(path).exists()
    /** Repaints the favourite (wish-list) mark of the shown book, which selectBookForInfo paints from its state. */
    private fun paintWishListItem(workScopeId: String) {
        // An empty id matches the shown book; otherwise the id must equal the book id as a string.
        mCurrBookSelected?.takeIf { workScopeId.isEmpty() || it.bookID.toString() == workScopeId }
            ?.let { selectBookForInfo(it) }
    }

    fun onSuccess() {
        showStackTrace("onSuccess:onSuccess")
    }

    fun onFailure() {
        showStackTrace("onFailure:onFailure")
    }

    fun onError(errormessage: String?) {
        showStackTrace("onError:onError")
        // (0, 0.1) gives progress 0, so setProgress repaints the button for the not-downloaded
        // case.
        setProgress(0f, 0.1f)
    }

    fun onDismiss() {
        showStackTrace(":Activity:onDismiss")
        setProgress(0f, 0.1f)
        if (chapterListAdapter.itemCount > 0) {
            if (chapterListAdapter.firstChapterTitle.equals(getString(R.string.toc_error_message))) {
                tvTocCount.visibility = View.GONE
                view!!.visibility = View.GONE
            } else {
                tvTocCount.visibility = View.VISIBLE
                view!!.visibility = View.INVISIBLE
            }
        }
    }

    fun onYesDialogYesNoAction() {
        // Removes the book through mBookList only when its folder exists, then repaints the button
        // as not downloaded and hides the update icon.
        if (checkBookPresent(mContext, StoragePathHandler.getBookFolderPath(mGuid))) {
            val bookFile = File(StoragePathHandler.getApplicationInternalFolderPath(this))
            mBookList?.removeBook(bookFile, mGuid)

            setProgress(0F, 0.1F)
            updateIcon.visibility = View.GONE
        }
    }

    fun onNoDialogYesNoAction() {

    }

    fun onDeleteFail() {
        showStackTrace("onDeleteFail:onDeleteFail")
    }

    fun onDownloadFailure() {
    }

    fun onPreviewDownloadStatus(status: String) {}

    fun onDownloadedAsset() {
        showStackTrace("onDownloadedAsset:onDownloadedAsset")
        // Repaints the favourite mark, hides the bar, and then resets the button through
        // setProgress with progress 0.
        paintWishListItem(mWorkScopeID)

        mCircularProgress.visibility = View.GONE

        if (BookAssetTypeEnum.VIDEO.value.equals(mCurrentBook.assetType, ignoreCase = true)) {
            mDownloadprogressbaritem.text = ShelfUIConstants.FONT_VIDEO_TEXT
        } else if (ShelfUIConstants.BOOK_AUDIO_TYPE.equals(mCurrentBook.assetType, ignoreCase = true)) {
            mDownloadprogressbaritem.text = ShelfUIConstants.AUDIO_ICON
        } else {
            mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
        }

        setProgress(0F, 0.1F)
    }

    fun onDownloadStart() {
        // Shows the bar and the resume label with the resume background. The counter is hidden
        // only for the TOC error placeholder.
        showStackTrace("onDownloadStart:onDownloadStart")
        mCircularProgress.visibility = View.VISIBLE
        mDownloadBookcontainer!!.background =
            ContextCompat.getDrawable(mContext, R.drawable.resume_round_bg)
        val gd = GradientDrawable()

        if (GlobalDataManager.getInstance().theme != null) {
            gd.setColors(
                intArrayOf(
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.readNowBackground),
                    Color.parseColor(GlobalDataManager.getInstance().theme.bookshelf.aboutThis.downloadingButtonProgress)
                )
            )
        }
        gd.orientation =
            GradientDrawable.Orientation.LEFT_RIGHT
        gd.gradientType = GradientDrawable.LINEAR_GRADIENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBtnBookStatus.visibility = View.VISIBLE
            mBtnBookStatus.text = resources.getString(R.string.preview_resume_button)
            mDownloadprogressbaritem.visibility = View.VISIBLE
            if (mCircularProgress.progress == 0) {
                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.firstChapterTitle.equals(getString(R.string.toc_error_message))) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                    }
                }
            } else {

                view!!.visibility = View.GONE
                deleteIcon.visibility = View.GONE
                if (chapterListAdapter.itemCount > 0) {
                    if (chapterListAdapter.firstChapterTitle.equals(getString(R.string.toc_error_message))) {
                        tvTocCount.visibility = View.GONE
                        view!!.visibility = View.GONE
                    } else {
                        tvTocCount.visibility = View.VISIBLE
                        view!!.visibility = View.INVISIBLE
                    }
                }
            }
        }

    }

    fun onOkDialogOkAction() {
        showStackTrace(":Activity:onOkDialogOkAction")
    }

    fun onRequest(requestCode: Int) {
        // Only the label changes to the server error text; the button keeps its current
        // background.
        mBtnBookStatus.text = resources.getString(R.string.preview_server_error)
        showStackTrace(":Activity:onRequest")
    }

    fun onParseSuccess(filePath: String?) {
    }

    fun createContentFragment(): Fragment {
        // The fragment is kept in mMobileDetailFragment and also returned.
        mMobileDetailFragment = MobilePreviewActivity()

        return mMobileDetailFragment!!
    }

    /**
     * Shows the download size when the client enables on-disk sizes and the book is downloaded
     * with its folder present. The stored bookFileSize is formatted into
     * download_package_filesize. customizeTextView gets the length of the template's first word:
     * for a template starting "Size %s", that is 4. World Book and a missing size hide the text.
     */
    fun showBookSize(result: IBook) {
        if (resources.getBoolean(R.bool.show_file_size_ondisk)) {
            if (result.isBookDownloaded) {
                val bookFolderPathCompat = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                    StringBuilder().append(result.bookID).toString(), result.bookISBN
                )
                val bookFolder = File(bookFolderPathCompat)
                if (bookFolderPathCompat.isNotEmpty() && bookFolder.exists()) {
                    com.rentalio.kitaboo.constants.utils.Utils
                        .round(
                            FileUtils.sizeOfDirectory(File(bookFolderPathCompat)) / (1024.0 * 1024.0),
                            2
                        )
                    if (result.bookFileSize != null && !resources.getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize!!.visibility = View.VISIBLE
                        val strFileSize = resources.getString(R.string.download_package_filesize)
                            .split(" ").toTypedArray()
                        val text = String.format(
                            resources.getString(R.string.download_package_filesize),
                            result.bookFileSize
                        )

                        val spannableStringBuilder = com.rentalio.kitaboo.constants.utils.Utils
                            .customizeTextView(
                                text,
                                strFileSize.getOrNull(0)?.length
                                    ?: resources.getString(R.string.download_package_filesize).length
                            )
                        mTxtSize!!.text = spannableStringBuilder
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
     * Sets tablet bottom bar margins. The status container fills the bar after the analytics box
     * and keeps the screen's xdpi value as a pixel margin on its trailing side, or on both sides
     * when analytics is hidden. For example, an xdpi of 320 gives a 320 px margin. The analytics
     * box gets the sidebar width. Arabic mirrors the sides.
     */
    private fun bottomBarWidth() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        val params1 = RelativeLayout.LayoutParams(
            resources.getDimension(R.dimen.sidebar_width).toInt(),
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        val leftRightMargin = displayMetrics.xdpi.toInt()

        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(baseContext)) {
            if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext)) {
                params.setMargins(leftRightMargin, 0, 10, 20)
            } else {
                params.setMargins(10, 0, leftRightMargin, 20)
            }

            params.addRule(RelativeLayout.END_OF, R.id.mAnalyticsContainer)

            if (mContext.resources.getBoolean(R.bool.show_analytics)) {
                if (mCurrBookSelected!!.IsClassAssociated()) {
                    if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(mContext)) {
                        params1.setMargins(10, 0, leftRightMargin, 20)
                    } else {
                        params1.setMargins(leftRightMargin, 0, 10, 20)
                    }
                } else {
                    params.setMargins(leftRightMargin, 0, leftRightMargin, 20)
                }
            } else {
                params.setMargins(leftRightMargin, 0, leftRightMargin, 20)
            }
        }
        mDownloadBookcontainer!!.layoutParams = params
        mAnalyticsContainer!!.layoutParams = params1
    }

    private fun onDownloaded() {
        // The downloaded layout matches onDownloadCompleted, but the TOC error check reads the
        // adapter's first chapter directly.
        mCircularProgress.visibility = View.GONE
        mDownloadprogressbaritem.visibility = View.VISIBLE
        deleteIcon.visibility = View.VISIBLE
        if (chapterListAdapter.itemCount > 0) {
            if ((chapterListAdapter.chapterList[0] as TableOfContentVO).getTitle().equals(
                    getString(R.string.toc_error_message)
                )
            ) {
                tvTocCount.visibility = View.GONE
                view!!.visibility = View.GONE
            } else {
                tvTocCount.visibility = View.VISIBLE
            }
        }
        mDownloadBookcontainer!!.background =
            ContextCompat.getDrawable(mContext, R.drawable.round_bg_button_blue)

        if (GlobalDataManager.getInstance().theme != null) {
            mDownloadBookcontainer!!.background.setColorFilter(
                Color.parseColor(GlobalDataManager.getInstance().theme.getBookshelf().getAboutThis().readNowBackground),
                PorterDuff.Mode.SRC_IN
            )
        }

        if (mCurrBookSelected!!.getBookAssetType().equals("AUDIO", ignoreCase = true)) {
            mBtnBookStatus.text = getString(R.string.listen_now)
            mDownloadprogressbaritem.text = "i"
        } else if (mCurrBookSelected!!.getBookAssetType().equals("VIDEO", ignoreCase = true)) {
            mBtnBookStatus.text = getString(R.string.watch_now)
            mDownloadprogressbaritem.text = "ρ"
        } else {
            mBtnBookStatus.text = resources.getString(R.string.preview_read_button)
            mDownloadprogressbaritem.text = ShelfUIConstants.READ_FONT
        }

    }

    /**
     * Only records the values; nothing is repainted here.
     */
    private fun setDownloadState(state: BookState, book: IBook?) {
        this.state = state
        this.book = book
    }

    override fun onPostiveClick(`object`: Any?) {
        // Confirming the dialog releases the licence for the book it was shown for, which also
        // becomes vo for a possible retry.
        vo = `object` as IBook
        callBookLicenceReleaseService(
            vo.bookID,
            if (vo.getBookType().toString()
                    .equals("DEFAULT", ignoreCase = true)
            ) "ANDROID" else vo.getBookType().toString()
        )
    }

    /**
     * Releases the book's licence on the server. Only a successful release leads to local deletion
     * through onDeleteClick. An expired session shows the logout alert when auto log-off is on;
     * otherwise it refreshes the token with this activity as listener, and requestCompleted
     * retries the release. A failed refresh shows a short session-expired toast.
     */
    private fun callBookLicenceReleaseService(bookID: Long, bookFormat: String) {
        val serviceCallId = mContext.resources.getString(R.string.clientid)
        val serviceHandler = ServiceHandler(mContext, serviceCallId)
        serviceHandler.BookLicenceRelease(
            UserController.getInstance(mContext).userVO.token, bookID,
            bookFormat, object : com.rentalio.service.Interface.IServiceResponseListener {
                override fun requestCompleted(response: com.rentalio.service.Interface.IServiceResponse) {
                    if (response.isSuccess) {
                        val selectedBook = mCurrBookSelected
                        if (selectedBook != null) {
                            onDeleteClick(selectedBook)
                        }
                    }
                }

                override fun requestErrorOccured(exeption: com.rentalio.service.exception.ServiceException) {
                    if (exeption.invalidFields != null && !exeption.invalidFields.isEmpty()) {
                        val entry: Map.Entry<String, Any> =
                            exeption.invalidFields.entries.iterator().next()
                        if (UserController.getInstance(mContext).userSettings
                                .isAutoLogOffEnabled && (entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE
                        ) {
                            showSessionExpiredAlert()
                        } else {
                            if ((entry.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE
                                && exeption.responseRequestType != SERVICETYPES.REFRESH_USER_TOKEN
                            ) {
                                KitabooServiceAPI.getObject().serviceAdapter
                                    .refreshUserToken(
                                        UserController.getInstance(mContext).userVO.token,
                                        exeption.responseRequestType.toString(),
                                        this@NewMobilePreviewActivity
                                    )
                            }
                            if (exeption.responseRequestType == SERVICETYPES.REFRESH_USER_TOKEN) {
                                DialogUtils.displayToast(
                                    mContext,
                                    resources
                                        .getString(R.string.alert_session_expired), 0, Gravity.CENTER
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * Runs after a delete. If the spinner exists, it is dismissed and the download glyph comes
     * back. The shown book is repainted, and the shelf's copies are marked not downloaded. A
     * pending startDownload then opens or downloads the book once.
     */
    override fun onDeleteFinish(result: IBook?) {
        if (mDialog != null) {
            try {
                mDialog!!.dismiss()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            mDownloadprogressbaritem.visibility = View.VISIBLE
            mDownloadprogressbaritem.text = ShelfUIConstants.DOWNLOAD_IC_TEXT
        }
        if (result == mCurrBookSelected) {
            selectBookForInfo(result!!)
        }
        updateDownloadStatus(result as UserBookVO?, false, "")
        if (startDownload) {
            openOrDownload()
            startDownload = false
        }
    }

    /**
     * Pushes one book's state into every matching entry of the shelf's category lists, including
     * books inside collections. iBook and filesize are dereferenced with !! for each entry
     * visited, so null values throw as soon as any book is checked.
     */
    fun updateDownloadStatus(iBook: UserBookVO?, isDownloaded: Boolean, filesize: String?) {
        for (userCategoryVO in GlobalDataManager.getInstance().getCateList()) {
            for (userBookVO in userCategoryVO.getCategoryBooks()) {
                if (userBookVO.getBookCollections() != null && !userBookVO.getBookCollections()
                        .isEmpty()
                ) {
                    for (i in 0 until userBookVO.getBookCollections().size) {
                        val collectionBook = userBookVO.getBookCollections()[i] as UserBookVO
                        setDownload(collectionBook, iBook!!, isDownloaded, filesize!!)
                    }
                } else {
                    setDownload(userBookVO, iBook!!, isDownloaded, filesize!!)
                }
            }
        }
    }

    /**
     * Matches entries by ebook id. Downloaded copies take UNZIPPED, the package flag, the size and
     * both version strings from iBook. Otherwise they are marked not downloaded and take iBook's
     * current state.
     */
    private fun setDownload(
        userBookVO: UserBookVO,
        iBook: UserBookVO,
        isDownloaded: Boolean,
        filesize: String
    ) {
        if (userBookVO.getEbookID() == iBook.getEbookID()) {
            if (isDownloaded) {
                userBookVO.setBookDownloaded(true)
                userBookVO.setmIsBookDownloading(true)
                userBookVO.setCurrentState(BookState.UNZIPPED)
                userBookVO.setPhysicalPackageAvailable(true)
                userBookVO.setBookFileSize(filesize)
                userBookVO.setPreviousBookVersion(iBook.getPreviousBookVersion())
                userBookVO.setUpdatedBookVersion(iBook.getUpdatedBookVersion())
            } else {
                Log.e("setDownload", iBook.getCurrentState().toString())
                userBookVO.setBookDownloaded(false)
                userBookVO.setmIsBookDownloading(false)
                userBookVO.setCurrentState(iBook.getCurrentState())
                userBookVO.setPhysicalPackageAvailable(false)
            }
        }
    }

    /**
     * Same choice as the status button: online video opens directly, an up-to-date downloaded book
     * opens, and anything else goes to onBookClicked. Nothing happens while a reader is open.
     */
    private fun openOrDownload() {
        if (!BaseActivity.isReaderOpen) {
            if (mCurrBookSelected!!.getBookAssetType() != null && mCurrBookSelected!!.getBookMode() != null) {
                if ((mCurrBookSelected!!.getBookAssetType() == EBookType.VIDEO.toString() && mCurrBookSelected!!.getBookMode().equals("Online", ignoreCase = true))) {
                    openBook()
                    return
                }
            }
            if (mCurrBookSelected!!.getPreviousBookVersion().equals(mCurrBookSelected!!.getUpdatedBookVersion(), ignoreCase = true) && mCurrBookSelected!!.isBookDownloaded()) {
                openBook()
            } else {
                this.onBookClicked()
            }
        }

    }

    private fun onUnzippedForHashing() {
        // The hash is written only when the book folder exists.
        val folderPath = Utils.getBookFolderPathCompat(mCurrBookSelected!!.getBookID().toString() + "", mCurrBookSelected!!.getBookISBN())
        val assestFile = java.io.File(folderPath)
        if (assestFile.exists()) {
            insertHashValue(folderPath)
        }
    }

    @Synchronized
    private fun insertHashValue(filePath: String): Boolean {
        // Synchronized because Utils keeps a static counter and a last-modified file that
        // getTotalFiles uses. Both are reset before and after the walk, so concurrent calls would
        // corrupt each other's state. The file name and its modification time are joined,
        // encrypted with Blowfish using the ISBN, and stored for this user and book.
        val file = java.io.File(filePath)
        var fileName: java.io.File

        Utils.mCount = 0
        Utils.lastModifiedFile = null


        fileName = Utils.getTotalFiles(file)


        val EncryptedString = fileName.getName() + fileName.lastModified()


        Utils.mCount = 0
        Utils.lastModifiedFile = null
        return DBController.getInstance(mContext).getManager().insertHashingValue(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected!!.getBookID(), Utils.encryptBlowfish(EncryptedString, mCurrBookSelected!!.getBookISBN()))
    }

    override fun downloadCompleted(sender: IDownloadable?, mode: Boolean,book:IBook?) {

        // In mode true the book is checked and licensed: offline shows an alert, while online it
        // becomes the current book, V2-encrypted books get their package hash stored, and the
        // licence consumption is sent with DownloadCompletedListener. Mode false records the
        // download in the background. ACEP shows the analytics box in both cases.
        val vo = sender as UserBookVO
        if (mode) {
            if (!Utils.isOnline(this)) {
                DialogUtils.showOKAlert(View(this), 1, this@NewMobilePreviewActivity, resources.getString(R.string.alert_title), resources.getString(R.string.no_internet), this)
            } else {
                mCurrBookSelected=book

                if (book!!.isBookEncrypt()&& mCurrBookSelected!!.getEpubEncryptionType() == ENCR_TYPEV2) {
                    onUnzippedForHashing()
                }


                val serviceHandler = ServiceHandler(mContext, mContext.resources.getString(R.string.clientid))
                serviceHandler.bookLicenceConsumed(UserController.getInstance(this).getUserVO().getToken(), vo.getBookID(), if (vo.getBookType().toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else vo.getBookType().toString(), DownloadCompletedListener(vo, this, mode))
            }

        } else {
            mPerformPostDownloadTask = PerformPostDownloadTask(mode, mContext)
            mPerformPostDownloadTask!!.execute(vo)
        }
        if (resources.getBoolean(R.bool.is_ACEP_client)) {
            mAnalyticsContainer!!.setVisibility(View.VISIBLE)
        }
    }

    override fun downloadIntrrupted(sender: IDownloadable?) {
        // An interrupted download goes back to NOT_STARTED unless it was paused, so a pause keeps
        // its resume label.
        val vo = sender as UserBookVO

        if (vo.getCurrentState() != BookState.PAUSED) {
            vo.setCurrentState(BookState.NOT_STARTED)
        }
    }

    override fun downloadPreviewCompleted(previewDownloadable: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    override fun downloadPreviewError(previewDownloadable: IPreviewDownloadable?) {
        TODO("Not yet implemented")
    }

    override fun onThemeParseCompleted(parent: KitabooThemeParserParent?) {


        // The parsed theme is saved as JSON under "UserTheme", which updateData restores after the
        // process is killed, and it becomes the theme in memory.
        Utils.insertSharedPrefernceStringValues(applicationContext, "myPrefs", "UserTheme", Gson().toJson(parent, KitabooThemeParserParent::class.java))
        GlobalDataManager.getInstance().setTheme(parent)
    }

    override fun lose() {
        // Connectivity callbacks may arrive off the main thread, so getTocs runs through
        // runOnUiThread because it touches views.
        runOnUiThread { getTocs() }
    }

    override fun available() {
        runOnUiThread { getTocs() }
    }

    private fun convertStringToXMLDocument(xmlString: String): Document? {
        //Parser that produces DOM object trees from XML content
        val factory = DocumentBuilderFactory.newInstance()

        // Keep external entities out of the parsed document
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
            // Not every parser supports these features
        }

        //API to obtain DOM Document instance
        var builder: DocumentBuilder? = null
        try {
            //Create DocumentBuilder with default configuration
            builder = factory.newDocumentBuilder()

            //Parse the content to Document object
            return builder.parse(InputSource(StringReader(xmlString)))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @Throws(JSONException::class)
    fun xmlTojsonTOC(xml: String) {


        // The converted JSON must have a "tocxml" object. Only when it holds "toc" is the node
        // list converted.
        val jsonObject = XmlToJson.Builder(xml).build()

        // to get json object
        val json = jsonObject.toJson()
        if (json!!.getJSONObject("tocxml").has("toc")) {
            val toc = json.getJSONObject("tocxml").getJSONObject("toc")
            convertTocJSONToTOCList(toc)
        }
    }

    @Throws(JSONException::class)
    private fun convertTocJSONToTOCList(tocJson: JSONObject) {
        // "node" may be a single object or an array. Only the single-object form is parsed further
        // here.
        val `object` = tocJson.get("node")

        if (`object` is JSONObject) {
            parseTocNode(`object`)
        } else if (`object` is JSONArray) {
            val nodeArray = `object`
        }

    }

    @Throws(JSONException::class)
    private fun parseTocNode(node: JSONObject) {
        val id = node.getString("id")
        val type = node.getString("title")
        val title = node.getString("type")
        val href = node.getString("href")

        val parent = TableOfContentVO()
        parent.setTitle(title.toString())
        parent.setTocId(id.toInt())
        parent.setType(type)
        parent.setChildren(ArrayList<TableOfContentVO>())
        if (null != node.optJSONObject("node")) {
            parseTocSubNode(node.optJSONObject("node")!!)
        } else if (null != node.optJSONArray("node")) {
            // size is the last index, so 0..size visits every element. An empty array gives -1,
            // and 0..-1 runs no iterations.
            val size = node.optJSONArray("node")!!.length() - 1
            for (i in 0..size) {
                parent.getChildren().add(parseTocSubNode(node.optJSONArray("node")!!.getJSONObject(i)))
                if (i == size) {
                    break
                }
            }
        }

    }

    @Throws(JSONException::class)
    private fun parseEndNode(node: JSONObject) {
        val id = node.getString("id")
        val type = node.getString("title")
        val title = node.getString("type")
        val href = node.getString("href")

        val parent = TableOfContentVO()
        parent.setTitle(title.toString())
        parent.setTocId(id.toInt())
        parent.setType(type)
        parent.setChildren(ArrayList<TableOfContentVO>())
        if (null != node.optJSONObject("node")) {
            parseTocSubNode(node.optJSONObject("node")!!)
        } else if (null != node.optJSONArray("node")) {
            val size = node.optJSONArray("node")!!.length() - 1
            for (i in 0..size) {
                parent.getChildren().add(parseTocSubNode(node.optJSONArray("node")!!.getJSONObject(i)))
                if (i == size) {
                    break
                }
            }
        }

    }

    @Throws(JSONException::class)
    private fun parseTocSubNode(node: JSONObject): TableOfContentVO {
        val id = node.getString("id")
        val type = node.getString("title")
        val title = node.getString("type")
        val href = node.getString("href")

        val parent = TableOfContentVO()

        parent.setTitle(title.toString())
        parent.setTocId(id.toInt())
        parent.setType(type)
        parent.setChildren(ArrayList<TableOfContentVO>())

        if (null != node.optJSONObject("node")) {

        } else if (null != node.optJSONArray("node")) {

            val size = node.optJSONArray("node")!!.length() - 1
            if (size >= 0) {
                for (i in 0..size) {

                }
            }
        }
        return parent
    }

    private fun getAttributesByNamedItem(nodeitem: Node, attributeName: String): String? {

        // getNamedItem returns null for a missing attribute, so reading nodeValue throws.
        // getResourcesFromChapter catches that and returns the resources collected up to that
        // point.
        return nodeitem.attributes.getNamedItem(attributeName).nodeValue
    }

    private fun getResourcesFromChapter(resourceParentNode: Node, chapterName: String): ArrayList<TableOfResourceVo> {
        // Builds a resource entry for each child whose typeId is not "web links", "toc" or
        // "documents". Each entry gets its asset path, resource id, href, icon, link type, chapter
        // name and text.
        val list = ArrayList<TableOfResourceVo>()
        try {
            if (resourceParentNode.childNodes.length > 0) {
                for (i in 0 until resourceParentNode.childNodes.length) {
                    val vo = TableOfResourceVo()
                    val type = getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "typeId")
                    if (!(type.equals("web links", ignoreCase = true) || type.equals("toc", ignoreCase = true) || type.equals("documents", ignoreCase = true))) {
                        vo.setUrl(getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "assetPath"))
                        vo.setParentid(getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "resourceId"))
                        vo.setFolioNo(getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "href"))
                        vo.setIconUrl(getAttributesByNamedItem(resourceParentNode.childNodes.item(i), "icon"))

                        vo.setProperties("")
                        getType(vo, type!!)

                        vo.setChaptername(chapterName)
                        vo.setResourceName(resourceParentNode.childNodes.item(i).textContent)
                        list.add(vo)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    // Maps a link type name onto the matching LinkType of the resource.
    private fun getType(vo: TableOfResourceVo, type: String) {
        // "external_" or "zoom" is stripped before matching, so "external_video" is compared as
        // "video" against each LinkType's string, ignoring case. An unmatched name becomes NONE.
        var type = type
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
            vo.type = LinkType.NONE
        }
    }

    private fun openWebViewLink(path: String) {
        // Opens the given path in LinkWebViewPlayer with orientation unlocked, using request code
        // 1011 like the other SCORM launches.
        val i_webLink = Intent(this, LinkWebViewPlayer::class.java)
        val bundle = Bundle()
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

    /**
     * Records a finished download off the main thread. Unless the book is in DOWNLOAD_ERROR, the
     * updated version becomes the stored one, the folder size is saved, the book is marked
     * downloaded for the user, and a background sync starts. onPostExecute then repaints the book
     * on the activity it was created with.
     */
    class PerformPostDownloadTask(mode: Boolean, mContext: Context?) : SafeAsyncTask<UserBookVO, Void, UserBookVO>() {
        var context: Context?

        init {
            context = mContext
        }

        override fun doInBackground(vararg params: UserBookVO?): UserBookVO? {

            if (params[0]!!.currentState != BookState.DOWNLOAD_ERROR) {
                params[0]!!.previousBookVersion = params[0]!!.updatedBookVersion
                val downloadedSize = getDownloadedFileSize(params[0]!!)
                params[0]!!.bookFileSize = "" + downloadedSize
                DBController.getInstance(context).manager.updateBookInfo(params[0])
                DBController.getInstance(context).manager.setBookDownloaded(params[0]!!.bookID, UserController.getInstance(context).userVO.userID, true)
                KitabooServiceAPI.getObject().serviceAdapter.backgroundSync(params[0]!!.bookID, UserController.getInstance(context).userVO.userID)
            }

            return params[0]
        }

        private fun getDownloadedFileSize(book: UserBookVO): Double {
            val path = Utils.getBookFolderPathCompat("" + book.bookID, book.bookISBN)

            val file = File(path)
            if (file.exists()) {
                // The size is in megabytes, rounded to two decimals: 5,242,880 bytes gives 5.0. A
                // missing folder gives 0.0.
                return Utils.round(FileUtils.sizeOfDirectory(file) / (1024.0 * 1024.0), 2)
            }

            return 0.0

        }


        override fun onPostExecute(result: UserBookVO?) {
            super.onPostExecute(result)

            // The context must be this activity, because the cast would fail for any other type.
            val activity = context as NewMobilePreviewActivity
            activity.selectBookForInfo(result!!)


        }

        /**
         * Returns 1 as this task's priority for SafeAsyncTask.
         */
        override fun getPriority(): Int {
            return 1
        }
    }
}
