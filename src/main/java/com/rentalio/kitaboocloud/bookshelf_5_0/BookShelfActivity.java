package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.adapters.CategorySearchListAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortBooksMobileFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.WorldbookElasticSearchFragment;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.service.Interface.IServiceResponseListener;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.FeedBackListener;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.AddThemeParseCallback;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf.search.BookshelfSearchActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.FeedbackDialogFragment;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.SubscriptionExpiredDialog;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.request.CurrentUserEmail;
import com.rentalio.service.request.User;
import com.rentalio.service.request.User1;
import com.rentalio.service.request.User2;
import com.rentalio.service.response.BookShelfStateResponse;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.response.UserFeedback;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.EnhancedSearchPojo.Hit;
import com.rentalio.services.kitaboo.response.EnhancedSearchResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Bookshelf screen that wires the toolbar, search, sort popups, category drawer and bottom bar,
 * and receives callbacks for tabs, clicks, sort choices, service responses and profile changes.
 * <p>
 * Bookshelf screen that registers itself as the listener for tabs, clicks, search, sorting,
 * profile, download and book-load events, and forwards them to the pager adapter and the active
 * search adapter.
 * <p>
 * The Class BookShelfActivity.
 * <p>
 * BookShelf activity to display all book lists
 * <p>
 * Bookshelf screen: lifecycle cleanup, logout flow, progress and loader display, text direction,
 * sorting, and the tab, category and popup callbacks.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener ,IServiceResponseListener,
        View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, RadioGroup.OnCheckedChangeListener,
        CategorySearchListListener, ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener  {

    private static final String HELPSCREEN_TYPE = "HELPSCREEN_TYPE";
    private static final String BOOKSHELF = "BookShelf";
    private DrawerLayout bookParentLayout;
    private boolean issharefeedClicked;
    private final int firstTime = 0;
    /**
     * Set when the top-bar search icon opens the search toolbar and cleared by the search back
     * button; onCheckedChanged reads it to send a new book sort order to the enhanced search
     * adapter instead of re-sorting the pager's tabs.
     */
    private boolean isEnhancedSearchIconClicked;
    private final int mGravity = Gravity.BOTTOM;
    /**
     * Pager adapter for the bookshelf pages, created in initialize, so most callers test it for
     * null first. Page numbers used across this class: 0 is All, 1 Downloads, 2 Recently viewed, 3
     * Favorites, 4 Profile, and higher pages show a single category.
     */
    private ViewPagerAdapter adapter;
    /**
     * Enhanced-search results grouped by category. The list object given to EnhancedSearchAdapter
     * in initialize is later replaced by the grouped list from the database manager, and the new
     * list reaches the adapter through setData.
     */
    protected ArrayList<UserCategoryVO> searchBooksCollections;
    /**
     * Categories of the signed-in user for the current client user type, read from the database in
     * initialize; the drawer listener refills it from GlobalDataManager's cached list when it was
     * empty at setup.
     */
    ArrayList<IUserCategory> allCategoriesList, allCategoryLists;
    /**
     * Names shown in the category drawer: the localized "All" label first, then one name per entry
     * of allCategoryLists in the same order; filter searches this list and the drawer listener
     * rebuilds it.
     */
    ArrayList<String> allCategoryNames;
    ArrayList<IBook> booksPercategoryList;
    ArrayList<UserCategoryVO> categoryNames;
    /**
     * Small top-bar popup that holds the access-code, profile and sort rows; popupDisplay replaces
     * this placeholder in initialize with a popup built on the inflated profile-setting view.
     */
    PopupWindow popupwindow_obj = new PopupWindow();
    /**
     * Address opened by openWebViewLink(View); it is assigned just before that call when the logo
     * is tapped.
     */
    String mWebURL = "";
    /**
     * Category picked in the enhanced-search spinner, set by onItemSelected; the enhanced search
     * request is limited to it, and the results are grouped either for this one category or, for
     * the "All" label, across all categories.
     */
    String mCatName = "";
    /**
     * Sign-out popup; showSighOutPopup and closePopUp set it to null after dismissing it, so the
     * next tap builds a new popup instead of reusing the old view.
     */
    private PopupWindow mSignOutShowPopup = new PopupWindow();
    private int mSelectedCategoryPosition = 0;
    /**
     * Counter used only by setUpRecentlyView to cap how many recently viewed books go into the
     * strip; onSignOut resets it to 0.
     */
    private int count = 0;
    String DEVICE_ID;
    private Context mContext = this;
    /**
     * Subscription start and expiry values read by checksessionexpired, together with their
     * digit-only forms produced by stripping separator characters.
     */
    String mLogindate;
    String mStartdate;
    String mExpireddate;
    String mExpireddateTime;
    /**
     * Holds the RxBus subscription; it is created in initialize and cleared in onDestroy after the
     * bus is unsubscribed.
     */
    private CompositeDisposable compositeDisposable;
    private UserSettingVO mUserSettingVO;
    private RelativeLayout popUpTrans;
    private LinearLayout bottomBarLayout;
    private RelativeLayout parentSearchLayoutBookShelf;
    private EditText etSearchBox;
    private ArrayList<UserBookVO> filteredDataForSearch;
    private TextView mSortByIcon;
    private UserCategoryVO othersCategoryVO = null;
    /**
     * Status bar height in pixels, set by statusBarHeight for three device model strings only and
     * 0 on every other device; the help-screen code subtracts it from each icon's on-screen y
     * position.
     */
    private int notificationBarHeight = 0;
    private TextView mAddContentIcon;
    private TextView mAcesCodeIcon;
    private TextView mNotification_bell;
    private TextView mDescendingISBN,mAscendingISBN;
    private TextView favoriteIcon;
    private TextView viewAll;
    private TextView search_category_BookShelf;
    private Typeface customTypeFace;
    private BookshelfSearchAdapter bookshelfSearchAdapter;
    private BookshelfEditSerach mSearchBox;
    private String openFeedBackValue;
    private ImageView feedBackIcon;
    private String feedBackIconType;
    private RelativeLayout feedbackBottomParent;
    private boolean isItemVisible;
    /**
     * Help-overlay targets collected by the one-shot layout listeners in showHelpScreenNew and
     * showHelpScreenNewLandScape; startHelpScreenActivity is called once 3 entries exist on a
     * phone or 5 on a tablet.
     */
    private ArrayList<HelpVo> _collOfHelp;
    private EditText feedbackEt ;
    private View SortPopupView;
    private View CategorySortPopupView;
    private Button shareFeedBackBtn;
    private Button mBtnSignout;
    private View parentDialogPopup;
    private PopupWindow sort_layout_popup = new PopupWindow();
    private PopupWindow category_sort_layout_popup = new PopupWindow();
    private Typeface rubikMedium, rubikRegular;
    /**
     * Enhanced-search hits converted to books; passed to the database manager, which groups them
     * by category.
     */
    private ArrayList<IBook> iBookData;
    private RecyclerView search_recycler_view;
    private TextView cancelIcon;
    private View feedback_view_submitted;
    private CustomKitabooActionbar bottomActionbar;
    /**
     * Analytics payload built per book in sendTrackingDataToServer; reset to null before each book
     * so a failed build never carries over the previous book's data.
     */
    private String kitabooanalytic = "";
    private TextView profileIcon, emptyText;
    private RadioGroup mCategorySortRadioGroup;
    private TextView collection;
    private Typeface typeFace;
    private String notificationData = "";
    private boolean isNotificationcall = false;
    private String notificationBookId = "";
    private String ratingType;
    private RelativeLayout mClientLayout;
    /**
     * Taken from the IsAccessCode extra in onNewIntent, and only when that extra is present, so a
     * true value stays in place for later intents that do not carry the extra.
     */
    private boolean isFromAccessCode = false;
    private Spinner mCatSpinner;
    private RelativeLayout mCatSpinnerLayout;
    private BookshelfCategoryAdapter mCategoeryAdapter;
    private CustomViewPager categoryPager;
    /**
     * Tag plus text of the radio button last pressed in the category sort popup; onCheckedChanged
     * compares it with the two category sort strings to choose which preference keys to write.
     */
    private String selectedSort = "";
    private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
    View view;
    private RecyclerView categoryRv, recentlyViewRv;
    /**
     * Recently viewed books of the current user read from the database; setUpRecentlyView shows at
     * most 8 of them in the horizontal strip.
     */
    private ArrayList<IBook> recentlyViewedBooks;
    private TextView sortBooks;
    private TextView tvGridView;
    private TextView tvTotalSearchedResult;
    private LinearLayout downloadParent, profileParent;
    private TextView icon_DQB;
    private TextView downloadIcon;
    private TextView epub, videoBook, audioBook, ebook, assessment, homeIcon, categoryTitle, categoryName,drawerIcon,
            recentlyViewIcon, all_Content;
    private RelativeLayout rlRecyclerViewContainer;
    private FrameLayout mainLayout;
    private RelativeLayout parentRecentlyView, parentRecentlyViewSheet, transRecentlyView,mPopup;
    private PopupWindow download_layout_popup;
    private View downloadPopUp;
    private TextView firstTv, secondTv, thirdTv, fourthTv, fifthTv;
    private ImageView emptyImage;
    private TextView tvMagnifier;
    private RelativeLayout rlLoaderView;
    private ProgressBar loader;
    private ProgressBar mProgressBar;
    private CategorySearchListAdapter categoryListAdapter;
    /**
     * Field and direction of the last category sort, copied from the pressed radio button's tag
     * and text in onCheckedChanged.
     */
    private String orderOn = "bookTitle";
    private String orderBy = "asc";
    private Toolbar bookshelfMainToolbar;
    private Toolbar bookshelfSearchToolbar;
    private TextView btnSearchCancel, txtSearchBookShelf;
    private TextView txtCancel, txtSearch;
    private MaterialCardView parentSearchBookShelf;
    private RelativeLayout searchLayoutBookShelf;
    private EditText search_category;
    private TextView voice_search;
    private ArrayList<IUserCategory> searchCategoryNames;
    private static final String mSearchText = "";
    /**
     * Current search text. performWorldBookSearch replaces an empty query with "Grades" when
     * categories are given, and requestCompleted reuses it to repeat an elastic search after a
     * token refresh.
     */
    private String mSearchquery;
    private String mSearchWouldBeON;
    String selectedLanguage;
    /**
     * Locale built by setLocale; onConfigurationChanged forces it back into the configuration for
     * multi-language builds and for one client flag.
     */
    private Locale mLocale;
    private TextView btnDropDownArrow;
    private LinearLayout mSearchLayout;
    /**
     * Set when an enhanced search result arrives so the filter icon shows next to the results;
     * cleared once results are displayed or the search icon is tapped again.
     */
    private boolean isFromEnhancedSearched = false;
    private SortBooksMobileFragment sortBooksMobileFragment;
    private TextView enhancedSearchFilter;
    private TextView selectedISBNAS, selectedISBNDS, selectedAuthorAZ, selectedAuthorZA,
            selectedTitleAZ, selectedTitleZA, selectedDateON, selectedDateNO;
    private String sortBy;
    private RelativeLayout mSortBycontainer, mSortBymainLayout;
    private RadioButton mTitleAtoZRadioBtn;
    private Toolbar toolbar;
    private TextView mSearchIcon;
    private TextView mAuhtorTxtAtoZ, mAuthorTxtZtoA;
    private TextView mTitleTxtAtoZ, mTitleTxtZtoA;
    private TextView mtxtNewtoOld, mtxtOldtoNew;
    private RadioGroup mSortbyRadioGroup;
    private boolean needBookshelfRefresh = false;
    /**
     * Book id and page number from the launching intent's extras; they are read only on a fresh
     * start, so after a recreation both stay null.
     */
    private String customBookID;
    private String customBookPageNumber;
    private IBook mRootBook;
    private Thread mRemoveBookThread;
    private WorldbookElasticSearchFragment worldbookElasticSearchFragment;
    private FrameLayout fragment_container;
    private FrameLayout mTopbarContainer;
    private RelativeLayout mTopbar_popup;
    private ImageView awesome_item_image, average_item_image, poor_item_image;
    private LinearLayout poor_item;
    private LinearLayout average_item;
    private LinearLayout awesome_item;
    private RelativeLayout nvPoweredByLayout;

    private RelativeLayout mUserLayout;
    private ImageView mImgLogo;
    private TextView mEmailText;
    private TextView mVersionTex;

    private RelativeLayout mProfileContainer;
    private TextView mCategorySortbyIcon;
    private TextView mCategorySortByIconTab;
    private TextView mSearchBack;
    private TextView mSortByIconTab;
    private TextView mTextLayout;
    private TextView mProfileText;
    private TextView mTextprivacyPolicy;
    private TextView mTGIcon;
    private TextView mProfileIcon;
    private TextView mTextTers;

    private TextView mTxtviewUserName;
    private TextView mTxtRedeemCode;
    private TextView mTextAboutUS;
    private TextView mSettingIcon;
    private TextView mSettingText;

    private RelativeLayout mAddContentContainer;
    private RelativeLayout mEditSearchLayout;
    private RelativeLayout mEdittextholder;
    private TextView mAddContentIconTab;

    private RelativeLayout mAceesCodeConatiner;
    private TextView mAceesCodeIcon;

    private TextView mSortByTxt;
    private TextView mCategorySortbyTxt;
    private TextView mProfilePicIcon;
    private TextView mAddContentTxt;
    private TextView mAceesCodeTxt;
    private TextView mHelpIcon;
    private TextView mTvPoweredbyLogo;
    private RelativeLayout mBookshelfFooter;
    private FrameLayout mBookshelfFooterLayout;
    private RadioButton mCategoryTxtAtoZ, mCategoryTxtZtoA;
    private TextView mTvCategroyIcon;
    private RelativeLayout mCategorySortbyContainer;
    private RelativeLayout mAboutUsLayout;
    private TextView mAccountsPage;
    private TextView backToshelf,mTvPowerBy, nvPoweredByText;
    private ImageView nvPoweredByLogo;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private Button mRefreshButton;
    private Button mcircleImageView1;
    private TextView mProfileTxt;
    private NavigationView navView;
    private ShimmerFrameLayout mShimmerLayout;
    private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
    PopupWindow mProfileSettingPopup;
    private ImageView mBottomLogo;
    private RelativeLayout parentBottomBarLayout;
    private RelativeLayout parent_view;
    private BookShelfDBManager bookShelfDBManager;
    /**
     * Event bus created in initialize; the grid toggle posts on it and performAction handles the
     * events the subscription receives.
     */
    private RxBus rxBus;
    /**
     * Kept as a field because the network callback reads it and onDestroy unregisters the callback
     * through it.
     */
    private ConnectivityManager manager;
    /**
     * Start and expiry values as integers built from the date digits by checksessionexpired; the
     * current UTC day is reduced the same way so the three numbers compare as calendar days.
     */
    int Starttime;
    int Expiredtime;

    // Sends pending tracking data as soon as a network becomes available, unless a player screen is on top.
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Log line only: a metered active network is reported as LTE and any other network as
            // WIFI.
            Log.i("vvv",
                    "connected to ".concat(BookShelfActivity.this.manager.isActiveNetworkMetered() ? "LTE" : "WIFI"));
            // Looks up the top activity of the app's task, so pending tracking data is not
            // uploaded while a player screen is in front.
            ActivityManager activityManager = (ActivityManager) BookShelfActivity.this.getBaseContext()
                    .getSystemService("activity");
            activityManager.getAppTasks();
            ComponentName topActivity;
            // From API 23 the app's own task list supplies the top activity; earlier releases use
            // getRunningTasks(1). Both read element 0, so at least one task is expected.
            if (Build.VERSION.SDK_INT >= 23) {
                topActivity = activityManager.getAppTasks().get(0).getTaskInfo().topActivity;
                Log.e("TAG", "onAvailable: " + topActivity);
            } else {
                topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
                Log.e("TAG", "onAvailable: " + topActivity);
            }
            // Plain substring test on the class name: any top activity whose name contains
            // PlayerActivity suppresses the upload, and every other screen lets it run.
            if (!topActivity.getClassName().contains("PlayerActivity")) {
                BookShelfActivity.this.sendTrackingDataToServer();
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // Losing the network is only logged; nothing queued is cancelled here.
            Log.i("vvv", "losing active connection");
        }
    };

    /**
     * Below are variables that are used for elastic search and enhanced search
     **/
    private JSONArray searchFieldJsonArray = null;

    /**
     * Total number of instances found by the enhanced search
     **/
    private long totalInstances;
    public static boolean isScreenRotate = false;

    // Drops highlight and note entries whose ids no longer exist in the local UGC data,
    // stores the cleaned analytics and returns it.
    private String deleteHighlightInPreviousSessions(String analyticsData, long bookId)
    {
        // UGC rows for this user and book; each has a localId that is compared, ignoring case,
        // with the id of every highlight or note entry in the analytics.
        JSONArray highlightDetails = DatabaseManager.getInstance(mContext).getUGCData(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID(), bookId);
        // Empty analytics is returned as it is, without any database write.
        if(!analyticsData.isEmpty())
        {
            JSONArray mJSONArray;
            String updatedAnalytics;
            try {
                Log.e("TAG", "saveAnalyticsData: before updated: " + analyticsData);
                mJSONArray = new JSONArray(analyticsData);

                // Each element of the analytics array is an object. The four keys are tested in an
                // else-if chain, so only the first key found in an object is cleaned.
                for(int i=0;i<mJSONArray.length();i++)
                {
                    JSONObject jsonObject = (JSONObject)mJSONArray.get(i);

                    if(jsonObject.has("NormalHighlightCreated"))
                    {
                        JSONArray normalhighlightJSONArray = (JSONArray)jsonObject.get("NormalHighlightCreated");

                        // An entry survives only if some UGC row has a matching localId. Example:
                        // ids [a, b, c] checked against localIds [a, c] leave [a, c].
                        for(int j=0;j<normalhighlightJSONArray.length();j++)
                        {
                            JSONObject jsonNormalhighlightObject = (JSONObject)normalhighlightJSONArray.get(j);
                            boolean isDelete = true;

                            for(int hihglightDeatailsIndex = 0; hihglightDeatailsIndex<highlightDetails.length();hihglightDeatailsIndex++)
                            {
                                if(highlightDetails.getJSONObject(hihglightDeatailsIndex).getString("localId").equalsIgnoreCase(jsonNormalhighlightObject.getString("id")))
                                {
                                    isDelete = false;
                                     break;
                                }
                            }

                            // remove(j) moves the next entry into index j, so j is stepped back to
                            // check that entry on the next pass instead of skipping it.
                            if(isDelete) {
                                normalhighlightJSONArray.remove(j);
                                j--;
                            }
                        }

                    }
                    else if(jsonObject.has("ImpHighlightCreated")){
                        JSONArray imphighlightJSONArray = (JSONArray)jsonObject.get("ImpHighlightCreated");

                        for(int j=0;j<imphighlightJSONArray.length();j++)
                        {
                            JSONObject jsonImpHighlightJSONObject = (JSONObject)imphighlightJSONArray.get(j);

                            boolean isDelete = true;
                            for(int hihglightDeatailsIndex = 0; hihglightDeatailsIndex<highlightDetails.length();hihglightDeatailsIndex++)
                            {
                                if(highlightDetails.getJSONObject(hihglightDeatailsIndex).getString("localId").equalsIgnoreCase(jsonImpHighlightJSONObject.getString("id")))
                                {
                                    isDelete = false;
                                    break;
                                }
                            }

                            if(isDelete) {
                                imphighlightJSONArray.remove(j);
                                j--;
                            }
                        }
                    }else if(jsonObject.has("NoteCreated")){

                        JSONArray noteCreatedJSONArray = (JSONArray)jsonObject.get("NoteCreated");

                        for(int j=0;j<noteCreatedJSONArray.length();j++)
                        {
                            JSONObject jsonNoteCreatedJSONObject = (JSONObject)noteCreatedJSONArray.get(j);

                            boolean isDelete = true;
                            for(int hihglightDeatailsIndex = 0; hihglightDeatailsIndex<highlightDetails.length();hihglightDeatailsIndex++)
                            {
                                if(highlightDetails.getJSONObject(hihglightDeatailsIndex).getString("localId").equalsIgnoreCase(jsonNoteCreatedJSONObject.getString("id")))
                                {
                                    isDelete = false;
                                    break;
                                }
                            }

                            if(isDelete) {
                                noteCreatedJSONArray.remove(j);
                                j--;
                            }
                        }

                    }else if(jsonObject.has("NoteShared")){

                        JSONArray noteShareJSONArray = (JSONArray)jsonObject.get("NoteShared");

                        for(int j=0;j<noteShareJSONArray.length();j++)
                        {
                            JSONObject noteShareJSONObject = (JSONObject)noteShareJSONArray.get(j);

                            boolean isDelete = true;
                            for(int hihglightDeatailsIndex = 0; hihglightDeatailsIndex<highlightDetails.length();hihglightDeatailsIndex++)
                            {
                                if(highlightDetails.getJSONObject(hihglightDeatailsIndex).getString("localId").equalsIgnoreCase(noteShareJSONObject.getString("id")))
                                {
                                    isDelete = false;
                                    break;
                                }
                            }

                            if(isDelete) {
                                noteShareJSONArray.remove(j);
                                j--;
                            }
                        }

                    }

                }

                // The whole array, with the inner lists edited in place, is turned back into text.
                updatedAnalytics = mJSONArray.toString();


            } catch (JSONException e) {
                return analyticsData;
            }

            // The cleaned analytics replace the stored value for this book and user before being
            // returned to the caller.
            DatabaseManager.getInstance(mContext).saveAnalyticsData(bookId, UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID(), mJSONArray.toString());
            return updatedAnalytics;
        }
        return analyticsData;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("TRACE_STACK", "onCreate: Bookshelf Activity");
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
        com.rentalio.kitaboo.constants.utils.Utils.storeContext(this);

        super.init();

        // The theme is parsed only when none is cached yet. Both branches of the flag test load
        // the same asset and store the parsed theme in the UserTheme preference and in
        // GlobalDataManager. Parsing runs on AsyncTask's serial executor, so the theme can still
        // be null while the rest of onCreate and initialize run; that is why many later calls
        // check getTheme() for null.
        if (GlobalDataManager.getInstance().getTheme() == null) {
            try {
                if (getResources().getBoolean(R.bool.show_insight_bookshelf)) {
                    JSONObject jsonObject = new JSONObject(com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json", this, ""));
                    new KitabooThemeParserAsyncTask(new AddThemeParseCallback() {
                        @Override
                        public void onThemeParseCompleted(KitabooThemeParserParent theme) {
                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "UserTheme", new Gson().toJson(theme, KitabooThemeParserParent.class));
                            GlobalDataManager.getInstance().setTheme(theme);
                        }
                    }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, jsonObject.toString());
                } else {
                    JSONObject jsonObject = new JSONObject(com.rentalio.kitaboo.constants.utils.Utils.getJsonString("kitaboo6.0_theme.json", this, ""));
                    new KitabooThemeParserAsyncTask(new AddThemeParseCallback() {
                        @Override
                        public void onThemeParseCompleted(KitabooThemeParserParent theme) {
                            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "UserTheme", new Gson().toJson(theme, KitabooThemeParserParent.class));
                            GlobalDataManager.getInstance().setTheme(theme);
                        }
                    }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        DEVICE_ID = com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext);
        // Stored locale tag, empty when none was saved; initialize compares it with "ar" and "hb"
        // to clear the grid icon's side margins.
        selectedLanguage=com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale","");
        Log.e("passed response",""+com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this  ,"myPrefs","locale",""));
        // The stored locale is applied for two client flags and again for multi-language builds.
        // setLocale also calls onConfigurationChanged, which at this point runs before initialize,
        // so the views it touches are still null there and are checked first.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this  ,"myPrefs","locale",""));
        }

        if(getResources().getBoolean(R.bool.is_multi_lang_support)){
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale",""));
        }

        // Copies the per-user sort choice into the shared sortBy key before any popup reads it.
        insertUpdatedData();

        // A LangChange flag left from an earlier screen is cleared on every create.
        if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "LangChange", false)) {
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "LangChange", false);
        }

        Intent intent = getIntent();
        // Custom-book extras are read only on a fresh start; a null extras bundle leaves the book
        // id null.
        if (savedInstanceState == null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                customBookID = null;

            } else {
                customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
                customBookPageNumber = extras.getString(Constants.CUSTOME_BOOK_PAGE_NUMBER);
                GlobalDataManager.getInstance().setAnyPopupVisible(false);
            }
        }
        // Created before the layout is set because initialize hands it the category names and
        // attaches it to the drawer list.
        categoryListAdapter = new CategorySearchListAdapter(this);

        // Two client flags use the alternate layout. Both paths look up the profile icon first
        // because invokeParent receives it as its last argument.
        if (getResources().getBoolean(R.bool.is_Indiannica_client) || getResources().getBoolean(R.bool.is_Navneet_Client)) {
            setContentView(R.layout.nv_bookshelf_activity);
            mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
            super.invokeParent(intent, 0, R.layout.nv_bookshelf_activity, savedInstanceState, mProfilePicIcon);

        } else {
            setContentView(R.layout.bookshelf_activity);
            mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
            super.invokeParent(intent, 0, R.layout.bookshelf_activity, savedInstanceState, mProfilePicIcon);
        }

        // Phones are locked to portrait; tablets may rotate, which is why bottomBarLandscape and
        // the landscape help screen exist.
        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        // For one client flag, an OK alert reports that no categories were found; the OK handler
        // does nothing.
        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
            if (GlobalDataManager.getInstance().isNoCategoriesFound()) {
                DialogUtils.showOKAlert(new View(BookShelfActivity.this), 1, BookShelfActivity.this, getResources().getString(R.string.alert_title), "No Categories found for the logged user", new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View b) {

                    }
                });
            }
        }

        // The extra defaults to true, so the popup shows for that client unless the starting
        // intent passes false.
        if (getIntent().getBooleanExtra("concord_popup", true) && getResources().getBoolean(R.bool.is_concord_client)) {
            showOkAlert();
        }
        // mainLayout must be found before launchHelpScreen, because its offline path hides this
        // view right away.
        mainLayout = (FrameLayout) findViewById(R.id.main_bookshelf_layout);

        launchHelpScreen();

        // The returned height is ignored; the call matters only because it fills
        // notificationBarHeight for the help overlays.
        statusBarHeight(getResources());

        manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // From API 24 the callback follows the default network; earlier releases register for any
        // cellular or Wi-Fi network instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.registerDefaultNetworkCallback(networkCallback);
        } else {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            manager.registerNetworkCallback(builder.build(), networkCallback);
        }
        setDirection();
        com.rentalio.kitaboo.constants.utils.Utils.setRTLDirection(BookShelfActivity.this);

        // For one client flag, a user whose subscription status is false sees the expiry dialog;
        // an error while showing it is logged and ignored.
        if (getResources().getBoolean(R.bool.is_HENI_client) && !UserController.getInstance(BookShelfActivity.this).getUserVO().isUserSubscriptionStatus()) {
            SubscriptionExpiredDialog dialog = new SubscriptionExpiredDialog(BookShelfActivity.this);
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On recreation with no adapter yet, the bookshelf setup step runs again; the category
        // count is passed as the position argument, which onInitializationOfBookshelfCompleted
        // does not read.
        if (savedInstanceState != null && adapter==null) {
            onInitializationOfBookshelfCompleted(null, DBController.getInstance(getApplicationContext()).getManager().getCategoriesForUser(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType()).size() );
            refreshTabs();
        }
    }

    public void languageChanged(){

        // Only multi-language builds react to a language change.
        if(getResources().getBoolean(R.bool.is_multi_lang_support))
        {

            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,"myPrefs","sortBy",""); //Remove sort by flag from shared pref on language change.
            // The per-user sort key is cleared as well, so insertUpdatedData seeds the default
            // title sort on the next create.
            com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this,"myPrefs",UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID()+"_sortBy","");
            // Only when LangChange is set: the profile language change is flagged globally, the
            // home tab is selected, the new locale is applied, and the task is restarted with this
            // activity's intent.
            if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(this, "LangChange", false)) {

                GlobalDataManager.getInstance().setProfileLangChanged(true);

                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPlayerRunningLangChanged(false);
                homeIcon.callOnClick();
                setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this,"myPrefs","locale",""));
                // finishAffinity closes this activity and the ones below it in the task before a
                // fresh copy is started with the same intent.
                finishAffinity();
                startActivity(getIntent());
            }
        }
    }

    /**
     * Sends the stored page tracking of each recently viewed book, or else its last visited page.
     */
    private void sendTrackingDataToServer() {
        ServiceHandler serviceHandler = new ServiceHandler(this, getResources().getString(R.string.clientid));
        // The database returns an untyped list; the loop below casts its entries to IBook.
        ArrayList recentlyViewedBooks = DBController.getInstance(this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
        Log.e("TAG", "savePageTrackingData: sending data of books " + recentlyViewedBooks.size());
        for (IBook book : (ArrayList<IBook>) recentlyViewedBooks) {
            String lastVisitedCfi = DBController.getInstance(this).getManager().getLastVisitedCfi(UserController.getInstance(this).getUserVO().getUserID(), book.getBookID());
            String analytics = DatabaseManager.getInstance(this).getAnalytics(UserController.getInstance(this).getUserVO().getUserID(), book.getBookID());
            kitabooanalytic = null;
            Log.e("Analytics", "savePageTrackingDataOn Bookshelf tracking data for book id" + book.getBookID());
            Log.e("Analytics", "savePageTrackingDatatracking datafor Book Id" + analytics);
            // Books with no stored analytics, or with only an empty JSON object, are skipped.
            if (analytics != null && !analytics.isEmpty() && !analytics.equalsIgnoreCase("{}")) {
                // The role and share permission are set on SDKManager before the payload is built.
                SDKManager.getInstance().setRoleName(UserController.getInstance(mContext).getUserVO().getRoleName());
                SDKManager.getInstance().setAnyStudentHvPermissionToShareData(false);
                JSONArray ugcData = DatabaseManager.getInstance(mContext).getUGCData(UserController.getInstance(mContext).getUserVO().getUserID(), book.getBookID());
                // The payload uses the id of the book's first class, so every tracked book is
                // expected to have at least one class.
                kitabooanalytic = new KitabooAnalytics().getKitabooAnalytics(getResources().getBoolean(R.bool.highlight_share_enable), analytics, ugcData, book.getClassList().get(0).getID(), lastVisitedCfi, this, "");
                if (kitabooanalytic != null) {
                    try {
                        // Only the first entry of the trackings array is examined.
                        JSONObject tracking = (JSONObject) new JSONObject(kitabooanalytic).getJSONArray("trackings").get(0);
                        // When page tracking exists, the full payload is queued through
                        // sendServicesOnScheduler and the last-page step is skipped for this book.
                        if (tracking != null && tracking.has("pageTracking") && tracking.getJSONArray("pageTracking").length() > 0) {
                            serviceHandler.sendServicesOnScheduler(book.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), book.getUpdatedBookVersion(), kitabooanalytic);
                            continue;
                        }
                        // Without page tracking, the lastPageFolio string is parsed again and sent
                        // escaped, but only while the multi-category book id list is set; the
                        // result is only logged.
                        if (tracking != null && tracking.has("lastPageFolio")) {
                            JSONObject lastPageFolio = new JSONObject(tracking.getString("lastPageFolio"));
                            if (SDKManager.getInstance().getBookIdListForMultiCategory() != null) {
                                serviceHandler.saveLastPageAccessed(UserController.getInstance(this).getUserVO().getToken(), com.rentalio.epubreader.Utility.Utils.escapeString(lastPageFolio.toString()), tracking.getLong("bookID"), new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        Log.e("TAG", "savePageTrackingData: success");
                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException e) {

                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Subscribes to the RxBus and routes its events to performAction on the main thread.
     */

    private void prepareRxBusObservable() {
        // If the bus already has observers, they are unsubscribed through the composite before the
        // new observer is added.
        if (rxBus.hasObservers()) {
            rxBus.unSubscribe(compositeDisposable);
        }
        // Events are observed on the main thread because performAction touches views and dialogs.
        compositeDisposable.add(rxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver()));
    }

    /**
     * Errors and completion are ignored; only onNext does any work.
     */
    public DisposableObserver<Object> getObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(@NonNull Object actionObj) {
                performAction(actionObj);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * ViewAllClickAction opens the chosen category in the adapter, and SessionExpiredAction shows
     * the session alert unless the activity is finishing. Any other event type, such as the
     * CategoryListViewType posted by the grid toggle, is ignored here.
     */
    private void performAction(Object actionObj) {
        if (actionObj instanceof ViewAllClickAction) {
           adapter.viewAllBooksUnderCategory(((ViewAllClickAction) actionObj).getViewCategory());

        } else if (actionObj instanceof SessionExpiredAction) {
            if (!isFinishing())
                showSessionExpiredAlert();
        }
    }

    @Override
    public void hideRecentlyView() {

        // Closes the recently viewed sheet and its dim layer, gives the round button its white
        // background and theme colour back, and restyles the bottom bar for the current page.
        transRecentlyView.setVisibility(View.GONE);

        parentRecentlyView.setBackground(ContextCompat.getDrawable(this, R.drawable.oval_bg_white));
        if (GlobalDataManager.getInstance().getTheme() != null)
            recentlyViewIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getRecentIconColour()));

        // selectedCategory ignores its argument and styles the bar for the pager's current item.
        selectedCategory(0);
        parentRecentlyViewSheet.setVisibility(View.GONE);
    }

    @Override
    public void bookLoaded(boolean isLoaded) {
        // While a book loads, the bottom-bar buttons, the category search box, the sort icon and
        // the drawer icon are disabled, and the drawer is locked closed; all of them are enabled
        // again when loading ends.
        if (!isLoaded) {
            homeIcon.setEnabled(false);
            downloadIcon.setEnabled(false);
            parentRecentlyView.setEnabled(false);
            favoriteIcon.setEnabled(false);
            profileIcon.setEnabled(false);
            search_category.setEnabled(false);
            sortBooks.setEnabled(false);
            drawerIcon.setEnabled(false);
            bookParentLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            homeIcon.setEnabled(true);
            downloadIcon.setEnabled(true);
            parentRecentlyView.setEnabled(true);
            favoriteIcon.setEnabled(true);
            profileIcon.setEnabled(true);
            search_category.setEnabled(true);
            sortBooks.setEnabled(true);
            drawerIcon.setEnabled(true);
            bookParentLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void selectCategory() {

        // Both calls restyle the same page, since selectedCategory reads the pager's current item
        // rather than its argument.
        selectedCategory(4);
        selectedCategory(0);
    }


    private void showOkAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(BookShelfActivity.this);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.concord_popup));
        builder.setInverseBackgroundForced(true);
        // Cancelable dialog with a single OK button that only cancels it.
        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialogs = builder.create();
        alertDialogs.show();
        // The button is fetched after show() because AlertDialog creates its buttons when the
        // dialog is shown; before that getButton returns null.
        Button pbutton = alertDialogs.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.purple));
    }

	private void launchHelpScreen() {
		// Online, the stored bookshelf state from the server decides whether the help overlay
		// appears; offline, the bookplayerfirsttime preference decides.
		if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
			ServiceHandler serviceHandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID());
			serviceHandler
					.getBookShelfStateData(
							this, UserController.getInstance(this).getUserVO().getToken(),
							com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext), new IServiceResponseListener() {
								@Override
								public void requestCompleted(IServiceResponse iServiceResponse) {
									BookShelfStateResponse state = (BookShelfStateResponse) iServiceResponse;
									if (state.isSuccess()) {
										if (state.getUser() != null) {
											// Substring test on the user's first state value; a
											// value containing "false" or "False" marks the help
											// as not yet recorded as seen. syncHelpScreenData
											// writes "BookShelfTrue" into this same field once it
											// has been seen.
											if (state.getUser().getUser1().getState().contains("false")
													|| state.getUser().getUser1().getState().contains("False")) {

												// The first-time flag is set before
												// callHelpScreenToLaunch, whose early return needs
												// the flag to be false.
												com.rentalio.kitaboo.constants.utils.Utils
														.insertSharedPreferenceBooleanValue(getBaseContext(),
																"bookplayerfirsttime", true);

												callHelpScreenToLaunch();
												Log.e("HelpScreen", "requestCompleted: BookShelf`true");
											} else {
												com.rentalio.kitaboo.constants.utils.Utils
														.insertSharedPreferenceBooleanValue(getBaseContext(),
																"bookplayerfirsttime", false);

												// Help was already seen, so the help overlay
												// container is hidden.
												mainLayout.setVisibility(View.GONE);
												Log.e("HelpScreen", "requestCompleted: BookShelf`false");
											}

										} else {
											mainLayout.setVisibility(View.GONE);
										}

										// A missing feedback record marks the per-user feedback
										// prompt as due; any stored record clears it.
										// onActivityResult reads this flag after a book is closed.
										if (state.getUserfeedback() == null) {
											com.rentalio.kitaboo.constants.utils.Utils
													.insertSharedPreferenceBooleanValue(getBaseContext(),
															UserController
																	.getInstance(mContext)
																	.getUserVO()
																	.getUserID() + "_bookfeedbackfirsttime",
															true);
										} else {
											com.rentalio.kitaboo.constants.utils.Utils
													.insertSharedPreferenceBooleanValue(getBaseContext(),
															UserController
																	.getInstance(mContext)
																	.getUserVO()
																	.getUserID() + "_bookfeedbackfirsttime",
															false);

										}
									} else {
										// If the state request reports no success, the help
										// overlay check runs anyway.
										callHelpScreenToLaunch();
									}
								}

								@Override
								public void requestErrorOccured(ServiceException e) {

									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(
											getBaseContext(), "bookplayerfirsttime", true);

									Log.e("HelpScreen", "requestCompleted: Player`true");
									Log.e("HelpScreen", "requestCompleted: BookShelf`true");

									mainLayout.setVisibility(View.GONE);

									if (getResources().getBoolean(R.bool.is_eAssistclient)
											|| getResources().getBoolean(R.bool.is_change_companies)
											|| getResources().getBoolean(R.bool.is_sherpacoaching)
											|| getResources().getBoolean(R.bool.is_helpmesee)
											|| getResources().getBoolean(R.bool.is_IFSTA_client)) {
										callHelpScreenToLaunch();
									}

									// This path runs only for a null exception. The flag was just
									// set, so help launches, the flag is reset, and the feedback
									// prompt is marked due.
									if (e == null
											&& com.rentalio.kitaboo.constants.utils.Utils
													.getSharedPreferenceBooleanValue(getBaseContext(),
															"bookplayerfirsttime", false)) {
										callHelpScreenToLaunch();

										com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(
												getBaseContext(), "bookplayerfirsttime", false);

										com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(
												getBaseContext(),
												UserController.getInstance(mContext).getUserVO().getUserID()
														+ "_bookfeedbackfirsttime",
												true);
									}

								}
							});
		} else {

			// Offline, the saved first-time flag alone decides between showing help and hiding the
			// overlay.
			if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
					"bookplayerfirsttime", false)) {
				callHelpScreenToLaunch();

			} else {

				mainLayout.setVisibility(View.GONE);

			}
		}
	}

	private void callHelpScreenToLaunch() {
		Log.d("TAG", "callHelpScreenToLaunch: ");
		// Help shows only when the resource flag enables it and the screen was not opened in LMS
		// mode.
		if (getResources().getBoolean(R.bool.isHelpvisible) && !GlobalDataManager.getInstance().isLMS()) {

			// If the signed-in user has already seen the bookshelf help and the first-time flag is
			// off, the overlay is hidden and the seen state is synced instead of shown.
			if (DBController.getInstance(this).getManager()
					.isBookShelfHelpScreenSeen(UserController.getInstance(this).getUserVO().getUserServerID())
					&& !com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(),
							"bookplayerfirsttime", false)) {
				mainLayout.setVisibility(View.GONE);
				syncHelpScreenData();
				return;
			}
			// Portrait always gets the full overlay. Landscape gets it only on tablets, so on a
			// landscape phone nothing is shown and mainLayout keeps its visibility.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				showHelpScreenNew();
			} else if (!Utility.isDeviceTypeMobile(this)) {
				showHelpScreenNewLandScape();
			}
		} else {
			mainLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile icon is enabled again on every resume, and any touch blocking left by
		// showProgress is removed.
		mProfilePicIcon.setEnabled(true);
		showProgress(false);
		Handler handler = new Handler(Looper.myLooper());
		// The runnable posted here is empty.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 2000);
	}

	void updateLocale() {
		String language = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
				"locale", "");
		// The activity is recreated so every string and layout reloads in the new language; the
		// flag write below still runs, because recreate is scheduled rather than immediate.
		setLocale(language);
		recreate();
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(this, "LangChange", false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// IsAccessCode is read only when present, so an earlier true value carries over to later
		// intents.
		if (intent.getExtras() != null && intent.getExtras().get("IsAccessCode") != null) {
			isFromAccessCode = ((boolean) intent.getExtras().get("IsAccessCode"));
		}
		// setIntent makes getIntent return this new intent for the rest of the method and for
		// later callers.
		setIntent(intent);
		Bundle extra = getIntent().getExtras();
		if (extra == null) extra = new Bundle();

		// Each extra is checked for null first, so a missing key reads as false or as an empty
		// string.
		needBookshelfRefresh =
				extra.get("needBookshelfRefresh") != null && extra.getBoolean("needBookshelfRefresh");
		if (!isFromAccessCode) {
			notificationData =
					extra.get("Noti_Data") == null ? "" : (String) extra.get("Noti_Data");
			// Any extra whose string form equals "true", ignoring case, counts, so both a Boolean
			// and a String value work.
			isNotificationcall = extra.get("isNotificationcall") != null && extra.get("isNotificationcall").toString().equalsIgnoreCase("true");
			notificationBookId =
					extra.get("Noti_BookID") != null ? (String) extra.get("Noti_BookID") : "";
			Log.d("TAG", "onNewIntent: Notification" + notificationBookId + ":"+notificationData+ ":"+isNotificationcall);
			Log.d("TAG", "onNewIntent: needBookshelfRefresh " + needBookshelfRefresh);
			// A notification book id together with the refresh flag switches to LMS mode: the book
			// id is stored globally, the All page is shown, and its fragment is refreshed and its
			// adapters rebuilt.
			if (!notificationBookId.isEmpty() && needBookshelfRefresh) {
				GlobalDataManager.getInstance().setLMS(true);
				Log.e("TAG", "onNewIntent: setLMS onNewIntent");
				GlobalDataManager.getInstance().setLmsCustomBookID(notificationBookId);
				Log.d("TAG", "onNewIntent: setLMS(true) " + notificationBookId);
				if (null != adapter) {
					adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
					BookShelfTabFragment fragmentStack = adapter.getCurrentFragment();
					fragmentStack.onRefresh();
					fragmentStack.refreshAdapters();
					Log.d("TAG", "onNewIntent: refreshAdapters" + notificationBookId);
				}
			} else {
				// Any other notification intent turns LMS mode off.
				GlobalDataManager.getInstance().setLMS(false);
				Log.d("TAG", "onNewIntent: setLMS(false) " + notificationBookId);
			}
		} else {
			// Access-code intents refresh the tabs instead of reading notification data.
			refreshTabs();
		}
		// After redeeming an access code with a refresh requested, the pager returns to the All
		// page, the fragment is marked for a first-time load, and its refresh runs 1000 ms later.
		if (adapter != null && isFromAccessCode && needBookshelfRefresh) {
			// Move it to 0th position tab forcefully
			Constants.SELECTED_TAB = 0;
			adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
			final BookShelfTabFragment fragmentStack = adapter.getCurrentFragment();
			fragmentStack.firstTimeCall(true);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fragmentStack.onRefresh();
				}
			}, 1000);
		}
		// Bookshelf not set up yet: initialize it with the user's category count
		if (adapter == null && isFromAccessCode) {
			// Category count for the current user and client user type;
			// onInitializationOfBookshelfCompleted receives it as position but does not read it.
			int k =
					DBController
							.getInstance(getApplicationContext())
							.getManager()
							.getCategoriesForUser(
									UserController.getInstance(getApplicationContext()).getUserVO().getUserID(),
									UserController.getInstance(getApplicationContext()).getUserVO().getClientUserType())
							.size();
			onInitializationOfBookshelfCompleted(null, k);
		}
	}

	@Override
	protected void onStart() {
		// The shared back-pressed flag is cleared, and for one client flag the offline session
		// window is checked, before the base onStart runs.
		ActionbarUtils.INSTANCE.setBackPressed(false);
		if (getResources().getBoolean(R.bool.is_voyger_client)) {
			checksessionexpired();
		}
		super.onStart();
	}

	private void insertUpdatedData() {
		// Runs only when sorting is enabled and one client flag is off.
		if (getResources().getBoolean(R.bool.is_sorting_enable) && !getResources().getBoolean(R.bool.is_AAO)) {
			String currentSortedBooksList =
					com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
							UserController.getInstance(this).getUserVO().getUserID() + "_sortBy", "");
			String currentSortedCategoryList =
					com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs",
							UserController.getInstance(this).getUserVO().getUserID() + "_Category_sortBy", "");
			Log.e(
					"TAG",
					"currentSortedCategoryList userCurrentSortedBooksList: "
							+ currentSortedBooksList
							+ " &"
							+ "userCurrentSortedCategoryList: "
							+ currentSortedCategoryList);

			// The per-user sort wins. When it is empty, both the shared key and the per-user key
			// are seeded with the title A to Z string, so every later lookup finds a value.
			if (!TextUtils.isEmpty(currentSortedBooksList)) {
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy",
						currentSortedBooksList);
			} else {
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy",
						getResources().getString(R.string.title_sort_a_to_z));
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(
						this, "myPrefs",
						UserController.getInstance(this).getUserVO().getUserID() + "_sortBy",
						getResources().getString(R.string.title_sort_a_to_z));
			}
			// The category sort is copied only when a per-user value exists; otherwise the shared
			// key keeps its current value.
			if (!TextUtils.isEmpty(currentSortedCategoryList)) {
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs",
						"Category_sortBy", currentSortedCategoryList);
			}
		}
	}

	private void checksessionexpired() {
		// Each value is reduced to digits by stripping - + . ^ : and , (the expiry pattern strips
		// spaces too) and then parsed as an int, so a yyyy-MM-dd value becomes the number
		// yyyyMMdd.
		if (UserController.getInstance(this).getUserVO().getStartDate() != null
				&& UserController.getInstance(this).getUserVO().getExpiryDate() != null) {
			mStartdate = UserController.getInstance(this).getUserVO().getStartDate();
			mExpireddate = UserController.getInstance(this).getUserVO().getExpiryDate();

			mLogindate = mStartdate.replaceAll("[-+.^:,]", "");
			Starttime = Integer.parseInt(mLogindate);

			mExpireddateTime = mExpireddate.replaceAll("[-+ .^:,]", "");
			Expiredtime = Integer.parseInt(mExpireddateTime);
		}
		// Today's date in UTC is formatted as yyyy-MM-dd and reduced the same way, so all three
		// numbers compare as calendar days.
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String appTime = sdf.format(new Date(currentTime));
		int mAppTime = Integer.parseInt(appTime.replaceAll("[-+.^:,]", ""));
		// Checked only offline: a day on or after the expiry, or before the start, shows the
		// session-expired alert.
		if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(this)) {
			if (mAppTime >= Expiredtime || mAppTime < Starttime) {
				showSessionExpiredAlert();
			}
		}
	}

    public void showHelpScreenNew() {
        _collOfHelp = new ArrayList<>();
        // Each target registers a one-shot global layout listener that records the icon's label,
        // glyph, position and size once it is laid out; the screen y is reduced by
        // notificationBarHeight.
        mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mSearchIcon.getLocationOnScreen(location);
                        _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(),
                                mSearchIcon.getY(), location[0], location[1] - notificationBarHeight,
                                mSearchIcon.getWidth(), mSearchIcon.getHeight(),
                                ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                        // Phones collect 3 targets (search, profile, access code) and tablets 5
                        // (adding both sort icons). Whichever listener adds the last entry starts
                        // the help activity, so the order in which listeners fire does not matter.
                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }
                        mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mProfilePicIcon.getLocationOnScreen(location);
                        // Builds with the academic flag describe the profile icon with the
                        // app-info label and the academic glyph; others use the profile label with
                        // the more-options or default glyph.
                        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
                            _collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(),
                                    mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
                                    mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                    com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON : ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON,
                                    mSearchIcon.getTextSize(), false, true));
                        } else {
                            _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(),
                                    mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
                                    mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                    com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT,
                                    mSearchIcon.getTextSize(), false, true));
                        }
                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }
                        mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mAcesCodeIcon.getLocationOnScreen(location);
                        _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(),
                                mAcesCodeIcon.getY(), location[0], location[1] - notificationBarHeight,
                                mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(),
                                ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                            startHelpScreenActivity();
                        }
                        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                            startHelpScreenActivity();
                        }
                        mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        // Only tablets add the two sort icons, which matches the count of 5 that tablets wait for.
        if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
            //mSortByIconTab
            mSortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mSortByIconTab.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.help_sort_by, mSortByIconTab.getX(),
                                    mSortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                    mSortByIconTab.getWidth(), mSortByIconTab.getHeight(),
                                    ShelfUIConstants.SHELF_SORT_BY_IC_TEXT, mSortByIconTab.getTextSize(), false, true));
                            if (_collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            mSortByIconTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

            mCategorySortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mCategorySortByIconTab.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.help_category_sort_by, mCategorySortByIconTab.getX(),
                                    mCategorySortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                    mCategorySortByIconTab.getWidth(), mCategorySortByIconTab.getHeight(),
                                    ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT, mCategorySortByIconTab.getTextSize(), false, true));
                            if (_collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            mCategorySortByIconTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    public void showHelpScreenNewLandScape() {
        // Same targets as showHelpScreenNew in a different order. Every icon is checked for null
        // because onConfigurationChanged can call this before initialize has found the views.
        _collOfHelp = new ArrayList<>();
        if (mProfilePicIcon != null) {
            mProfilePicIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mProfilePicIcon.getLocationOnScreen(location);
                            if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
                                _collOfHelp.add(new HelpVo(R.string.profile_setting_app_info, mProfilePicIcon.getX(),
                                        mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
                                        mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                        com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON : ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON,
                                        mSearchIcon.getTextSize(), false, true));
                            } else {
                                _collOfHelp.add(new HelpVo(R.string.profile, mProfilePicIcon.getX(),
                                        mProfilePicIcon.getY(), location[0], location[1] - notificationBarHeight,
                                        mProfilePicIcon.getWidth(), mProfilePicIcon.getHeight(),
                                        com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext()) ? ShelfUIConstants.SHELF_MORE_OPTION_ICON : ShelfUIConstants.SHELF_DEFAULT_IC_TEXT,
                                        mSearchIcon.getTextSize(), false, true));
                            }
                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }
                            mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        if (mAcesCodeIcon != null) {
            mAcesCodeIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mAcesCodeIcon.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.add_new, mAcesCodeIcon.getX(),
                                    mAcesCodeIcon.getY(), location[0], location[1] - notificationBarHeight,
                                    mAcesCodeIcon.getWidth(), mAcesCodeIcon.getHeight(),
                                    ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }
                            mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        if (mSearchIcon != null) {
            mSearchIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            mSearchIcon.getLocationOnScreen(location);
                            _collOfHelp.add(new HelpVo(R.string.search, mSearchIcon.getX(),
                                    mSearchIcon.getY(), location[0], location[1] - notificationBarHeight,
                                    mSearchIcon.getWidth(), mSearchIcon.getHeight(),
                                    ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT, mSearchIcon.getTextSize(), false, true));
                            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                startHelpScreenActivity();
                            }
                            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                startHelpScreenActivity();
                            }
                            mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            // The sort targets are added only on tablets; the phone checks inside these listeners
            // never match.
            if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
                if (mSortByIconTab != null) {
                    //mSortByIconTab
                    mSortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    int[] location = new int[2];
                                    mSortByIconTab.getLocationOnScreen(location);
                                    _collOfHelp.add(new HelpVo(R.string.help_sort_by, mSortByIconTab.getX(),
                                            mSortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                            mSortByIconTab.getWidth(), mSortByIconTab.getHeight(),
                                            ShelfUIConstants.SHELF_SORT_BY_IC_TEXT, mSearchIcon.getTextSize(), false, true));
                                    if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                        startHelpScreenActivity();
                                    }
                                    if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                        startHelpScreenActivity();
                                    }
                                    mSearchIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                }
                if (mCategorySortByIconTab != null) {
                    mCategorySortByIconTab.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    int[] location = new int[2];
                                    mCategorySortByIconTab.getLocationOnScreen(location);
                                    _collOfHelp.add(new HelpVo(R.string.help_category_sort_by, mCategorySortByIconTab.getX(),
                                            mCategorySortByIconTab.getY(), location[0], location[1] - notificationBarHeight,
                                            mCategorySortByIconTab.getWidth(), mCategorySortByIconTab.getHeight(),
                                            ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT, mCategorySortByIconTab.getTextSize(), false, true));
                                    if (!com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 5) {
                                        startHelpScreenActivity();
                                    }
                                    if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this) && _collOfHelp.size() == 3) {
                                        startHelpScreenActivity();
                                    }
                                    mCategorySortByIconTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                }
            }
        }
    }


    public void initialize() {
        // The bus and its disposable are created before anything can post on the bus.
        compositeDisposable = new CompositeDisposable();
        rxBus = RxBus.create();
        prepareRxBusObservable();
        categoryPager = findViewById(R.id.bookviewpager);
        // Disabling save-from-parent stops the pager from saving its state with the view tree; its
        // state is saved instead through the Adapter parcel in onSaveInstanceState.
        categoryPager.setSaveFromParentEnabled(false);
        // The activity is passed twice as a listener of the adapter.
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), categoryPager,
                this, this);


        refreshTabs();
        customTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(), getResources().getString(R.string.text_font_style));
        mUserSettingVO = UserController.getInstance(this).getUserSettings();
        mcircleImageView1 = (Button) findViewById(R.id.circleImageView1);
        mSearchBox = findViewById(R.id.edtserachtext);
        mEditSearchLayout = (RelativeLayout) findViewById(R.id.editHeaderLayout);
        mAcesCodeIcon = (TextView) findViewById(R.id.access_code);
        // The top-bar icons get a delegate that removes the click action and the clickable flag
        // for screen readers, adds a focus action, and sets the spoken description whenever the
        // node info is built.
        ViewCompat.setAccessibilityDelegate(mAcesCodeIcon, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                mAcesCodeIcon.setContentDescription(getString(R.string.bookshelf_access_code_talk_back));
            }
        });
        mHelpIcon = (TextView) findViewById(R.id.help_icon);
        mHelpIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        mHelpIcon.setOnClickListener(this);
        mSortByIconTab = (TextView) findViewById(R.id.sortBy_icon_tab);
        // Same delegate pattern for the tablet book sort icon.
        ViewCompat.setAccessibilityDelegate(mSortByIconTab, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                mSortByIconTab.setContentDescription(getString(R.string.bookshelf_sort_by_talk_back));
            }
        });
        mCategorySortByIconTab = (TextView) findViewById(R.id.category_sortBy_icon_tab);
        ViewCompat.setAccessibilityDelegate(mCategorySortByIconTab, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                mCategorySortByIconTab.setContentDescription(getString(R.string.bookshelf_category_sort_by_talk_back));
            }
        });
        // Only one client flag shows the help icon.
        if (getResources().getBoolean(R.bool.is_ltpm_client) ) {
            mHelpIcon.setVisibility(View.VISIBLE);


        }
        mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
        mSearchIcon = (TextView) findViewById(R.id.search_icon);
        drawerIcon = findViewById(R.id.drawerIcon);
        categoryTitle = findViewById(R.id.categoryTitle);
        // The category title uses 28 sp on phones and 48 sp on tablets, and stays hidden until a
        // download or favorites page is selected.
        if (Utils.isMobile(BookShelfActivity.this)) {
            categoryTitle.setTextSize(28f);
        } else {
            categoryTitle.setTextSize(48f);
        }
        categoryTitle.setVisibility(View.GONE);
        drawerIcon.setOnClickListener(this);
        drawerIcon.setContentDescription("Double tap ,To see all categoeries drawerview");
        icon_DQB = findViewById(R.id.icon_DQB);
        mNotification_bell = (TextView) findViewById(R.id.notification_bell);
        ViewCompat.setAccessibilityDelegate(mSearchIcon, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                mSearchIcon.setContentDescription(getString(R.string.bookshelf_search_talk_back));
            }
        });
        mImgLogo = (ImageView) findViewById(R.id.imglogo);
        mBottomLogo = (ImageView) findViewById(R.id.bottomlogo);
        mBookshelfFooter = (RelativeLayout) findViewById(R.id.poweredBy);
        mBookshelfFooterLayout = (FrameLayout) findViewById(R.id.poweredByContainer);

        //To support for LionsClub Client
       if(getResources().getBoolean(R.bool.is_LionsClub_Client)){
           mBottomLogo.setVisibility(View.VISIBLE);
           mBookshelfFooter.setVisibility(View.VISIBLE);
           mBookshelfFooterLayout.setVisibility(View.GONE);
       }

        if (getResources().getBoolean(R.bool.is_HENI_client)) {
            mBookshelfFooterLayout.setVisibility(View.GONE);
        }
        // The powered-by views come from different IDs depending on the flag; either branch must
        // find them, because mTvPowerBy is used on the next line.
        if (getResources().getBoolean(R.bool.is_LionsClub_Client)) {
            mTvPowerBy = (TextView) findViewById(R.id.tvPowerID);
            mTvPoweredbyLogo = (TextView) findViewById(R.id.powered_logo);
        }else {
            mTvPowerBy = (TextView) findViewById(R.id.tvPowerByID);
            mTvPoweredbyLogo = (TextView) findViewById(R.id.poweredby_logo);
        }
        mTvPowerBy.setTypeface(customTypeFace, Typeface.NORMAL);
        mTopbarContainer = (FrameLayout) findViewById(R.id.bookshelf_toolbar_container);
        mBtnSignout = (Button) findViewById(R.id.btnSignOut);
        mSearchLayout = (LinearLayout) findViewById(R.id.search_layout_tab);
        mEdittextholder = (RelativeLayout) findViewById(R.id.edittextholder);
        parentRecentlyViewSheet = (RelativeLayout) findViewById(R.id.parentRecentlyViewSheet);
        // Consumes taps on the sheet so they do not reach the views behind it
        parentRecentlyViewSheet.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        transRecentlyView = (RelativeLayout)findViewById(R.id.transRecentlyView);
        popUpTrans = (RelativeLayout) findViewById(R.id.popUpTrans);
        transRecentlyView.setOnClickListener(this);
        popUpTrans.setOnClickListener(this);
        // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip this holder.
        mEdittextholder.setImportantForAccessibility(2);

        mImgLogo = (ImageView) findViewById(R.id.imglogo);
        nvPoweredByText = (TextView) findViewById(R.id.nv_PowerByID);
        nvPoweredByLogo = (ImageView) findViewById(R.id.nvPoweredbyLogo);
        nvPoweredByLayout = (RelativeLayout) findViewById(R.id.nv_PoweredBy_layout);
        nvPoweredByText.setTextColor(getResources().getColor(R.color.grey));
        if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
            mImgLogo.setPadding(0, 20, 0, 0);
        }
        // The logo and powered-by area react to taps only when this flag is set; onClick then
        // opens a page for one client.
        if (getResources().getBoolean(R.bool.onLogo_clickEnable)) {
            nvPoweredByLayout.setOnClickListener(this);
            mImgLogo.setOnClickListener(this);
        }
        mTextLayout = (TextView) findViewById(R.id.text_layout);

        // A marquee scrolls only while the view is selected, so single line, MARQUEE ellipsizing
        // and setSelected(true) are all needed.
        if (mTextLayout != null) {
            mTextLayout.setTypeface(customTypeFace);
            mTextLayout.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTextLayout.setSelected(true);
            mTextLayout.setSingleLine(true);
            setspannable();
            if (getResources().getBoolean(R.bool.is_Oup_client))
                mTextLayout.setVisibility(View.VISIBLE);
            else
                mTextLayout.setVisibility(View.GONE);

        }
        // The extra icon shows only for one client flag and the INSTRUCTOR role; tapping it opens
        // a web page with the user's token appended as a query parameter.
        if (icon_DQB != null) {
            if (getResources().getBoolean(R.bool.is_Oup_client)) {

                if (UserController.getInstance(mContext).getUserVO().getRoleName().equals("INSTRUCTOR"))
                {
                    icon_DQB.setVisibility(View.VISIBLE);
                    icon_DQB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String link = "https://www.publisher.example/reader/replica_5.0/TG/testgenerator/?userToken=" + UserController.getInstance(BookShelfActivity.this).getUserVO().getToken();
                            openWebViewLink(link);
                        }
                    });
                }
                else icon_DQB.setVisibility(View.GONE);

            }
            else
                icon_DQB.setVisibility(View.GONE);
        }
        // The bottom logo uses one image on phones and another on tablets; two flags hide the
        // powered-by text and keep only the logo.
        if (getResources().getBoolean(R.bool.is_Navneet_Client) || getResources().getBoolean
                (R.bool.is_Indiannica_client) || getResources().getBoolean(R.bool.is_LionsClub_Client)
                || getResources().getBoolean(R.bool.bottom_logo_visible)){
            if (Utils.isMobile(BookShelfActivity.this)) {
                nvPoweredByLogo.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.bottom_logo_1));
            } else {
                nvPoweredByLogo.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.bottom_logo_2));
            }
            if (getResources().getBoolean(R.bool.is_LionsClub_Client) || getResources().getBoolean
                    (R.bool.is_concord_client)) {
                nvPoweredByText.setVisibility(View.GONE);
                nvPoweredByLogo.setVisibility(View.VISIBLE);
                nvPoweredByLayout.setVisibility(View.VISIBLE);
                mTvPowerBy.setVisibility(View.GONE);
                mTvPoweredbyLogo.setVisibility(View.GONE);
            } else {
                nvPoweredByText.setVisibility(View.VISIBLE);
                nvPoweredByLogo.setVisibility(View.VISIBLE);
                nvPoweredByLayout.setVisibility(View.VISIBLE);
                mTvPowerBy.setVisibility(View.GONE);
                mTvPoweredbyLogo.setVisibility(View.GONE);
            }

        }else {
            nvPoweredByText.setVisibility(View.GONE);
            nvPoweredByLogo.setVisibility(View.GONE);
            nvPoweredByLayout.setVisibility(View.GONE);
        }
        // Picture drawables are not drawn by hardware-accelerated canvases on older Android
        // releases, so the SVG logo is drawn through a software layer and centred vertically.
        if (getResources().getBoolean(R.bool.is_SVG_logo)) {
            if (Utils.isMobile(BookShelfActivity.this)) {
                SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.bookshelf_logo_mobile);
                mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mImgLogo.setImageDrawable(svg.createPictureDrawable());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mImgLogo.setLayoutParams(layoutParams);
            } else {
                SVG svg = SVGParser.getSVGFromResource(getResources(), R.raw.bookshelf_logo_tab);
                mImgLogo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mImgLogo.setImageDrawable(svg.createPictureDrawable());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mImgLogo.setLayoutParams(layoutParams);

            }
            if (getResources().getBoolean(R.bool.is_AAO)) {
                mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);
            }

        }  else {
            // Without an SVG logo, a vector, separate phone/tablet, or single logo drawable is set
            // as the background.
            if (getResources().getBoolean(R.bool.is_svgVector)) {
                if (Utils.isMobile(BookShelfActivity.this)) {
                    mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_mobile);
                } else {
                    mImgLogo.setBackgroundResource(R.drawable.ic_bookshelf_logo_tab);
                }
            } else if(getResources().getBoolean(R.bool.is_onethird_client) || getResources().getBoolean(R.bool.use_separate_logos))

            {

                if (Utils.isMobile(BookShelfActivity.this)) {
                    mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo);
                } else {
                    mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo_tab);
                }
            }
            else
            {
                mImgLogo.setBackgroundResource(R.drawable.bookshelf_logo);
            }
            // The outer if has no braces, so the inner if/else forms its body and the last else
            // belongs to the outer if. If no flag of either list is set, the logo is wrap by
            // match-parent, centred with a 10 px top margin. If an outer flag is clear but an
            // inner one set, it is centred wrap. If any outer flag is set, it gets wrap with a top
            // margin, and the rules are added to the same params object.
            if (!(getResources().getBoolean(R.bool.is_Indiannica_client) || getResources().getBoolean(R.bool.is_Oup_client) || getResources().getBoolean(R.bool.is_Navneet_Client)
                    || getResources().getBoolean(R.bool.is_FLI_client) || getResources().getBoolean(R.bool.is_medmaster) || getResources().getBoolean(R.bool.is_TDEE) || getResources().getBoolean(R.bool.is_ESE_client) || getResources().getBoolean(R.bool.is_medmaster)
                    || getResources().getBoolean(R.bool.is_BH365_client) || getResources().getBoolean(R.bool.is_ACEP_client) ||getResources().getBoolean(R.bool.is_WSET_client) || getResources().getBoolean(R.bool.is_concord_client)
                    || getResources().getBoolean(R.bool.is_oncology_rehab) || getResources().getBoolean(R.bool.is_GibbsSmith_client) ||getResources().getBoolean(R.bool.is_PPG_client)
                    || getResources().getBoolean(R.bool.resizable_logo))) if (!(getResources().getBoolean(R.bool.is_LionsClub_Client)|| getResources().getBoolean(R.bool.is_HENI_client))) {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 10, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mImgLogo.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mImgLogo.setLayoutParams(layoutParams);
            }else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);
                mImgLogo.setLayoutParams(layoutParams);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

        }

        // Every branch hides mTvPowerBy; the logo glyph stays visible only for the middle group of
        // flags.
        if (getResources().getBoolean(R.bool.show_powered_by_kitaboo)) {
            mTvPowerBy.setVisibility(View.GONE);
            mTvPoweredbyLogo.setVisibility(View.GONE);

        } else if (getResources().getBoolean(R.bool.is_ACEP_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_willo_labs)) {
            mTvPowerBy.setVisibility(View.GONE);
        } else {
            mTvPowerBy.setVisibility(View.GONE);
            mTvPoweredbyLogo.setVisibility(View.GONE);
        }
        if (getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ACEP_client)) {

            mTvPowerBy.setVisibility(View.GONE);
        }
        // For one client flag the logo is only centred vertically, which replaces any params set
        // above.
        if (getResources().getBoolean(R.bool.is_Oup_client)) {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mImgLogo.setLayoutParams(layoutParams);
        }
        mTxtRedeemCode = (TextView) findViewById(R.id.txtRedeemCode);
        // toolbar related views..........
        bookshelfMainToolbar = (Toolbar) findViewById(R.id.bookshelf_main_toolbar);
        bookshelfSearchToolbar = (Toolbar) findViewById(R.id.bookshelf_search_toolbar);
        rlRecyclerViewContainer = (RelativeLayout) findViewById(R.id.rl_recyclerView_container);
        parent_view = (RelativeLayout) findViewById(R.id.parent_view);
        tvTotalSearchedResult = (TextView) findViewById(R.id.tv_total_searched_result);
        enhancedSearchFilter = (TextView) findViewById(R.id.enhanced_search_filter);
        // Hidden from screen readers; the filter icon appears only after an enhanced search.
        enhancedSearchFilter.setImportantForAccessibility(2);
        enhancedSearchFilter.setVisibility(View.GONE);
        loader = (ProgressBar) findViewById(R.id.loader);
        loader.setVisibility(View.GONE);
        search_recycler_view = (RecyclerView) findViewById(R.id.search_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        search_recycler_view.setLayoutManager(layoutManager);
        // BookshelfSearchAdapter receives this list once, and later setData calls pass only a flag
        // and the query, so results must be added to this same list object, never to a new one.
        filteredDataForSearch = new ArrayList<>();
        searchBooksCollections = new ArrayList<>();
        bookshelfSearchAdapter = new BookshelfSearchAdapter(this, filteredDataForSearch);
        bookshelfEnhancedSearchAdapter = new EnhancedSearchAdapter(this, searchBooksCollections);
        iBookData = new ArrayList<>();

        // The build flag decides which of the two adapters the result list uses; all later search
        // code follows the same flag.
        if(getResources().getBoolean(R.bool.is_enhanced_required))
            search_recycler_view.setAdapter(bookshelfEnhancedSearchAdapter);
        else
            search_recycler_view.setAdapter(bookshelfSearchAdapter);

        mProgressBar = (ProgressBar) findViewById(R.id.bookshelfLoader);

        mSearchBack = (TextView) findViewById(R.id.search_back);
        mSearchBack.setContentDescription(getResources().getString(R.string.back_talk_back));
        tvMagnifier =  findViewById(R.id.tv_magnifier);
        tvMagnifier.setImportantForAccessibility(2);
        etSearchBox = (EditText) findViewById(R.id.et_search_box);
        search_category_BookShelf = findViewById(R.id.search_category_BookShelf);
        parentSearchBookShelf = findViewById(R.id.parentSearchBookShelf);
        // A tap on the search box opens BookshelfSearchActivity with request code 1002;
        // onActivityResult refreshes the shelf when it returns.
        search_category_BookShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performBookshelfSearch();
            }
        });
        searchLayoutBookShelf = findViewById(R.id.searchLayoutBookShelf);
        searchLayoutBookShelf.setContentDescription("Search"+", "+"double tap to search");

        voice_search = findViewById(R.id.voice_search);
        // The visibility set here is replaced a few lines below by the voice_feature_enable flag.
        if (getResources().getBoolean(R.bool.is_KOIS) || getResources().getBoolean(R.bool.isBPP) || getResources().getBoolean(R.bool.voice_feature_enable)) {
            voice_search.setVisibility(View.INVISIBLE);
        }else {
            voice_search.setVisibility(View.VISIBLE);
        }
        btnSearchCancel = (TextView) findViewById(R.id.btn_search_cancel);
        btnSearchCancel.setContentDescription(getResources().getString(R.string.cancel_talk_back));
        btnDropDownArrow = (TextView) findViewById(R.id.btn_Dropdown_Arrow);

        voice_search.setVisibility(getResources().getBoolean(R.bool.voice_feature_enable) ? View.VISIBLE : View.INVISIBLE);
        if (getResources().getBoolean(R.bool.is_it_worldbook))
            btnDropDownArrow.setVisibility(View.VISIBLE);
        else
            btnDropDownArrow.setVisibility(View.GONE);

        // Gaining focus opens the soft keyboard.
        etSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // A touch makes the box focusable again, because the search view methods switch
        // focusability off; returning false lets normal touch handling continue.
        etSearchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                etSearchBox.setFocusable(true);
                etSearchBox.setFocusableInTouchMode(true);
                etSearchBox.requestFocus();
                return false;
            }
        });
        etSearchBox.setOnEditorActionListener(this);
        // The screen starts in the main bookshelf mode with the search toolbar hidden.
        if(getResources().getBoolean(R.bool.is_enhanced_required))
            setMainBookshelfViewVisibleEnhancedSearch(true);
        else
            setMainBookshelfViewVisible(true);
        allCategoryLists = DBController.getInstance(this).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getUserVO().getClientUserType());

        // With no categories and an empty token, the user is reloaded from the stored login row
        // and the category query is run once more.
        if ((allCategoryLists.size() == 0) && (UserController.getInstance(this).getUserVO().getToken().isEmpty())) {
            UserController.getInstance(this).fillUserVOFromDB(DBController.getInstance(this).getManager().getLogInUserVO());
            allCategoryLists = DBController.getInstance(this).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getUserVO().getClientUserType());
        }
        mCatSpinnerLayout = (RelativeLayout) findViewById(R.id.mCatSpinnerLayout);
        mCatSpinner = (Spinner) findViewById(R.id.mCatSpinner);

        // The spinner list holds the "All" label first; the drawer listener below also captures
        // this list, so its size of 1 means no category was found.
        ArrayList<String> categoryNames = new ArrayList<>();
        categoryNames.add(getString(R.string.all_tab));
        for (IUserCategory category : allCategoryLists) {
            String catagoryName = category.getCatagoryName();
            categoryNames.add(catagoryName);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryNames);
        // Drop down layout style - list view with radio button
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mCatSpinner.setAdapter(arrayAdapter);
        mCatSpinner.setOnItemSelectedListener(this);
        // Selecting index 0 ("All") makes the enhanced search cover every category until the user
        // picks another.
        mCatSpinner.setSelection(0);
        arrayAdapter.notifyDataSetChanged();



        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            mCatSpinnerLayout.setVisibility(View.VISIBLE);
            mCatSpinner.setVisibility(View.VISIBLE);
        } else {
            mCatSpinnerLayout.setVisibility(View.GONE);
            mCatSpinner.setVisibility(View.GONE);
        }
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.mobile_bookshelf_topbar_profilesetting_popup, null);

        // One client flag uses different layouts for both sort popups.
        int res = getResources().getBoolean(R.bool.is_AAO) == false ? R.layout.sortby_product_dialog_fragment : R.layout.sortby_dialog_fragment;
        SortPopupView = inflater.inflate(res, null);

        // SortPopupDisplay reads SortPopupView, so the view must be inflated first; popupDisplay
        // and CategorySortByPopUpDisplay follow the same order with view and
        // CategorySortPopupView.
        sort_layout_popup = SortPopupDisplay();
        // Each sort option gets a spoken description and accessibility setup; onClick passes its
        // tag to sortBooks.
        mTitleTxtAtoZ = (TextView) SortPopupView.findViewById(R.id.TitleTxtAtoZ);
        mTitleTxtAtoZ.setContentDescription(getResources().getString(R.string.sort_title_a_z_bookshelf_talk_back));
        AccessibilityController.setViewAccessibility(mTitleTxtAtoZ);
        mTitleTxtZtoA = (TextView) SortPopupView.findViewById(R.id.TitleTxtZtoA);
        mTitleTxtZtoA.setContentDescription(getResources().getString(R.string.sort_title_z_a_bookshelf_talk_back));
        AccessibilityController.setViewAccessibility(mTitleTxtZtoA);
        mAuhtorTxtAtoZ = (TextView) SortPopupView.findViewById(R.id.AuhtorTxtAtoZ);
        mAuhtorTxtAtoZ.setContentDescription(getResources().getString(R.string.sort_author_a_z_bookshelf_talk_back));
        AccessibilityController.setViewAccessibility(mAuhtorTxtAtoZ);
        mAuthorTxtZtoA = (TextView) SortPopupView.findViewById(R.id.AuthorTxtZtoA);
        mAuthorTxtZtoA.setContentDescription(getResources().getString(R.string.sort_author_z_a_bookshelf_talk_back));
        AccessibilityController.setViewAccessibility(mAuthorTxtZtoA);
        mAscendingISBN = (TextView) SortPopupView.findViewById(R.id.AscendingISBN);
        mAscendingISBN.setContentDescription(getResources().getString(R.string.isbn_ascending_talk_back));
        AccessibilityController.setViewAccessibility(mAscendingISBN);
        mDescendingISBN = (TextView) SortPopupView.findViewById(R.id.DescendingISBN);
        mDescendingISBN.setContentDescription(getResources().getString(R.string.isbn_descending_talk_back));
        AccessibilityController.setViewAccessibility(mDescendingISBN);
        mtxtOldtoNew = (TextView) SortPopupView.findViewById(R.id.txtOldtoNew);
        mtxtOldtoNew.setContentDescription(getResources().getString(R.string.sort_old_to_new_talk_back));
        AccessibilityController.setViewAccessibility(mtxtOldtoNew);
        mtxtNewtoOld = (TextView) SortPopupView.findViewById(R.id.txtNewtoOld);
        mtxtNewtoOld.setContentDescription(getResources().getString(R.string.sort_new_to_old_talk_back));
        AccessibilityController.setViewAccessibility(mtxtNewtoOld);

        // The check-mark views next to each option; removeVisibility and selectedSort show one at
        // a time.
        selectedTitleAZ = (TextView) SortPopupView.findViewById(R.id.selectedTitleAZ);
        selectedTitleZA = (TextView) SortPopupView.findViewById(R.id.selectedTitleZA);
        selectedAuthorAZ = (TextView) SortPopupView.findViewById(R.id.selectedAuthorAZ);
        selectedAuthorZA = (TextView) SortPopupView.findViewById(R.id.selectedAuthorZA);
        selectedISBNAS = (TextView) SortPopupView.findViewById(R.id.selectedISBNAS);
        selectedISBNDS = (TextView) SortPopupView.findViewById(R.id.selectedISBNDS);
        selectedDateON = (TextView) SortPopupView.findViewById(R.id.selectedDateON);
        selectedDateNO = (TextView) SortPopupView.findViewById(R.id.selectedDateNO);

        mTitleTxtAtoZ.setOnClickListener(this);
        mTitleTxtZtoA.setOnClickListener(this);
        mAuhtorTxtAtoZ.setOnClickListener(this);
        mAuthorTxtZtoA.setOnClickListener(this);
        mAscendingISBN.setOnClickListener(this);
        mDescendingISBN.setOnClickListener(this);
        mtxtOldtoNew.setOnClickListener(this);
        mtxtNewtoOld.setOnClickListener(this);

        // Set typeface
        setUpTypeFace();
        // Except for one client flag, a saved sort choice removes the popup's background drawable.
        String oldSortedList = Utils.getSharedPreferenceStringValue(this, "myPrefs", "sortBy", "");
        if(!getResources().getBoolean(R.bool.is_AAO)){
            if (!TextUtils.isEmpty(oldSortedList)) {
                //set border null when shared preferences content exist
                sort_layout_popup.setBackgroundDrawable(null);

            }

        }



        res = getResources().getBoolean(R.bool.is_AAO) == false ? R.layout.category_sortby_product_fragment : R.layout.category_sortby_fragment;

        CategorySortPopupView = inflater.inflate(res, null);
        // The listener is attached before check() below, so check() fires onCheckedChanged; that
        // handler stores nothing because the button was not pressed by the user.
        mCategorySortRadioGroup = (RadioGroup) CategorySortPopupView.findViewById(R.id.categorySortRadioGroup);
        mCategorySortRadioGroup.clearCheck();
        mCategorySortRadioGroup.setOnCheckedChangeListener(this);
        category_sort_layout_popup = CategorySortByPopUpDisplay();

        mCategoryTxtAtoZ = (RadioButton) CategorySortPopupView.findViewById(R.id.CategoryTxtAtoZ);
        mCategoryTxtAtoZ.setContentDescription(getResources().getString(R.string.category_sort_a_z_bookshelf_talk_back));
        AccessibilityController.setViewAccessibility(mCategoryTxtAtoZ);
        mCategoryTxtAtoZ.setTag(getResources().getString(R.string.sort_category));
        mCategoryTxtZtoA = (RadioButton) CategorySortPopupView.findViewById(R.id.CategoryTxtZtoA);
        mCategoryTxtZtoA.setContentDescription(getResources().getString(R.string.category_sort_z_a_bookshelf_talk_back));
        AccessibilityController.setViewAccessibility(mCategoryTxtZtoA);
        mCategoryTxtZtoA.setTag(getResources().getString(R.string.sort_category));
        String oldCategorySortedList = Utils.getSharedPreferenceStringValue(this, "myPrefs", "Category_sortBy", "");
        if (!getResources().getBoolean(R.bool.is_AAO) && !TextUtils.isEmpty(oldCategorySortedList)) {
            Log.e("TAG", "currentSortedCategoryList:category_sort_layout_popup  " + oldCategorySortedList);
            //set border null when shared preferences content exist
            category_sort_layout_popup.setBackgroundDrawable(null);
            CategorySortPopupView.findViewById(R.id.viewline).setVisibility(View.INVISIBLE);
            // The stored category sort picks the Z to A button; any other stored value, and the
            // no-value case, pick A to Z.
            if (oldCategorySortedList.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.category_sort_z_to_a))) {
                mCategoryTxtZtoA.setEnabled(true);
                mCategorySortRadioGroup.check(mCategoryTxtZtoA.getId());
            } else {
                mCategoryTxtAtoZ.setEnabled(true);
                mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());
            }

        } else {
            mCategoryTxtAtoZ.setEnabled(true);
            mCategorySortRadioGroup.check(mCategoryTxtAtoZ.getId());
        }

        // Rows of the small profile popup, used on phones.
        mAceesCodeConatiner = (RelativeLayout) view.findViewById(R.id.acesscode_container);
        mAceesCodeIcon = (TextView) view.findViewById(R.id.accesscode_icon);
        mProfileIcon = (TextView) view.findViewById(R.id.profile_icon);
        mAceesCodeTxt = (TextView) view.findViewById(R.id.acesscode);
        mAceesCodeTxt.setText(getResources().getString(R.string.dialog_login_edit_access_code));
        mProfileTxt = (TextView) view.findViewById(R.id.profile_setting);
        mProfileTxt.setText(getResources().getString(R.string.profile_setting_button_text));
        mProfileContainer = (RelativeLayout) view.findViewById(R.id.profile_setting_container);
        mProfileIcon = (TextView) view.findViewById(R.id.profile_icon);
        mProfileIcon.setImportantForAccessibility(2);
        mTopbar_popup = (RelativeLayout) view.findViewById(R.id.topbar_popup);

        // popupDisplay wraps view, the profile-setting layout inflated above.
        popupwindow_obj = popupDisplay();
        if(!getResources().getBoolean(R.bool.is_AAO)){
            sort_layout_popup.setBackgroundDrawable(null);
        }

        if (popupwindow_obj != null ) {
            popupwindow_obj.setBackgroundDrawable(null);
        }

        mAceesCodeConatiner.setOnClickListener(this);
        mAceesCodeIcon.setOnClickListener(this);
        mProfileContainer.setOnClickListener(this);

        mSortBycontainer = (RelativeLayout) view.findViewById(R.id.sortBy_container);
        mSortByTxt = (TextView) view.findViewById(R.id.sortBy);
        mSortByIcon = (TextView) view.findViewById(R.id.sortBy_icon);
        mSortByIcon.setImportantForAccessibility(2);
        mCategorySortbyContainer = (RelativeLayout) view.findViewById(R.id.category_sortby_container);
        mCategorySortbyIcon = (TextView) view.findViewById(R.id.category_sortby_icon);
        mCategorySortbyIcon.setImportantForAccessibility(2);
        mCategorySortbyTxt = (TextView) view.findViewById(R.id.category_sortby);

        if (GlobalDataManager.getInstance().getTheme() != null) {
            GlobalDataManager.getInstance().getTheme().getBookshelf();
        }

        // A true value for this flag hides the access-code icon and its popup row.
        if (getResources().getBoolean(R.bool.show_bookshelf_access_code) == true) {
            mAcesCodeIcon.setVisibility(View.GONE);
            mAceesCodeConatiner.setVisibility(View.GONE);

        }
        // Both branches hide the phone sort rows. Tablets hide their sort icons when sorting is
        // enabled, and the else branch hides them everywhere, so the tablet icons are never shown
        // from here.
        if ((getResources().getBoolean(R.bool.is_sorting_enable)) || getResources().getBoolean(R.bool.is_AAO)) {
            mSortBycontainer.setVisibility(View.GONE);
            mCategorySortbyContainer.setVisibility(View.GONE);


            if (!Utils.isMobile(this)) {
                mSortByIconTab.setVisibility(View.GONE);
                mCategorySortByIconTab.setVisibility(View.GONE);
            }
        } else {
            mSortBycontainer.setVisibility(View.GONE);
            mCategorySortbyContainer.setVisibility(View.GONE);
            mSortByIconTab.setVisibility(View.GONE);
            mCategorySortByIconTab.setVisibility(View.GONE);

        }
        // Minimum touch size of the profile icon: 20 px on phones and 30 px on tablets.
        if (Utility.isDeviceTypeMobile(this)) {
            mProfilePicIcon.setMinimumWidth(20);
            mProfilePicIcon.setMinimumHeight(20);
        } else {
            mProfilePicIcon.setMinimumWidth(30);
            mProfilePicIcon.setMinimumHeight(30);
        }

        // One client flag drops the ISBN sort options from the popup.
        if(getResources().getBoolean(R.bool.is_AAO)) {
            SortPopupView.findViewById(R.id.sortByISBNTxt).setVisibility(View.GONE);
            SortPopupView.findViewById(R.id.AscendingISBN).setVisibility(View.GONE);
            SortPopupView.findViewById(R.id.DescendingISBN).setVisibility(View.GONE);
            SortPopupView.findViewById(R.id.sortByISBNViewline).setVisibility(View.GONE);
        }

        bookParentLayout = (DrawerLayout) findViewById(R.id.book_parent_layout);
        navView = findViewById(R.id.navView);
        // The drawer layout draws through a software layer on every build; the flagged call
        // repeats it.
        bookParentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
            bookParentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        navView.getMenu();
        View drawerHeader = navView.findViewById(R.id.drawer_header);
        cancelIcon = drawerHeader.findViewById(R.id.closeDrawer);

        // Arabic gets a back glyph for right-to-left layout.
        backToshelf = (TextView) findViewById(R.id.backToshelf);
        if(Utils.isArabicLanguage(this))
            backToshelf.setText(ShelfUIConstants.SHELF_ARABIC_BACK_ENABLE_TEXT);
        else
            backToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);

        categoryName = (TextView) findViewById(R.id.categoryName);
        all_Content = (TextView) drawerHeader.findViewById(R.id.all_Content);
        ebook = (TextView) drawerHeader.findViewById(R.id.ebook);
        epub = (TextView) drawerHeader.findViewById(R.id.epub);
        audioBook = (TextView) drawerHeader.findViewById(R.id.audioBook);
        videoBook = (TextView) drawerHeader.findViewById(R.id.videoBook);
        assessment = (TextView) drawerHeader.findViewById(R.id.assessment);
        collection = (TextView) drawerHeader.findViewById(R.id.collection);
        txtSearch = (TextView) drawerHeader.findViewById(R.id.txtSearch);
        sortBooks = (TextView) findViewById(R.id.sortBooks);
        sortBooks.setContentDescription(getString(R.string.bookshelf_category_sort_by_talk_back));
        tvGridView = (TextView) findViewById(R.id.tvGridView);
        tvGridView.setVisibility(View.GONE);
        homeIcon = (TextView) findViewById(R.id.homeIcon);
        downloadIcon = (TextView) findViewById(R.id.downloadIcon);
        recentlyViewIcon = (TextView) findViewById(R.id.recentlyViewIcon);
        favoriteIcon = (TextView) findViewById(R.id.favoriteIcon);
        profileIcon = (TextView) findViewById(R.id.profileIcon);
        downloadParent = (LinearLayout) findViewById(R.id.downloadParent);
        bottomBarLayout = findViewById(R.id.bottomBarLayout);
        parentBottomBarLayout = findViewById(R.id.parentBottomBarLayout);
        parentSearchLayoutBookShelf = findViewById(R.id.parentSearchLayoutBookShelf);
        // Sets the bottom-bar side margins for the current device type and orientation.
        bottomBarLandscape();
        searchLandscape();
        parentRecentlyView = findViewById(R.id.parentRecentlyView);
        profileParent = (LinearLayout) findViewById(R.id.profileParent);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);

        // The bottom-bar buttons and the back arrow share the activity's onClick.
        profileIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        homeIcon.setOnClickListener(this);
        backToshelf.setOnClickListener(this);

        bottomActionbar = findViewById(R.id.bottomActionbarid);
        txtSearchBookShelf = findViewById(R.id.txtSearchBookShelf);
        txtSearchBookShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performBookshelfSearch();
            }
        });

        // Text box and cancel glyph of the drawer's category filter.
        txtCancel = drawerHeader.findViewById(R.id.txtCancel);
        txtCancel.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);

        search_category = drawerHeader.findViewById(R.id.search_category);

        categoryRv = drawerHeader.findViewById(R.id.categoryRv);
        categoryRv.setItemAnimator(null);

        // Drawer names start with "All"; openCategory treats that entry as the home tab.
        allCategoryNames = new ArrayList<>();
        allCategoryNames.add(getResources().getString(R.string.all_tab));

        for (IUserCategory category : allCategoryLists) {
            String catagoryName = category.getCatagoryName();
            allCategoryNames.add(catagoryName);
        }
        categoryListAdapter.setData(allCategoryNames, mLocale, this);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getBaseContext());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        categoryRv.setLayoutManager(layoutManager1);
        categoryRv.setAdapter(categoryListAdapter);

        cancelIcon.setOnClickListener(this);
        cancelIcon.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);

        txtCancel.setOnClickListener(this);
        sortBooks.setOnClickListener(this);

        // When the drawer opens and no categories were loaded, the list is refilled from the
        // global category cache. The names are rebuilt after the "All" entry, and the filter is
        // reset.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // categoryNames here is the spinner list built earlier in initialize, captured by
                // this inner class; a size of 1 means only "All" existed at setup, so the names
                // are taken again from the global category cache.
                if (allCategoryLists.size() == 0 || categoryNames.size() == 1 ) {

                    allCategoryLists.clear();
                    allCategoryLists.addAll(GlobalDataManager.getInstance().getCateList());
                    allCategoryNames.clear();
                    allCategoryNames.add(getResources().getString(R.string.all_tab));
                    for (IUserCategory category : allCategoryLists) {
                        String catagoryName = category.getCatagoryName();
                        allCategoryNames.add(catagoryName);
                    }
                    categoryListAdapter.reloadList(allCategoryNames, "");
                }

            }

        };
        // The toggle is added only as a drawer listener, so onDrawerOpened runs on every opening.
        bookParentLayout.addDrawerListener(actionBarDrawerToggle);
        setEditTextDirection(search_category);

        // The search action only hides the keyboard; filtering already happens as the text
        // changes.
        search_category.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(textView);
                    return true;
                }
                return false;
            }
        });


        search_category.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                // Empty text shows the full list again and hides the cancel glyph; any other text
                // filters the names.
                if (charSequence.length() == 0) {
                    if (categoryListAdapter != null) {
                        categoryListAdapter.reloadList(allCategoryNames, "");
                    }
                    txtCancel.setVisibility(View.GONE);
                } else {
                    filter(charSequence.toString());
                    txtCancel.setVisibility(View.VISIBLE);
                }

            }
        });
        // setupIcons must run before setUpIconFonts, which styles views found there.
        setupIcons();
        setUpIconFonts();
        etSearchBox.setTypeface(customTypeFace, Typeface.NORMAL);
        setUpBlurView();
        // The grid flag lives in a shared singleton, and this block flips it, so each initialize
        // switches between grid and list and shows the matching icon. The click listener below
        // flips it again and posts the singleton on the bus.
        if(CategoryListViewType.INSTANCE.isGrid()){
            CategoryListViewType.INSTANCE.setGrid(false);
            tvGridView.setBackground(getDrawable(R.drawable.ic_category_grid_type));
            tvGridView.setTypeface(typeFace);
        }else {
            tvGridView.setBackground(getDrawable(R.drawable.ic_list_type_category));
            CategoryListViewType.INSTANCE.setGrid(true);
        }
        // For the "ar" and "hb" locale tags, the grid icon loses its side margins.
        if (selectedLanguage.equalsIgnoreCase("ar") || selectedLanguage.equalsIgnoreCase("hb")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvGridView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
        tvGridView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(CategoryListViewType.INSTANCE.isGrid()) {
                    CategoryListViewType.INSTANCE.setGrid(false);
                    tvGridView.setBackground(getDrawable(R.drawable.ic_category_grid_type));
                    tvGridView.setTypeface(typeFace);
                }else {
                    tvGridView.setBackground(getDrawable(R.drawable.ic_list_type_category));
                    CategoryListViewType.INSTANCE.setGrid(true);
                }
                rxBus.send(CategoryListViewType.INSTANCE);
            }
        });
    }


    private void performBookshelfSearch() {

        // Request code 1002 is handled in onActivityResult, which refreshes the current tab when
        // search returns.
        startActivityForResult(new Intent(BookShelfActivity.this, BookshelfSearchActivity.class), 1002);

    }

    private void setupIcons() {
        recentlyViewRv = findViewById(R.id.bookListRv);
        emptyImage = findViewById(R.id.emptyImage);
        emptyText = findViewById(R.id.emptyText);
        mShimmerLayout = findViewById(R.id.dummy_layout);
        viewAll = findViewById(R.id.viewAll);
        // "View all" closes the sheet and moves the pager to the recently viewed page.
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentRecentlyViewSheet.setVisibility(View.GONE);
                selectedCategory(0);
                if (adapter != null) {
                    adapter.moveToRecentlyViewed(getBaseContext().getResources().getString(R.string.recently_viewd_tab));
                }
            }
        });
    }

    private void setUpRecentlyView() {
        ArrayList<UserBookVO> listRecently = new ArrayList<>();
        // At most 8 books: with 7 or more, count runs from 0 to 7 and each pass adds one book
        // before the loop breaks at 8; with fewer than 7, all books are taken. Example: 10 books
        // give the first 8, 5 books give 5.
        if (recentlyViewedBooks.size() >= 7) {
            count = 0;
            int orientation = getResources().getConfiguration().orientation;

            for (IBook iBook : recentlyViewedBooks) {
                if (count <= 7) {
                    count++;
                    listRecently.add((UserBookVO) iBook);
                } else {
                    break;
                }
            }
        } else {
            for (IBook iBook : recentlyViewedBooks) {
                listRecently.add((UserBookVO) iBook);
            }
        }

        // The loading shimmer is stopped whatever the result.
        mShimmerLayout.stopShimmer();
        mShimmerLayout.setVisibility(View.GONE);
        emptyText.setText(getString(R.string.your_recently_viewed_content));

        // An empty list swaps the strip for the empty image and text.
        if (listRecently.size() > 0) {
            recentlyViewRv.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        } else {
            recentlyViewRv.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        }
        // A new MyBooksCategoriesAdapter is built against the current fragment on each call, using
        // the current grid flag; Arabic and Hebrew reverse the horizontal order.
        if (adapter != null && adapter.getCurrentFragment() != null) {
            MyBooksCategoriesAdapter categoriesAdapter = new MyBooksCategoriesAdapter(
                    BookShelfActivity.this, adapter.getCurrentFragment(),
                    true, 0,CategoryListViewType.INSTANCE.isGrid());
            categoriesAdapter.setData(BookShelfActivity.this, listRecently);
            LinearLayoutManager layoutManager = new LinearLayoutManager(BookShelfActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setReverseLayout(com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(BookShelfActivity.this) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(BookShelfActivity.this));
            recentlyViewRv.setLayoutManager(layoutManager);
            // LinearLayoutManager.HORIZONTAL is 0, which as a layout direction means left to
            // right; right-to-left order comes only from the reverse layout set above.
            recentlyViewRv.setLayoutDirection(LinearLayoutManager.HORIZONTAL);
            recentlyViewRv.setAdapter(categoriesAdapter);
        }
    }

    //This function is used to call Recently facilated API and sync the local and server data.
    public void fetchRecentlyViewedBooks(){
        // One client flag never fetches recently viewed books from the server.
        if(!getResources().getBoolean(R.bool.is_ltpm_client)){
            // An empty token means the user object was reset, so it is filled again from the
            // stored login row before the request.
            if (UserController.getInstance(mContext).getUserVO().getToken().isEmpty()) {
                UserController.getInstance(mContext).fillUserVOFromDB(
                        DBController.getInstance(mContext).getManager().getLogInUserVO());
            }
            ServiceHandler serviceHandler = new ServiceHandler(getApplicationContext(), getApplicationContext().getString(R.string.clientid));
            serviceHandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(getApplicationContext()).getUserVO().getToken(),getApplicationContext().getString(R.string.clientid), new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {
                    ArrayList<IBook> bookListVO = null;
                    RecentlyViewedBookshelfResponse iBookResponse2 = (RecentlyViewedBookshelfResponse) response;
                    // A null body shows an API error alert. Otherwise the parsed books are stored
                    // as recently viewed, mapped to the user, and marked in the cached categories.
                    if (null != iBookResponse2.getmBookResponse()) {
                        try {
                            JSONObject jsonObject = new JSONObject(iBookResponse2.getmBookResponse());
                            bookListVO = getBookListVoRecently(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (null != bookListVO && !bookListVO.isEmpty()) {
                            /*Function which adds books in cloud bookshelf database.*/
                            DBController.getInstance(getApplicationContext()).getManager().insertRecentlyViewedBooks(bookListVO);
                            DBController.getInstance(getApplicationContext()).getManager().insertUserBookMapping(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), bookListVO,true);
                            updateRecentView(bookListVO);
                        }
                    }else{
                        DialogUtils.showAlert(new View(mContext),1,mContext,
                                getResources().getString(R.string.api_error_hash),
                                getResources().getString(R.string.error_in_api_hash1),
                                null);
                    }
                    //User is able to see books only if books are downloaded in local.
                    recentlyViewedBooks = DBController.getInstance(getApplicationContext()).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID());
                    //updating recently view in adapter
                    setUpRecentlyView();
                }

                @Override
                public void requestErrorOccured(ServiceException serviceException) {
                    // Errors of this recently-viewed request that carry at least one invalid
                    // field are acted on; only the first field's code is checked.
                    if (serviceException != null
                            && serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)
                            && !serviceException.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                        // Code 103 with auto log-off enabled shows the session-expired alert.
                        if (UserController.getInstance(getApplicationContext()).getUserSettings().getIsAutoLogOffEnabled()
                                && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if ((entry.getValue() != 103 || serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN))
                                && serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                }
            });
        }
    }

    private void updateRecentView(ArrayList<IBook> recentList) {
        // An empty list returns at once.
        if (recentList != null && recentList.isEmpty()) {
            return;
        }

        ArrayList<UserBookVO> recentListVO = new ArrayList<>();
        for (IBook bookVO: recentList) {
            recentListVO.add((UserBookVO) bookVO);
        }

        // Every cached category book whose id appears in the new list is marked recently viewed;
        // each check scans the list, so cost grows with categories, books and recent count.
        for (int i = 0; i < GlobalDataManager.getInstance().getCateList().size(); i++) {
            UserCategoryVO userCategoryVO = GlobalDataManager.getInstance().getCateList().get(i);
            ArrayList<UserBookVO> categoryBooks = userCategoryVO.getCategoryBooks();
            for (int j = 0; j < categoryBooks.size(); j++) {
                if (checkListHasItem(recentListVO, categoryBooks.get(j).getBookID())) {
                    if (!categoryBooks.get(j).isRecentlyViewed()) {
                        categoryBooks.get(j).setIsRecentlyViewed(true);
                    }
                }
            }
        }
    }

    private boolean checkListHasItem(ArrayList<UserBookVO> categoryBooks, long bookID) {
        for (int j = 0; j < categoryBooks.size(); j++) {
            if (categoryBooks.get(j).getBookID() == bookID) {
                return true; // Return true if the bookID is found
            }
        }
        return false; // Return false if the bookID is not found
    }

    public FrameLayout getFragmentContainer() {
        return fragment_container;
    }


    private void removeVisibility() {
        // Hides all eight check marks and greys every label, so selectedSort can mark exactly one.
        selectedTitleAZ.setVisibility(View.INVISIBLE);
        selectedTitleZA.setVisibility(View.INVISIBLE);
        selectedAuthorAZ.setVisibility(View.INVISIBLE);
        selectedAuthorZA.setVisibility(View.INVISIBLE);
        selectedISBNAS.setVisibility(View.INVISIBLE);
        selectedISBNDS.setVisibility(View.INVISIBLE);
        selectedDateON.setVisibility(View.INVISIBLE);
        selectedDateNO.setVisibility(View.INVISIBLE);
        mtxtNewtoOld.setTextColor(getResources().getColor(R.color.black_grey));
        mtxtOldtoNew.setTextColor(getResources().getColor(R.color.black_grey));
        mDescendingISBN.setTextColor(getResources().getColor(R.color.black_grey));
        mAscendingISBN.setTextColor(getResources().getColor(R.color.black_grey));
        mAuthorTxtZtoA.setTextColor(getResources().getColor(R.color.black_grey));
        mAuhtorTxtAtoZ.setTextColor(getResources().getColor(R.color.black_grey));
        mTitleTxtZtoA.setTextColor(getResources().getColor(R.color.black_grey));
        mTitleTxtAtoZ.setTextColor(getResources().getColor(R.color.black_grey));
    }

    private void selectedSort() {
        removeVisibility();
        setUpTypeFace();

        // The stored value is compared, ignoring case, with strings from the database module's
        // resources, the same values the option tags carry.
        String sortPreference = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "sortBy","");

        if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.published_date_new_to_old))) {
            selectedDateNO.setVisibility(View.VISIBLE);
            mtxtNewtoOld.setTextColor(getResources().getColor(R.color.black));
            mtxtNewtoOld.setTypeface(rubikMedium);
        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.published_date_old_to_new))) {
            selectedDateON.setVisibility(View.VISIBLE);
            mtxtOldtoNew.setTextColor(getResources().getColor(R.color.black));
            mtxtOldtoNew.setTypeface(rubikMedium);
        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.isbn_descending))) {
            selectedISBNDS.setVisibility(View.VISIBLE);
            mDescendingISBN.setTextColor(getResources().getColor(R.color.black));
            mDescendingISBN.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.isbn_ascending))) {
            selectedISBNAS.setVisibility(View.VISIBLE);
            mAscendingISBN.setTextColor(getResources().getColor(R.color.black));
            mAscendingISBN.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.author_z_to_a))) {
            selectedAuthorZA.setVisibility(View.VISIBLE);
            mAuthorTxtZtoA.setTextColor(getResources().getColor(R.color.black));
            mAuthorTxtZtoA.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.author_a_to_z))) {
            selectedAuthorAZ.setVisibility(View.VISIBLE);
            mAuhtorTxtAtoZ.setTextColor(getResources().getColor(R.color.black));
            mAuhtorTxtAtoZ.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.title_sort_z_to_a))) {
            selectedTitleZA.setVisibility(View.VISIBLE);
            mTitleTxtZtoA.setTextColor(getResources().getColor(R.color.black));
            mTitleTxtZtoA.setTypeface(rubikMedium);

        } else if (sortPreference.equalsIgnoreCase(getResources().getString(com.rentalio.database.R.string.title_sort_a_to_z))) {
            selectedTitleAZ.setVisibility(View.VISIBLE);
            mTitleTxtAtoZ.setTextColor(getResources().getColor(R.color.black));
            mTitleTxtAtoZ.setTypeface(rubikMedium);
        } else {
            selectedDateON.setVisibility(View.VISIBLE);
            mtxtOldtoNew.setTextColor(getResources().getColor(R.color.black));
            mtxtOldtoNew.setTypeface(rubikMedium);
        }
    }

    private void setUpTypeFace() {
        // Check marks use the icon font and labels the regular font; selectedSort then gives the
        // chosen label the medium font.
        selectedTitleAZ.setTypeface(typeFace);
        selectedTitleZA.setTypeface(typeFace);
        selectedAuthorAZ.setTypeface(typeFace);
        selectedAuthorZA.setTypeface(typeFace);
        selectedISBNAS.setTypeface(typeFace);
        selectedISBNDS.setTypeface(typeFace);
        selectedDateON.setTypeface(typeFace);
        selectedDateNO.setTypeface(typeFace);

        mtxtNewtoOld.setTypeface(rubikRegular);
        mTitleTxtAtoZ.setTypeface(rubikRegular);
        mTitleTxtZtoA.setTypeface(rubikRegular);
        mAuhtorTxtAtoZ.setTypeface(rubikRegular);
        mAuthorTxtZtoA.setTypeface(rubikRegular);
        mAscendingISBN.setTypeface(rubikRegular);
        mDescendingISBN.setTypeface(rubikRegular);
        mtxtOldtoNew.setTypeface(rubikRegular);
    }

    //To open specific category after "NO Result Found" in search category view.
    private void openCategoryViewActivity(String category) {
        bookParentLayout.closeDrawer(GravityCompat.START);
        // onclickCategory reports whether the current fragment could open the category; if not,
        // the tabs are refreshed and the pager returns to page 0 after 2 seconds.
        boolean isAdded = adapter.getCurrentFragment().onclickCategory(category);
        if (!isAdded) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    categoryPager.setCurrentItem(0);
                }
            }, 2000);
            adapter.refreshTabs();
        }
    }


    private void bottomBarLandscape() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // On tablets the side margins come from the screen's horizontal dpi: landscape adds 80
        // percent of it, rounded, and portrait subtracts 50. Example: xdpi 200 gives 360 px per
        // side in landscape and 150 px in portrait. Phones get no margin.
        int xdpi = (int) dm.xdpi;
        boolean isMobile = com.rentalio.kitaboo.constants.utils.Utils.isMobile(getBaseContext());
        if (!isMobile) {
            int configOrentation = getBaseContext().getResources().getConfiguration().orientation;
            if (configOrentation == Configuration.ORIENTATION_LANDSCAPE) {
                xdpi = xdpi + (int) (Math.round(xdpi * .80));
                relativeParams.setMargins(xdpi, 0, xdpi, 0);
            } else {
                xdpi = xdpi - 50;
                relativeParams.setMargins(xdpi, 0, xdpi, 0);
            }
        } else {
            relativeParams.setMargins(0, 0, 0, 0);
        }
        bottomBarLayout.setLayoutParams(relativeParams);
    }


    private void filter(String query) {
        ArrayList<String> originalList = new ArrayList<>();

        // Case-insensitive substring match over the drawer names, "All" included; empty names are
        // skipped. Example: "sci" keeps "Science" but drops "History".
        for (String item : allCategoryNames) {
            if (!TextUtils.isEmpty(item)) {
                if (item.toLowerCase().contains(query.toLowerCase())) {
                    originalList.add(item);
                }
            }

        }
        filterList(originalList, query);

    }

    public void filterList(ArrayList<String> filterdNames, String query) {

        if (categoryListAdapter != null) {
            categoryListAdapter.reloadList(filterdNames, query);
        }
    }

    private void setspannable() {
        String text = getResources().getString(R.string.oup_bookshelf_text);
        SpannableString str = new SpannableString(text);
        StyleSpan strongSpan = new StyleSpan(Typeface.BOLD);
        //Note: If text is changed please check index
        str.setSpan(strongSpan, 107, str.length(), 0);
        mTextLayout.setText(str);
    }

    @Override
    public void onBackPressed() {

        // Order of handling: the fragment back stack first, then category and recently viewed
        // pages (5 and above, or 2) go back to the shelf, then an open drawer closes, and only
        // then the page-specific rules apply.
        if(getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else if(categoryPager.getCurrentItem() >= 5 || categoryPager.getCurrentItem() == 2) {
            backToshelf.callOnClick();
        } else if(bookParentLayout.isDrawerOpen(GravityCompat.START)) {
            bookParentLayout.closeDrawer(GravityCompat.START);
        } else {
            // The main toolbar is visible only outside search mode.
            if(bookshelfMainToolbar.getVisibility() == View.VISIBLE) {
                if(parentRecentlyViewSheet.getVisibility() == View.VISIBLE) {
                    /*On back pressed setting top tab to all*/
                    selectedCategory(0);
                } else {
                    // Only the All page leaves the activity. Downloads and Favorites return to
                    // All, and Profile returns only when the profile fragment's view is hidden or
                    // the fragment is not registered.
                    if(categoryPager.getCurrentItem() == 0) {
                        super.onBackPressed();
                    } else if(categoryPager.getCurrentItem() == 1 || categoryPager.getCurrentItem() == 2 || categoryPager.getCurrentItem() == 3 || categoryPager.getCurrentItem() == 5) {
                        Constants.SELECTED_TAB = 0;
                        adapter.moveToAllCategory("");
                        /*For category fragment also setting top tab to all*/
                        selectedCategory(0);
                    } else if(categoryPager.getCurrentItem() == 4) {
                        if(GlobalDataManager.getInstance().getProfileFragmentInstance("Profile") != null) {
                            if(!Objects.requireNonNull(GlobalDataManager.getInstance().getProfileFragmentInstance("Profile")).isViewVisible()) {
                                Constants.SELECTED_TAB = 0;
                                adapter.moveToAllCategory("");
                            }
                        } else {
                            adapter.moveToAllCategory("");
                        }
                    }
                }
            } else {
                // In search mode, back restores the current page and switches to the main toolbar
                // for whichever search type the build uses.
                if(adapter != null) {
                    adapter.onPageSelected(categoryPager.getCurrentItem());
                }
                if(getResources().getBoolean(R.bool.is_enhanced_required)) {
                    setMainBookshelfViewVisibleEnhancedSearch(true);
                } else {
                    setMainBookshelfViewVisible(true);
                }
            }
            // The advanced-search check boxes are reset and the sort layout hidden after every
            // back press that is not a stack pop, a shelf return or a drawer close.
            advancedSearchChanges();
            if(mSortBymainLayout != null)
                mSortBymainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME search action runs searchWord; other actions fall through to default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchWord();
            return true;
        }
        return false;
    }

    private void searchWord() {
        // Non-empty text searches in both directions with no fields and no categories; empty text
        // opens the search toolbar with the keyboard and shows a toast.
        if(etSearchBox != null && !etSearchBox.getText().toString().isEmpty()) {
            ArrayList<String> searchFields = new ArrayList<>();
            searchFields.add("author");
            searchFields.add("bookTitle");
            searchFields.add("Book content");
            searchFields.add("subject");
            searchFields.add("SeriesTitle");
            searchFields.add("Publisher");
            searchFields.add("ISBN");
            searchFields.add("Category");
            mSearchWouldBeON = "both";
            performWorldBookSearch(null, "", "both");

        } else {
            if(getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(false);
            } else {
                setMainBookshelfViewVisible(false);
            }
            Toast.makeText(this, getResources().getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performing the search query
     *
     * @param searchField
     */
    public void performSearch(ArrayList<String> searchField) {
        // Focus and keyboard are dropped before searching so the results are not covered.
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);
        mSearchquery = etSearchBox.getText().toString();
        if(mSearchquery.isEmpty() || filteredDataForSearch == null) {
            rlRecyclerViewContainer.setVisibility(View.GONE);
            return;
        }
        filteredDataForSearch.clear();
        loader.setVisibility(View.VISIBLE);
        // Two client flags, and offline use, filter local books; otherwise an elastic search for
        // the first 50 hits runs, and its results come back through this activity's
        // requestCompleted.
        if(getResources().getBoolean(R.bool.is_ltpm_client) || getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client) == true) {
            ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());

            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
            performOperationOnSearchData(filteredDataForSearch, true);
        }else if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
            searchFieldJsonArray = new JSONArray(searchField);
            new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(), searchFieldJsonArray, "", UserController.getInstance(this).getUserVO().getToken(), this);
        } else {
            ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
            performOperationOnSearchData(filteredDataForSearch, true);
        }
    }

    /**
     * Method to get currently searched string
     *
     * @return
     */
    public String getSearchedText() {
        // Reads the live box text when available, otherwise the last query.
        if(etSearchBox != null && etSearchBox.getText().toString() != null)
            mSearchquery = etSearchBox.getText().toString();
        return mSearchquery;
    }

    /**
     * Performing WorldBook Search
     *
     * @param searchField
     * @param mCatagories
     * @param mSearchDirection
     */
    public void performWorldBookSearch(ArrayList<String> searchField, String mCatagories, String mSearchDirection) {
        // The query is saved under searchedKeyWord before searching.
        etSearchBox.clearFocus();
        etSearchBox.setFocusable(false);
        mSearchWouldBeON = mSearchDirection;
        ArrayList<String> searchFields = new ArrayList<>();
        com.rentalio.commons.utils.Utils.hideKeyboard(this, etSearchBox);
        String searchHere = etSearchBox.getText().toString();
        /*Saving searched text into SharedPreference*/
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "searchedKeyWord", searchHere);
        mSearchquery = searchHere;

        /*Searching by grades when no text is typed but categories are given*/
        if(mSearchquery.isEmpty() && !mCatagories.isEmpty()) {
            // With no text but categories given, the query becomes "Grades" and only the Interest
            // Level field is searched.
            mSearchquery = "Grades";
            mSearchWouldBeON = "both";
            searchFields.add("Interest Level");
        } else
            searchFields = searchField;

        // Nothing to search: the results area is hidden unless an earlier search left a field
        // array, and the method returns.
        if(mSearchquery.isEmpty() || filteredDataForSearch == null) {
            if(searchFieldJsonArray == null || searchFieldJsonArray.length() <= 0)
                rlRecyclerViewContainer.setVisibility(View.GONE);
            return;
        }

        filteredDataForSearch.clear();
        searchBooksCollections.clear();
        loader.setVisibility(View.VISIBLE);

        // Three strategies chosen by flags: a local filter, an enhanced search, or an elastic
        // search; the remote two fall back to the local filter offline.
        if(getResources().getBoolean(R.bool.is_normal_search_required) == true) {
            ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
            performOperationOnSearchData(filteredDataForSearch, true);
        } else if(getResources().getBoolean(R.bool.is_enhanced_required) == true) {
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                searchFieldJsonArray = new JSONArray(searchFields);
                // The enhanced search asks for up to 1000 hits for mCatName, ordered by author
                // ascending; hits are turned into books and then grouped by category through the
                // database manager.
                KitabooServiceAPI.getObject().getServiceAdapter().getEnhancedSearch(0, 1000, mSearchquery, "asc", "author", mCatName, UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.services.listener.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                        if(response.getResponseRequestType().equals(Constants.SERVICETYPES.ENHANCED_SERVICE_REQUEST)) {
                            EnhancedSearchResponse enhancedSearchResponse = (EnhancedSearchResponse) response;
                            if(enhancedSearchResponse.getSearchResult() != null && enhancedSearchResponse.getSearchResult().getHits() != null) {
                                List<Hit> listEsSearch = enhancedSearchResponse.getSearchResult().getHits().getHits();
                                totalInstances = enhancedSearchResponse.getSearchResult().getHits().getTotal().intValue();
                                if(enhancedSearchResponse.isSuccess()) {
                                    ArrayList<UserBookVO> filteredSearchedData = filterBookDataForEnhancedSearch(mSearchquery, listEsSearch, totalInstances, searchFieldJsonArray);
                                    iBookData = new ArrayList<>();
                                    iBookData.addAll(filteredSearchedData);
                                    //Here need to check if search is on particular tab or all tab if tab selected then check here
                                    if(!mCatName.equalsIgnoreCase(getString(R.string.all_tab))) {
                                        for(IUserCategory category : allCategoryLists) {
                                            if(category.getCatagoryName().equalsIgnoreCase(mCatName)) {
                                                searchBooksCollections = DBController.getInstance(BookShelfActivity.this).getManager().getSelectedCategoryBooks(true, category, iBookData);
                                                break;
                                            }
                                        }
                                    } else {
                                        // For "All", books are grouped across every category of
                                        // the user.
                                        searchBooksCollections = DBController.getInstance(BookShelfActivity.this).getManager().getCategoryWiseBookshelfSearchCategoryVO(true, allCategoryLists, iBookData);
                                    }
                                    isFromEnhancedSearched = true;
                                    performOperationOnEnhancedSearchData(searchBooksCollections, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
                        // A failed enhanced search returns to the main bookshelf view.
                        if(getResources().getBoolean(R.bool.is_enhanced_required)) {
                            setMainBookshelfViewVisibleEnhancedSearch(true);
                        } else {
                            setMainBookshelfViewVisible(true);
                        }
                    }
                });
            } else {
                ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
                performOperationOnSearchData(filteredDataForSearch, true);
            }
        } else {
            if(com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                searchFieldJsonArray = new JSONArray(searchFields);
                // Elastic search asks for up to 5000 hits for the given categories; results arrive
                // in requestCompleted.
                new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 5000, mSearchquery, new JSONArray(), searchFieldJsonArray, mCatagories, UserController.getInstance(this).getUserVO().getToken(), this);
            } else {
                ArrayList<IBook> booksData = DBController.getInstance(this).getManager().getAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
                filteredDataForSearch.addAll(filterBookDataToSearch(mSearchquery, booksData));
                performOperationOnSearchData(filteredDataForSearch, true);
            }
        }
    }

    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {
        // Elastic hits are appended to filteredDataForSearch, which the search methods cleared
        // before sending.
        if(serviceResponse != null && serviceResponse.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            ElasticSearchResponse eResponse = (ElasticSearchResponse) serviceResponse;
            if(eResponse.getSearchResult() != null && eResponse.getSearchResult().getHits() != null) {
                List<com.rentalio.service.response.ElasticSearchPojo.Hit> listEsSearch = eResponse.getSearchResult().getHits().getHits();
                long ttlInstances = eResponse.getSearchResult().getHits().getTotal();
                if(eResponse.isSuccess()) {
                    filteredDataForSearch.addAll(filterBookDataForElasticSearchSearch(mSearchquery, listEsSearch, ttlInstances, searchFieldJsonArray));
                    performOperationOnSearchData(filteredDataForSearch, false);
                }
            } else {
                loader.setVisibility(View.GONE);
                Toast.makeText(BookShelfActivity.this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
            }
        } else if(serviceResponse != null && serviceResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
            // After a token refresh the new token goes to the SDK model and the database; if the
            // refresh was triggered by an elastic search, that search is sent again for the first
            // 50 hits with an empty field array.
            RefreshUserTokenResponse refreshUserTokenRespose = (RefreshUserTokenResponse) serviceResponse;
            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenRespose.getUserVO().getToken());
            String newToken = refreshUserTokenRespose.getUserVO().getToken();
            long userId = refreshUserTokenRespose.getUserVO().getUserID();

            UserVO userVo = new UserVO();
            userVo.setUserID(userId);
            userVo.setToken(newToken);
            DBController.getInstance(BookShelfActivity.this).getManager().updateUserToken(userVo);

            if(refreshUserTokenRespose.getCallbackRequestType().equalsIgnoreCase(SERVICETYPES.ELASTIC_SEARCH_REQUEST.toString())) {
                new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).elasticSearch(0, 50, mSearchquery, new JSONArray(), new JSONArray(), "", UserController.getInstance(this).getUserVO().getToken(), this);
            }
        }
    }

    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        // Only the first invalid field's code is read.
        Map.Entry<String, Integer> entry = serviceException.getInvalidFields().isEmpty() ? null : (Map.Entry) serviceException.getInvalidFields().entrySet().iterator().next();
        if(serviceException != null && serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
            if(!serviceException.getInvalidFields().isEmpty()) {
                // Code 103 shows the session-expired alert for both search types.
                if(entry.getValue() == 103) {
                    showSessionExpiredAlert();

                } else if(entry.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                    new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID()).refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), this);
                }
            }

        } else if(serviceException != null && serviceException.getResponseRequestType().equals(SERVICETYPES.ENHANCED_SEARCH_REQUEST)) {
            if(!serviceException.getInvalidFields().isEmpty()) {
                if(entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else {

                    // Other enhanced-search error codes show a short failure toast.
                    Toast.makeText(this, " It is failed ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Performing operation of the json data that is come from search
     *
     * @param data
     * @param isFromNormalSearch
     */
    public void performOperationOnEnhancedSearchData(ArrayList<UserCategoryVO> data, boolean isFromNormalSearch) {
        loader.setVisibility(View.GONE);
        // Any grouped result shows the search view and hands the data and query to the enhanced
        // adapter; an empty result clears the adapter and advanced checks, closes the filter
        // dialog and shows a toast.
        if(data.size() >= 1) {
            setMainBookshelfViewVisibleEnhancedSearch(false);
            getResources().getString(R.string.search_result_found_for);

            if(GlobalDataManager.getInstance().getTheme() != null) {
                tvTotalSearchedResult.setTypeface(customTypeFace, 0);
                if(isFromEnhancedSearched) {
                    enhancedSearchFilter.setVisibility(View.VISIBLE);
                } else {
                    enhancedSearchFilter.setVisibility(View.GONE);
                }
            }
            bookshelfEnhancedSearchAdapter.setData(data, isFromNormalSearch, mSearchquery);
            bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
            isFromEnhancedSearched = false;
        } else {
            clearEnhancedSearchAdapter();
            advancedSearchChanges();
            if(worldbookElasticSearchFragment != null) {
                worldbookElasticSearchFragment.dismiss();
            }
            setMainBookshelfViewVisibleEnhancedSearch(false);
            Toast.makeText(BookShelfActivity.this, getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void performOperationOnSearchData(ArrayList<UserBookVO> filteredData, boolean showTotalSearchCount) {
        // Hide progress bar
        loader.setVisibility(View.GONE);

        // Results are shown through the list given to the adapter in initialize; an empty result
        // clears it, resets the advanced checks, closes the filter dialog and shows a toast.
        if (filteredData.size() >= 1) {
            setMainBookshelfViewVisible(false);
            if(getResources().getBoolean(R.bool.is_IFSTA_client)){
                filteredData.size();
                getResources().getString(R.string.search_result_found_for);
            }else {
                filteredData.size();
                getResources().getString(R.string.search_result_found_for);
            }
            if (GlobalDataManager.getInstance().getTheme() != null) {
                tvTotalSearchedResult.setTypeface(customTypeFace, Typeface.NORMAL);
                if (isFromEnhancedSearched) {
                    enhancedSearchFilter.setVisibility(View.VISIBLE);
                } else {
                    enhancedSearchFilter.setVisibility(View.GONE);
                }
            }
            // Only a flag and the query are passed; the rows come from filteredDataForSearch
            // itself.
            bookshelfSearchAdapter.setData(showTotalSearchCount, mSearchquery);
            bookshelfSearchAdapter.notifyDataSetChanged();
            isFromEnhancedSearched = false;
        } else {
            clearSearchAdapter();
            advancedSearchChanges();
            if (worldbookElasticSearchFragment != null)
                worldbookElasticSearchFragment.dismiss();
            setMainBookshelfViewVisible(false);
            Toast.makeText(this, this.getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<UserBookVO> filterBookDataForElasticSearchSearch(String query , List<com.rentalio.service.response.ElasticSearchPojo.Hit> searchresult, long totalHits, JSONArray jsonArray) {

        // Each hit becomes a UserBookVO; missing parts default to an empty string or 0, the
        // highlighted title is stored as the category name, and a null id becomes 0. The query,
        // total and field arguments are not read.
        ArrayList<UserBookVO> bookVOsListFiltered = new ArrayList<>();

        for (com.rentalio.service.response.ElasticSearchPojo.Hit data : searchresult){
            UserBookVO bookVO = new UserBookVO();
            bookVO.setBookTitle(data.getSource() != null && data.getSource().getBookTitle()!=null ? data.getSource().getBookTitle() : "");
            bookVO.setCategoryName(data.getHighlight() != null && data.getHighlight().getBookTitle()!=null && data.getHighlight().getBookTitle().get(0) != null ? data.getHighlight().getBookTitle().get(0) : "");
            bookVO.setThumbURI(data.getSource() != null && data.getSource().getBookThumbnail()!=null ? data.getSource().getBookThumbnail() : "");
            bookVO.setDescription(data.getSource() != null && data.getSource().getDescription()!=null ? data.getSource().getDescription() : "");
            bookVO.setNoOfInstances(data.getSource() == null ? 0 : data.getSource().getCount());
            bookVO.setEbookID(Long.parseLong(data.getId()==null ? "0" : data.getId()));
            bookVO.setBookAssetType(data.getType()!=null ? data.getType() : "");
            bookVOsListFiltered.add(bookVO);
        }
        return bookVOsListFiltered;
    }

    private ArrayList<UserBookVO> filterBookDataForEnhancedSearch(String query , List<Hit> searchresult, long totalHits, JSONArray jsonArray) {

        // Same mapping for enhanced hits, adding book id, author, date and category; the category
        // name is set twice, and the value kept is the source category.
        ArrayList<UserBookVO> bookVOsListFiltered = new ArrayList<>();

        ArrayList<UserCategoryVO> finalList = new ArrayList<>();
        for (Hit data : searchresult){
            UserBookVO bookVO = new UserBookVO();
            bookVO.setBookTitle(data.getSource() != null && data.getSource().getBookTitle()!=null ? data.getSource().getBookTitle() : "");
            bookVO.setCategoryName(data.getHighlight()!=null && data.getHighlight().getBookId()!=null && data.getHighlight().getBookId().get(0)!=null ? data.getHighlight().getBookId().get(0) : "");
            bookVO.setThumbURI(data.getSource() != null && data.getSource().getBookThumbnail()!=null ? data.getSource().getBookThumbnail(): "");
            bookVO.setDescription(data.getSource() != null && data.getSource().getDescription()!=null ? data.getSource().getDescription() : "");
            bookVO.setNoOfInstances(data.getSource() == null ? 0 :data.getSource().getPages());
            bookVO.setEbookID(Long.parseLong(data.getId()==null ? "0" : data.getId()));
            bookVO.setBookID(Long.parseLong(data.getId()==null ? "0" : data.getId()));
            bookVO.setCategoryName(data.getHighlight() != null && data.getSource().getCategory()!=null ? data.getSource().getCategory() : "");
            bookVO.setBookAssetType(data.getType()!=null ? data.getType() : "");
            // The category id string is parsed as a long; a missing id gives 0.
            bookVO.setCategoryID(data.getSource().getCategoryId()!=null ? Long.parseLong(data.getSource().getCategoryId()) : 0);
            bookVO.setAuthorName(data.getSource() != null && data.getSource().getAuthor()!=null ? data.getSource().getAuthor() : "");
            bookVO.setPublicationDate(data.getSource() != null && data.getSource().getPublicationDate()!=null ? data.getSource().getPublicationDate() : "");
            bookVOsListFiltered.add(bookVO);
            UserCategoryVO userCategoryVO = new UserCategoryVO();
            userCategoryVO.setCategoryName(bookVO.getCategoryName());
            finalList.add(userCategoryVO);
        }
        return bookVOsListFiltered;
    }

    private ArrayList<UserBookVO> filterBookDataToSearch(String searchTerm, ArrayList<IBook> bookVOList) {
        // The term is lower-cased and trimmed, then matched as a substring of title, author or
        // ISBN. Example: " Potter " matches the title "Harry Potter".
        searchTerm = searchTerm.toLowerCase().trim();

        ArrayList<UserBookVO> bookVOsListFiltered = new ArrayList<>();

        for (IBook bookVO : bookVOList) {
            if (bookVO.getBookTitle().toLowerCase().contains(searchTerm) || bookVO.getAuthorName().toLowerCase().contains(searchTerm) ||
                    bookVO.getBookISBN().toLowerCase().contains(searchTerm)) {
                bookVOsListFiltered.add((UserBookVO) bookVO);
            }
        }
        return bookVOsListFiltered;
    }

    //shows the searched data in the recycler view when there is a match
    private void setMainBookshelfViewVisible(boolean isMainBookshelf) {
        // true clears results and returns to the main toolbar; false opens the search toolbar and
        // results area.
        if (isMainBookshelf) {
            clearSearchAdapter();
            // main bookshelf , hide search toolbar and show main toolbar
            bookshelfMainToolbar.setVisibility(View.VISIBLE);
            bookshelfSearchToolbar.setVisibility(View.GONE);
            rlRecyclerViewContainer.setVisibility(View.GONE);
            etSearchBox.setFocusable(false);
            etSearchBox.setFocusableInTouchMode(false);
            Utils.hideKeyboard(this, etSearchBox);

        } else {
            // search bookshelf , hide main toolbar and show search toolbar
            bookshelfMainToolbar.setVisibility(View.GONE);
            bookshelfSearchToolbar.setVisibility(View.VISIBLE);
            rlRecyclerViewContainer.setVisibility(View.VISIBLE);
            // With results, the keyboard stays hidden; without them, the box takes focus and the
            // keyboard opens for typing.
            if (filteredDataForSearch.size() > 0) {
                etSearchBox.setFocusable(false);
                etSearchBox.setFocusableInTouchMode(false);
                Utils.hideKeyboard(this, etSearchBox);
            } else {
                etSearchBox.setFocusable(true);
                etSearchBox.setFocusableInTouchMode(true);
                etSearchBox.requestFocus();
                Utils.showKeyboard(this, etSearchBox);
            }

        }
    }

    //shows the searched data in the recycler view when there is a match
    private void setMainBookshelfViewVisibleEnhancedSearch(boolean isMainBookshelf) {
        // Enhanced-search twin of setMainBookshelfViewVisible, deciding focus by the grouped
        // results instead.
        if (isMainBookshelf) {
            clearEnhancedSearchAdapter();
            // main bookshelf , hide search toolbar and show main toolbar
            bookshelfMainToolbar.setVisibility(View.VISIBLE);
            bookshelfSearchToolbar.setVisibility(View.GONE);
            rlRecyclerViewContainer.setVisibility(View.GONE);
            etSearchBox.setFocusable(false);
            etSearchBox.setFocusableInTouchMode(false);
            Utils.hideKeyboard(this, etSearchBox);
        } else {
            // search bookshelf , hide main toolbar and show search toolbar
            bookshelfMainToolbar.setVisibility(View.GONE);
            bookshelfSearchToolbar.setVisibility(View.VISIBLE);
            rlRecyclerViewContainer.setVisibility(View.VISIBLE);
            if (searchBooksCollections.size() > 0) {
                etSearchBox.setFocusable(false);
                etSearchBox.setFocusableInTouchMode(false);
                Utils.hideKeyboard(this, etSearchBox);
            } else {
                etSearchBox.setFocusable(true);
                etSearchBox.setFocusableInTouchMode(true);
                etSearchBox.requestFocus();
                Utils.showKeyboard(this, etSearchBox);
            }

        }
    }

    private void clearSearchAdapter() {
        // The list is cleared in place so the adapter's reference stays valid; the hint and count
        // text reset too.
        if (filteredDataForSearch != null && etSearchBox != null && bookshelfSearchAdapter != null) {
            tvTotalSearchedResult.setText("");
            etSearchBox.setText("");
            etSearchBox.setHint(getResources().getString(R.string.topbar_search));
            filteredDataForSearch.clear();
            bookshelfSearchAdapter.notifyDataSetChanged();
        }
    }

    private void clearEnhancedSearchAdapter() {
        // Same reset for the grouped list of the enhanced adapter.
        if (searchBooksCollections != null && etSearchBox != null && bookshelfEnhancedSearchAdapter != null) {
            tvTotalSearchedResult.setText("");
            etSearchBox.setText("");
            etSearchBox.setHint(getResources().getString(R.string.topbar_search));
            searchBooksCollections.clear();
            bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {
        // Before the adapter exists, an empty list is returned rather than null.
        if (adapter != null) {
            return adapter.getUserCategoryVoListAsPerCurrentTab();
        }
        return new ArrayList<>();
    }

    public void refreshTabs() {
        if (adapter != null) {
            adapter.refreshTabs();
        }
    }

    public void refreshBooklist() {
        if (adapter != null) {
            adapter.refreshAllBookList();
        }
    }

    @Override
    public void onInitializationOfBookshelfCompleted(Bundle bundle, int position) {
        // The progress overlay blocks touches until one of the delayed runnables below hides it.
        showProgress(true);
        Utils.setCustomRTLDirection(mContext, categoryPager);

        // Arabic and Hebrew mirror the pager by rotating it 180 degrees around the Y axis.
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
            categoryPager.setRotationY(180);
        } else {
            categoryPager.setRotationY(0);
        }
        // A bundle carrying the Adapter parcel restores fragment data and pager state before the
        // adapter is attached.
        if (bundle != null && bundle.getParcelable("Adapter") != null) {
            adapter.restoreFragmentData(getSupportFragmentManager(), bundle.getParcelable("Adapter"));
            adapter.restoreState(bundle.getParcelable("Adapter"), getClassLoader());
            refreshTabs();
        }

        categoryPager.setAdapter(adapter);
        // Swiping is turned off, so pages change only through code such as the bottom-bar buttons.
        categoryPager.setPagingEnabled(false);
        categoryPager.setOffscreenPageLimit(2);
        categoryPager.setCurrentItem(Constants.SELECTED_TAB);
        // Scale falls from 1 at the centre to 0 at either edge. Example: position -0.5 gives 0.5
        // and position 0 gives 1. Inside that range alpha is 2 minus the scale, so it never falls
        // below 1; pages beyond one width are transparent.
        categoryPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            public static final float MAX_ROTATION = 90;

            @Override
            public void transformPage(View view, float position) {
                float transform = 0;

                if (position < 0) {
                    transform = position + 1;
                } else {
                    float absPosition = Math.abs(1 - position);
                    transform = absPosition;
                }

                view.setScaleX(transform);
                view.setScaleY(transform);

                view.setPivotX(view.getWidth() * 0.5f);
                view.setPivotY(view.getHeight() * 0.5f);

                float alphaVal = position < -1 || position > 1 ? .0f : 1 - (transform - 1);

                view.setAlpha(alphaVal);
            }
        });


        // With no category or book refetch pending, after 1 second the progress hides, the All
        // page shows and its fragment refreshes. Otherwise the wait is 5 seconds and the refresh
        // runs only if the current page is 0 or 2.
        if (!GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired() && !GlobalDataManager.getInstance().isFetchAllBookRequired()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    //this run method executes on the main thread
                    showProgress(false);
                    if (adapter != null) {
                        adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
                        if(adapter.getCurrentFragment() != null) {
                            adapter.getCurrentFragment().onRefresh();
                            Log.e("TAG", "refresh ccalled2");
                        }
                    }
                }
            }, 1000);

        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    //this run method executes on the main thread
                    showProgress(false);
                    if (adapter != null) {
                        if ((adapter.currentPosition == 0 || adapter.currentPosition == 2)) {
                            adapter.moveToAllCategory(getResources().getString(R.string.all_tab));
                            adapter.getCurrentFragment().onRefresh();
                        }
                        Log.e("TAG", "refresh ccalled");
                    }
                }
            }, 5000);
        }
        if (GlobalDataManager.getInstance().getTheme() != null) {
            if (categoryPager != null) {
                categoryPager.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        // Styles the bottom bar for the current page.
        selectedCategory(0);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Asks the adapter to refresh every book list after the pager is attached.
            adapter.refreshAllBookList();
        }

    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Set on any configuration change; nothing in this class sets it back to false.
        isScreenRotate = true;
        // Views are checked for null because setLocale calls this during onCreate, before
        // initialize.
        if (bottomBarLayout != null) {
            bottomBarLandscape();
        }
        if (parentSearchLayoutBookShelf != null) {

            parentSearchLayoutBookShelf.invalidate();
            searchLandscape();
        }

        // A configuration change brings back the device locale, so the chosen locale is forced
        // again for this flag and for multi-language builds.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            if (mLocale != null) {
                newConfig.locale = mLocale;
                Locale.setDefault(mLocale);
                getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
            }
        }

        if (parentRecentlyViewSheet != null) {
            hideRecentlyView();
        }

        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            if (mLocale != null) {
                newConfig.locale = mLocale;
                Locale.setDefault(mLocale);
                getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
            }
        }

        if (adapter != null)
            adapter.onConfigurationChanged(newConfig);

        // On rotation the help overlay follows callHelpScreenToLaunch's rules, with one
        // difference: it comes back only while the first-time flag is set, and then always as the
        // landscape variant.
        if (getResources().getBoolean(R.bool.isHelpvisible)) {
            if (GlobalDataManager.getInstance().isLMS()) {
                if (mainLayout != null)
                    mainLayout.setVisibility(View.GONE);
            } else {

                boolean isHelpScreenSeen = DBController.getInstance(BookShelfActivity.this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserServerID());
                boolean isBookSelectedQB = Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);
                if (isHelpScreenSeen && !isBookSelectedQB) {
                    if (mainLayout != null) {
                        mainLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
                        if (mainLayout != null) {
                            mainLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (isBookSelectedQB) {
                            showHelpScreenNewLandScape();
                        } else {
                            if (mainLayout != null) {
                                mainLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }
        } else {
            if (mainLayout != null)
                mainLayout.setVisibility(View.GONE);
        }
    }

    public void setLocale(String lang) {

        // "zh_TW" and "en_gb" map to Locale constants; any other tag becomes new Locale(lang). The
        // resources are updated, onConfigurationChanged runs with the new configuration, and the
        // tag is written back to the locale preference.
        if (lang.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else if (lang.equals("en_gb")) {
            mLocale = Locale.UK;
        } else {
            mLocale = new Locale(lang);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);

        onConfigurationChanged(conf);

        Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "locale", lang);

    }


    @Override
    protected void setListeners() {
        // Base-class hook; these views must already be bound by initialize.
        mSearchIcon.setOnClickListener(this);
        mProfilePicIcon.setOnClickListener(this);
        mAcesCodeIcon.setOnClickListener(this);
        mSearchBack.setOnClickListener(this);
        btnSearchCancel.setOnClickListener(this);
        btnDropDownArrow.setOnClickListener(this);
        mSortByIconTab.setOnClickListener(this);
        mSortBycontainer.setOnClickListener(this);
        mCategorySortbyContainer.setOnClickListener(this);
        mCategorySortByIconTab.setOnClickListener(this);
        voice_search.setOnClickListener(this);
        enhancedSearchFilter.setOnClickListener(this);
        parentRecentlyView.setOnClickListener(this);
    }

    @Override
    public void setThemeColor() {
        //set theme color
        if (GlobalDataManager.getInstance().getTheme() != null) {
            // Theme colours are hex strings parsed with Color.parseColor; nothing is recoloured
            // while no theme has loaded.
            sortBooks.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getIcons()));
            drawerIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getHeaderIcons()));
            txtSearchBookShelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchText()));
            search_category_BookShelf.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchText()));

            //footer icons
            homeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            favoriteIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            downloadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            profileIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            recentlyViewIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getRecentIconColour()));
            mSearchBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));

            mSortByIconTab.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));
            mCategorySortByIconTab.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));

            mSearchBack.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearch().getIconsColor()));


        }
    }

    @Override
    public void setUpIconFonts() {

        // The icon font and both label fonts are loaded here; every glyph view gets the font,
        // all-caps off so the glyph text is drawn as given, and its glyph constant.
        typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        rubikRegular = ResourcesCompat.getFont(this, R.font.rubik_regular);
        rubikMedium = ResourcesCompat.getFont(this, R.font.rubik_medium);
        //set text of search icon
        mSearchIcon.setTypeface(typeFace);
        mSearchIcon.setAllCaps(false);
        mSearchIcon.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);

        if (icon_DQB != null) {
            icon_DQB.setTypeface(typeFace);
            icon_DQB.setAllCaps(false);
            icon_DQB.setText(ShelfUIConstants.SHELF_DQB_IC_ENABLE_TEXT);
        }

        //set text to access code Icon
        mAcesCodeIcon.setTypeface(typeFace);
        mAcesCodeIcon.setAllCaps(false);
        mAcesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);

        mHelpIcon.setTypeface(typeFace);
        mHelpIcon.setAllCaps(false);
        mHelpIcon.setText(ShelfUIConstants.SHELF_LTPM_HELP_TEXT);

        //setting text to sort by tab icon
        mSortByIconTab.setTypeface(typeFace);
        mSortByIconTab.setAllCaps(false);
        mSortByIconTab.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

        //setting text to category sort by tab icon
        mCategorySortByIconTab.setTypeface(typeFace);
        mCategorySortByIconTab.setAllCaps(false);
        mCategorySortByIconTab.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);

        //filter icon in enhanced search screen
        enhancedSearchFilter.setTypeface(typeFace);
        enhancedSearchFilter.setAllCaps(false);
        enhancedSearchFilter.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);

        voiceTypeFace(voice_search);
        voice_search.setAllCaps(false);
        voice_search.setText(ShelfUIConstants.VOICE_SEARCH_ICON_TEXT);
        //set icons and text on the library screen toolBar.
        mProfilePicIcon.setTypeface(typeFace);
        drawerIcon.setTypeface(typeFace);

        mNotification_bell.setTypeface(typeFace);

        cancelIcon.setTypeface(typeFace);
        backToshelf.setTypeface(typeFace);


        txtSearch.setTypeface(typeFace);

        //footer icons
        homeIcon.setTypeface(typeFace);
        downloadIcon.setTypeface(typeFace);
        recentlyViewIcon.setTypeface(typeFace);
        favoriteIcon.setTypeface(typeFace);
        profileIcon.setTypeface(typeFace);
        sortBooks.setTypeface(typeFace);
        tvGridView.setTypeface(typeFace);
        txtSearchBookShelf.setTypeface(typeFace);
        txtCancel.setTypeface(typeFace);

        mProfilePicIcon.setAllCaps(false);
        // The profile icon shows the academic glyph, the more-options glyph on phones with sorting
        // enabled, or the default glyph, each with a matching spoken description.
        if (getResources().getBoolean(R.bool.is_Academic_Approach)) {
            mProfilePicIcon.setText(ShelfUIConstants.SHELF_ACADEMICS_PROFILE_ICON);
        } else {
            if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(this) && getResources().getBoolean(R.bool.is_sorting_enable)) {
                mProfilePicIcon.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
                mProfilePicIcon.setContentDescription(getString(R.string.more_options_bookshelf_talk_back));
            } else {
                mProfilePicIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
                mProfilePicIcon.setContentDescription(getString(R.string.bookshelf_profile_talk_back));
            }
        }
        // Only phones style the popup rows' icons, since that popup is used on phones.
        if (com.rentalio.kitaboo.constants.utils.Utils.isMobile(BookShelfActivity.this)) {
            mAceesCodeIcon.setTypeface(typeFace);
            mAceesCodeIcon.setAllCaps(false);
            mAceesCodeIcon.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
            mProfileIcon.setTypeface(typeFace);
            mProfileIcon.setAllCaps(false);
            mProfileIcon.setText(ShelfUIConstants.SHELF_DEFAULT_IC_TEXT);
            mSortByIcon.setTypeface(typeFace);
            mSortByIcon.setAllCaps(false);
            mSortByIcon.setText(ShelfUIConstants.SHELF_SORT_BY_IC_TEXT);
            mCategorySortbyIcon.setTypeface(typeFace);
            mCategorySortbyIcon.setAllCaps(false);
            mCategorySortbyIcon.setText(ShelfUIConstants.SHELF_CATEGORY_SORT_BY_IC_TEXT);

        }

        mTvPoweredbyLogo.setTypeface(typeFace);
        mTvPoweredbyLogo.setAllCaps(false);
        // One client flag gets its own powered-by glyph.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT_FOR_ACEP);
        } else {
            mTvPoweredbyLogo.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
        }

        //For Search Back
        mSearchBack.setTypeface(typeFace);
        mSearchBack.setAllCaps(false);
        mSearchBack.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);

        //for Search magnifier icon
        tvMagnifier.setTypeface(typeFace);
        tvMagnifier.setAllCaps(false);
        tvMagnifier.setText(ShelfUIConstants.BOOKSHELF_SEARCH_MAGNIFIER);

        //for Search cancel icon
        btnSearchCancel.setTypeface(typeFace);
        btnSearchCancel.setAllCaps(false);
        btnSearchCancel.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);

        //for Search drop down arrow for category
        btnDropDownArrow.setTypeface(typeFace);
        btnDropDownArrow.setAllCaps(false);
        btnDropDownArrow.setText(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXT);
    }

    private void voiceTypeFace(TextView voiceSearch) {
        Typeface voiceType=Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        voiceSearch.setTypeface(voiceType);
    }


    @Override
    public void initialization() {
        // Base-class hook that builds the whole screen.
        initialize();
    }

    /**
     * Resets the session state, clears the client logo and returns to the login screen.
     */
    @Override
    public void onSignOut() {

        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;

        // Both flags are inherited state cleared before leaving the screen.
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        userSetting(false);
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }
        resetlogo();
        openLoginActivity();
    }

    private void resetlogo() {

        // The default logo comes back and the stored client logo file is deleted when present.
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

        File clientlogo = new File(Constants.CLIENT_LOGO_PATH);
        if (clientlogo.exists()) {
            clientlogo.delete();
        }
    }

    private void openLoginActivity() {

        Intent intent;
        if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2))
            intent = new Intent(this, NewLoginScreen.class);
        else
            intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so the login
        // screen starts alone; LoginScreen_V2 chooses which login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void downloadCompleted(IDownloadable pluginModelForTask, boolean isSeamless, IBook bookVO) {
        // The pager adapter always receives the completed book; a search adapter receives it only
        // when a book was opened from search results.
        adapter.downloadCompleted(bookVO);
        Log.e("downlaod", "complete");

        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.downloadCompleted(bookVO);
                }
            }
        } else {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfSearchAdapter != null) {
                    bookshelfSearchAdapter.downloadCompleted(bookVO);
                }
            }
        }
    }

    @Override
    public void downloadIntrrupted(IDownloadable pluginModelForTask) {

        // Interruptions reach the adapter and, when a search item was opened, the search adapter
        // the build uses.
        if (adapter != null) {
            adapter.downloadIntrrupted(pluginModelForTask);
        }

        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfEnhancedSearchAdapter != null) {
                    bookshelfEnhancedSearchAdapter.searchMoreInfoDownloadIntrrupted(pluginModelForTask);
                }
            }
        } else {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                if (bookshelfSearchAdapter != null) {
                    bookshelfSearchAdapter.searchMoreInfoDownloadIntrrupted(pluginModelForTask);
                }
            }
        }

    }

    public void bookDeleted() {

        // Only the search adapter that the build uses and that opened the book is told about the
        // deletion.
        if (getResources().getBoolean(R.bool.is_enhanced_required)) {
            if (GlobalDataManager.getInstance().isSearchItemClicked() &&
                    bookshelfEnhancedSearchAdapter != null) {
                bookshelfEnhancedSearchAdapter.bookFromSearchMoreInfoDeleted();
            }
        } else {
            if (GlobalDataManager.getInstance().isSearchItemClicked() &&
                    bookshelfSearchAdapter != null) {
                bookshelfSearchAdapter.bookFromSearchMoreInfoDeleted();
            }
        }
    }

    public void openBookFromSearch(UserBookVO book) {
        // Opens a book picked in search only when a search item was clicked and the adapter
        // exists.
        if (GlobalDataManager.getInstance().isSearchItemClicked()
                && adapter != null) {
            adapter.openBookFromSearch(book);
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // The profile icon's current glyph decides its role: one specific glyph makes it open the
        // small top-bar popup instead of the profile page.
        String ssoUser=mProfilePicIcon.getText().toString();
        // Read as (top-bar icon without that glyph) or bottom-bar profile icon, so the bottom-bar
        // icon always takes this branch.
        if (id == R.id.profile_pic_icon&&!ssoUser.equalsIgnoreCase("ľ") || id == R.id.profileIcon) {
        // One client flag opens the sign-out popup; otherwise the profile page (4) opens and the
        // bottom bar is restyled.
        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                showSighOutPopup(v);
            } else if (adapter != null) {
                Bundle bundle = new Bundle();
                bundle.putString("profile", etSearchBox.getText().toString());
                adapter.moveToProfile("");
                selectedCategory(4);
            }
        } else if(id ==R.id.profile_pic_icon && ssoUser.equalsIgnoreCase("ľ")) {
           // The popup appears at the top right, offset 15 px across and 100 px down.
           popupwindow_obj.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 15, 100);
        }else  if (id == R.id.transRecentlyView) {
            hideRecentlyView();
        } else if (id == R.id.profile_setting_container) {
            if (popupwindow_obj != null){
                popupwindow_obj.dismiss();
            }
            // Request code 1009 makes onActivityResult apply the stored locale again for two
            // client flags.
            Intent mIntent = new Intent(this, NewProfileSetting.class);
            startActivityForResult(mIntent, 1009);
            Bundle bundle = new Bundle();
            bundle.putString("profile", etSearchBox.getText().toString());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("profile_view_live", bundle);

        }
        else if (id == R.id.search_icon) {
            // Opening search from the icon routes later sort choices to the enhanced adapter.
            isEnhancedSearchIconClicked = true;
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(false);
            } else {
                setMainBookshelfViewVisible(false);
            }
            setEditTextDirection(etSearchBox);
            Bundle bundle = new Bundle();
            bundle.putString("searchedText", etSearchBox.getText().toString());
            FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("bookshelf_search_performed_live", bundle);

            if (isFromEnhancedSearched) {
                enhancedSearchFilter.setVisibility(View.VISIBLE);
            } else {
                enhancedSearchFilter.setVisibility(View.GONE);
            }
            isFromEnhancedSearched = false;
        } else if (id == R.id.search_back) {
            // Leaving search restores the current page, resets the advanced checks and returns to
            // the main toolbar.
            isEnhancedSearchIconClicked = false;
            if (adapter != null) {
                adapter.onPageSelected(categoryPager.getCurrentItem());
                advancedSearchChanges();
            }
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                setMainBookshelfViewVisibleEnhancedSearch(true);
            } else {
                setMainBookshelfViewVisible(true);
            }

        } else if (id == R.id.btn_search_cancel) {

            // Cancel clears text and results but stays in search mode with the keyboard open.
            if (getResources().getBoolean(R.bool.is_enhanced_required)) {
                clearEnhancedSearchAdapter();
                setMainBookshelfViewVisibleEnhancedSearch(false);
                enhancedSearchFilter.setVisibility(View.GONE);

            } else {
                clearSearchAdapter();
                setMainBookshelfViewVisible(false);
            }
        } else if (id == R.id.btn_Dropdown_Arrow) {
            // The filter dialog gets the query. The result list is added after setArguments, but
            // to the same Bundle object, so the dialog still receives it.
            worldbookElasticSearchFragment = new WorldbookElasticSearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_TEXT", mSearchquery);
            worldbookElasticSearchFragment.setArguments(bundle);
            bundle.putSerializable("ARRAY_LIST", filteredDataForSearch);
            worldbookElasticSearchFragment.show(getFragmentManager(), "Worldbook");

        } else if (id == R.id.accountspage) {
                // Account, profile, policy, terms and help pages open in the in-app web player.
                openWebViewLink("https://staging.client-portal.example/account?mobile=true");

        } else if (id == R.id.profileSetting) {
                openWebViewLink("https://staging.client-portal.example/profile?mobile=true");
        } else if (id == R.id.imglogo || id == R.id.nv_PoweredBy_layout) {
            // Only one client flag opens a page when the logo is tapped, through mWebURL.
            if (getResources().getBoolean(R.bool.is_concord_client)) {
                mWebURL = "https://www.theatre-client.example/resources/who-we-are";
                openWebViewLink(v);
            }

        } else if (id == R.id.aboutUs) {
            startActivity(new Intent(this, AboutUs.class));

        } else if (id == R.id.privacypolicy) {

            openWebViewLink("https://www.vendor.example/privacy-policy/");
        } else if (id == R.id.termsAndConditions) {
            openWebViewLink("https://www.vendor.example/terms-and-conditions/");
        } else if (id == R.id.help_icon) {
            openWebViewLink("https://staging.client-portal.example/help");
        } else if (id == R.id.access_code) {
            // The access-code dialog is blocked while a download runs, with a toast instead.
            if (!DownloadController.getInstance(this).getDownloadManager().isRunning() ) {
                showAccessCodeDialog();
            } else {
                DialogUtils.displayToast(BookShelfActivity.this, getResources().getString(R.string.msg_progress_when_downloading), Toast.LENGTH_SHORT, Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
            }


        } else if (id == R.id.sortBy_icon_tab || id == R.id.sortBy_container || id == R.id.enhanced_search_filter || id == R.id.sortBooks ||id==R.id.sortBooks) {

            if (popupwindow_obj != null) {
                popupwindow_obj.dismiss();}
            if (Utils.isMobile(getBaseContext())) {
               openSortMobile();
            } else {

                selectedSort();
                popUpTrans.setVisibility(View.VISIBLE);
                sort_layout_popup.showAtLocation(v, Gravity.CENTER, 0, 0);
                sort_layout_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popUpTrans.setVisibility(View.GONE);
                    }
                });
            }
        } else if (id == R.id.category_sortBy_icon_tab || id == R.id.category_sortby_container) {
            if (popupwindow_obj != null) {
                popupwindow_obj.dismiss();}
            // The category sort popup opens centred on both phones and tablets.
            category_sort_layout_popup.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else if (id == R.id.voice_search) {
            openVoiceDialog();
        }
        else if (id == R.id.drawerIcon) {
            // Opening the drawer clears its filter and scrolls the list back to the top.
            search_category.setText("");
            categoryRv.scrollToPosition(0);
            bookParentLayout.openDrawer(GravityCompat.START);

        }
        else if (id == R.id.parentRecentlyView) {
            // Recently viewed needs a connection; the shimmer shows while the list is empty or
            // loading, and openRecentlyViewed opens or closes the sheet.
            if (Utils.isOnline(this)) {
                if (recentlyViewRv.getVisibility() != View.VISIBLE) {
                    mShimmerLayout.setVisibility(View.VISIBLE);
                }
                if (!mShimmerLayout.isShimmerStarted()) {
                    mShimmerLayout.startShimmer();
                }
                openRecentlyViewed();
            } else {
                DialogUtils.showOKAlert(v, 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
            }
        }
        else if (id == R.id.closeDrawer) {
            Utils.hideKeyboard(this);
            if(bookParentLayout.isDrawerOpen(GravityCompat.START)) {
                bookParentLayout.closeDrawer(GravityCompat.START);
            }
        }
        else if (id == R.id.txtCancel) {
            search_category.setText("");
            txtCancel.setVisibility(View.GONE);

        }
        //Sorting Texts
        else if (id == R.id.TitleTxtAtoZ) {
            // Each sort label's tag carries the sort value stored by sortBooks.
            sortBooks(mTitleTxtAtoZ.getTag().toString());
        } else if (id == R.id.TitleTxtZtoA) {
            sortBooks(mTitleTxtZtoA.getTag().toString());
        } else if (id == R.id.AuhtorTxtAtoZ) {
            sortBooks(mAuhtorTxtAtoZ.getTag().toString());
        } else if (id == R.id.AuthorTxtZtoA) {
            sortBooks(mAuthorTxtZtoA.getTag().toString());
        } else if (id == R.id.AscendingISBN) {
            sortBooks(mAscendingISBN.getTag().toString());
        } else if (id == R.id.DescendingISBN) {
            sortBooks(mDescendingISBN.getTag().toString());

        } else if (id == R.id.txtOldtoNew) {
            sortBooks(mtxtOldtoNew.getTag().toString());

        } else if (id == R.id.txtNewtoOld) {
            sortBooks(mtxtNewtoOld.getTag().toString());
        }
        //Category Icon texts
        else if (id == R.id.favoriteIcon) {
            // Bottom-bar buttons: favorites is page 3, downloads page 1, home page 0; home also
            // closes the recently viewed sheet.
            if (adapter != null) {
                adapter.moveToFavorite("");
                selectedCategory(3);
            }

        } else if (id == R.id.downloadIcon) {
            if (adapter != null) {
                adapter.moveToDownload("");
                selectedCategory(1);
            }
        } else if (id == R.id.homeIcon) {
            if (adapter != null) {
                Constants.SELECTED_TAB = 0;
                adapter.moveToAllCategory("");
                hideRecentlyView();
            }
        } else if (id == R.id.backToshelf) {
            if (adapter != null) {
                Constants.SELECTED_TAB = 0;
                adapter.moveToAllCategory("");
                selectedCategory(0);
            }
        } else if (v.getId() == R.id.average_item) {
            // Smiley types are "2" neutral, "1" sad and "3" happy. Selections and chip styles are
            // reset, the chip labels for the type are set, the chosen smiley is highlighted and
            // the reason chips appear.
            feedBackIconType = "2";
            deSelectAll();
            deSelectAllTv();
            setFeedBackText();
            average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.poor_item) {
            feedBackIconType = "1";
            deSelectAll();
            deSelectAllTv();
            setFeedBackText();
            poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.awesome_item) {
            feedBackIconType = "3";
            deSelectAll();
            deSelectAllTv();
            setFeedBackText();
            awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy_selected));
            feedbackBottomParent.setVisibility(View.VISIBLE);
        }


        //Feedback condition icon TextView
        else if (v.getId() == R.id.firstTv) {
            // The first three chips set rating "1" to "3" and the last two set literal labels; any
            // chip enables the share button. The third chip focuses the text box and opens the
            // keyboard for a free-text reason.
            deSelectAllTv();
            ratingType = "1";
            firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            firstTv.setTextColor(mContext.getResources().getColor(R.color.white));
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        } else if (v.getId() == R.id.secondTv) {
            ratingType = "2";
            deSelectAllTv();
            secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            secondTv.setTextColor(mContext.getResources().getColor(R.color.white));
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        } else if (v.getId() == R.id.thirdTv) {
            ratingType = "3";
            deSelectAllTv();
            feedbackEt.requestFocus();
            Utils.showKeyboard(mContext, feedbackEt);
            thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            thirdTv.setTextColor(mContext.getResources().getColor(R.color.white));
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        } else if (v.getId() == R.id.fourthTv) {
            ratingType = "Nice";
            deSelectAllTv();
            fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        } else if (v.getId() == R.id.fifthTv) {
            ratingType = "User friendly";
            deSelectAllTv();
            fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_white));
            shareFeedBackBtn.setAlpha(1f);
            shareFeedBackBtn.setEnabled(true);
        }
    }


    private void deSelectAll() {
        // Clears the rating and shows all three smileys unselected.
        ratingType = "";
        average_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_neutral));
        poor_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_sad));
        awesome_item_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_happy));
    }

    private void deSelectAllTv() {
        // All five chip backgrounds are reset, but only the first three text colours, because only
        // those chips change text colour when selected.
        firstTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        secondTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        thirdTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        fourthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        fifthTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_textview_feedback_grey));
        firstTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
        secondTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));
        thirdTv.setTextColor(mContext.getResources().getColor(R.color.analytics_grey));

    }




    @Override
    protected void onStop() {
        super.onStop();
        // The recently viewed sheet is closed whenever the screen leaves view.
        hideRecentlyView();
    }

    void selectedCategory(int position) {
        // The argument is not read; styling follows the pager's current item. Any page other than
        // 0 first closes the recently viewed sheet.
        if (categoryPager.getCurrentItem() != 0) {
            parentRecentlyViewSheet.setVisibility(View.GONE);
            transRecentlyView.setVisibility(View.GONE);
            sortBooks.setVisibility(View.VISIBLE);
            parentRecentlyView.setBackground(ContextCompat.getDrawable(this, R.drawable.oval_bg_white));
            if (GlobalDataManager.getInstance().getTheme() != null)
                recentlyViewIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getRecentIconColour()));
        }
        if (adapter != null) {
            // Page 0 shows the logo, drawer icon and full top bar, with home marked selected.
            if (categoryPager.getCurrentItem() == 0) {
                tvGridView.setVisibility(View.GONE);
                GlobalDataManager.getInstance().setCurrentCategoryName(this.getResources().getString(R.string.all_tab));
                homeIcon.setText(ShelfUIConstants.HOME_SELECTED);
                if(GlobalDataManager.getInstance().getTheme() != null)
                    homeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedIconColor()));
                favoriteIcon.setText(ShelfUIConstants.FAVORITE_UNSELECTED);
                drawerIcon.setVisibility(View.VISIBLE);
                profileIcon.setText(ShelfUIConstants.PROFILE_UNSELECTED);
                profileIcon.setTextColor(getResources().getColor(R.color.black_text));
                mImgLogo.setVisibility(View.VISIBLE);
                categoryTitle.setVisibility(View.GONE);
                mTopbarContainer.setVisibility(View.VISIBLE);
                backToshelf.setVisibility(View.GONE);
                categoryName.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                parentRecentlyView.setVisibility(View.VISIBLE);
                favoriteIcon.setTextColor(getResources().getColor(R.color.black_text));
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_UNSELECTED);
                downloadIcon.setTextColor(getResources().getColor(R.color.black_text));
                parent_view.setBackgroundColor(getResources().getColor(R.color.white));
                categoryPager.setBackgroundColor(getResources().getColor(R.color.white));
            } else if (categoryPager.getCurrentItem() == 1) {

                homeIcon.setText(ShelfUIConstants.HOME_UNSELECTED);
                sortBooks.setVisibility(View.VISIBLE);
                tvGridView.setVisibility(View.VISIBLE);
                GlobalDataManager.getInstance().setCurrentCategoryName(this.getResources().getString(R.string.downloaded_tab));
                homeIcon.setTextColor(getResources().getColor(R.color.black_text));
                favoriteIcon.setText(ShelfUIConstants.FAVORITE_UNSELECTED);
                profileIcon.setText(ShelfUIConstants.PROFILE_UNSELECTED);
                profileIcon.setTextColor(getResources().getColor(R.color.black_text));
                favoriteIcon.setTextColor(getResources().getColor(R.color.black_text));
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_SELECTED);
                if (GlobalDataManager.getInstance().getTheme() != null)
                    downloadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedIconColor()));
                drawerIcon.setVisibility(View.GONE);
                mImgLogo.setVisibility(View.GONE);
                backToshelf.setVisibility(View.GONE);
                categoryName.setVisibility(View.GONE);

                categoryTitle.setVisibility(View.VISIBLE);
                mTopbarContainer.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                parentRecentlyView.setVisibility(View.VISIBLE);
                categoryTitle.setText(getResources().getString(R.string.bookshelf_category_download_books));
                parent_view.setBackgroundColor(getResources().getColor(R.color.white));
                categoryPager.setBackgroundColor(getResources().getColor(R.color.white));

            } else if (categoryPager.getCurrentItem() == 3) {
                GlobalDataManager.getInstance().setCurrentCategoryName(this.getResources().getString(R.string.favorite));

                homeIcon.setText(ShelfUIConstants.HOME_UNSELECTED);
                homeIcon.setTextColor(getResources().getColor(R.color.black_text));
                profileIcon.setText(ShelfUIConstants.PROFILE_UNSELECTED);
                profileIcon.setTextColor(getResources().getColor(R.color.black_text));
                favoriteIcon.setText(ShelfUIConstants.FAVORITE_SELECTED);
                if(GlobalDataManager.getInstance().getTheme() !=null )
                    favoriteIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedIconColor()));
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_UNSELECTED);
                downloadIcon.setTextColor(getResources().getColor(R.color.black_text));

                drawerIcon.setVisibility(View.GONE);
                mImgLogo.setVisibility(View.GONE);
                mTopbarContainer.setVisibility(View.VISIBLE);
                categoryTitle.setVisibility(View.VISIBLE);
                if (Utils.isUKEngilsh(BookShelfActivity.this))
                    categoryTitle.setText(getResources().getString(R.string.favourites_new));
                else
                    categoryTitle.setText(getResources().getString(R.string.favorites));
                backToshelf.setVisibility(View.GONE);
                categoryName.setVisibility(View.GONE);
                sortBooks.setVisibility(View.VISIBLE);
                tvGridView.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                parentRecentlyView.setVisibility(View.VISIBLE);
                parent_view.setBackgroundColor(getResources().getColor(R.color.white));
                categoryPager.setBackgroundColor(getResources().getColor(R.color.white));
            } else if (categoryPager.getCurrentItem() == 4) {
                tvGridView.setVisibility(View.GONE);
                GlobalDataManager.getInstance().setCurrentCategoryName(this.getResources().getString(R.string.profile));
                homeIcon.setText(ShelfUIConstants.HOME_UNSELECTED);
                homeIcon.setTextColor(getResources().getColor(R.color.black_text));
                favoriteIcon.setText(ShelfUIConstants.FAVORITE_UNSELECTED);
                favoriteIcon.setTextColor(getResources().getColor(R.color.black_text));
                profileIcon.setText(ShelfUIConstants.PROFILE_SELECTED);
                if (GlobalDataManager.getInstance().getTheme() != null)
                    profileIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedIconColor()));
                downloadIcon.setText(ShelfUIConstants.DOWNLOAD_UNSELECTED);
                downloadIcon.setTextColor(getResources().getColor(R.color.black_text));
                drawerIcon.setVisibility(View.GONE);
                mImgLogo.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
                mTopbarContainer.setVisibility(View.GONE);
                categoryTitle.setText(getResources().getString(R.string.favorites));
                backToshelf.setVisibility(View.GONE);
                categoryName.setVisibility(View.GONE);
                if (this.getBaseContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    parent_view.setBackgroundColor(getResources().getColor(R.color.white));
                    categoryPager.setBackgroundColor(getResources().getColor(R.color.white));

                } else {
                    parent_view.setBackgroundColor(getResources().getColor(R.color.profile_background));
                    categoryPager.setBackgroundColor(getResources().getColor(R.color.profile_background));
                }
            } else {

                // Other pages (2 and categories) hide the bottom bar and show the back arrow and
                // the category name with its book count.
                tvGridView.setVisibility(View.VISIBLE);
                drawerIcon.setVisibility(View.GONE);
                mImgLogo.setVisibility(View.GONE);
                backToshelf.setVisibility(View.VISIBLE);
                categoryName.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
                parentRecentlyView.setVisibility(View.GONE);
                // The count comes from the first cached category whose name matches the current
                // one, ignoring case; 0 when none matches. Example: "Science" with 12 books gives
                // "Science (12)".
                int categoryCount = 0;
                for (int i = 0; i < GlobalDataManager.getInstance().getCateList().size(); i++) {
                    if (GlobalDataManager.getInstance().getCateList().get(i).getCatagoryName().equalsIgnoreCase(GlobalDataManager.getInstance().getCurrentCategoryName())) {
                        categoryCount = GlobalDataManager.getInstance().getCateList().get(i).getCategoryBooks().size();
                        break;
                    }
                }
                // Arabic and Hebrew put the name in parentheses before the count.
                if (Utils.isArabicLanguage(mContext) || Utils.isHebrewLanguage(mContext)) {
                    categoryName.setText("(" + Utils.convertString(mContext, String.valueOf(GlobalDataManager.getInstance().getCurrentCategoryName())) + ") " + categoryCount);
                } else
                    categoryName.setText(GlobalDataManager.getInstance().getCurrentCategoryName() + " (" + categoryCount + ")");
                // Page 2 shows the recently viewed label instead of a count and hides sorting.
                if (categoryPager.getCurrentItem() == 2) {
                    sortBooks.setVisibility(View.GONE);
                    categoryName.setText(getResources().getString(R.string.recently_viewd_tab));
                }

            }
        }
        // The drawer list is redrawn so it can mark the current category.
        if (categoryListAdapter != null)
            categoryListAdapter.notifyDataSetChanged();
    }

    @Override
    public void openRecentlyViewed() {
        // The same tap opens or closes the sheet. Offline, the stored list shows at once; online,
        // the fetch redraws it when the response arrives.
        if (parentRecentlyViewSheet.getVisibility() == View.VISIBLE) {
            hideRecentlyView();
        } else {
            recentlyViewedBooks = DBController.getInstance(this).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
            if (!Utils.isOnline(BookShelfActivity.this)) {
                setUpRecentlyView();
            } else {
                fetchRecentlyViewedBooks();
            }
            parentRecentlyViewSheet.setVisibility(View.VISIBLE);
            transRecentlyView.setVisibility(View.VISIBLE);
            // While open, the round button takes the theme's selected colour and the other
            // bottom-bar icons turn unselected.
            parentRecentlyView.setBackground(ContextCompat.getDrawable(this, R.drawable.oval_bg_blue));
            parentRecentlyView.getBackground().setColorFilter(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getSelectedRecentButtonBg()),
                    PorterDuff.Mode.SRC_IN);
            homeIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            favoriteIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            downloadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomBar().getIconsColor()));
            homeIcon.setText(ShelfUIConstants.HOME_UNSELECTED);
            favoriteIcon.setText(ShelfUIConstants.FAVORITE_UNSELECTED);
            downloadIcon.setText(ShelfUIConstants.DOWNLOAD_UNSELECTED);
            recentlyViewIcon.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    private void openSortMobile() {
        // Phone sort sheet; its choices come back through sortBooks.
        sortBooksMobileFragment = SortBooksMobileFragment.newInstance();
        sortBooksMobileFragment.show(getSupportFragmentManager(), "SortMobile");
        sortBooksMobileFragment.setListener(this);
    }

    private void openVoiceDialog() {
        Intent sttIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        sttIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Request code 133 returns the recognized text to onActivityResult, which adds it to the
        // search box and searches.
        startActivityForResult(sttIntent, 133);
    }

    private void advancedSearchChanges() {
        // Resets every advanced-search check box and the spinner position kept in SDKManager.
        SDKManager.getInstance().setGradleSpinnerClicked(false);
        SDKManager.getInstance().setAuthorChecked(false);
        SDKManager.getInstance().setBookTitleChecked(false);
        SDKManager.getInstance().setBookContentChecked(false);
        SDKManager.getInstance().setSubjectChecked(false);
        SDKManager.getInstance().setSeriesTitleChecked(false);
        SDKManager.getInstance().setPublisherChecked(false);
        SDKManager.getInstance().setISBNChecked(false);
        SDKManager.getInstance().setCategoryChecked(false);
        SDKManager.getInstance().setSelectedItemPosition(0);
    }

    private void openWebViewLink(String imagePath) {
        Intent intent = new Intent(BookShelfActivity.this, LinkWebViewPlayer.class);
        Bundle bundle = new Bundle();
        // Opens the address in the in-app web player with rotation allowed.
        bundle.putBoolean("isOriantationLocked", false);
        bundle.putString("path", imagePath);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void showSighOutPopup(View mView) {

        // A second tap closes the popup and drops it so the next tap builds a new one.
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        } else {
            // Density is truncated, so 1.5 becomes 1 and 2.75 becomes 2.
            int dpValue = (int) this.getResources().getDisplayMetrics().density;
            LayoutInflater inflater = LayoutInflater.from(this);
            View mViewSignOutPopUp = inflater.inflate(R.layout.new_profilesetting_popup, null);
            // Width is 415 px when isMobileData is false and the truncated density is at most 1,
            // otherwise 830 px.
            int width = (!com.rentalio.kitaboo.constants.utils.Utils.isMobileData(BookShelfActivity.this) && dpValue <= 1) ? 415 : 830;
            mSignOutShowPopup = new PopupWindow(mViewSignOutPopUp, width, LinearLayout.LayoutParams.WRAP_CONTENT);
            mSignOutShowPopup.setOutsideTouchable(true);
            mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

            mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });

            try {
                int[] location = new int[2];
                mView.getLocationOnScreen(location);
                // w is the left edge that centres a popup of fib_pop_width over the anchor, and x
                // adds the thumb-size margin. Example: anchor at 900 px, 60 px wide, popup 400 px
                // gives w 730; with 40 px x is 770, which fits a 1080 px display. x beyond the
                // display shifts the popup left by the overflow; a negative w shifts it right.
                int popup_width = ((int) getResources().getDimension(R.dimen.fib_pop_width)) / 2;
                int view_width = mView.getWidth() / 2;
                int value = popup_width - view_width;
                int w = location[0] - value;
                int dispWidth = getWindowManager().getDefaultDisplay().getWidth();
                int popUpwidth = (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                int x = w + popUpwidth;
                getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
                // Shift the popup back inside the screen when it would overflow either edge
                if (x > dispWidth) {
                    mSignOutShowPopup.showAsDropDown(mView, -(x - dispWidth),
                            (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                } else if (w < 0) {
                    mSignOutShowPopup.showAsDropDown(mView, -w,
                            (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
                } else {
                    mSignOutShowPopup.showAsDropDown(mView, 0, (int)
                            getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), Gravity.RIGHT);
                }

                mSignOutShowPopup.setOutsideTouchable(true);
                mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

            } catch (Exception e) {
                e.printStackTrace();
            }
            typeFace = Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));

            mUserLayout = (RelativeLayout) mViewSignOutPopUp.findViewById(R.id.userLayout);
            mClientLayout = (RelativeLayout) mViewSignOutPopUp.findViewById(R.id.clientLayout);
            mAboutUsLayout = (RelativeLayout) mViewSignOutPopUp.findViewById(R.id.aboutuslayout);
            mPopup = (RelativeLayout) mViewSignOutPopUp.findViewById(R.id.mainHeaderPopup);
            mTxtviewUserName = (TextView) mViewSignOutPopUp.findViewById(R.id.txtviewUserName);
            mEmailText = (TextView) mViewSignOutPopUp.findViewById(R.id.txtviewEmail);
            mAccountsPage = (TextView) mViewSignOutPopUp.findViewById(R.id.accountspage);
            mProfileText = (TextView) mViewSignOutPopUp.findViewById(R.id.profileSetting);
            mTextAboutUS = (TextView) mViewSignOutPopUp.findViewById(R.id.aboutUs);
            mTextprivacyPolicy = (TextView) mViewSignOutPopUp.findViewById(R.id.privacypolicy);
            mTextTers = (TextView) mViewSignOutPopUp.findViewById(R.id.termsAndConditions);
            mVersionTex = (TextView) mViewSignOutPopUp.findViewById(R.id.version);
            mBtnSignout = (Button) mViewSignOutPopUp.findViewById(R.id.btnSignOut);


            // The popup shows the user's first name, email and app version.
            mTxtviewUserName.setText(UserController.getInstance(this).getUserVO().getFirstName());
            mEmailText.setText(UserController.getInstance(this).getUserVO().getEMail());
            mAccountsPage.setText(getResources().getString(R.string.accounts_page));
            mProfileText.setText(getResources().getString(R.string.profile_setting));
            mTextAboutUS.setText(getResources().getString(R.string.AboutUs));
            mTextprivacyPolicy.setText(getResources().getString(R.string.privacy_policy));
            mTextTers.setText(getResources().getString(R.string.terms_conditions));
            mVersionTex.setText("Version" + " " + getResources().getString(R.string.app_version_name));


            mAccountsPage.setOnClickListener(this);
            mProfileText.setOnClickListener(this);
            mTextAboutUS.setOnClickListener(this);
            mTextprivacyPolicy.setOnClickListener(this);
            mTextTers.setOnClickListener(this);
            mHelpIcon.setOnClickListener(this);

            // Sign-out stops any download and clears the queue, closes the popup, and shows the
            // sync warning while data syncs or when offline, or the normal confirm dialog
            // otherwise.
            mBtnSignout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().isRunning()) {
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadAllManager().clearDownloadAllQueue();
                        DownloadController.getInstance(BookShelfActivity.this).getDownloadManager().stopAllDownloads();
                    }
                    closePopUp();
                    if (Constants.DATASYNCING) {
                        showdilogsync();
                    } else if (!com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getApplicationContext())) {
                        showdilogsync();
                    } else {
                        showdilog();
                    }
                    GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
                }
            });
        }
    }

    private void showdilogsync() {
        DialogUtils.showYesNoAlert(mBtnSignout, this, mBtnSignout.getContext().getResources().getString(
                R.string.alert_signout_title_while_data_sync_going),
                this.getApplicationContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object dialog) {
                        // On confirm: sign-out is flagged globally, the server logout page loads
                        // in a WebView that is never attached, the user is logged out in the
                        // database, onSignOut runs and stored book positions are cleared; errors
                        // are logged.
                        try {
                            GlobalDataManager.getInstance().setSignedOutFromApp(true);
                            WebView webView = new WebView(getApplicationContext());
                            webView.loadUrl("https://staging.bookshelf.example/logout/mobile");
                            DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
                            onSignOut();
                            GlobalBookPositionManager.getInstance().clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNegativeClick(Object dialog) {
                    }
                });
    }

    private void showdilog() {
        DialogUtils.showYesNoAlert(mBtnSignout, this, mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title),
                this.getApplicationContext().getResources().getString(R.string.alert_signout_message), new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object dialog) {
                        // Same sign-out steps as the syncing variant, shown with the plain
                        // sign-out text.
                        try {
                            GlobalDataManager.getInstance().setSignedOutFromApp(true);
                            WebView webView = new WebView(getApplicationContext());
                            webView.loadUrl("https://staging.bookshelf.example/logout/mobile");
                            DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
                            onSignOut();
                            GlobalBookPositionManager.getInstance().clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNegativeClick(Object dialog) {
                    }
                });
    }

    @Override
    public void closePopUp() {
        // Dismisses and drops the sign-out popup only while it is showing.
        if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
            mSignOutShowPopup.dismiss();
            mSignOutShowPopup = null;
        }
    }

    public PopupWindow popupDisplay() {

        // Focusable popup holding the profile-setting view.
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        return popupWindow;

    }

    public PopupWindow SortPopupDisplay() {

        // Focusable popup for the book sort options.
        final PopupWindow popupWindow_sort = new PopupWindow(this);
        popupWindow_sort.setFocusable(true);
        popupWindow_sort.setContentView(SortPopupView);
        return popupWindow_sort;

    }

    public PopupWindow CategorySortByPopUpDisplay() {
        // Focusable popup for the category sort radio group.
        final PopupWindow popupWindowCategory_SortBy = new PopupWindow(this);
        popupWindowCategory_SortBy.getAnimationStyle();
        popupWindowCategory_SortBy.setFocusable(true);
        popupWindowCategory_SortBy.setContentView(CategorySortPopupView);

        return popupWindowCategory_SortBy;

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Every returning screen clears the reader-open flags first.
        BaseActivity.isReaderOpen = false;
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);

        super.onActivityResult(requestCode, resultCode, data);

        Constants.SELECTED_BOOK_INFO_TAB = 0;
        categoryPager.setCurrentItem(categoryPager.getCurrentItem());

        // A SHOW_HELP_SCREEN extra of "SHOW" forces the help overlay.
        if (data != null && data.getExtras() != null && data.getExtras().get("SHOW_HELP_SCREEN") != null && data.getExtras().get("SHOW_HELP_SCREEN").toString().equalsIgnoreCase("SHOW")) {
            launchBookShelfHelpScreen();
        }
        // closeMainLayout hides the overlay and syncs the help-seen state.
        if (data != null && data.getExtras() != null && data.getExtras().get("closeMainLayout") != null && (boolean) data.getExtras().get("closeMainLayout")) {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            mainLayout.setVisibility(View.GONE);
            syncHelpScreenData();
        }
        // Every result checks for a pending language change, which may restart the task.
        languageChanged();
        switch (requestCode) {
            case 133:
                if (resultCode == RESULT_OK) {
                    // The first recognized phrase is added to any existing text with a space, then
                    // searched.
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String text = matches.get(0); // the recognized text
                    String searchText = Objects.requireNonNull(etSearchBox.getText()).toString();
                    if (searchText.isEmpty()) {
                        etSearchBox.setText(text);
                    } else {
                        etSearchBox.setText(searchText + " " + text);
                    }
                    searchWord();
                }
                break;
            case 1002:
                if (data != null && data.hasExtra("isMedia")) {
                    Log.e("savePageTrackingData", "on Activity Result");
                }

                // After search returns, the current tab is refreshed, or every tab when no
                // fragment exists.
                if (adapter != null) {
                    adapter.refreshCurrentTabFragment();
                    BookShelfTabFragment currentFragment = adapter.getCurrentFragment();

                    if (currentFragment == null) {
                        adapter.refreshTabs();
                    } else {
                        currentFragment.refreshAdapters();
                    }
                }

                // The feedback prompt needs both per-user flags: the book-first-time flag and the
                // first-time flag set from the server state. When online, the second is cleared so
                // it shows once; phones get the dialog fragment and tablets the popup.
                if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), UserController.getInstance(mContext).getUserVO().getUserID() + "_bookfeedbackbookfirsttime", false) && com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), UserController.getInstance(mContext).getUserVO().getUserID() + "_bookfeedbackfirsttime", false)) {
                    mContext = this;
                    if (com.rentalio.kitaboo.constants.utils.Utils.isOnline(this)) {
                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), UserController.getInstance(mContext).getUserVO().getUserID() + "_bookfeedbackbookfirsttime", true);
                        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), UserController.getInstance(mContext).getUserVO().getUserID() + "_bookfeedbackfirsttime", false);
                        boolean isMobile = com.rentalio.kitaboo.constants.utils.Utils.isMobile(mContext);
                        if (isMobile) {
                            openFeedBackView(false);
                        } else {
                            setUpFeedBackDialog(sortBooks);
                        }
                    }
                }

                if (data != null && data.hasExtra("bookID"))
                    Log.e("BookId", data.getLongExtra("bookID", 0) + "");

                // After 200 ms, a pending LMS book id sends the pager back to All.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(GlobalDataManager.getInstance().getLmsCustomBookID())) {
                            Constants.SELECTED_TAB = 0;
                            adapter.moveToAllCategory("");
                            hideRecentlyView();
                        }
                    }
                }, 200);

                break;
            case 1009:
                // Two client flags apply the stored locale again after profile settings return.
                if (getResources().getBoolean(R.bool.is_nanoq_greenland) || getResources().getBoolean(R.bool.is_ESE_client)) {
                    String localeLanguage = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this, "myPrefs", "locale", "");
                    setLocale(localeLanguage);
                }
                Log.e("ProfilePicUrl call", "called");
                break;

        }
    }

    private void openFeedBackView(boolean isFromExitApp) {
        // The dialog's share callback copies type, rating and text into the fields that
        // shareFeedBack sends.
        FeedbackDialogFragment feedbackDialogFragment = FeedbackDialogFragment.newInstance(true, mContext, false, "", "", "", new FeedBackListener() {
            @Override
            public void onShareFeedBackClicked(String mFeedBackType, String mRatingType, String openFeedBackDialog) {
                feedBackIconType = mFeedBackType;
                ratingType = mRatingType;
                openFeedBackValue = openFeedBackDialog;
                shareFeedBack();
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is shown after 300 ms, and only while the activity is not finishing
                // and its window is attached.
                if (!BookShelfActivity.this.isFinishing() && BookShelfActivity.this.getWindow().getDecorView().getWindowToken() != null) {
                    feedbackDialogFragment.show(((BookShelfActivity) mContext).getSupportFragmentManager(),"MoreInfoMobile");
                }
            }
        }, 300);
    }

	@SuppressLint("InflateParams")
	private void setUpFeedBackDialog( View view ){
		downloadPopUp = LayoutInflater.from( mContext ).inflate( R.layout.mobile_feedback_view, null );
		parentDialogPopup = ( RelativeLayout ) downloadPopUp.findViewById( R.id.parentPopUp );

		if( parentDialogPopup == null )
			return;

		ViewGroup.LayoutParams params = parentDialogPopup.getLayoutParams();
		// The popup takes half the device width, capped at 800 px. Example: 1200 gives 600, 2000
		// gives 800.
		params.width = com.rentalio.kitaboo.constants.utils.Utils.getDeviceWidth( mContext ) / 2;
		if( params.width > 800 )
			params.width = 800;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		parentDialogPopup.setLayoutParams( params );

		RelativeLayout parenttext = downloadPopUp.findViewById( R.id.parentText );
		RelativeLayout parent_thankyou = downloadPopUp.findViewById( R.id.ParentThankYou );
		parenttext.setVisibility( View.VISIBLE );
		parent_thankyou.setVisibility( View.GONE );
		shareFeedBackBtn = ( Button ) downloadPopUp.findViewById( R.id.shareFeedBackBtn );
		awesome_item = ( LinearLayout ) downloadPopUp.findViewById( R.id.awesome_item );
		average_item = ( LinearLayout ) downloadPopUp.findViewById( R.id.average_item );
		poor_item = ( LinearLayout ) downloadPopUp.findViewById( R.id.poor_item );
		poor_item_image = ( ImageView ) downloadPopUp.findViewById( R.id.poor_item_image );
		awesome_item_image = ( ImageView ) downloadPopUp.findViewById( R.id.awesome_item_image );
		average_item_image = ( ImageView ) downloadPopUp.findViewById( R.id.average_item_image );

		feedbackBottomParent = ( RelativeLayout ) downloadPopUp.findViewById( R.id.feedbackBottomParent );
		firstTv = ( TextView ) downloadPopUp.findViewById( R.id.firstTv );
		secondTv = ( TextView ) downloadPopUp.findViewById( R.id.secondTv );
		thirdTv = ( TextView ) downloadPopUp.findViewById( R.id.thirdTv );
		fourthTv = ( TextView ) downloadPopUp.findViewById( R.id.fourthTv );
		fifthTv = ( TextView ) downloadPopUp.findViewById( R.id.fifthTv );
		feedbackEt = ( EditText ) downloadPopUp.findViewById( R.id.feedbackEt );

		feedbackBottomParent.setVisibility( View.GONE );
		parenttext.setVisibility( View.VISIBLE );
		parent_thankyou.setVisibility( View.GONE );
		average_item.setOnClickListener( this );
		awesome_item.setOnClickListener( this );
		poor_item.setOnClickListener( this );
		firstTv.setOnClickListener( this );
		secondTv.setOnClickListener( this );
		thirdTv.setOnClickListener( this );
		fourthTv.setOnClickListener( this );
		fifthTv.setOnClickListener( this );

		// Sharing marks the feedback as sent, closes the keyboard with the done action, sends the
		// text and switches to the thank-you panel.
		shareFeedBackBtn.setOnClickListener( v -> {
			issharefeedClicked = true;
			feedbackEt.onEditorAction( EditorInfo.IME_ACTION_DONE );
			openFeedBackValue = feedbackEt.getText().toString();
			shareFeedBack();

			parenttext.setVisibility( View.GONE );
			parent_thankyou.setVisibility( View.VISIBLE );
		} );
		// Swallow clicks on the dialog body so they don't reach the dismissing background
		parentDialogPopup.setOnClickListener( v -> {

		} );
		// A tap outside the dialog body dismisses the popup.
		downloadPopUp.setOnClickListener( v -> download_layout_popup.dismiss() );

		download_layout_popup = downloadPopUpDisplay();
		download_layout_popup.setOnDismissListener( new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss(){
				// Closed without sharing: send an empty feedback entry
				if( !issharefeedClicked ){
					feedBackIconType = "";
					ratingType = "";
					openFeedBackValue = "";
					shareFeedBack();
				}
			}
		} );
		new Handler().postDelayed( new Runnable() {
			@Override
			public void run(){
				// Shown after 300 ms, only while the activity is alive and its window attached.
				if( !isFinishing() && getWindow().getDecorView().getWindowToken() != null )
					download_layout_popup.showAtLocation( getWindow().getDecorView(), Gravity.CENTER, 0, 0 );
			}
		},300);


	}

	public PopupWindow downloadPopUpDisplay(){
		// Full-screen focusable popup, so the outside area that dismisses it covers the whole
		// screen.
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;

		boolean focusable = true;
		final PopupWindow popupWindow = new PopupWindow( downloadPopUp, width, height, focusable );

		popupWindow.getAnimationStyle();
		popupWindow.setFocusable( true );
		popupWindow.setContentView( downloadPopUp );
		return popupWindow;
	}

	private void setFeedBackText(){
		// The rating is cleared, so a chip must be picked again. Types other than "1", "2" and "3"
		// leave the labels unchanged.
		ratingType = "";
		if( feedBackIconType.equalsIgnoreCase( "1" ) ){
			firstTv.setText( mContext.getResources().getString( R.string.easy_to_use ) );
			secondTv.setText( mContext.getResources().getString( R.string.features_rich ) );
			thirdTv.setText( mContext.getResources().getString( R.string.any_other ) );
			fourthTv.setText( mContext.getResources().getString( R.string.nice ) );
			fifthTv.setText( mContext.getResources().getString( R.string.user_friendly ) );
		}else if( feedBackIconType.equals( "3" ) ){
			firstTv.setText( mContext.getResources().getString( R.string.poor_performance ) );
			secondTv.setText( mContext.getResources().getString( R.string.hard_to_navigate ) );
			thirdTv.setText( mContext.getResources().getString( R.string.any_other ) );
			fourthTv.setText( "Feedback 9" );
			fifthTv.setText( "Feedback 10" );
		} else if( feedBackIconType.equals( "2" ) ){
			firstTv.setText( mContext.getResources().getString( R.string.easy_to_navigate ) );
			secondTv.setText( mContext.getResources().getString( R.string.need_improvement ) );
			thirdTv.setText( mContext.getResources().getString( R.string.any_other ) );
			fourthTv.setText( "Feedback 4" );
			fifthTv.setText( "Feedback 5" );
		}

	}

	private void shareFeedBack(){

		// The current server state is read first, so the save request carries the existing User1
		// and User2 state strings unchanged along with the new feedback; the save's result is
		// ignored.
		if( com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection( mContext ) ){
			ServiceHandler serviceHandler = new ServiceHandler( mContext,
					KitabooSDKModel.getInstance().getClientID() );
			// Fetch the current shelf state first so the feedback is saved alongside it
			serviceHandler.getBookShelfStateData( mContext,
					UserController.getInstance( mContext ).getUserVO().getToken(),
					com.rentalio.epubreader.Utility.Utils.getDeviceId( mContext ), new IServiceResponseListener() {
						@Override
						public void requestCompleted( IServiceResponse service ){
							BookShelfStateResponse responseObject = ( BookShelfStateResponse ) service;
							if( responseObject.isSuccess() ){
								ServiceHandler serviceHandler = new ServiceHandler( mContext,
										getResources().getString( R.string.clientid ) );

								User user = new User( new User1( responseObject.getUser().getUser1().getState() ),
										new User2( responseObject.getUser().getUser2().getState() ),
										new CurrentUserEmail( UserController.getInstance( mContext ).getUserVO().getEMail() ) );

								UserFeedback feedBackObj = new UserFeedback( feedBackIconType, ratingType,
										openFeedBackValue,
										com.rentalio.kitaboo.constants.utils.Utils.getDateTime() );

								BookShelfStateRequestModel requestModel = new BookShelfStateRequestModel( user, feedBackObj );

								serviceHandler.saveBookShelfStateData( mContext,
										UserController.getInstance( mContext ).getUserVO().getToken(),
										getResources().getString( R.string.app_version_name ),
										requestModel, new IServiceResponseListener() {
											@Override
											public void requestCompleted( IServiceResponse service ){

											}

											@Override
											public void requestErrorOccured( ServiceException exception ){

											}
										} );
							}

						}

						@Override
						public void requestErrorOccured( ServiceException exception ){
							// A failed state read shows the network toast and sends nothing.
							DialogUtils.displayToast( mContext, mContext.getResources().getString(
									R.string.network_not_available_msg ), Toast.LENGTH_SHORT, Gravity.CENTER );
						}
					} );
		}else{
			DialogUtils.displayToast( mContext, mContext.getResources().getString( R.string.network_not_available_msg ),
					Toast.LENGTH_SHORT, Gravity.CENTER );
		}
	}

	private void syncHelpScreenData(){
		// Writes the help-seen state only while sync_bookshelf is true; success clears it and
		// failure keeps it true for a later retry. User1 is always "BookShelfTrue". This branch
		// also passes an extra "true" to User.
		if( this.getResources().getBoolean( R.bool.is_helpmesee ) ){
			boolean isSync = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( this, "sync_bookshelf",
					false );
			if( isSync ){
				ServiceHandler serviceHandler = new ServiceHandler( BookShelfActivity.this, getResources().getString( R.string.clientid ) );
				User2 user2;
				// The reader state depends on the first-time flag: "ReaderFalse" while it is set,
				// "ReaderTrue" otherwise.
				if( com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( getBaseContext(), "bookplayerfirsttime", false ) )
					user2 = new User2( "ReaderFalse" );
				else
					user2 = new User2( "ReaderTrue" );
				serviceHandler.saveBookShelfStateData( BookShelfActivity.this, UserController.getInstance( BookShelfActivity.this ).getUserVO().getToken(),
						getResources().getString( R.string.app_version_name ),
						new BookShelfStateRequestModel( new User( new User1( "BookShelfTrue" ), user2, new CurrentUserEmail( UserController.getInstance( BookShelfActivity.this ).getUserVO().getEMail() ), "true" ), new UserFeedback( "", "", "", "" ) ), new IServiceResponseListener() {
							@Override
							public void requestCompleted( IServiceResponse service ){
								com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", false );

							}

							@Override
							public void requestErrorOccured( ServiceException exception ){
								com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", true );
							}
						} );
			}
		}else if( !this.getResources().getBoolean( R.bool.is_eAssistclient ) && !this.getResources().getBoolean( R.bool.is_sherpacoaching ) && !this.getResources().getBoolean( R.bool.is_change_companies ) ){
			boolean isSync = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( this, "sync_bookshelf", false );
			if( isSync ){
				// If the player help was seen, the reader state is "ReaderFalse" and the player
				// flag is cleared; otherwise it follows the first-time flag as above.
				boolean isHelpScreenSeen = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( this, "playerhelpscreen", false );
				if( isHelpScreenSeen ){
					ServiceHandler serviceHandler = new ServiceHandler( BookShelfActivity.this, getResources().getString( R.string.clientid ) );
					serviceHandler.saveBookShelfStateData( BookShelfActivity.this, UserController.getInstance( BookShelfActivity.this ).getUserVO().getToken(),
							getResources().getString( R.string.app_version_name ),
							new BookShelfStateRequestModel( new User( new User1( "BookShelfTrue" ), new User2( "ReaderFalse" ), new CurrentUserEmail( UserController.getInstance( BookShelfActivity.this ).getUserVO().getEMail() ) ), new UserFeedback( "", "", "", "" ) ), new IServiceResponseListener() {
								@Override
								public void requestCompleted( IServiceResponse service ){
									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", false );
								}

								@Override
								public void requestErrorOccured( ServiceException exception ){
									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", true );
								}
							} );
					com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( this, "playerhelpscreen", false );
				}else{
					ServiceHandler serviceHandler = new ServiceHandler( BookShelfActivity.this, getResources().getString( R.string.clientid ) );
					User2 user2;
					if( com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( getBaseContext(), "bookplayerfirsttime", false ) )
						user2 = new User2( "ReaderFalse" );
					else
						user2 = new User2( "ReaderTrue" );
					serviceHandler.saveBookShelfStateData( BookShelfActivity.this, UserController.getInstance( BookShelfActivity.this ).getUserVO().getToken(),
							getResources().getString( R.string.app_version_name ),
							new BookShelfStateRequestModel( new User( new User1( "BookShelfTrue" ), user2, new CurrentUserEmail( UserController.getInstance( BookShelfActivity.this ).getUserVO().getEMail() ) ), new UserFeedback( "", "", "", "" ) ), new IServiceResponseListener() {
								@Override
								public void requestCompleted( IServiceResponse service ){
									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", false );
								}

								@Override
								public void requestErrorOccured( ServiceException exception ){
									com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", true );
								}
							} );
				}
			}
		}else{
			// The three remaining client flags always send "ReaderFalse".
			boolean isSync = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue( this, "sync_bookshelf", false );

			if( isSync ){
				ServiceHandler serviceHandler = new ServiceHandler( BookShelfActivity.this, getResources().getString( R.string.clientid ) );
				serviceHandler.saveBookShelfStateData( BookShelfActivity.this, UserController.getInstance( BookShelfActivity.this ).getUserVO().getToken(),
						getResources().getString( R.string.app_version_name ),
						new BookShelfStateRequestModel( new User( new User1( "BookShelfTrue" ), new User2( "ReaderFalse" ), new CurrentUserEmail( UserController.getInstance( BookShelfActivity.this ).getUserVO().getEMail() ) ), new UserFeedback( "", "", "", "" ) ), new IServiceResponseListener() {
							@Override
							public void requestCompleted( IServiceResponse service ){
								com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", false );
							}

							@Override
							public void requestErrorOccured( ServiceException exception ){
								com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "sync_bookshelf", true );
							}
						} );
			}
		}
	}

	private void launchBookShelfHelpScreen(){
		// Setting the flag first makes callHelpScreenToLaunch skip its already-seen early return.
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue( getBaseContext(), "bookplayerfirsttime", true );
		callHelpScreenToLaunch();
	}

	private void getFileFromLocal(){

		File file = new File( com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat() + UserController.getInstance( mContext ).getUserVO().getUserID() + ".jpg" );
		if( file.exists() ){
			String path = file.getAbsolutePath();
			Bitmap profilePictureBitmap = BitmapFactory.decodeFile( path );

		}

	}

	@Override
	protected void jumpToBookForBookId( Intent intent ){
		// A bookId of 0 means no book; the book is looked up for the current user and opened after
		// 700 ms if both it and the adapter exist.
		if( intent != null && intent.hasExtra( "bookIdForJumpToBook" ) ){
			long bookId = intent.getLongExtra( "bookIdForJumpToBook", 0 );
			if( bookId != 0 ){
				final IBook jumpToBook =
						DBController.getInstance( BookShelfActivity.this )
								.getManager().getBooksByUserAndBookID( UserController.getInstance( BookShelfActivity.this ).getUserVO().getUserID(), bookId );
				new Handler().postDelayed( new Runnable() {
					@Override
					public void run(){
						if( adapter != null && jumpToBook != null ) {
							adapter.openBookFromJumpToBook( ( UserBookVO ) jumpToBook );
						}
					}
				}, 700 );
			}
		}
	}

	@Override
	public void onCheckedChanged( RadioGroup radioGroup, int i ){
		// Only a button pressed by the user is handled, so the check() calls in initialize store
		// nothing.
		RadioButton rb = ( RadioButton ) radioGroup.findViewById( i );
		if( rb.isPressed() ){
			// The sort key is tag plus text; if it equals one of the two category sort strings it
			// goes to the category keys and categories are re-sorted, otherwise to the book sort
			// keys.
			this.selectedSort = rb.getTag().toString() + rb.getText();
			this.orderOn = rb.getTag().toString();
			this.orderBy = rb.getText().toString();

		if( rb != null && i > -1 && !selectedSort.isEmpty() ){
			if( !selectedSort.equals( getResources().getString( R.string.category_sort_a_to_z ) ) &&
					!selectedSort.equals( getResources().getString( R.string.category_sort_z_to_a ) ) ){
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues( this, "myPrefs",
						"sortBy", selectedSort );
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues( this, "myPrefs",
						UserController.getInstance( this ).getUserVO().getUserID() + "_sortBy", selectedSort );
				// In search mode the enhanced adapter is re-sorted instead of the pager's tabs.
				if( isEnhancedSearchIconClicked ){
					bookshelfEnhancedSearchAdapter.setSortingOrder( selectedSort );
					bookshelfEnhancedSearchAdapter.notifyDataSetChanged();
				} else if( adapter != null )
					adapter.sortAllBooks();
			}else{
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues( this, "myPrefs",
						"Category_sortBy", selectedSort );
				com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues( this, "myPrefs",
						UserController.getInstance( this ).getUserVO().getUserID() + "_Category_sortBy", selectedSort );
				if( adapter != null ){
					adapter.sortAllCategories();
				}
			}
			dissmissPopup();
		}}

	}

	public void dissmissPopup(){

		// Both sort popups are dismissed 300 ms later.
		new Handler().postDelayed( new Runnable() {
			@Override
			public void run(){
				sort_layout_popup.dismiss();
				category_sort_layout_popup.dismiss();
			}
		}, 300 );
	}


	private int statusBarHeight(Resources res) {
		int result;
		// Only three device model strings get a value. When the platform dimen exists, it is used.
		// The second branch only matches the third model without that dimen: 24 dp from API 28 and
		// 25 dp before, times density, rounded up. Example: 24 dp at density 2.75 is 66 px.
		int resourceIdLegacy = res.getIdentifier("status_bar_height", "dimen", "android");
		if (android.os.Build.MODEL.equalsIgnoreCase("HD1901")
				|| android.os.Build.MODEL.equalsIgnoreCase("Pixel 3 XL")
				|| (android.os.Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceIdLegacy > 0)) {
			notificationBarHeight = res.getDimensionPixelSize(resourceIdLegacy);
		} else if (android.os.Build.MODEL.equalsIgnoreCase("HD1901")
				|| android.os.Build.MODEL.equalsIgnoreCase("Pixel 3 XL")
				|| (android.os.Build.MODEL.equalsIgnoreCase("SM-M307F") && resourceIdLegacy == 0)) {
			int resourceIdNew = 0;
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				resourceIdNew = 24;
			} else {
				resourceIdNew = 25;
			}
			int adjustment = resourceIdNew;

			float density = res.getDisplayMetrics().density;
			float pixelAdjustment = adjustment * density;
			notificationBarHeight = (int) Math.ceil(pixelAdjustment);
		}
		result = notificationBarHeight;
		return result;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Adapter state is saved under "Adapter" and the page under "AdapterPos".
		if (adapter != null) {
			outState.putParcelable("Adapter", adapter.saveState());
		}
		if (categoryPager != null) {
			outState.putInt("AdapterPos", categoryPager.getCurrentItem());
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved page is applied 100 ms later, once the restored adapter exists.
		if (savedInstanceState != null && categoryPager != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.refreshAdapter(savedInstanceState.getInt("AdapterPos"));
					}
				}
			}, 100);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("AMIT_STACK", "onDestroy: Bookshelf Activity");
		GlobalDataManager.getInstance().setSessionExpired(false);
		// The per-user book sort is read first so it can be written back to both keys.
		String previousSortBy = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(BookShelfActivity.this, "myPrefs", UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID() + "_sortBy", "");
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);
		// For sorting builds, the category sort returns to A to Z and the book sort is rewritten
		// from the per-user value; the help first-time flag is always cleared.
		if (getResources().getBoolean(R.bool.is_sorting_enable) || getResources().getBoolean(R.bool.is_AAO)) {
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "Category_sortBy", getResources().getString(R.string.category_sort_a_to_z));
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", "sortBy", previousSortBy);
			com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(BookShelfActivity.this, "myPrefs", UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID() + "_sortBy", previousSortBy);
		}
		super.onDestroy();
		if (DownloadController.getInstance(getApplicationContext()).getDownloadManager().getNotificationManager() != null) {
			DownloadController.getInstance(getApplicationContext()).getDownloadManager().getNotificationManager().cancelAll();
		}
		// The network callback and bus subscription are released after super.onDestroy, and all
		// notifications are cancelled.
		manager.unregisterNetworkCallback(networkCallback);
		com.rentalio.kitaboocloud.utils.DialogUtils.dismissAlertDialogInstance();
		DialogUtils.dismissAlertDialogInstanceDialog();
		rxBus.unSubscribe(compositeDisposable);
		compositeDisposable.clear();
		categoryPager.removeAllViews();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	public void onUserExpired() {
		com.rentalio.kitaboocloud.utils.DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getString(R.string.user_has_expired), new OnDialogOkActionListner() {
			@Override
			public void onOKClick(View view) {
				// Confirming the expiry alert logs the user out.
				logOutFunctionality();
			}
		});
	}

	private void logOutFunctionality() {
		// Running downloads are stopped and their queue, collection and download-all state
		// cleared.
		if (DownloadController.getInstance(mContext).getDownloadManager().isRunning()) {
			DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
			DownloadController.getInstance(mContext).getDownloadManager().stopAllDownloads();
			GlobalDataManager.getInstance().getCollectionbookdownloading().clear();
			GlobalDataManager.getInstance().setDownloadAllClicked(false);
		}

		((DBController.getInstance(getApplicationContext())).getManager()).logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserServerID());
		UserController.getInstance(getApplicationContext()).getBookManager().getBookCollection().clear();
		UserController.getInstance(getApplicationContext()).destroy();
		if (GlobalDataManager.getInstance().getCateList() != null) {
			GlobalDataManager.getInstance().getCateList().clear();
		}
		Intent intent;
		if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2))
			intent = new Intent(getApplicationContext(), NewLoginScreen.class);
		else
			intent = new Intent(getApplicationContext(), LoginActivity.class);
		// Started from the application context, so NEW_TASK is required, and CLEAR_TASK removes
		// every other activity.
		intent.putExtra("tab", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getApplicationContext().startActivity(intent);
		GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Restarts the inherited inactivity timer on every touch or key.
		stopHandler();//stop first and then start
		startHandler();
	}


	private void showProgress(boolean show) {
		// Without a window only the bar is hidden.
		if (getWindow() == null) {
			mProgressBar.setVisibility(View.GONE);
			return;
		}
		if (show) {
			mProgressBar.setVisibility(View.VISIBLE);
			// FLAG_NOT_TOUCHABLE makes the window ignore touches while the progress bar shows;
			// hiding clears it.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			mProgressBar.setVisibility(View.GONE);
		}
	}


	private void openWebViewLink(View view) {
		// Opens mWebURL in the in-app web player.
		Intent i = new Intent(this, LinkWebViewPlayer.class);

		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", mWebURL);

		i.putExtras(bundle);
		startActivity(i);
	}

	public void showLoader() {
		// Toggles the search loader on each call.
		if (loader.getVisibility() != View.VISIBLE) {
			loader.setVisibility(View.VISIBLE);
		} else {
			loader.setVisibility(View.GONE);
		}
	}

	private void setEditTextDirection(EditText v) {
		// Locale tags "ar" and "hb" get right-to-left text with end gravity; others get
		// left-to-right start gravity, centred vertically for one client flag.
		if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "").equalsIgnoreCase("ar") || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", "").equalsIgnoreCase("hb")) {
			v.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
			v.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			v.setGravity(Gravity.END);
		} else {
			if (getResources().getBoolean(R.bool.is_Indiannica_client)) {
				v.setTextDirection(View.TEXT_DIRECTION_LTR);
				v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			} else {
				v.setTextDirection(View.TEXT_DIRECTION_LTR);
				v.setGravity(Gravity.START);
			}
		}
	}


	public void setDirection() {
		// Passes the stored locale tag to SDKManager.
		SDKManager.getInstance().setSelectedLanguage(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Records the chosen spinner name as the enhanced-search category.
		mCatSpinner.setSelection(position);
		mCatName = parent.getItemAtPosition(position).toString();
	}


	@Override
	public void sortBooks(String val) {
		// Same storage as the book branch of onCheckedChanged, but this always re-sorts the
		// pager's tabs.
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", "sortBy", val);
		com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(this, "myPrefs", UserController.getInstance(this).getUserVO().getUserID() + "_sortBy", val);
		if (adapter != null) {
			adapter.sortAllBooks();
		}
		dissmissPopup();
	}

	@Override
	public void hideView(boolean isDismissed) {
		// hideView(false) always hides the bottom bar; a dismissal hides it only on page 4.
		if (!isDismissed) {
			parentBottomBarLayout.setVisibility(View.GONE);
			parentRecentlyView.setVisibility(View.GONE);
		} else if (categoryPager.getCurrentItem() == 4) {
			parentBottomBarLayout.setVisibility(View.GONE);
			parentRecentlyView.setVisibility(View.GONE);
		}

	}

	@Override
	public void showView() {
		// The bottom bar returns only on pages 0 and 4.
		if (categoryPager.getCurrentItem() == 4 || categoryPager.getCurrentItem() == 0) {
			parentBottomBarLayout.setVisibility(View.VISIBLE);
			parentRecentlyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLanguageChanged() {
		languageChanged();
	}

	@Override
	public void openCategory(String name) {
		// "All" acts like the home button and closes the drawer; any other name opens that
		// category.
		if (name.equalsIgnoreCase(getBaseContext().getResources().getString(R.string.all_tab))) {
			homeIcon.callOnClick();
			bookParentLayout.closeDrawer(Gravity.START);
		} else {
			openCategoryViewActivity(name);
		}

		hideKeyboard(bookParentLayout);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return super.getDefaultViewModelCreationExtras();
	}

	@Override
	public void SessionExpired() {
		showSessionExpiredAlert();
	}

	/**
	 * Empty bodies: this method and each method below it return without doing anything.
	 */
	private void searchLandscape() {
	}

	private void setUpBlurView() {
	}

	/**
	 * The help-target listeners call this once enough targets are collected; its body is empty.
	 */
	private void startHelpScreenActivity() {
	}

	@Override
	protected void activitysetting() {
	}

	@Override
	public void exitBookshelfSearchEditMode() {
	}

	public void notifyCategoryExpandableAdapter() {
	}

	@Override
	public void onBackgroundColor() {
	}

	@Override
	public void onHelp() {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onProfilePicUploadStatus() {
	}

	@Override
	public void onShelfUpdatedDelegate() {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	protected void refreshAdapters() {
	}

	@Override
	public void refreshBooksInUnDownloadAdapter() {
	}

	@Override
	public void setBookShelfLogo() {
	}

	@Override
	public void setDeletedCollectionBook(ArrayList<IBook> list, boolean isDeleted) {
	}

	@Override
	public void setInnerBook(IBook book) {
	}

	@Override
	public void setRootBook(IBook book) {
	}

	@Override
	public void showHelpScreen() {
	}

	@Override
	protected void updateBookAccordingToCategoryMapping() {
	}

	@Override
	protected void userSetting(boolean enabled) {
	}

}
