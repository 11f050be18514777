package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.CategorySearchListAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.EnhancedSearchAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.SortingListener;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.listener.CategorySearchListListener;
import com.rentalio.kitaboocloud.listener.IBookLoadedListener;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.listener.ProfileListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Bookshelf screen that wires the toolbar, search, sort popups, category drawer and bottom bar,
 * and receives callbacks for tabs, clicks, sort choices, service responses and profile changes.
 */
public class BookShelfActivity extends BookShelfBaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, PopUpVisibilityListener, TextView.OnEditorActionListener, IServiceResponseListener, RadioGroup.OnCheckedChangeListener, CategorySearchListListener, ProfilePicStatus, AdapterView.OnItemSelectedListener, SortingListener, ProfileListener, IBookLoadedListener {
    private Toolbar bookshelfMainToolbar;
    private Spinner mCatSpinner;
    private Button mBtnSignout;
    private LinearLayout mSearchLayout;
    private ImageView mImgLogo,mBottomLogo;
    private TextView mAcesCodeIcon;
    private TextView mTxtRedeemCode;
    private RelativeLayout mCatSpinnerLayout;
    private TextView mAceesCodeTxt;
    private TextView mProfileIcon;
    private TextView mProfileTxt;
    private ImageView nvPoweredByLogo;
    private TextView nvPoweredByText;
    private RelativeLayout nvPoweredByLayout;
    private TextView mProfilePicIcon;
    private TextView mSearchIcon;
    private FrameLayout mTopbarContainer;
    private TextView mSearchBack;
    private TextView drawerIcon;
    private TextView mHelpIcon;
    private TextView mNotification_bell;
    private TextView mTvPowerBy;
    private RelativeLayout mSortBycontainer, mCategorySortbyContainer;
    private TextView mSortByTxt, mCategorySortbyTxt;
    private TextView mCategorySortbyIcon;
    private TextView mSortByIcon,mCategorySortByIconTab;
    private TextView mSortByIconTab;
    private RelativeLayout mAceesCodeConatiner;
    private TextView mAceesCodeIcon;
    private RelativeLayout mProfileContainer;
    private RelativeLayout popUpTrans;
    private RelativeLayout mEdittextholder;
    private RelativeLayout mTopbar_popup;
    private RelativeLayout mEditSearchLayout;
    private TextView mTextLayout, categoryTitle;
    private TextView mTvPoweredbyLogo;
    private RelativeLayout mBookshelfFooter;
    private FrameLayout mBookshelfFooterLayout;
    private CategorySearchListAdapter categoryListAdapter;
    private Toolbar bookshelfSearchToolbar;
    private RelativeLayout parentRecentlyViewSheet;
    private RelativeLayout rlRecyclerViewContainer;
    private RelativeLayout parent_view;
    private LinearLayout downloadParent;
    private RelativeLayout parentBottomBarLayout;
    private LinearLayout bottomBarLayout;
    private FrameLayout fragment_container;
    private RelativeLayout parentSearchLayoutBookShelf;
    private RelativeLayout searchLayoutBookShelf;
    private CustomKitabooActionbar bottomActionbar;
    private RelativeLayout parentRecentlyView;
    private LinearLayout profileParent;
    private TextView recentlyViewIcon;
    private BookshelfSearchAdapter bookshelfSearchAdapter;
    private EnhancedSearchAdapter bookshelfEnhancedSearchAdapter;
    private ArrayList<UserBookVO> filteredDataForSearch;
    protected ArrayList<UserCategoryVO> searchBooksCollections;
    private ArrayList<IBook> iBookData;
    private TextView mAscendingISBN;
    private TextView mDescendingISBN;
    private TextView mTitleTxtAtoZ,categoryName;
    private TextView mTitleTxtZtoA;
    private TextView mAuhtorTxtAtoZ;
    private TextView mAuthorTxtZtoA;
    private TextView mtxtOldtoNew;
    private TextView mtxtNewtoOld;
    private BookshelfEditSerach mSearchBox;
    private DrawerLayout bookParentLayout;
    private TextView cancelIcon;
    private Button mcircleImageView1;
    ArrayList<String> allCategoryNames;
    ArrayList<IUserCategory> allCategoryLists;
    private NavigationView navView;
    private RecyclerView categoryRv;
    private TextView backToshelf;
    private TextView all_Content;
    private TextView ebook;
    private TextView epub;
    private TextView audioBook;
    private TextView assessment;
    private TextView collection;
    private TextView icon_DQB;
    private EditText search_category;
    private TextView search_category_BookShelf;
    private MaterialCardView parentSearchBookShelf;
    private RecyclerView search_recycler_view;
    private ProgressBar loader;
    private ProgressBar mProgressBar;
    private TextView btnDropDownArrow;
    private EditText etSearchBox;
    private TextView btnSearchCancel;
    private Context mContext;
    private Locale mLocale;
    private View CategorySortPopupView;
    private View SortPopupView;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private ViewPagerAdapter adapter;
    private CustomViewPager categoryPager;
    private CompositeDisposable compositeDisposable;
    private Typeface customTypeFace;
    private TextView downloadIcon;
    private TextView enhancedSearchFilter;
    private TextView favoriteIcon;
    private TextView homeIcon;
    private RadioGroup mCategorySortRadioGroup;
    private RadioButton mCategoryTxtAtoZ;
    private RadioButton mCategoryTxtZtoA;
    private DrawerLayout mDrawerLayout;
    private UserSettingVO mUserSettingVO;
    private TextView profileIcon;
    private RxBus rxBus;
    private TextView selectedAuthorAZ;


