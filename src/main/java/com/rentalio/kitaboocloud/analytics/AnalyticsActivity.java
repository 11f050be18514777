/*
 * Shows reading analytics for one book, picking a phone or tablet layout by asset type and filling
 * metric cards from server data. At start it reads the book details from the intent and requests
 * the book's classes. When the classes arrive, it requests analytics for every class through a
 * separate listener that stores each result on its class entry. It also sends one request for the
 * first class, and that result fills the screen. A student picked from the tablet popup or the
 * phone bottom sheet comes back through onStudentSelected. The selected user and class live in
 * GlobalDataManager, the userClicked flag decides how the next analytics response is shown, and
 * error code 103 leads to a token refresh and a repeat of the failed call.
 */
package com.rentalio.kitaboocloud.analytics;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentDetailsAdapterDemo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * The activity is its own listener for service responses, clicks, adapter events and student
 * selection. initView registers it with GlobalDataManager as the analytics callback, so a
 * selection made in a picker comes back to onStudentSelected here.
 */
public class AnalyticsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AddAnalyticsStudentSelectCallback, AdapterView.OnItemSelectedListener, IDestroyable, IServiceResponseListener, View.OnClickListener {
    /**
     * Both fonts are loaded from font resources in initView and set on headings (regular) and
     * values (medium); any method that styles text must run after initView.
     */
    private Typeface rubikRegular;
    private Typeface rubikMedium;
    /**
     * These are the metric card containers; each one gets a content description built from its
     * header and value texts. mAvgPagesRead and mAvgPageRead are looked up only for page-based
     * asset types, so they stay null for EPUB, AUDIO and VIDEO.
     */
    RelativeLayout mTextBookAssigned1, mAvgPagesRead, mAvgPageRead, mAvgReadingTime, mAvgReadingSession, mAvgReadingSessionTime, mAvgNotesShared, mAvgHighlightShared,mAvgResourceViewed;
    private RelativeLayout mClassDetailsLayout;
    private CircularImageView mTopCircularImage;
    /**
     * Holds the book-opened progress ring; it is shown for the class-wide view and hidden when a
     * single user's record is shown.
     */
    RelativeLayout mBookReadProgessBar;
    private ScrollView mScrollViewContents;
    private TextView txtClassName;

    private LinearLayout mPowederedByLinearLyout;
    private TextView mbookTypeIcon;
    private TextView mEbookType;
    private TextView mTextBookAuthor;
    private TextView mkitabooLogo;
    private TextView mtextAvgHighlightShared;
    private TextView mAvgPageIcon;
    private TextView mHeaderTextAvgPagesRead;
    private TextView mTextPagesRead;
    private TextView mTextTotalPages;
    private TextView mpageReadIcon;
    private TextView mHeaderTextAvgPagesReadPerSession;
    private TextView mTextAvgPagesReadPerSession;

    private TextView mTextAvgPagesReadPerSessionUnit;
    private TextView mResourceIcon;
    private TextView mTextBookAssigned;
    private TextView mBookAssgndIcon;
    private TextView mHeaderTextAvgReadingTime;
    private TextView mAvgReadIcon;
    private TextView mTextAvgReadingTimeValue;
    private TextView mTextAvgReadingTimeUnit;
    private TextView mHeaderTextAvgReadingSession;
    private TextView mAvgSessionIcon;
    private TextView mHeaderTextAvgReadingTimePerSession;
    private TextView avgTimeIcon;
    private TextView mTextAvgReadingSession;
    private TextView mTextAvgReadingTimePerSessionUnit;
    private TextView mTextAvgReadingTimePerSessionValue;
    private TextView mHeaderTextAvgNoteSharedPerCreated;
    private TextView mAvgNotesIcon;
    private TextView mTextAvgNoteShared;
    private TextView mTextAvgNoteCreated;
    private TextView mHeaderTextAvgHighlightCreatedPerShared;
    private TextView mAvgHighIcon;
    private TextView allStudentIcon;
    private TextView mTextAvgHighlightCreated;

    private TextView mHeaderTextAvgResourceViewedPerAvailable;

    private TextView mTextAvgPagesReadPerSessionValue;

    private TextView mTextAvgResourceViewed;
    private TextView mTextTotalResourceAvailable;
    private String mCurrentClassName;
    private String mCurrentClassId;
    private TextView mTextBookOpen;
    private TextView mBookOpenPerAssignedText;
    private ImageView mBookThumbnail;
    private ProgressBar mCompleteListenerProgressBar;
    private ProgressBar book_read_progress;
    private ProgressBar mAvgPagesReadProgressBar;
    private ProgressBar mProgressbarAvgNoteSharedPerCreated;
    private ProgressBar mProgressbarAvgHighlightCreatedPerShared;
    private RelativeLayout mBottomContainer;
    /**
     * Thumbnail URL from the intent; when it is null or empty, setBookThumbnail shows the
     * placeholder drawable and skips the loader.
     */
    private String mBookThumbUrl;
    private LinearLayout nvtvLinearLayout;
    private TextView nvtvPowerByID;
    private ImageView nvPoweredbyLogo;
    LinearLayout mMainParent;
    private LinearLayout mClassAndStudentHolder;
    /**
     * Book id from the "BookID" extra, 0 when the extra is absent; it is sent with every classes
     * and analytics request and used for the last-synced date lookup.
     */
    private long mBookid;

    /**
     * Maps user id to that user's analytics record, built from the user collection of a refetched
     * class response; it is created lazily on the first student refetch and never cleared, so
     * later responses overwrite entries by id.
     */
    private HashMap<Long, AnalyticsDataVo> studendataList;
    /**
     * Set when a student is chosen with isCallback true, and cleared after the matching analytics
     * response has been shown; while false, analytics responses go to updateAnalytics for the
     * class-wide view.
     */
    private boolean userClicked;
    private boolean mIsVideoStatistics;
    private View parentLayout;
    /**
     * Present only in layouts that contain the percentText view; it stays null otherwise, and
     * every use checks for that.
     */
    private TextView percentText;
    private LinearLayout mAnalyticsComponentHolder;
    /**
     * The last list passed to updateAnalytics; only its first element is read.
     */
    private ArrayList<AnalyticsDataVo> mClassAnalyticsDataVo;
    private RelativeLayout mRelativeLayout1;
    private TextView mAnalyticsHeading;
    private TextView mBacktoBookshelf;
    private TextView mTextAnylatics;
    private TextView mTxtAnalytics;
    private TextView mBookName;
    /**
     * Asset type from the "asset_type" extra. The layout choice, the view lookups and the metric
     * branches all call equalsIgnoreCase on it, so the extra has to be present.
     */
    private String mAssetType;
    private String mBookType;
    private TextView audioVideoIcon;
    /**
     * These completion cards exist only in the EPUB, AUDIO and VIDEO layouts and are looked up
     * only for those types.
     */
    RelativeLayout mCompletionSession;
    RelativeLayout mCompletionStatus;
    private TextView mCompletionSessionPercentage;
    private TextView mCompletionSessionUnit;
    private TextView mCompletionSessionText;
    private TextView mCompletionStatusUnit;
    private TextView mCompleteSessionIcon;
    private TextView mCompletionPercentage;
    private TextView mCompletionIcon;
    private TextView mCompletionText;
    private TextView mTvPoweredbyLogo;
    private TextView mTextClassOrStudentName;
    private ProgressBar mBookOpenPerAssignedProgressBar;
    private TextView chapters;
    private String mAuthorName;
    private TextView mTextviewPowerBy;
    private TextView mErrorMsg;

    private ProgressBar mProgresbarAvgResourceViewPerAvailable;
    private TextView mtvPowerByID;
    /**
     * Looked up only when the layout contains classDropDownTextView, so it can stay null in
     * layouts without it.
     */
    private TextView classDropDownTextView;
    private TextView mbackArrow;

    /**
     * Popup content inflated on each tablet tap; downloadPopUpDisplay wraps it in the popup window
     * below, which onStudentSelected dismisses after a choice.
     */
    private View studentPopUp;
    private PopupWindow student_layout_popup;
    /**
     * Loads the book cover by book id and URL; created in initView before setBookThumbnail uses
     * it.
     */
    LrImageLoader mLrImageLoader;
    // thumbnail cache folder
    private final String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
    /**
     * Classes returned by the classes request. The tablet list and the phone sheet are built from
     * it, the spinner handler indexes it by position, and callAnalytics attaches per-class data to
     * its entries.
     */
    private ArrayList<IClass> mClasslist;
    /**
     * Icon font loaded by name from a string resource; every glyph text set on an icon view needs
     * this typeface to render as an icon.
     */
    private Typeface iconTypeFace;
    private Typeface typeFace;
    /**
     * Class id used when a refreshed token repeats an analytics request; it is set from the first
     * class, from the spinner and from the "classID" extra.
     */
    private String classid = "";
    /**
     * Text font created from an asset path named in a string resource, used with Typeface.NORMAL
     * on several labels.
     */
    private Typeface typeface;


