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

public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener ,IServiceResponseListener,
        View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, RadioGroup.OnCheckedChangeListener,
        CategorySearchListListener, ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener  {

    private static final String HELPSCREEN_TYPE = "HELPSCREEN_TYPE";
    private static final String BOOKSHELF = "BookShelf";
    private DrawerLayout bookParentLayout;
    private boolean issharefeedClicked;
    private final int firstTime = 0;
    private boolean isEnhancedSearchIconClicked;
    private final int mGravity = Gravity.BOTTOM;
    private ViewPagerAdapter adapter;
    protected ArrayList<UserCategoryVO> searchBooksCollections;
    ArrayList<IUserCategory> allCategoriesList, allCategoryLists;
    ArrayList<String> allCategoryNames;
    ArrayList<IBook> booksPercategoryList;
    ArrayList<UserCategoryVO> categoryNames;
    PopupWindow popupwindow_obj = new PopupWindow();
    String mWebURL = "";
    String mCatName = "";
    private PopupWindow mSignOutShowPopup = new PopupWindow();
    private int mSelectedCategoryPosition = 0;
    private int count = 0;
    String DEVICE_ID;
    public static boolean isScreenRotate;
    private Context mContext;
    String mLogindate;
    String mStartdate;
    String mExpireddate;
    String mExpireddateTime;
    private CompositeDisposable compositeDisposable;
    private UserSettingVO mUserSettingVO;
    private RelativeLayout popUpTrans;
    private LinearLayout bottomBarLayout;
    private RelativeLayout parentSearchLayoutBookShelf;
    private EditText etSearchBox;
    private ArrayList<UserBookVO> filteredDataForSearch;
    private TextView mSortByIcon;
    private UserCategoryVO othersCategoryVO = null;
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
    private ArrayList<IBook> iBookData;
    private RecyclerView search_recycler_view;
    private TextView cancelIcon;
    private View feedback_view_submitted;
    private CustomKitabooActionbar bottomActionbar;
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
    private boolean isFromAccessCode = false;
    private Spinner mCatSpinner;
    private RelativeLayout mCatSpinnerLayout;
    private BookshelfCategoryAdapter mCategoeryAdapter;
    private CustomViewPager categoryPager;
    private String selectedSort = "";
    private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
    View view;
    private RecyclerView categoryRv, recentlyViewRv;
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
    private JSONArray searchFieldJsonArray;
    private static final String mSearchText = "";
    private String mSearchquery;
    private String mSearchWouldBeON;
    String selectedLanguage;
    private Locale mLocale;
    private TextView btnDropDownArrow;
    private LinearLayout mSearchLayout;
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
    private String customBookID;
    private String customBookPageNumber;
    private IBook mRootBook;
    private long totalInstances;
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
    private RxBus rxBus;
    private ConnectivityManager manager;
    int Starttime;
    int Expiredtime;

    // Sends pending tracking data as soon as a network becomes available, unless a player screen is on top.
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // isActiveNetworkMetered reports on the current default network, which is not
            // necessarily the one passed in. This label is for logging only.
            Log.i("vvv",
                    "connected to ".concat(BookShelfActivity.this.manager.isActiveNetworkMetered() ? "LTE" : "WIFI"));
            // The literal "activity" is the value of Context.ACTIVITY_SERVICE.
            ActivityManager activityManager = (ActivityManager) BookShelfActivity.this.getBaseContext()
                    .getSystemService("activity");
            // The result of this call is discarded. The branch below queries the task list again.
            activityManager.getAppTasks();
            ComponentName topActivity;
            // On API 23 and above, the first app task's top activity is used. Below that,
            // getRunningTasks(1) is used, which is deprecated and only sees the caller's own tasks
            // on newer releases. Either list being empty throws IndexOutOfBoundsException here.
            if (Build.VERSION.SDK_INT >= 23) {
                topActivity = activityManager.getAppTasks().get(0).getTaskInfo().topActivity;
                Log.e("TAG", "onAvailable: " + topActivity);
            } else {
                topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
                Log.e("TAG", "onAvailable: " + topActivity);
            }
            // The class name is matched by substring, so any top activity whose name contains
            // "PlayerActivity" suppresses the upload. A null topActivity would throw here.
            if (!topActivity.getClassName().contains("PlayerActivity")) {
                BookShelfActivity.this.sendTrackingDataToServer();
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.i("vvv", "losing active connection");
        }
    };

    // Drops highlight and note entries whose ids no longer exist in the local UGC data,
    // stores the cleaned analytics and returns it.
    private String deleteHighlightInPreviousSessions(String analyticsData, long bookId)
    {
        // Fetched once before the loops and reused for every entry, so each id is matched against
        // the same snapshot of the stored UGC rows for this user and book.
        JSONArray highlightDetails = DatabaseManager.getInstance(mContext).getUGCData(UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID(), bookId);
        // An empty analytics string is returned unchanged, and nothing is written back to the
        // database.
        if(!analyticsData.isEmpty())
        {
            JSONArray mJSONArray;
            String updatedAnalytics;
            try {
                Log.e("TAG", "saveAnalyticsData: before updated: " + analyticsData);
                mJSONArray = new JSONArray(analyticsData);

                // Each top-level object is expected to carry exactly one of the four keys. Only
                // the first matching branch is cleaned, so an object holding two of them has only
                // one list pruned.
                for(int i=0;i<mJSONArray.length();i++)
                {
                    JSONObject jsonObject = (JSONObject)mJSONArray.get(i);

                    if(jsonObject.has("NormalHighlightCreated"))
                    {
                        // The array is modified in place. Because mJSONArray holds this same
                        // instance, removals here show up in the string built from mJSONArray
                        // later.
                        JSONArray normalhighlightJSONArray = (JSONArray)jsonObject.get("NormalHighlightCreated");

                        for(int j=0;j<normalhighlightJSONArray.length();j++)
                        {
                            JSONObject jsonNormalhighlightObject = (JSONObject)normalhighlightJSONArray.get(j);
                            boolean isDelete = true;

                            // This is a linear scan over every UGC row for each analytics entry,
                            // so the cost grows with entries times rows. An empty UGC array marks
                            // every entry for deletion.
                            for(int hihglightDeatailsIndex = 0; hihglightDeatailsIndex<highlightDetails.length();hihglightDeatailsIndex++)
                            {
                                // Ids are compared ignoring case, matching the stored "localId"
                                // against the entry's "id". A row or entry missing either key
                                // throws JSONException, and the whole method falls back to the
                                // original string.
                                if(highlightDetails.getJSONObject(hihglightDeatailsIndex).getString("localId").equalsIgnoreCase(jsonNormalhighlightObject.getString("id")))
                                {
                                    isDelete = false;
                                     break;
                                }
                            }

                            if(isDelete) {
                                // JSONArray.remove shifts the later elements down by one. Without
                                // the j-- that follows, the element moved into slot j would be
                                // skipped. For example, removing index 2 of [a,b,c,d] puts d at
                                // index 2, and it must be checked next.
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

                // This string already reflects every in-place removal made above, because the
                // nested arrays are the same objects reachable from mJSONArray.
                updatedAnalytics = mJSONArray.toString();


            } catch (JSONException e) {
                // Any parse or lookup failure returns the input as it was, and nothing is saved.
                // Partial removals made before the exception are discarded with mJSONArray.
                return analyticsData;
            }

            // The pruned result is saved before it is returned, so the stored analytics and the
            // returned value match. The same content is serialized a second time here.
            DatabaseManager.getInstance(mContext).saveAnalyticsData(bookId, UserController.getInstance(BookShelfActivity.this).getUserVO().getUserID(), mJSONArray.toString());
            return updatedAnalytics;
        }
        return analyticsData;
    }

}