    /**
     * Builds the whole bookshelf UI in one pass. The order matters because later steps read fields
     * set by earlier ones. The RxBus must exist before the grid toggle sends on it. The category
     * list must be loaded before the spinner and drawer names are built. The popup views must be
     * inflated before their children are looked up.
     */
    @Override
    public void initialize() {
        // Created before prepareRxBusObservable so that subscriptions made there have a container
        // to be added to.
        compositeDisposable = new CompositeDisposable();
        rxBus = RxBus.create();
        prepareRxBusObservable();
        categoryPager = findViewById(R.id.bookviewpager);
        // Keeps the pager from restoring its own state as part of its parent, so the pager
        // adapter, not saved view state, decides the pages.
        categoryPager.setSaveFromParentEnabled(false);
        adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), categoryPager,
                this, this);


        refreshTabs();
        customTypeFace = Typeface.createFromAsset(getBaseContext().getAssets(), getResources().getString(R.string.text_font_style));
        mUserSettingVO = UserController.getInstance(this).getUserSettings();
        mcircleImageView1 = (Button) findViewById(R.id.circleImageView1);
        mSearchBox = findViewById(R.id.edtserachtext);
        mEditSearchLayout = (RelativeLayout) findViewById(R.id.editHeaderLayout);
        mAcesCodeIcon = (TextView) findViewById(R.id.access_code);
        // TalkBack treats this icon as focus-only. The click action is removed and a spoken label
        // is set, so a double tap does not trigger it from the accessibility service.
        ViewCompat.setAccessibilityDelegate(mAcesCodeIcon, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS);
                // The description is set each time the node info is built, so it follows the
                // current locale's string resource.
                mAcesCodeIcon.setContentDescription(getString(R.string.bookshelf_access_code_talk_back));
            }
        });
        mHelpIcon = (TextView) findViewById(R.id.help_icon);
        mHelpIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        mHelpIcon.setOnClickListener(this);
        mSortByIconTab = (TextView) findViewById(R.id.sortBy_icon_tab);
        // Same focus-only accessibility treatment as the access code icon, with the sort-by label.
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
        // Same focus-only accessibility treatment, with the category sort-by label.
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
        if (getResources().getBoolean(R.bool.is_ltpm_client) ) {
            mHelpIcon.setVisibility(View.VISIBLE);


        }
        mProfilePicIcon = (TextView) findViewById(R.id.profile_pic_icon);
        mSearchIcon = (TextView) findViewById(R.id.search_icon);
        drawerIcon = findViewById(R.id.drawerIcon);
        categoryTitle = findViewById(R.id.categoryTitle);
        // Phones get a 28sp title and tablets a 48sp title. The title starts hidden either way.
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
        // Focus-only accessibility for the search icon, with the search label.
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
        // The "powered by" text and logo come from different view ids depending on the client
        // flag. Every later visibility change on mTvPowerBy and mTvPoweredbyLogo acts on whichever
        // pair was chosen here.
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
        // Holds the recently viewed sheet. The empty listener below marks it clickable, so taps
        // stop at the sheet.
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
        // 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip this holder. The same
        // value is used for other decorative views below.
        mEdittextholder.setImportantForAccessibility(2);

        // mImgLogo was already looked up above. This lookup returns the same view.
        mImgLogo = (ImageView) findViewById(R.id.imglogo);
        nvPoweredByText = (TextView) findViewById(R.id.nv_PowerByID);
        nvPoweredByLogo = (ImageView) findViewById(R.id.nvPoweredbyLogo);
        nvPoweredByLayout = (RelativeLayout) findViewById(R.id.nv_PoweredBy_layout);
        nvPoweredByText.setTextColor(getResources().getColor(R.color.grey));
        if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
            mImgLogo.setPadding(0, 20, 0, 0);
        }
        if (getResources().getBoolean(R.bool.onLogo_clickEnable)) {
            nvPoweredByLayout.setOnClickListener(this);
            mImgLogo.setOnClickListener(this);
        }
        mTextLayout = (TextView) findViewById(R.id.text_layout);

        // The text layout is only present in some layouts, so it is null-checked. Marquee
        // scrolling needs setSelected(true) and a single line to run.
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
        // The extra instructor icon only appears for this client flag and for the INSTRUCTOR role.
        // In every other case it is hidden. The role comparison is case-sensitive.
        if (icon_DQB != null) {
            if (getResources().getBoolean(R.bool.is_Oup_client)) {

                if (UserController.getInstance(mContext).getUserVO().getRoleName().equals("INSTRUCTOR"))
                {
                    icon_DQB.setVisibility(View.VISIBLE);
                    icon_DQB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The current user token is read at click time, so a token refreshed
                            // after initialize is the one used.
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
        // Any of these flags shows the drawer's "powered by" logo. The bitmap is picked by device
        // type. For the first two flags in the inner check the text is hidden and only the logo
        // shows.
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
        // SVG logos are drawn as a Picture, and a software layer is needed because hardware layers
        // do not render PictureDrawable reliably. Wrap-content params are centered vertically.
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
            // For this flag the logo is aligned to the start instead of centered.
            if (getResources().getBoolean(R.bool.is_AAO)) {
                mImgLogo.setScaleType(ImageView.ScaleType.FIT_START);
            }

        }  else {
            // When the logo is not an SVG, a vector drawable, separate phone and tablet bitmaps,
            // or a single bitmap is used, depending on the flags.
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
            // Layout params are chosen by two nested conditions. With none of the listed flags set
            // and neither of the inner two set, the logo fills the parent height and is centered.
            // With none of the listed flags but one of the inner two, it wraps and is centered in
            // the parent. With any listed flag, it wraps with a 10px top margin.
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
                // These rules are added after setLayoutParams, on the same params object. They
                // take effect on the next layout pass.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

        }

        // In every branch of this chain the "powered by" text ends up hidden. The branches differ
        // only in whether the logo view is hidden too.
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
        // For this flag the logo params are replaced again, which overrides whatever the branches
        // above set.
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
        // Decorative for accessibility and hidden until an enhanced search has results.
        enhancedSearchFilter.setImportantForAccessibility(2);
        enhancedSearchFilter.setVisibility(View.GONE);
        loader = (ProgressBar) findViewById(R.id.loader);
        loader.setVisibility(View.GONE);
        search_recycler_view = (RecyclerView) findViewById(R.id.search_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        search_recycler_view.setLayoutManager(layoutManager);
        // The adapters keep references to these lists. Search results must be changed in place,
        // not reassigned, or the adapters show stale data.
        filteredDataForSearch = new ArrayList<>();
        searchBooksCollections = new ArrayList<>();
        bookshelfSearchAdapter = new BookshelfSearchAdapter(this, filteredDataForSearch);
        bookshelfEnhancedSearchAdapter = new EnhancedSearchAdapter(this, searchBooksCollections);
        iBookData = new ArrayList<>();

        // Only one adapter is attached, chosen by the enhanced-search flag. The other list stays
        // unused for this screen.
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
        search_category_BookShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performBookshelfSearch();
            }
        });
        searchLayoutBookShelf = findViewById(R.id.searchLayoutBookShelf);
        searchLayoutBookShelf.setContentDescription("Search"+", "+"double tap to search");

        voice_search = findViewById(R.id.voice_search);
        // This visibility is overwritten a few lines below by the voice_feature_enable check, so
        // that check decides the final state.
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

        // Shows the keyboard as soon as the box gains focus, so the user does not have to tap it
        // twice.
        etSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // Makes the box focusable on first touch. Returning false lets the EditText still handle
        // the touch itself, such as moving the cursor.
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
        if(getResources().getBoolean(R.bool.is_enhanced_required))
            setMainBookshelfViewVisibleEnhancedSearch(true);
        else
            setMainBookshelfViewVisible(true);
        // Categories are read from the local database for the current user ID and client user
        // type.
        allCategoryLists = DBController.getInstance(this).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getUserVO().getClientUserType());

        // With no categories and an empty token, the in-memory user is assumed not to be filled
        // yet. It is reloaded from the stored login user and the query is run again.
        if ((allCategoryLists.size() == 0) && (UserController.getInstance(this).getUserVO().getToken().isEmpty())) {
            UserController.getInstance(this).fillUserVOFromDB((UserVO) DBController.getInstance(this).getManager().getLogInUserVO());
            allCategoryLists = DBController.getInstance(this).getManager().getCategoriesForUser(UserController.getInstance(this).getUserVO().getUserID(), UserController.getInstance(this).getUserVO().getClientUserType());
        }
        mCatSpinnerLayout = (RelativeLayout) findViewById(R.id.mCatSpinnerLayout);
        mCatSpinner = (Spinner) findViewById(R.id.mCatSpinner);

        // Index 0 is always the "All" entry. Spinner position n greater than 0 maps to
        // allCategoryLists.get(n - 1). For example, with 3 categories the spinner holds 4 items.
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
        // Selecting index 0 makes the spinner report the "All" choice through onItemSelected.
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

        // Clients without the AAO flag use the product sort layout. The view ids looked up below
        // must exist in both layouts.
        int res = getResources().getBoolean(R.bool.is_AAO) == false ? R.layout.sortby_product_dialog_fragment : R.layout.sortby_dialog_fragment;
        SortPopupView = inflater.inflate(res, null);

        sort_layout_popup = SortPopupDisplay();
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
        // A stored sort choice in "myPrefs"/"sortBy" removes the popup border. For non-AAO builds
        // the border is cleared again unconditionally further down.
        String oldSortedList = Utils.getSharedPreferenceStringValue(this, "myPrefs", "sortBy", "");
        if(!getResources().getBoolean(R.bool.is_AAO)){
            if (!TextUtils.isEmpty(oldSortedList)) {
                //set border null when shared preferences content exist
                sort_layout_popup.setBackgroundDrawable(null);

            }

        }



        // The category sort layout is chosen the same way, by the AAO flag.
        res = getResources().getBoolean(R.bool.is_AAO) == false ? R.layout.category_sortby_product_fragment : R.layout.category_sortby_fragment;

        CategorySortPopupView = inflater.inflate(res, null);
        mCategorySortRadioGroup = (RadioGroup) CategorySortPopupView.findViewById(R.id.categorySortRadioGroup);
        // The check is cleared before the listener is attached, so that clearing does not fire a
        // sort callback. The check() calls below do fire it.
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
        // The saved category sort restores the radio choice. Only an exact, case-insensitive match
        // of the Z-to-A string selects Z-to-A. Anything else, including an empty or unknown value,
        // selects A-to-Z.
        String oldCategorySortedList = Utils.getSharedPreferenceStringValue(this, "myPrefs", "Category_sortBy", "");
        if (!getResources().getBoolean(R.bool.is_AAO) && !TextUtils.isEmpty(oldCategorySortedList)) {
            Log.e("TAG", "currentSortedCategoryList:category_sort_layout_popup  " + oldCategorySortedList);
            //set border null when shared preferences content exist
            category_sort_layout_popup.setBackgroundDrawable(null);
            CategorySortPopupView.findViewById(R.id.viewline).setVisibility(View.INVISIBLE);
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

        // These views belong to the inflated profile settings popup, not to the activity layout,
        // so they are looked up on view.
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

        // popupDisplay may return null, so the background is only cleared when a popup exists.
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

        if (getResources().getBoolean(R.bool.show_bookshelf_access_code) == true) {
            mAcesCodeIcon.setVisibility(View.GONE);
            mAceesCodeConatiner.setVisibility(View.GONE);

        }
        // In both branches the popup sort entries are hidden. The tab sort icons stay visible only
        // on tablets when sorting or AAO is enabled.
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
        // Minimum touch size for the profile icon is 20 on phones and 30 on tablets, in pixels.
        if (Utility.isDeviceTypeMobile(this)) {
            mProfilePicIcon.setMinimumWidth(20);
            mProfilePicIcon.setMinimumHeight(20);
        } else {
            mProfilePicIcon.setMinimumWidth(30);
            mProfilePicIcon.setMinimumHeight(30);
        }

        // AAO builds have no ISBN sorting, so its header, both options and the divider are hidden.
        if(getResources().getBoolean(R.bool.is_AAO)) {
            SortPopupView.findViewById(R.id.sortByISBNTxt).setVisibility(View.GONE);
            SortPopupView.findViewById(R.id.AscendingISBN).setVisibility(View.GONE);
            SortPopupView.findViewById(R.id.DescendingISBN).setVisibility(View.GONE);
            SortPopupView.findViewById(R.id.sortByISBNViewline).setVisibility(View.GONE);
        }

        bookParentLayout = (DrawerLayout) findViewById(R.id.book_parent_layout);
        navView = findViewById(R.id.navView);
        // The drawer is drawn in a software layer for every client. The Padpilot check below
        // repeats the same call.
        bookParentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
            bookParentLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        navView.getMenu();
        View drawerHeader = navView.findViewById(R.id.drawer_header);
        cancelIcon = drawerHeader.findViewById(R.id.closeDrawer);

        backToshelf = (TextView) findViewById(R.id.backToshelf);
        // Arabic uses its own back label text.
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
        bottomBarLandscape();
        searchLandscape();
        parentRecentlyView = findViewById(R.id.parentRecentlyView);
        profileParent = (LinearLayout) findViewById(R.id.profileParent);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);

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

        txtCancel = drawerHeader.findViewById(R.id.txtCancel);
        txtCancel.setText(ShelfUIConstants.BOOKSHELF_SEARCH_CANCEL);

        search_category = drawerHeader.findViewById(R.id.search_category);

        categoryRv = drawerHeader.findViewById(R.id.categoryRv);
        // No item animator, so reloading the filtered list does not animate row changes while
        // typing.
        categoryRv.setItemAnimator(null);

        // As with the spinner, "All" sits at index 0 and category names follow in database order.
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
        // global category cache. New names are appended after the existing entries, and the filter
        // is reset.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // categoryNames is the spinner list built earlier. A size of 1 means it holds only
                // "All".
                if (allCategoryLists.size() == 0 || categoryNames.size() == 1 ) {

                    allCategoryLists.clear();
                    allCategoryLists.addAll(GlobalDataManager.getInstance().getCateList());
                    for (IUserCategory category : allCategoryLists) {
                        String catagoryName = category.getCatagoryName();
                        allCategoryNames.add(catagoryName);
                    }
                    categoryListAdapter.reloadList(allCategoryNames, "");
                }

            }

        };
        bookParentLayout.addDrawerListener(actionBarDrawerToggle);
        setEditTextDirection(search_category);

        // The search action only closes the keyboard. Filtering already happens on each text
        // change.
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
                // Empty text restores the full list and hides cancel. Any other text filters by it
                // and shows cancel.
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
        setupIcons();
        setUpIconFonts();
        etSearchBox.setTypeface(customTypeFace, Typeface.NORMAL);
        setUpBlurView();
        // The saved grid state is flipped on entry, and the icon shows the mode the next tap
        // switches to. The click handler flips it the same way and broadcasts the new state on the
        // RxBus.
        if(CategoryListViewType.INSTANCE.isGrid()){
            CategoryListViewType.INSTANCE.setGrid(false);
            tvGridView.setBackground(getDrawable(R.drawable.ic_category_grid_type));
            tvGridView.setTypeface(typeFace);
        }else {
            tvGridView.setBackground(getDrawable(R.drawable.ic_list_type_category));
            CategoryListViewType.INSTANCE.setGrid(true);
        }
        // Right-to-left languages ("ar", "hb") drop the horizontal margins on the grid toggle. The
        // params object is changed in place, without a new setLayoutParams call.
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
                // Subscribers receive the shared singleton after it has been flipped, so they read
                // the new mode from it.
                rxBus.send(CategoryListViewType.INSTANCE);
            }
        });
    }
}