    /**
     * Window features must be requested before content is added, and the locale must be set before
     * setContentView so that inflated layouts use the saved language. For that reason this work
     * runs in a fixed order ahead of and around super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both resource flags apply the same saved "locale" preference; the same value is applied
        // twice when both are true.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));

        }

        // When the in-memory user has no token, it is refilled from the logged-in user stored in
        // the database, so the service calls below carry a token.
        if (UserController.getInstance(this).getUserVO().getToken().isEmpty()) {
            UserVO userVO = DBController.getInstance(this).getManager().getLogInUserVO();
            UserController.getInstance(this).fillUserVOFromDB(userVO);
        }
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
        super.onCreate(savedInstanceState);
        // Clears any selected user (0) and class ("") from an earlier visit before any response
        // can read them.
        GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(0);
        GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid("");

        // The icon typeface has to exist before initView, which sets it on the class drop-down and
        // on the audio/video icon.
        iconTypeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

        Intent intent = getIntent();
        // Extras are read only when the intent carries a bundle; without one, mBookid stays 0 and
        // mAssetType stays null.
        if (null != getIntent().getExtras()) {
            mBookid = intent.getLongExtra("BookID", 0);
            mAssetType = intent.getStringExtra("asset_type");
            mIsVideoStatistics = intent.getBooleanExtra("isVideo", false);
            mBookThumbUrl = intent.getStringExtra("BookThumbUrl");
            classid = intent.getStringExtra("classID");
            mBookType = intent.getStringExtra("book_type");
            mAuthorName = intent.getStringExtra("author_name");
        }
        // The layout depends on device type and asset type. On a phone, EPUB always uses the
        // reflow layout in portrait.
        if (Utils.isMobile(this)) {
            if (mAssetType.equalsIgnoreCase("EPUB")) {

                setContentView(R.layout.analytics_mobile_reflow);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {
                setContentView(R.layout.analytics_mobile_audio);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setContentView(R.layout.analytics_moblie);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (mAssetType.equalsIgnoreCase("EPUB")) {
                setContentView(R.layout.analytics_reflow_tablet);
            } else if (mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {
                setContentView(R.layout.analytics_audio_tablet);
            } else {
                setContentView(R.layout.analytics_tablet);

            }

        }
        // initView runs after setContentView because it finds views in the chosen layout, and it
        // branches on mAssetType to decide which card views exist.
        initView();
        mBookName.setText(intent.getStringExtra("BookName"));
        //====Cover_Type======

        if (mAssetType.equalsIgnoreCase("default")) {

            // For the "default" asset type, a client resource flag picks between two book-type
            // labels.
            if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
                mEbookType.setText(getResources().getText(R.string.bookshelf_book_category_digibook));
            } else {
                mEbookType.setText(getResources().getText(R.string.text_book_type));
            }

        } else {
            // Every non-default type shows its label in capitals; the EPUB check turns capitals
            // off again. The checks are separate ifs, so an unlisted type keeps whatever text the
            // layout supplies.
            mEbookType.setAllCaps(true);
            if (mAssetType.equalsIgnoreCase("HTMLWRAP")) {
                mEbookType.setText(getResources().getString(R.string.bookshelf_book_htmltype));
            }
            if (mAssetType.equalsIgnoreCase("BOOK")) {
                mEbookType.setText(getResources().getString(R.string.bookshelf_book_type));
            }
            if (mAssetType.equalsIgnoreCase("AUDIO")) {
                mEbookType.setText(getResources().getString(R.string.bookshelf_Audio_type));
            }
            if (mAssetType.equalsIgnoreCase("VIDEO")) {
                mEbookType.setText(getResources().getString(R.string.bookshelf_Video_type));
            }
            if (mAssetType.equalsIgnoreCase("SCORM")) {
                mEbookType.setText(getResources().getString(R.string.bookshelf_Scrom_type));
            }
            if (mAssetType.equalsIgnoreCase("EPUB")) {
                mEbookType.setAllCaps(false);
                mEbookType.setText(getResources().getString(R.string.booktype_epub));
            }

        }
        mTextBookAuthor.setText(mAuthorName);

        // First network request; its response comes back to requestCompleted under
        // FETCHBOOKCLASSES, which starts the analytics requests.
        KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(UserController.getInstance(this).getUserVO().getUserID(), mBookid, UserController.getInstance(this).getUserVO().getToken(), this);
        // These setup steps all touch views found by initView, so they must stay after it;
        // setUpfontIcon also branches on mAssetType to pick the icon views that exist.
        setListner();
        setThemeColor();
        setUpfontIcon();
        setBookThumbnail();
        mTxtAnalytics.setText(getResources().getString(R.string.observe_analytics));

        // The whole window is mirrored for Arabic or Hebrew and set to left-to-right for every
        // other language.
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
    }





    /**
     * Handles three views: the class label and the class details layout both open the student
     * picker, and the back arrow behaves like the system back key.
     */
    @Override
    public void onClick(View v) {

        if (v == mClassDetailsLayout || v == mTextClassOrStudentName) {
            // Until the classes response has set mClasslist, taps on the class area do nothing.
            if (mClasslist != null) {

                // Tablets get a centred popup list, and phones get a bottom sheet fragment that
                // receives the class list and book id in its arguments.
                if (!Utils.isMobile(this)) {
                    studentPopUp = LayoutInflater.from(this).inflate(R.layout.analytics_user_list_tablet, null);

                    RelativeLayout parenLay = studentPopUp.findViewById(R.id.parent);
                    RelativeLayout mainParentLyt = studentPopUp.findViewById(R.id.Mainparent);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parenLay.getLayoutParams();
                    // The panel is half the device width, capped at 800; for example a width of
                    // 1200 gives 600, and a width of 2000 gives 1000, which is capped to 800.
                    params.width = Utils.getDeviceWidth(this) / 2;
                    if (params.width > 800)
                        params.width = 800;

                    RecyclerView studentList = studentPopUp.findViewById(R.id.parentRecyclerView);
                    TextView dummTxt = studentPopUp.findViewById(R.id.txtselectStudent);

                    // The heading colour is parsed from the theme's analytics title colour string.
                    dummTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
                    studentList.setLayoutManager(new LinearLayoutManager(this));
                    // The adapter receives this activity as its context together with the class
                    // list; a choice comes back through onStudentSelected.
                    studentList.setAdapter(new StudentDetailsAdapterDemo(this, mClasslist));
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    parenLay.setLayoutParams(params);
                    // A new popup is built around the freshly inflated view on each tap and shown
                    // centred over the tapped view.
                    student_layout_popup = downloadPopUpDisplay(v);
                    student_layout_popup.showAtLocation(v, Gravity.CENTER, 0, 0);
                    // A tap on the outer layout closes the popup without a selection.
                    mainParentLyt.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            student_layout_popup.dismiss();

                        }
                    });
                    // Setting a listener makes the inner panel clickable, so taps on it are
                    // handled there and don't pass to the outer layout's dismiss handler.
                    parenLay.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {


                        }
                    });
                } else {
                    StudentBottomSwipeDialogFragment bottoFrag = new StudentBottomSwipeDialogFragment();
                    Bundle bundle = new Bundle();
                    // The class list goes into the bundle as a parcelable list, so the IClass
                    // entries must be parcelable.
                    bundle.putParcelableArrayList("classList", mClasslist);
                    bundle.putLong("bookId", mBookid);
                    bottoFrag.setArguments(bundle);
                    bottoFrag.show(getSupportFragmentManager(), "analytic_bottom_fragment");
                }
            }
        }else if(v == mbackArrow){
            onBackPressed();
        }
    }

    /**
     * Wraps studentPopUp in a full-screen, focusable popup; studentPopUp must already be inflated
     * when this is called.
     */
    private PopupWindow downloadPopUpDisplay(View v) {
        PopupWindow popupWindow = new PopupWindow(v, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);

        popupWindow.setFocusable(true);

        popupWindow.setContentView(studentPopUp);
        return popupWindow;
    }

    /**
     * The toolbar home button closes the activity, and the event is still passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void destroy() {

    }

    /**
     * Finds every view of the current layout, sets accessibility and fonts, and decides which card
     * set exists from mAssetType. Later methods branch on the same asset-type test, so they only
     * touch views looked up here.
     */
    private void initView() {
        // Registers this activity as the analytics callback, so student choices made elsewhere
        // reach onStudentSelected.
        GlobalDataManager.getInstance().setAnalyticCallback(this);
        typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.text_font_style));
        parentLayout = findViewById(R.id.analytics_parent);
        Utils.setCustomRTLDirection(this, parentLayout);

        mTopCircularImage = findViewById(R.id.topCircularImage);
        mMainParent = findViewById(R.id.contentsRelativeLayout);
        mLrImageLoader = new LrImageLoader(this);
        mEbookType = findViewById(R.id.txtBookType);

        mTextBookAuthor = findViewById(R.id.txtBookAuthor);
        Utils.setCustomTextDirection(this, mTextBookAuthor);
        mBookName = findViewById(R.id.txtBookName);
        mBookThumbnail = findViewById(R.id.bookThumbnail);

        mTextClassOrStudentName = findViewById(R.id.txtClasses);
        txtClassName = findViewById(R.id.txtClassName);
        mBookReadProgessBar = findViewById(R.id.rlpbBookAssigned);
        // The class and student labels start empty until the classes response fills them.
        txtClassName.setText("");
        txtClassName.setTextColor(getResources().getColor(R.color.analytics_grey));
        mTextClassOrStudentName.setText("");


        mBookOpenPerAssignedText = findViewById(R.id.txtBookAssigned1);
        // The value texts and bars inside each card are hidden from accessibility; the card
        // container instead gets one spoken description built in setOverAllDataAtFirstLunch.
        mBookOpenPerAssignedText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mBookOpenPerAssignedProgressBar = findViewById(R.id.pbBookAssigned);

        // percentText exists only in some layouts, so it is looked up only when present and stays
        // null otherwise.
        if (findViewById(R.id.percentText) != null) {
            percentText = findViewById(R.id.percentText);
        }
        mBookOpenPerAssignedProgressBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTextBookOpen = findViewById(R.id.txtBookAssigned2);
        mTextBookOpen.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTextBookAssigned = findViewById(R.id.txtBookAssigned3);
        mTextBookAssigned.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);


        mHeaderTextAvgReadingTime = findViewById(R.id.txtAvgReadingTime1);
        mHeaderTextAvgReadingTime.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mTextAvgReadingTimeValue = findViewById(R.id.txtAvgReadingTime2);
        mTextAvgReadingTimeValue.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mTextAvgReadingTimeUnit = findViewById(R.id.txtAvgReadingTime3);
        mTextAvgReadingTimeUnit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mHeaderTextAvgReadingSession = findViewById(R.id.txtAvgReadingSession1);
        mTextAvgReadingSession = findViewById(R.id.txtAvgReadingSession2);
        mTextAvgReadingSession.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mHeaderTextAvgReadingTimePerSession = (TextView) findViewById(R.id.txtAvgReadingSessionTime1);
        mHeaderTextAvgReadingTimePerSession.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mTextAvgReadingTimePerSessionValue = (TextView) findViewById(R.id.txtAvgReadingSessionTime2);
        mTextAvgReadingTimePerSessionValue.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mTextAvgReadingTimePerSessionUnit = (TextView) findViewById(R.id.txtAvgReadingSessionTime3);
        mTextAvgReadingTimePerSessionUnit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mHeaderTextAvgNoteSharedPerCreated = (TextView) findViewById(R.id.txtAvgNotesShared1);
        mHeaderTextAvgNoteSharedPerCreated.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mProgressbarAvgNoteSharedPerCreated = (ProgressBar) findViewById(R.id.pgAvgNotesShared);
        mProgressbarAvgNoteSharedPerCreated.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        Utils.setProgressBar(this, mProgressbarAvgNoteSharedPerCreated);
        mTextAvgNoteShared = (TextView) findViewById(R.id.txtAvgNotesShared2);
        mTextAvgNoteShared.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTextAvgNoteCreated = (TextView) findViewById(R.id.txtAvgNotesShared3);
        mTextAvgNoteCreated.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mHeaderTextAvgHighlightCreatedPerShared = (TextView) findViewById(R.id.txtAvgHighlightShared1);
        mHeaderTextAvgHighlightCreatedPerShared.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mProgressbarAvgHighlightCreatedPerShared = (ProgressBar) findViewById(R.id.pbAvgHighlightShared);
        Utils.setProgressBar(this, mProgressbarAvgHighlightCreatedPerShared);
        mProgressbarAvgHighlightCreatedPerShared.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mtextAvgHighlightShared = (TextView) findViewById(R.id.txtAvgHighlightShared2);
        mtextAvgHighlightShared.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTextAvgHighlightCreated = (TextView) findViewById(R.id.txtAvgHighlightShared3);
        mTextAvgHighlightCreated.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mHeaderTextAvgResourceViewedPerAvailable = (TextView) findViewById(R.id.txtAvgResourceView1);
        mHeaderTextAvgResourceViewedPerAvailable.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mTextAvgResourceViewed = (TextView) findViewById(R.id.txtAvgResourceView2);
        mTextAvgResourceViewed.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTextTotalResourceAvailable = (TextView) findViewById(R.id.txtAvgResourceView3);
        mTextTotalResourceAvailable.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mProgresbarAvgResourceViewPerAvailable = (ProgressBar) findViewById(R.id.pbhAvgResourceView);
        // The resource-viewed bar is kept hidden; only the viewed/available numbers show, though
        // the bar still gets its max and progress set.
        mProgresbarAvgResourceViewPerAvailable.setVisibility(View.GONE);
        Utils.setProgressBar(this, mProgresbarAvgResourceViewPerAvailable);
        mProgresbarAvgResourceViewPerAvailable.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);


        mAvgReadIcon = (TextView) findViewById(R.id.avgReadIcon);
        mAvgReadIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mBookAssgndIcon = (TextView) findViewById(R.id.bookAsgnIcon);
        mBookAssgndIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mAvgSessionIcon = (TextView) findViewById(R.id.avgSessIcon);
        mAvgSessionIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        avgTimeIcon = (TextView) findViewById(R.id.avgTimeIcon);
        avgTimeIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mAvgNotesIcon = (TextView) findViewById(R.id.avgNotesicon);
        mAvgNotesIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mAvgHighIcon = (TextView) findViewById(R.id.avgHighIcon);
        allStudentIcon = (TextView) findViewById(R.id.allStudentIcon);
        mAvgHighIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mResourceIcon = (TextView) findViewById((R.id.resourceIcon));
        mResourceIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mbookTypeIcon = (TextView) findViewById(R.id.bookTypeIcon);
        chapters = (TextView) findViewById(R.id.chapters);
        // The class drop-down arrow exists only in some layouts; when it exists, it uses the icon
        // font.
        if (findViewById(R.id.classDropDownTextView) != null) {
            classDropDownTextView = (TextView) findViewById(R.id.classDropDownTextView);
            classDropDownTextView.setTypeface(iconTypeFace);
        }

        rubikRegular = ResourcesCompat.getFont(this, R.font.rubik_regular);
        rubikMedium = ResourcesCompat.getFont(this, R.font.rubik_medium);

        mbookTypeIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // The back arrow is the one icon exposed to accessibility, with a spoken label from
        // resources.
        mbackArrow = (TextView) findViewById(R.id.imagebackArrow);
        mbackArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mbackArrow.setContentDescription(getBaseContext().getResources().getString(R.string.back_talk_back));
        mkitabooLogo = (TextView) findViewById(R.id.poweredby_logo);
        mkitabooLogo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mClassAndStudentHolder = (LinearLayout) findViewById(R.id.classandstudentholder);
        mRelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        mTextviewPowerBy = (TextView) findViewById(R.id.tvPowerByID);
        mTextviewPowerBy.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTextBookAssigned1 = (RelativeLayout) findViewById(R.id.bookAssigned);
        mTextBookAssigned1.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        Utils.setCustomRTLDirection(this, mTextBookAssigned1);
        mClassDetailsLayout = findViewById(R.id.class_details_layout);
        mAvgReadingTime = (RelativeLayout) findViewById(R.id.AvgReadingTime);
        mAvgReadingTime.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        mAvgReadingSession = (RelativeLayout) findViewById(R.id.AvgReadingSession);
        mAvgReadingSession.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);


        mAvgReadingSessionTime = (RelativeLayout) findViewById(R.id.AvgReadingSessionTime);
        mAvgReadingSessionTime.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mAvgNotesShared = (RelativeLayout) findViewById(R.id.AvgNotesShared);
        mAvgNotesShared.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        mAvgHighlightShared = (RelativeLayout) findViewById(R.id.AvgHighlightShared);
        mAvgHighlightShared.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        mAvgResourceViewed = (RelativeLayout) findViewById(R.id.AvgResourceViewed);
        mAvgResourceViewed.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mScrollViewContents = (ScrollView) findViewById(R.id.scrollViewContents);
        mTxtAnalytics = (TextView) findViewById(R.id.txtAnalytics);
        mBottomContainer = (RelativeLayout) findViewById(R.id.bottom_container);
        nvtvLinearLayout = (LinearLayout) findViewById(R.id.nvtvLinearLayout);
        nvtvPowerByID = (TextView) findViewById(R.id.nvtvPowerByID);
        nvPoweredbyLogo = (ImageView) findViewById(R.id.nvpoweredby_logo);
        mtvPowerByID = (TextView) findViewById(R.id.tvPowerByID);
        book_read_progress = (ProgressBar) findViewById(R.id.book_read_progress);
        book_read_progress.setVisibility(View.GONE);
        mPowederedByLinearLyout = (LinearLayout) findViewById(R.id.powederedByLinearLyout);
        mPowederedByLinearLyout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mPowederedByLinearLyout.setContentDescription(getBaseContext().getResources().getString(R.string.powered_by_talk_back));
        nvtvPowerByID.setTextColor(getResources().getColor(R.color.grey));
        // A boolean resource turns the powered-by text and logo on or off together.
        if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
            mtvPowerByID.setVisibility(View.VISIBLE);
            mkitabooLogo.setVisibility(View.VISIBLE);
        } else {
            mtvPowerByID.setVisibility(View.GONE);
            mkitabooLogo.setVisibility(View.GONE);
        }
        /*
         * Client builds show their own powered-by footer at the bottom of the analytics screen;
         * otherwise the default powered-by footer is shown.
         */
        if ((getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean(R.bool.is_Indiannica_client))) {
            mPowederedByLinearLyout.setVisibility(View.GONE);
            nvtvLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mPowederedByLinearLyout.setVisibility(View.VISIBLE);
            nvtvLinearLayout.setVisibility(View.GONE);
        }


        // EPUB, AUDIO and VIDEO use the completion cards (percent complete and per-session
        // completion); every other type uses the page-count cards in the else branch.
        if (mAssetType.equalsIgnoreCase("EPUB") || mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {
            mCompletionStatus = (RelativeLayout) findViewById(R.id.completionStatus);
            mCompletionIcon = (TextView) findViewById(R.id.completionIcon);
            mCompletionText = (TextView) findViewById(R.id.completiontext);
            mCompletionPercentage = (TextView) findViewById(R.id.completionPercentage);
            mCompleteListenerProgressBar = (ProgressBar) findViewById(R.id.completeListenerBar);
            Utils.setProgressBar(this, mCompleteListenerProgressBar);
            // Only the audio and video layouts have a media-type icon view.
            if (mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {
                audioVideoIcon = (TextView) findViewById(R.id.audioVideoIcon);
                audioVideoIcon.setTypeface(iconTypeFace);
            }
            mCompletionStatus = (RelativeLayout) findViewById(R.id.completionStatus);
            mCompletionStatus.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mCompletionIcon = (TextView) findViewById(R.id.completionIcon);
            mCompletionIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mCompletionText = (TextView) findViewById(R.id.completiontext);
            mCompletionPercentage = (TextView) findViewById(R.id.completionPercentage);
            mCompletionPercentage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mCompleteListenerProgressBar = (ProgressBar) findViewById(R.id.completeListenerBar);
            mCompleteListenerProgressBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            mCompletionSession = (RelativeLayout) findViewById(R.id.completionSession);
            mCompletionSession.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mCompleteSessionIcon = (TextView) findViewById(R.id.completeSessionIcon);
            mCompleteSessionIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mCompletionSessionText = (TextView) findViewById(R.id.completionSessionText);
            mCompletionSessionText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mCompletionSessionPercentage = (TextView) findViewById(R.id.completeSessionPercentage);
            mCompletionSessionPercentage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mCompletionSessionUnit = (TextView) findViewById(R.id.completeSessionUnit);
            mCompletionStatusUnit = (TextView) findViewById(R.id.completeStatusUnit);
            mCompletionSessionUnit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        } else {
            // Page-based types show the resources card and look up the pages-read cards; the
            // pages-read bar starts hidden here.
            mAvgResourceViewed.setVisibility(View.VISIBLE);
            mAvgPagesRead = (RelativeLayout) findViewById(R.id.AvgPagesRead);
            mAvgPagesRead.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mAvgPageIcon = (TextView) findViewById(R.id.avgPageIcon);
            mAvgPageIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mHeaderTextAvgPagesRead = (TextView) findViewById(R.id.txtAvgPagesRead1);
            mHeaderTextAvgPagesRead.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mTextPagesRead = (TextView) findViewById(R.id.txtAvgPagesRead2);
            mTextPagesRead.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mTextTotalPages = (TextView) findViewById(R.id.txtAvgPagesRead3);
            mTextTotalPages.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mAvgPagesReadProgressBar = (ProgressBar) findViewById(R.id.pbhAvgPageRead);
            mAvgPagesReadProgressBar.setVisibility(View.GONE);
            mAvgPagesReadProgressBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            Utils.setProgressBar(this, mAvgPagesReadProgressBar);
            mAvgPageRead = (RelativeLayout) findViewById(R.id.AvgPageRead);
            mAvgPageRead.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            mpageReadIcon = (TextView) findViewById(R.id.readPageIcon);
            mpageReadIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mTextAvgPagesReadPerSessionValue = (TextView) findViewById(R.id.txtAvgPageRead2);
            mTextAvgPagesReadPerSession = (TextView) findViewById(R.id.txtAvgPageRead1);
            mTextAvgPagesReadPerSession.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mHeaderTextAvgPagesReadPerSession = (TextView) findViewById(R.id.txtAvgPageRead1);
            mHeaderTextAvgPagesReadPerSession.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mTextAvgPagesReadPerSessionValue = (TextView) findViewById(R.id.txtAvgPageRead2);
            mTextAvgPagesReadPerSessionValue.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mTextAvgPagesReadPerSessionUnit = (TextView) findViewById(R.id.avg_pages_read_per_seesion_unit);
            mTextAvgPagesReadPerSessionUnit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mHeaderTextAvgPagesRead.setTypeface(rubikRegular);
            mTextPagesRead.setTypeface(rubikMedium);
            mTextTotalPages.setTypeface(rubikMedium);
            mTextAvgPagesReadPerSession.setTypeface(typeface, Typeface.NORMAL);

            mHeaderTextAvgPagesReadPerSession.setTypeface(rubikRegular);

            mTextAvgPagesReadPerSessionUnit.setTypeface(rubikRegular);

        }
        // These fonts apply to views found in every layout.
        mTxtAnalytics.setTypeface(rubikRegular);
        mBookName.setTypeface(rubikMedium);
        mTextClassOrStudentName.setTypeface(rubikRegular);
        mEbookType.setTypeface(typeface, Typeface.NORMAL);
        mTextBookAuthor.setTypeface(typeface, Typeface.NORMAL);
        mBookOpenPerAssignedText.setTypeface(rubikRegular);
        mBookAssgndIcon.setTypeface(typeface, Typeface.NORMAL);
        mHeaderTextAvgReadingTime.setTypeface(rubikRegular);
        mTextAvgReadingTimeValue.setTypeface(rubikMedium);

        mTextAvgResourceViewed.setTypeface(rubikMedium);

        mTextAvgReadingTimeUnit.setTypeface(rubikRegular);

        mHeaderTextAvgReadingSession.setTypeface(rubikRegular);
        mHeaderTextAvgReadingTimePerSession.setTypeface(rubikRegular);
        mTextAvgReadingTimePerSessionValue.setTypeface(rubikMedium);

        mHeaderTextAvgNoteSharedPerCreated.setTypeface(rubikRegular);
        mTextAvgNoteCreated.setTypeface(rubikMedium);
        mAvgNotesIcon.setTypeface(iconTypeFace);
        mHeaderTextAvgHighlightCreatedPerShared.setTypeface(rubikRegular);
        mAvgHighIcon.setTypeface(iconTypeFace);
        allStudentIcon.setTypeface(iconTypeFace);
        mTextAvgHighlightCreated.setTypeface(rubikMedium);
        mtextAvgHighlightShared.setTypeface(rubikMedium);
        mHeaderTextAvgResourceViewedPerAvailable.setTypeface(rubikRegular);

        mTextTotalResourceAvailable.setTypeface(rubikMedium);
        mTextBookAssigned.setTypeface(rubikMedium);
        mTextBookOpen.setTypeface(rubikMedium);
        mTextAvgReadingTimePerSessionUnit.setTypeface(rubikRegular);

        mbackArrow.setTextColor(getResources().getColor(R.color.Black_Color));




    }

    /**
     * Maps two preference values to fixed locales ("zh_TW" to traditional Chinese, "en_gb" to UK
     * English) and builds any other value as a plain language code. It applies the locale to the
     * resources configuration and saves the value back to the "locale" preference.
     */
    public void setLocale(String lang) {
        Locale myLocale;
        if (lang.equals("zh_TW")) {
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else if (lang.equals("en_gb")) {
            myLocale = Locale.UK;
        } else {
            myLocale = new Locale(lang);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang);
    }

    private void setArrow() {
    }

    /**
     * Sets the down-arrow glyph; for Arabic or Hebrew the glyph text passes through
     * Utils.convertString and the view is mirrored horizontally with a scale of -1.
     */
    private void setMirrorImage(TextView wetmoreEbookAssign) {

        // mirror the down arrow for right-to-left languages
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
            wetmoreEbookAssign.setText(Utils.convertString(getApplicationContext(), String.valueOf(PlayerUIConstants.DOWN_ARROW_IC_TEXT)));
            wetmoreEbookAssign.setTypeface(typeFace);
            wetmoreEbookAssign.setAllCaps(false);
            wetmoreEbookAssign.setScaleX(-1);
            wetmoreEbookAssign.setScaleY(1);
            wetmoreEbookAssign.setTranslationX(1);
        } else {
            wetmoreEbookAssign.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
        }
        wetmoreEbookAssign.setTypeface(typeFace);
        wetmoreEbookAssign.setAllCaps(false);
    }

    /**
     * Loads the cover through the image loader with the placeholder drawable, or sets the
     * placeholder at once when no URL was given; any exception from loading is printed and the
     * screen carries on.
     */
    private void setBookThumbnail() {
        try {
            if (mBookThumbUrl != null && !mBookThumbUrl.isEmpty()) {
                mLrImageLoader.display(mBookid, mBookThumbUrl, mBookThumbnail, R.drawable.placeholder);
            } else {

                mBookThumbnail.setImageResource(R.drawable.placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Shows a picked student or the all-students entry, and then displays data in one of two ways.
     * With isCallback false, the record passed in is shown straight away. With isCallback true,
     * analytics for the class are fetched again and the response is routed by userClicked in
     * requestCompleted.
     */
    @Override
    public void onStudentSelected(String url, AnalyticsDataVo mAnalyticsUserDataVo, IClass mdClass, boolean isAllStudent, boolean isCallback) {
        // The image is requested even for the all-students entry; the avatar view is then made
        // invisible in that case. The tag lets Picasso requests be grouped by this activity.
        Picasso.get().load(url).tag(this).fit().centerCrop().placeholder(R.drawable.default_user).into(mTopCircularImage);

        if (isAllStudent) {
            mTopCircularImage.setVisibility(View.INVISIBLE);
            allStudentIcon.setVisibility(View.VISIBLE);
            mTextClassOrStudentName.setText(getResources().getString(R.string.all_students_text));
        } else {
            mTopCircularImage.setVisibility(View.VISIBLE);
            allStudentIcon.setVisibility(View.INVISIBLE);
            mTextClassOrStudentName.setText(mAnalyticsUserDataVo.getName());
        }
        // The class name label is shown for every choice.
        txtClassName.setVisibility(View.VISIBLE);
        txtClassName.setText(mdClass.getName());

        // Both branches store the selected user and class in GlobalDataManager first;
        // requestCompleted later reads the user id to choose which record to show.
        if (!isCallback) {
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(mAnalyticsUserDataVo.getUserID());
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(mdClass.getID());
            setOverAllDataAtFirstLunch(mAnalyticsUserDataVo, isAllStudent);

        } else if (isCallback) {

            GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(mAnalyticsUserDataVo.getUserID());
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(mdClass.getID());
            // userClicked makes the coming analytics response take the per-student path in
            // requestCompleted instead of the class-wide updateAnalytics path.
            userClicked = true;
            // The last-synced date is looked up for the selected user, but the request itself is
            // made for the whole class.
            String strDate = Utils.escapeString(getLastSyncedDateTime(mBookid, mAnalyticsUserDataVo.getUserID()));
            if (mAnalyticsUserDataVo != null) {
                KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, mdClass.getID(), UserController.getInstance(this).getUserVO().getToken(), strDate, this);
            }
        }
        // Only the tablet path creates the popup, so on phones this field is null unless an
        // earlier popup was set.
        if (student_layout_popup != null) {
            student_layout_popup.dismiss();
        }
    }


    /**
     * The global selection is reset after the superclass handles back, so the next analytics
     * screen starts with no user or class selected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(0);
        GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid("");


    }


    /**
     * Text and background colours come from the theme's analytics title, back-arrow and background
     * colour strings; Color.parseColor throws for a string it cannot parse. The branch repeats
     * initView's asset-type test, so it touches only cards that were looked up.
     */
    private void setThemeColor() {
        // These colour calls apply to views found in every layout.
        mTxtAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mbackArrow.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getBackArrow()));
        mBookName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextClassOrStudentName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        classDropDownTextView.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextBookAssigned1.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getBackground()));
        mAvgReadingTime.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getBackground()));
        mAvgReadingSession.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getBackground()));
        mAvgNotesShared.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getBackground()));
        mTextBookOpen.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mAvgReadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mAvgSessionIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        avgTimeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextBookAssigned.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mAvgNotesIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mAvgHighIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mResourceIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextAvgNoteShared.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextAvgNoteCreated.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextAvgHighlightCreated.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mtextAvgHighlightShared.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextAvgResourceViewed.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextTotalResourceAvailable.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextAvgReadingTimeValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextAvgReadingTimePerSessionValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextAvgReadingSession.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        mTextAvgReadingTimePerSessionValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
        // For completion-based types this branch sets fonts on the session card; page-based types
        // get theme colours on their page cards instead.
        if (mAssetType.equalsIgnoreCase("EPUB") ||mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {
            mCompletionSessionText.setTypeface(rubikRegular);
            mCompletionSessionPercentage.setTypeface(rubikMedium);
            mCompletionSessionUnit.setTypeface(rubikMedium);

        } else {
            mpageReadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
            mTextAvgPagesReadPerSessionValue.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getTitle()));
            mAvgPagesRead.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getBackground()));
            mAvgReadingSessionTime.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getAnalytics().getBackground()));
        }
    }

    /**
     * Both class views open the student picker, and the back arrow goes back; onClick tells them
     * apart by identity.
     */
    private void setListner() {
        mTextClassOrStudentName.setOnClickListener(this);
        mClassDetailsLayout.setOnClickListener(this);
        mbackArrow.setOnClickListener(this);

    }

    /**
     * Fetches analytics for one class with its own listener, so the result doesn't reach
     * requestCompleted and doesn't change the screen. Instead the first record of the response is
     * attached to every class entry whose name equals that record's name.
     */
    private void callAnalytics(final IClass mClass) {

        // The last-synced date is taken for the logged-in user and sent with the request.
        String strDate = Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(this).getUserVO().getUserID()));
        KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, mClass.getID(), UserController.getInstance(this).getUserVO().getToken(), strDate, new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {

                // Only analytics responses are handled; the response's first element is read, so
                // the list must be non-empty.
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {
                    FetchAnalyticsServiceResponse resp = (FetchAnalyticsServiceResponse) response;

                    ArrayList<AnalyticsDataVo> listOfAnalytics = resp.getListOfdata();
                    // Matching is by name rather than id, so two classes with the same name both
                    // receive this class's record.
                    for (int r = 0; r < mClasslist.size(); r++) {
                        if (mClasslist.get(r).getName().equals(listOfAnalytics.get(0).getName())) {
                            mClasslist.get(r).setListOfData(listOfAnalytics.get(0));

                        }
                    }


                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                // With no error details, a toast shows the message for code 400, and no refresh is
                // attempted.
                if (exception == null || exception.getInvalidFields().isEmpty()) {

                    DialogUtils.displayToast(getBaseContext(), Utils.getMessageForError(getBaseContext(), 400), Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }

                // Only the first invalid-field entry decides the handling.
                Map.Entry<String, Integer> maperror = exception.getInvalidFields().entrySet().iterator().next();

                // With auto log-off on, a token error ends the session through the alert instead
                // of refreshing.
                if (UserController.getInstance(getBaseContext()).getUserSettings().getIsAutoLogOffEnabled() && maperror.getValue().intValue() == 103) { // Invalid user token.

                    showSessionExpiredAlert();
                } else if (maperror.getValue().intValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                    // "this" here is the anonymous per-class listener, so a repeated request after
                    // the refresh stores its result on the class entry, as the first attempt
                    // would.
                    final IServiceResponseListener analyticsListener = this;
                    // The refresh carries the failed request's type as a string; the new token
                    // goes to the SDK model and the database before the repeat.
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) throws JSONException {
                            if (response.getResponseRequestType().toString().equalsIgnoreCase(SERVICETYPES.REFRESH_USER_TOKEN.toString())) {
                                RefreshUserTokenResponse resp = (RefreshUserTokenResponse) response;
                                KitabooSDKModel.getInstance().setUserToken(resp.getUserVO().getToken());
                                DBController.getInstance(getBaseContext()).getManager().updateUserToken(resp.getUserVO());

                                String strDate = Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(getBaseContext()).getUserVO().getUserID()));
                                // The request is repeated with the refreshed token; its response
                                // goes to the analytics listener, which stores it in the class entry.
                                KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, mClass.getID(), resp.getUserVO().getToken(), strDate, analyticsListener);
                            }
                        }

                        // A failed refresh inside this listener produces no message.
                        @Override
                        public void requestErrorOccured(ServiceException exception) {
                        }
                    });
                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(getBaseContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });


    }


    /**
     * Handles three response types from requests that used this activity as listener: the classes
     * list, analytics and a token refresh. Any other type falls through with no effect.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {

        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES)) {
            FetchbookClassesServieResponse resp = (FetchbookClassesServieResponse) response;
            // An empty class list hides the whole contents layout, and no analytics are requested.
            if (resp == null || resp.getClassesList().isEmpty()) {
                mMainParent.setVisibility(View.GONE);


            } else {
                mMainParent.setVisibility(View.VISIBLE);
                // The first class becomes the current class; its name fills the label, and its id
                // is also stored in classid for token-refresh repeats.
                mClasslist = resp.getClassesList();

                String name = mClasslist.get(0).getName();
                mCurrentClassName = name;
                mTextClassOrStudentName.setText(name);
                txtClassName.setVisibility(View.VISIBLE);

                mCurrentClassId = mClasslist.get(0).getID();
                classid = mCurrentClassId;
                // The class list and the book id (as a string) go to the highlight-settings
                // service with this activity as listener.
                KitabooServiceAPI.getObject().getServiceAdapter().highlightSettingOfUser(mClasslist, UserController.getInstance(this).getUserVO().getToken(), mBookid + "", this);
                // One date, taken for the logged-in user, is reused for the first-class request
                // below.
                String strDate = Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(this).getUserVO().getUserID()));
                if (mClasslist != null) {
                    // Each class gets its own background fetch through callAnalytics; those
                    // results are stored on the class entries and don't update the screen.
                    for (int i = 0; i < mClasslist.size(); i++) {

                        callAnalytics(mClasslist.get(i));

                    }
                }

                // This request for the first class uses this activity as listener, so its response
                // comes back below as FETCHANALYTICSREQUEST and fills the screen through
                // updateAnalytics.
                KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, mClasslist.get(0).getID(), UserController.getInstance(this).getUserVO().getToken(), strDate, this);

            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST)) {

            FetchAnalyticsServiceResponse resp = (FetchAnalyticsServiceResponse) response;
            // Without a pending student choice, the response fills the class-wide view; after a
            // choice, the selected user's record is picked out of it.
            if (!userClicked) {
                updateAnalytics(resp.getListOfdata());
            } else {

                if (userClicked && resp.getListOfdata().get(0) != null) {
                    if (studendataList == null) {
                        studendataList = new HashMap<>();
                    }
                    // Each user in the first record's user collection is stored by user id,
                    // replacing any earlier entry for the same id.
                    if (resp.getListOfdata().get(0) != null && resp.getListOfdata().get(0).getUserColl() != null && resp.getListOfdata().get(0).getUserColl().size() > 0) {
                        for (AnalyticsDataVo vo : resp.getListOfdata().get(0).getUserColl()) {
                            studendataList.put(vo.getUserID(), vo);
                        }
                    }

                    // The user id saved by onStudentSelected decides which record is shown; a user
                    // absent from the response gets a zero-filled record shown under the current
                    // user name.
                    if (studendataList.containsKey(GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId())) {
                        setOverAllDataAtFirstLunch(studendataList.get(GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId()), false);

                    } else {
                        AnalyticsDataVo vo = new AnalyticsDataVo();
                        vo = createEmptyData(vo, GlobalDataManager.getInstance().getCurrentUserName(), GlobalDataManager.getInstance().getCurrentActivatedAnalyticUserId());
                        setOverAllDataAtFirstLunch(vo, false);
                    }

                    // The flag is cleared only after a non-null first record has been handled, so
                    // the next response goes back to the class-wide path.
                    userClicked = false;
                }

            }
        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            // The refreshed token is stored in the SDK model and written to the database before
            // any request is repeated.
            RefreshUserTokenResponse resp = (RefreshUserTokenResponse) response;
            KitabooSDKModel.getInstance().setUserToken(resp.getUserVO().getToken());

            DBController.getInstance(this).getManager().updateUserToken(resp.getUserVO());


            // After a token refresh, only the request named in the refresh response is repeated.
            // The analytics repeat uses classid, set for the first class and by the spinner.
            if (resp.getCallbackRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES.toString())) {
                KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(UserController.getInstance(this).getUserVO().getUserID(), mBookid, UserController.getInstance(this).getUserVO().getToken(), this);
            } else if (resp.getCallbackRequestType().equals(Constants.SERVICETYPES.FETCHANALYTICSREQUEST.toString())) {
                String strDate = Utils.escapeString(getLastSyncedDateTime(mBookid, UserController.getInstance(this).getUserVO().getUserID()));
                KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(mBookid, classid, UserController.getInstance(this).getUserVO().getToken(), strDate, this);
            }
        }
    }

    /**
     * Fills the given record with the name, the id and "0" for every count, so the display code
     * can parse each field as an integer. It also stores the record in studendataList, so the map
     * must already exist; the only caller creates it first.
     */
    private AnalyticsDataVo createEmptyData(AnalyticsDataVo vo, String userName, long userId) {
        vo.setName(userName);
        vo.setUserId(userId);
        vo.setTotalPages("0");
        vo.setbookOpened("0");
        vo.setbookAssigned("0");
        vo.settotalSession("0");
        vo.setnoteCreated("0");
        vo.setnoteShared("0");
        vo.settotalTime(Utils.Donullcheck("0"));
        vo.setavgSessionTime(Utils.Donullcheck("0"));
        vo.sethighLightCreated("0");
        vo.sethighLightShared("0");
        vo.setpagesRead("0");
        vo.setavgPageReadPerSession("0");
        vo.setresourcesViewed("0");
        vo.setresourcesCreated("0");
        studendataList.put(vo.getUserID(), vo);
        return vo;

    }


    /**
     * Sets the fixed icon-font glyphs on each metric icon. setAllCaps(false) keeps the glyph
     * characters from being changed by a capitals transform, since any other character would pick
     * a different icon.
     */
    private void setUpfontIcon() {
        // icon code for the design
        mAvgReadIcon.setTypeface(iconTypeFace);
        mAvgReadIcon.setAllCaps(false);
        mAvgReadIcon.setText("\u00A8");
        mBookAssgndIcon.setTypeface(iconTypeFace);
        mBookAssgndIcon.setAllCaps(false);
        mBookAssgndIcon.setText("\u0299");
        mAvgSessionIcon.setTypeface(iconTypeFace);
        mAvgSessionIcon.setAllCaps(false);
        mAvgSessionIcon.setText("\u00A6");
        avgTimeIcon.setTypeface(iconTypeFace);
        avgTimeIcon.setAllCaps(false);
        avgTimeIcon.setText("\u0105");
        mAvgNotesIcon.setTypeface(iconTypeFace);
        mAvgNotesIcon.setAllCaps(false);
        mAvgNotesIcon.setText("\u1E4B");
        mAvgHighIcon.setTypeface(iconTypeFace);
        mAvgHighIcon.setAllCaps(false);
        mAvgHighIcon.setText("\u1E2A");
        mResourceIcon.setTypeface(iconTypeFace);
        mResourceIcon.setAllCaps(false);
        mResourceIcon.setText("\u1EA3");
        mbookTypeIcon.setTypeface(iconTypeFace);
        mbookTypeIcon.setAllCaps(false);
        mbookTypeIcon.setText(PlayerUIConstants.TB_BOOK_DATA_IC_TEXT);
        mbackArrow.setTypeface(iconTypeFace);
        mbackArrow.setAllCaps(false);

        // Arabic gets its back glyph from a shared constant; every other language, Hebrew
        // included, uses the glyph below.
        if (Utils.isArabicLanguage(this)) {
            mbackArrow.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
        } else {
            mbackArrow.setText("\u02C2");
        }

        // The logo glyph uses the typeFace field rather than the icon font.
        mkitabooLogo.setTypeface(typeFace);
        mkitabooLogo.setAllCaps(false);
        mkitabooLogo.setText("\u00D9");

        // The completion and page icons share the same two glyphs; which views receive them
        // follows the asset-type branch used in initView.
        if (mAssetType.equalsIgnoreCase("EPUB") ||mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {

            mCompletionIcon.setTypeface(iconTypeFace);
            mCompletionIcon.setAllCaps(false);
            mCompletionIcon.setText("\u00AA");
            mCompleteSessionIcon.setTypeface(iconTypeFace);
            mCompleteSessionIcon.setAllCaps(false);
            mCompleteSessionIcon.setText("\u0101");
        } else {
            mAvgPageIcon.setTypeface(iconTypeFace);
            mAvgPageIcon.setAllCaps(false);
            mAvgPageIcon.setText("\u00AA");
            mpageReadIcon.setTypeface(iconTypeFace);
            mpageReadIcon.setAllCaps(false);
            mpageReadIcon.setText("\u0101");
        }

    }


    /**
     * Shows the first record of an analytics response. A learner whose record has at least one
     * user sees that first user's own data as a single-user view. Everyone else sees the
     * class-wide view with "all students", user id 0 and the all-clicked flag set.
     */
    private void updateAnalytics(ArrayList<AnalyticsDataVo> listOfdata) {
        this.mClassAnalyticsDataVo = listOfdata;

        // The role name is compared ignoring case; the first record's user collection must be
        // non-null for this check.
        if (UserController.getInstance(this).getUserVO().getRoleName().equalsIgnoreCase("LEARNER") && mClassAnalyticsDataVo.get(0).getUserColl().size() > 0) {
            txtClassName.setText(mClassAnalyticsDataVo.get(0).getName());
            mTextClassOrStudentName.setText(mClassAnalyticsDataVo.get(0).getUserColl().get(0).getName());

            GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(mClassAnalyticsDataVo.get(0).getUserColl().get(0).getUserID());
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(mClassAnalyticsDataVo.get(0).getID());
            setOverAllDataAtFirstLunch(mClassAnalyticsDataVo.get(0).getUserColl().get(0), false);
        } else {
            txtClassName.setText(mClassAnalyticsDataVo.get(0).getName());
            mTextClassOrStudentName.setText(getResources().getString(R.string.all_students_text));
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticUserId(0);
            // Marks the all-students choice as active in the shared state before the class totals
            // are shown.
            GlobalDataManager.getInstance().setAllClicked(true);
            GlobalDataManager.getInstance().setCurrentActivatedAnalyticClassid(mClassAnalyticsDataVo.get(0).getID());
            setOverAllDataAtFirstLunch(mClassAnalyticsDataVo.get(0), true);
        }

    }

    /**
     * Fills every card from one record. When isCallback is true it uses average wording and the
     * opened/assigned fraction for a class; when false it uses plain wording and Yes/No for one
     * user. Every count is a string parsed with Integer.parseInt, so a null or non-numeric field
     * throws NumberFormatException.
     */
    private void setOverAllDataAtFirstLunch(AnalyticsDataVo resp, boolean isCallback) {

        // headings: class averages for all students, plain values for a single student
        if (isCallback) {
            if (mAssetType.equalsIgnoreCase("EPUB") || mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {
                mCompletionText.setText(getResources().getString(R.string.text_average_completion_status));
            } else {
                mHeaderTextAvgPagesRead.setText(getResources().getString(R.string.text_avg_pages_read));
            }
            mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.text_avg_reading_time));
            mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.avg_reading_session));

            mHeaderTextAvgNoteSharedPerCreated.setText(getResources().getString(R.string.avg_notes_share_per_create));

            // A resource flag chooses between a shared-highlights heading and a created-highlights
            // heading; the plural form is used only above 1, so 2 gives the plural, while 1 and 0
            // give the singular.
            if (getResources().getBoolean(R.bool.highlight_share_enable)) {
                if (Integer.parseInt(resp.gethighLightShared()) > 1) {
                    mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.avg_highlights_shared_per_created));
                } else {
                    mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.avg_highlight_shared_per_create));
                }
            } else {
                if (Integer.parseInt(resp.gethighLightCreated()) > 1) {
                    mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.avg_highlights_created));
                } else {
                    mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.avg_highlight_created));
                }
            }

            mHeaderTextAvgResourceViewedPerAvailable.setText(getResources().getString(R.string.avg_resource_viewed_per_available));


        } else {
            if (mAssetType.equalsIgnoreCase("EPUB") || mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {
                mCompletionText.setText(getResources().getString(R.string.text_completion_status));
            } else {
                mHeaderTextAvgPagesRead.setText(getResources().getString(R.string.text_pages_read));
            }
            mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.text_reading_time));
            mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.reading_session));

            mHeaderTextAvgNoteSharedPerCreated.setText(getResources().getString(R.string.notes_share_per_create));

            if (getResources().getBoolean(R.bool.highlight_share_enable)) {
                if (Integer.parseInt(resp.gethighLightShared()) > 1) {
                    mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.highlights_created_shared));
                } else {
                    mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.highlight_shared_per_create));
                }
            } else {
                if (Integer.parseInt(resp.gethighLightCreated()) > 1) {
                    mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.highlights_created));
                } else {
                    mHeaderTextAvgHighlightCreatedPerShared.setText(getResources().getString(R.string.highlight_created));
                }
            }

            mHeaderTextAvgResourceViewedPerAvailable.setText(getResources().getString(R.string.resource_viewed_per_available));

        }

        // The client flag picks the header text for the book-opened card.
        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
            mBookOpenPerAssignedText.setText(getResources().getString(R.string.navneet_header_text_open_book_per_assign));
        } else {
            mBookOpenPerAssignedText.setText(getResources().getString(R.string.header_text_open_book_per_assign));
        }

        // bookAssigned stays 0 when the field is null or empty.
        int bookAssigned = 0;
        if (resp.getbookAssigned() != null && !resp.getbookAssigned().isEmpty()) {
            // The assigned count becomes the bar maximum, so the bar fills in proportion to opened
            // over assigned. A null or empty value skips this step and counts as 0.
            bookAssigned = Integer.parseInt(resp.getbookAssigned());
            mBookOpenPerAssignedProgressBar.setMax(bookAssigned);
        }
        // An assigned count of 0 would leave a zero-length bar, so the max falls back to 100.
        if (bookAssigned == 0) {
            mBookOpenPerAssignedProgressBar.setMax(100);
        }
        // The opened count is parsed without a null check, so it must always hold a number.
        mBookOpenPerAssignedProgressBar.setProgress(Integer.parseInt(resp.getbookOpened()));
        if (percentText != null) {
            // with no books assigned, show the assigned count itself instead of dividing by zero
            if (bookAssigned > 0) {
                // Integer percent, truncated: 3 opened of 4 assigned gives 300 / 4 = 75%, and 2 of
                // 3 gives 66%.
                int book_read = (Integer.parseInt(resp.getbookOpened()) * 100) / bookAssigned;
                percentText.setText(book_read + "%");
            } else {
                percentText.setText(bookAssigned + "%");
            }

        }
        // The class view shows "opened/assigned" plus the ring. A single user sees only Yes or No,
        // and the assigned text and ring are hidden.
        if (isCallback) {
            mTextBookAssigned.setVisibility(View.VISIBLE);
            mTextBookOpen.setText(Utils.convertString(this,resp.getbookOpened()));
            mTextBookAssigned.setText("/" + Utils.convertString(this,resp.getbookAssigned()));
            mBookReadProgessBar.setVisibility(View.VISIBLE);
        } else {
            // Any opened count above 0 counts as Yes.
            if (Integer.parseInt(resp.getbookOpened()) > 0) {
                mTextBookOpen.setText(getResources().getString(R.string.Yes));
                mTextBookAssigned.setVisibility(View.GONE);
                mBookReadProgessBar.setVisibility(View.GONE);
            } else {
                mTextBookOpen.setText(getResources().getString(R.string.No));
                mTextBookAssigned.setVisibility(View.GONE);
                mBookReadProgessBar.setVisibility(View.GONE);
            }
        }

        // accessibility description built from the label and its value
        mTextBookAssigned1.setContentDescription(mBookOpenPerAssignedText.getText() + ",  " + mTextBookOpen.getText() + mTextBookAssigned.getText());

        // The total time is in seconds.
        int total_time = resp.gettotalTime();

        // At 60 or more, minutes are shown rounded: 150 becomes 2.5, which rounds to 3 with the
        // plural unit, and 89 becomes about 1.48, which rounds to 1 with the singular unit.
        if (total_time >= 60) {
            float time = (float) (total_time / 60.0);
            time = Math.round(time);
            String time_to_show = "" + Utils.convertString(this,String.valueOf((int) time));
            mTextAvgReadingTimeValue.setText(time_to_show);
            if (time == 1) {
                mTextAvgReadingTimeUnit.setText(getResources().getString(R.string.avg_reading_time_per_session_unit));
            } else {
                mTextAvgReadingTimeUnit.setText(getResources().getString(R.string.text_avg_reading_time_unit));
            }

        } else {

            // Below 60 the value is shown in seconds, and anything under 10 is shown as 0, so 45
            // shows "45" and 7 shows "0".
            if (total_time < 10) {
                total_time = 0;
            }
            mTextAvgReadingTimeValue.setText("" + Utils.convertString(this,String.valueOf(total_time)));
            if (total_time == 1) {
                mTextAvgReadingTimeUnit.setText(getResources().getString(R.string.text_avg_reading_time_unit_in_sec));
            } else {
                mTextAvgReadingTimeUnit.setText(getResources().getString(R.string.text_avg_reading_time_unit_in_seconds));
            }
        }

        // The spoken description joins the header with the value and unit exactly as displayed.
        mAvgReadingTime.setContentDescription(mHeaderTextAvgReadingTime.getText() + ",  " + mTextAvgReadingTimeValue.getText() + mTextAvgReadingTimeUnit.getText());


        // Completion-based types show a percent of pagesRead over totalPages; page-based types
        // show the raw "read/total" counts.
        if (mAssetType.equalsIgnoreCase("EPUB") || mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {
            Utils.setCustomRTLDirection(this, mCompleteListenerProgressBar);
            // A total of 0 switches the max to 100, so the bar stays empty rather than having no
            // length.
            mCompleteListenerProgressBar.setMax(Integer.parseInt(resp.getTotalPages()));



            if (Integer.parseInt(resp.getTotalPages()) == 0) {

                mCompleteListenerProgressBar.setMax(100);
            }
            mCompleteListenerProgressBar.setProgress(Integer.parseInt(resp.getpagesRead()));
            // For example, 7 pages read of 9 gives 77.78.
            float Completion_status = (Float.parseFloat(resp.getpagesRead()) / Float.parseFloat(resp.getTotalPages())) * 100.0f;
            float Completion_status1 = 0.5f + Completion_status;
            int temp = (int) (Completion_status1);
            // The value is rounded half up: 77.78 plus 0.5 gives 78.28, its whole part is 78, the
            // fraction 0.28 is not zero, so 78 is shown.
            if ((Completion_status1 - temp) % 2 == 0) {
                Completion_status = Completion_status;
            } else {
                Completion_status = (float) (temp);
            }

            mCompletionStatusUnit.setText(getResources().getString(R.string.text_completion_status_unit));
            mCompletionPercentage.setText(Utils.convertString(this,String.valueOf((int) Completion_status)));
            mCompletionStatus.setContentDescription(mCompletionText.getText() + ", " + mCompletionPercentage.getText());
        } else {
            // The page bar follows the layout direction for right-to-left languages before it gets
            // its max and progress.
            Utils.setCustomRTLDirection(this, mAvgPagesReadProgressBar);
            mAvgPagesReadProgressBar.setMax(Integer.parseInt(resp.getTotalPages()));
            if (Integer.parseInt(resp.getTotalPages()) == 0) {
                mAvgPagesReadProgressBar.setMax(100);
            }
            mAvgPagesReadProgressBar.setProgress(Integer.parseInt(resp.getpagesRead()));
            mTextPagesRead.setText(Utils.convertString(this,resp.getpagesRead()));
            mTextTotalPages.setText("/" + Utils.convertString(this,resp.getTotalPages()));
            mAvgPagesRead.setContentDescription(mHeaderTextAvgPagesRead.getText() + ",  " + mTextPagesRead.getText() + mTextTotalPages.getText());
        }

        // The session count is shown as received.
        mTextAvgReadingSession.setText(Utils.convertString(this,resp.gettotalSession()));

        mHeaderTextAvgReadingTimePerSession.setText(getResources().getString(R.string.avg_reading_time_per_session));

        mAvgReadingSession.setContentDescription(mHeaderTextAvgReadingSession.getText() + ", " + mTextAvgReadingSession.getText());

        // The average session time is in seconds and uses the same rules as the total time: at 60
        // and above it shows rounded minutes, and below 10 it shows 0 seconds.
        int session_time = resp.getavgSessionTime();

        if (session_time >= 60) {
            float time = (float) (session_time / 60.0);
            time = Math.round(time);
            String time_to_show = "" + Utils.convertString(this,String.valueOf((int) time));
            mTextAvgReadingTimePerSessionValue.setText(time_to_show);
            if (time == 1) {
                mTextAvgReadingTimePerSessionUnit.setText(getResources().getString(R.string.avg_reading_time_per_session_unit));
            } else {
                mTextAvgReadingTimePerSessionUnit.setText(getResources().getString(R.string.text_avg_reading_time_unit));
            }

        } else {

            if (session_time < 10) {
                session_time = 0;
            }
            mTextAvgReadingTimePerSessionValue.setText("" +  Utils.convertString(this,String.valueOf(session_time)));
            if (session_time == 1) {
                mTextAvgReadingTimePerSessionUnit.setText(getResources().getString(R.string.text_avg_reading_time_unit_in_sec));
            } else {
                mTextAvgReadingTimePerSessionUnit.setText(getResources().getString(R.string.text_avg_reading_time_unit_in_seconds));
            }
        }

        mAvgReadingSessionTime.setContentDescription(mHeaderTextAvgReadingTimePerSession.getText() + ",  " + mTextAvgReadingTimePerSessionValue.getText() + mTextAvgReadingTimePerSessionUnit.getText());



        // Completion types show the per-session value as a percent; page types show it as a page
        // count.
        if (mAssetType.equalsIgnoreCase("EPUB") || mAssetType.equalsIgnoreCase("AUDIO") || mAssetType.equalsIgnoreCase("VIDEO")) {
            mCompletionSessionPercentage.setText(Utils.convertString(this,resp.getavgPageReadPerSession()));
            mCompletionSessionText.setText(getResources().getString(R.string.average_cfid_read_per_session));
            mCompletionSessionUnit.setText(getResources().getString(R.string.text_completion_status_unit));
            mCompletionStatusUnit.setText(getResources().getString(R.string.text_completion_status_unit));

            mCompletionSession.setContentDescription(mCompletionSessionText.getText() + ",  " + mCompletionSessionPercentage.getText() + mCompletionSessionUnit.getText());
        } else {
            mTextAvgPagesReadPerSessionValue.setText(Utils.convertString(this,resp.getavgPageReadPerSession()));
            mHeaderTextAvgPagesReadPerSession.setText(getResources().getString(R.string.average_pages_read_per_session));
            // The singular page unit is used for 1 or fewer, so 0 and 1 use the singular and 2
            // uses the plural.
            if (Integer.parseInt(resp.getavgPageReadPerSession()) <= 1) {
                mTextAvgPagesReadPerSessionUnit.setText(getResources().getString(R.string.average_pages_read_per_session_unit));

            } else {
                mTextAvgPagesReadPerSessionUnit.setText(getResources().getString(R.string.average_pages_read_per_session_unit_multiple));
            }
            mAvgPageRead.setContentDescription(mHeaderTextAvgPagesReadPerSession.getText() + ",  " + mTextAvgPagesReadPerSessionValue.getText() + mTextAvgPagesReadPerSessionUnit.getText());
        }
        // The notes bar runs from shared up to created; with 0 notes created its max falls back to
        // 100.
        mProgressbarAvgNoteSharedPerCreated.setMax(Integer.parseInt(resp.getnoteCreated()));
        if (Integer.parseInt(resp.getnoteCreated()) == 0) {
            mProgressbarAvgNoteSharedPerCreated.setMax(100);

        }
        mProgressbarAvgNoteSharedPerCreated.setProgress(Integer.parseInt(resp.getnoteShared()));
        mTextAvgNoteShared.setText(Utils.convertString(this,resp.getnoteShared()));
        mTextAvgNoteCreated.setText("/" + Utils.convertString(this,resp.getnoteCreated()));

        mAvgNotesShared.setContentDescription(mHeaderTextAvgNoteSharedPerCreated.getText() + ",  " + mTextAvgNoteShared.getText() + mTextAvgNoteCreated.getText());

        // The highlights bar uses the created count as its max, or 100 when none were created.
        mProgressbarAvgHighlightCreatedPerShared.setMax(Integer.parseInt(resp.gethighLightCreated()));
        if (Integer.parseInt(resp.gethighLightCreated()) == 0) {
            mProgressbarAvgHighlightCreatedPerShared.setMax(100);
        }

        // With highlight sharing enabled, the card shows "shared/created"; otherwise the shared
        // count is hidden and only the created count shows, with no slash. The bar progress is the
        // shared count either way.
        if (getResources().getBoolean(R.bool.highlight_share_enable)) {
            mProgressbarAvgHighlightCreatedPerShared.setProgress(Integer.parseInt(resp.gethighLightShared()));
            mtextAvgHighlightShared.setVisibility(View.VISIBLE);
            mtextAvgHighlightShared.setText(Utils.convertString(this,resp.gethighLightShared()));
            mTextAvgHighlightCreated.setText("/" + Utils.convertString(this,resp.gethighLightCreated()));
        } else {
            mProgressbarAvgHighlightCreatedPerShared.setProgress(Integer.parseInt(resp.gethighLightShared()));
            mtextAvgHighlightShared.setVisibility(View.INVISIBLE);
            mTextAvgHighlightCreated.setText(Utils.convertString(this,resp.gethighLightCreated()));
        }


        mAvgHighlightShared.setContentDescription(mHeaderTextAvgHighlightCreatedPerShared.getText() + ",  " + mtextAvgHighlightShared.getText() + mTextAvgHighlightCreated.getText());

        // The resources bar uses resources created as its max, or 100 when that is 0, and
        // resources viewed as its progress.
        mProgresbarAvgResourceViewPerAvailable.setMax(Integer.parseInt(resp.getresourcesCreated()));

        if (Integer.parseInt(resp.getresourcesCreated()) == 0) {
            mProgresbarAvgResourceViewPerAvailable.setMax(100);

        }
        Utils.setCustomRTLDirection(this, mProgresbarAvgResourceViewPerAvailable);

        mProgresbarAvgResourceViewPerAvailable.setProgress(Integer.parseInt(resp.getresourcesViewed()));
        mTextAvgResourceViewed.setText(Utils.convertString(this,resp.getresourcesViewed()));
        mTextTotalResourceAvailable.setText("/" + Utils.convertString(this,resp.getresourcesCreated()));

        mAvgResourceViewed.setContentDescription(mHeaderTextAvgResourceViewedPerAvailable.getText() + ",  " + mTextAvgResourceViewed.getText() + mTextTotalResourceAvailable.getText());

        // Audio and video override the headings set above with listening or watching wording and
        // set the media icon; this must stay after the generic headings, or they would overwrite
        // it.
        if (mAssetType.equalsIgnoreCase("AUDIO")) {
            if (isCallback) {
                mBookOpenPerAssignedText.setText(getResources().getString(R.string.audio_opened));
                mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.audio_listening_time));
                mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.audio_listening_session));
                mHeaderTextAvgReadingTimePerSession.setText(getResources().getString(R.string.audio_listening_time_session));
                audioVideoIcon.setText(PlayerUIConstants.BOOKSHELF_IC_AUDIO_TEXT);
            } else {
                mBookOpenPerAssignedText.setText(getResources().getString(R.string.audio_opened));
                mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.audio_listening_time_user));
                mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.audio_listening_session_user));
                mHeaderTextAvgReadingTimePerSession.setText(getResources().getString(R.string.audio_listening_time_session));
                audioVideoIcon.setText(PlayerUIConstants.BOOKSHELF_IC_AUDIO_TEXT);
            }

        } else if (mAssetType.equalsIgnoreCase("VIDEO")) {
            if (isCallback) {
                mBookOpenPerAssignedText.setText(getResources().getString(R.string.video_opened_analytics));
                mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.video_listening_time));
                mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.video_listening_session));
                mHeaderTextAvgReadingTimePerSession.setText(getResources().getString(R.string.video_listening_time_session));
                audioVideoIcon.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
            } else {
                mBookOpenPerAssignedText.setText(getResources().getString(R.string.video_opened_analytics));
                mHeaderTextAvgReadingTime.setText(getResources().getString(R.string.video_listening_time_user));
                mHeaderTextAvgReadingSession.setText(getResources().getString(R.string.video_listening_session_user));
                mHeaderTextAvgReadingTimePerSession.setText(getResources().getString(R.string.video_listening_time_session));
                audioVideoIcon.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
            }
        }


        // Video and audio replace the time and session glyphs that setUpfontIcon set.
        if (mAssetType.equalsIgnoreCase("VIDEO")) {
            mAvgReadIcon.setText(PlayerUIConstants.TIMER_IC_VIDEO_TEXT);
            mAvgSessionIcon.setText(PlayerUIConstants.WATCHING_SESSION_IC_VIDEO_TEXT);
            avgTimeIcon.setText(PlayerUIConstants.WATCHING_TIME_PER_SESSION_IC_VIDEO_TEXT);
        }

        if (mAssetType.equalsIgnoreCase("AUDIO")) {
            mAvgReadIcon.setText(PlayerUIConstants.TIMER_IC_AUDIO_TEXT);
            mAvgSessionIcon.setText(PlayerUIConstants.LISTENING_SESSION_IC_AUDIO_TEXT);
            avgTimeIcon.setText(PlayerUIConstants.LISTENING_TIME_PER_SESSION_IC_AUDIO_TEXT);
        }

    }


    /**
     * Handles failures of requests that used this activity as listener. A failure with no error
     * details is dropped without a message. Otherwise only the first error code decides the
     * handling: log-off, token refresh, a session-expired toast, or a toast with the message for
     * that code.
     */
    @Override
    public void requestErrorOccured(ServiceException exception) {
        if (exception == null || exception.getInvalidFields() == null || exception.getInvalidFields().isEmpty()) {
            return;
        }
        Map.Entry<String, Integer> maperror = exception.getInvalidFields().entrySet().iterator().next();

        // With auto log-off on, error 103 shows the session-expired alert and no refresh is tried.
        if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && maperror.getValue().intValue() == 103) { // Invalid user token.

            showSessionExpiredAlert();
        } else if (maperror.getValue().intValue() == 103 && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            // The refresh carries the failed request type as a string; its response returns to
            // requestCompleted, which repeats only the classes or analytics request named by that
            // type.
            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
        } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            DialogUtils.displayToast(this, Utils.getMessageForError(this, maperror.getValue().intValue()), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Shows an OK-only alert; on OK the current user is logged out in the database by server id,
     * and the launcher activity is started.
     */
    public void showSessionExpiredAlert() {

        com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View view) {
                DBController.getInstance(AnalyticsActivity.this).getManager().logoutUserByID(UserController.getInstance(AnalyticsActivity.this).getUserVO().getUserServerID());

                Utils.startLauncherActivity(AnalyticsActivity.this);
            }
        });
    }


    /**
     * On a spinner pick, the class at that position becomes classid, and its analytics are fetched
     * with this activity as listener, so the response goes through requestCompleted.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
        classid = mClasslist.get(position).getID();
        String strDate = Utils.escapeString(getLastSyncedDateTime( mBookid, UserController.getInstance(this).getUserVO().getUserID()));
        KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics( mBookid, classid, UserController.getInstance(this).getUserVO().getToken(), strDate, this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The saved locale is applied again before the superclass handles the change, so a rotation or
     * other configuration change keeps the chosen language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setLocale(Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Reads the last sync time for this user and book from the reader database. The string is
     * sent, escaped, with analytics requests; a null value or one of at most one character is
     * replaced by the fixed date "1970-01-01 00:00:01".
     */
    private String getLastSyncedDateTime( long bookId, long createdByID) {
        DatabaseManager mDBManager = DatabaseManager.getInstance(getApplicationContext());
        String strDate = mDBManager.getLastSyncedDateTime(createdByID, bookId);
        if (strDate == null || strDate.length() <= 1) {
            strDate = "1970-01-01 00:00:01";
        }

        return strDate;

    }

}
