package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.OnPageScrollListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.UUID;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus,
        FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
        ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty,
        IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    public static float MAX_ZOOM_SCALE = 3.0f;
    public boolean isReflowTextSelectionRequired;
    boolean isMobile;
    RelativeLayout mSearchTxtConatiner;
    private RxBus rxBus;
    private CompositeDisposable compositeDisposable;
    private String bookPageNumber;
    private Handler handler;
    private JWTokenResponseVO jwTokenDetails;
    private KeyboardHeightProvider keyboardHeightProvider;
    private LinearLayout ll_page_scroll_seekbar;
    private String mAssetType;
    private int mBottomActionBarBackGroundColor;
    private int mBottomActionBarItemColor;
    private Context mContext;
    private LinearLayout mElasticSearchCancel;
    private TextView mElasticSearchCancelIcon;
    private LinearLayout mElasticSearchPanel;
    private IconButton mEqEditButton;
    private TextView mNextIcon;
    private TextView mNextPage;
    private TextView mOpenSearchListIcon;
    private FrameLayout mPageThumbnailcontainer;
    private int mPentoolToolbarBackgroundColor;
    private int mPentoolToolbarItemColor;
    private TextView mPrevIcon;
    private TextView mPrevPage;
    private LinearLayout mSearchEmptyView;
    private RelativeLayout mSearchRightcontainer;
    private ServiceHandler mServicehandler;
    private TextView mTabSearchCancelButton;
    private TextView mTabSearchIcon;
    private LinearLayout mTabSearchLayout;
    private ListView mTabSearchList;
    private RecyclerView mTextAnnotationBottomBar;
    private LinearLayout mTextAnnotationParent;
    private RelativeLayout mTimeLeftLayout;
    private TextView mTimeLeftShowing;
    private int mTopActionBarItemColor;
    private int mTopActionbarBackGroundColor;
    private Typeface mTypeFace;
    private TextView mVerticalScrollTimeLeft;
    private Button mZoomTxt_100;
    private Button mZoomTxt_125;
    private Button mZoomTxt_150;
    private Button mZoomTxt_175;
    private Button mZoomTxt_200;
    private RelativeLayout mainview;
    private LinearLayout next_search_panel;
    private UserBookVO printBookVo;
    private ArrayList<String> printPagesOnPageLoadFinish;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private RelativeLayout relativelayout_sdk;
    private Renderer renderView;
    private String sessionId;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private ThemeUserSettingVo themeUserSettingVo;
    private Handler trackingEnableHandler;
    private TextView verticalScrollChapterName;
    private TextView verticalScrollPageno;
    private View view;
    private TextView voice_fixed_epub_search;
    private TextView voice_search;
    private ImageView watermark_icon;
    private String _userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is closed at once instead of rebuilt, so the reader always starts
        // from a fresh launch with its intent extras rather than from saved state; return stops
        // the rest of setup from running on an activity that is already finishing.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // The disposable container and bus are built before prepareRxBusObservable, which
        // subscribes through them.
        compositeDisposable = new CompositeDisposable();
        rxBus = RxBus.create();

        prepareRxBusObservable();

        // A new random session id is made for every launch, so two openings of the same book never
        // share one.
        sessionId = String.valueOf(UUID.randomUUID());
        GlobalDataManager.getInstance().setLmsCustomBookID("");
        // The user VO is read here without a null check, so a signed-in user must exist before
        // this activity starts.
        _userToken = UserController.getInstance(this).getUserVO().getToken();
        SDKManager.getInstance().setCleanUnusedFragments(true);
        SDKManager.getInstance().setReflowEPUBDocToStringNeeded(true);
        handler = new Handler(Looper.getMainLooper());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;
        printPagesOnPageLoadFinish = new ArrayList<>();

        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        mAssetType = getIntent().getStringExtra("asset_type");
        bookPageNumber = getIntent().getStringExtra("pageNumber");
        Log.d("xyz", "PlayerActivity Page Number from LMS: " + getIntent().getStringExtra("pageNumber"));
        // -1 resets the last thumbnail click position, so no thumbnail from an earlier book counts
        // as selected.
        GlobalBookPositionManager.getInstance().setLastThumbnailClickPosition(-1);
        SDKManager.getInstance().setEnableJumptobookInLoad(getResources().getBoolean(R.bool.is_Oup_client));
        SDKManager.getInstance().setAccountProvider(getResources().getString(R.string.account_provider));
        SDKManager.getInstance().setCleanUnusedFragments(true);
        SDKManager.getInstance().setisOnOrientationAudioPlaying(true);
        // AAO builds run without page thumbnails; every other build shows them. The same choice is
        // made again in the reader branch below, so both places must be changed together.
        boolean is_AAO = getResources().getBoolean(R.bool.is_AAO);
        if(is_AAO){
            SDKManager.getInstance().setisThumbnailRequired(false);
        }else{
            SDKManager.getInstance().setisThumbnailRequired(true);
        }
        // ESE and iAAP builds hide hints; all other builds show them.
        if (getResources().getBoolean(R.bool.is_ESE_client)||getResources().getBoolean(R.bool.is_iAAP)){
            SDKManager.getInstance().setHintToBeShown(false);
        }else {
            SDKManager.getInstance().setHintToBeShown(true);
        }
        // From API level 31 (Android 12) hardware acceleration is forced on the window only for
        // EPUB assets; below that level it is forced on for every asset type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // mAssetType comes straight from the "asset_type" intent extra and is dereferenced
            // here and below, so the launching intent must always supply it.
            if (mAssetType.equalsIgnoreCase("EPUB")) {
                this.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }else {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // HTMLWRAP assets skip the whole reader setup below: no layout, renderer, search panel or
        // theme colours are set up for them, and only the steps after the branch run.
        if (mAssetType.equalsIgnoreCase("HTMLWRAP")) {
            openHtmlInteractivity();
        } else {
            // These clients and the use_old_typeface flag keep the older icon font file; every
            // other build uses the newer one.
            if (mContext.getResources().getBoolean(R.bool.is_PPG_client) || mContext.getResources().getBoolean(R.bool.is_onethird_client) ||
                    mContext.getResources().getBoolean(R.bool.is_eCampus) || mContext.getResources().getBoolean(R.bool.use_old_typeface)) {
                Utils.setFontFilePath("kitabooread.ttf");
            } else {
                Utils.setFontFilePath("Kitaboo_6_0.ttf");
            }

            // Both the nanoq_greenland and multi-language flags apply the saved locale; when both
            // are set it is applied twice with the same value. An empty saved value is what the
            // locale is set to when none was stored.
            if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
                setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
            }
            if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
                setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale",
                        ""));
            }
            boolean is_aao = getResources().getBoolean(R.bool.is_AAO);
            if (is_aao) {
                SDKManager.getInstance().setisThumbnailRequired(false);
            } else {
                SDKManager.getInstance().setisThumbnailRequired(true);
            }
            getTORResourcesFont();

            setContentView(R.layout.activity_sdk_reader);
            // From here on mContext holds the application context, not the activity, so anything
            // later that reads mContext gets no activity theme or window; the inflater and font
            // loading below go through it.
            mContext = getApplicationContext();
            // Secure window flags are set right after the content view, before any book content is
            // shown.
            com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().addScrollBarListeners(this);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().addAudioSyncListeners(this);
            ll_page_scroll_seekbar = (LinearLayout) findViewById(R.id.ll_scroll_toast_container);
            ll_page_scroll_seekbar.setVisibility(View.GONE);
            verticalScrollChapterName = (TextView) findViewById(R.id.vertical_scroll_chapter);
            verticalScrollPageno = (TextView) findViewById(R.id.vertical_scroll_pageno);
            watermark_icon = (ImageView) findViewById(R.id.watermark_icon);

            String selectedLocale = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale",
                    "");
            // Arabic, Hebrew, and a saved locale of "ur", "fa" or "dr" show the scroll page number
            // right to left; any other locale, including an empty one, shows it left to right.
            if (com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this)
                    || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this)
                    || selectedLocale.equalsIgnoreCase("ur")
                    || selectedLocale.equalsIgnoreCase("fa")
                    || selectedLocale.equalsIgnoreCase("dr")) {
                verticalScrollPageno.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                verticalScrollPageno.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            mVerticalScrollTimeLeft = (TextView) findViewById(R.id.vertical_scroll_timeLeft);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mainview = (RelativeLayout) findViewById(R.id.activity_main);
            getReaderTyface();

            readerThemeSettingVo = InsightReaderThemeController.getInstance(getApplicationContext()).getReaderThemeUserSettingVo();
            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

            if (!getResources().getBoolean(R.bool.is_Academic_Approach)) {
                // A profile picture is only filled in when the user has one and it is an empty
                // string; a null picture is left as it is.
                if (UserController.getInstance(this).getUserVO() != null
                        && UserController.getInstance(this).getUserVO().getProfilePic() != null
                        && UserController.getInstance(this).getUserVO().getProfilePic().isEmpty()) {
                    UserController.getInstance(this).getUserVO().setProfilePic(getProfileString());
                }
            }

            if (getResources().getBoolean(R.bool.isGlossaryMarkupRequired)) {
                SDKManager.getInstance().setIsGlosaaryMarkupRequired(true);
            } else {
                SDKManager.getInstance().setIsGlosaaryMarkupRequired(false);
            }

            if (getResources().getBoolean(R.bool.is_Padpilot_client)) {
                SDKManager.getInstance().animationBottomCloseEnable(true);
            } else {
                SDKManager.getInstance().animationBottomCloseEnable(false);
            }

            // An empty server_pointing string keeps the service handler on its default base URL.
            // Otherwise a base URL saved under "BASE_URL" wins, and server_pointing is only the
            // fallback when none is saved.
            if (getResources().getString(R.string.server_pointing).isEmpty()) {
                mServicehandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID());
            } else {
                String baseUrl = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "BASE_URL", getResources().getString(R.string.server_pointing));
                mServicehandler = new ServiceHandler(this, KitabooSDKModel.getInstance().getClientID(), baseUrl);
            }
            mServicehandler.setServiceCompletedListener(this);

            // The JW token details read here are used without a null check in the Infobase
            // branches below, so they must be stored before an Infobase build opens a book.
            jwTokenDetails = DBController.getInstance(this).getManager().getJWTokenDetails();
            ActionbarUtils.INSTANCE.setJwTokenDetails(jwTokenDetails);

            isMobile = Utility.isDeviceTypeMobile(this);
            // Two-page line display is off on phones and for author reflow books; on tablets it
            // follows the is_two_page_line_enabled resource.
            if (isMobile || SDKManager.getInstance().isAuthorReflow()) {
                SDKManager.getInstance().setTwoPageLineEnabled(false);
            } else {
                SDKManager.getInstance().setTwoPageLineEnabled(getResources().getBoolean(R.bool.is_two_page_line_enabled));
            }
            SDKManager.getInstance().setCLevelPageCountEnabled(true);
            SDKManager.getInstance().setBLevelPageCountEnable(!getResources().getBoolean(R.bool.is_AAO));
            if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
                // Infobase generic accounts get no highlights or bookmarks, and neither does any
                // FOSS build; every other user gets both.
                if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                    SDKManager.getInstance().setisHighlightEnable(false);
                    SDKManager.getInstance().setIsBookmarkEnable(false);
                } else {
                    SDKManager.getInstance().setisHighlightEnable(true);
                    SDKManager.getInstance().setIsBookmarkEnable(true);
                }
            } else {
                if(getResources().getBoolean(R.bool.is_FOSS)){
                   SDKManager.getInstance().setisHighlightEnable(false);
                   SDKManager.getInstance().setIsBookmarkEnable(false);
                }
                else {
                    SDKManager.getInstance().setisHighlightEnable(true);
                    SDKManager.getInstance().setIsBookmarkEnable(true);
                }
            }
            SDKManager.getInstance().setVirtualPageCountEnable(getResources().getBoolean(R.bool.is_virtual_page_count_enable));
            // The tracking handler is bound to this thread's looper, which is the main thread
            // during onCreate, and must exist before startThread runs.
            trackingEnableHandler = new Handler(Looper.myLooper());
            startThread();

            registerRefloScheduler();

            printBookVo = (UserBookVO) UserController.getInstance(mContext).getSelectedBook();

            renderView = (Renderer) getSupportFragmentManager().findFragmentById(R.id.custom_layout);
            mPageThumbnailcontainer = (FrameLayout) findViewById(R.id.thumbnailview);

            mElasticSearchPanel = (LinearLayout) findViewById(R.id.elastic_search_panel);
            mElasticSearchCancel = (LinearLayout) findViewById(R.id.elastic_search_cancel_container);
            mSearchTxtConatiner = (RelativeLayout) findViewById(R.id.edittextholder);
            mSearchRightcontainer = (RelativeLayout) findViewById(R.id.search_right_container);
            themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();

            isReflowTextSelectionRequired = getResources().getBoolean(R.bool.reflowTextSelection_required);
            // The renderer fragment must already exist from the inflated layout; setContentView
            // above is what makes findFragmentById return it, so create cannot move before that
            // call.
            renderView.create(this, getIntent().getStringExtra("media_path"), MAX_ZOOM_SCALE, isReflowTextSelectionRequired);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The zoom level view is inflated with no parent, so it is not on screen yet; its five
            // buttons (100% to 200%) share this activity as their click listener.
            view = inflater.inflate(R.layout.zoom_level, null);
            mZoomTxt_100 = (Button) view.findViewById(R.id.zoom_100);
            mZoomTxt_125 = (Button) view.findViewById(R.id.zoom_125);
            mZoomTxt_150 = (Button) view.findViewById(R.id.zoom_150);
            mZoomTxt_175 = (Button) view.findViewById(R.id.zoom_175);
            mZoomTxt_200 = (Button) view.findViewById(R.id.zoom_200);
            mZoomTxt_100.setOnClickListener(this);
            mZoomTxt_125.setOnClickListener(this);
            mZoomTxt_150.setOnClickListener(this);
            mZoomTxt_175.setOnClickListener(this);
            mZoomTxt_200.setOnClickListener(this);

            mNextPage = (TextView) findViewById(R.id.txtnext);
            mPrevPage = (TextView) findViewById(R.id.txtprevious);
            mNextPage.setOnClickListener(this);
            mPrevPage.setOnClickListener(this);

            mTabSearchLayout = (LinearLayout) findViewById(R.id.search_layout_tab);
            mTabSearchIcon = (TextView) findViewById(R.id.search_icon_text);
            mPrevIcon = (TextView) findViewById(R.id.search_prev_text);
            mPrevIcon.setContentDescription(mContext.getResources().getString(R.string.previous_search_talk_back));
            mNextIcon = (TextView) findViewById(R.id.search_next_text);

            voice_search = (TextView) findViewById(R.id.voice_search);
            if (getResources().getBoolean(R.bool.is_KOIS) || getResources().getBoolean(R.bool.isBPP)) {
                voice_search.setVisibility(View.INVISIBLE);
            } else {
                voice_search.setVisibility(View.VISIBLE);
            }
            mNextIcon.setContentDescription(mContext.getResources().getString(R.string.next_search_talk_back));
            mOpenSearchListIcon = (TextView) findViewById(R.id.search_maximize_text);
            mOpenSearchListIcon.setContentDescription(mContext.getResources().getString(R.string.listView_search_talk_back));
            mElasticSearchCancelIcon = (TextView) findViewById(R.id.elastic_search_cancel);
            mElasticSearchCancelIcon.setContentDescription(mContext.getResources().getString(R.string.close_search_talk_back));
            // 8 is the value of AccessibilityEvent.TYPE_VIEW_FOCUSED, sent so accessibility
            // services focus the close-search icon.
            mElasticSearchCancelIcon.sendAccessibilityEvent(8);
            AccessibilityController.setViewAccessibility(mElasticSearchCancelIcon);
            mTabSearchCancelButton = (TextView) findViewById(R.id.search_cancel_text);

            next_search_panel = (LinearLayout) findViewById(R.id.next_search_panel);
            voice_fixed_epub_search = (TextView) findViewById(R.id.voice_fixed_epub_search);

            mTabSearchCancelButton.setContentDescription(mContext.getResources().getString(R.string.cancel_talk_back));
            mTabSearchList = (ListView) findViewById(R.id.searchListView);
            // Search colours always come from the day-mode theme here, whatever mode the reader
            // later opens in. Color.parseColor throws on a malformed or missing colour string.
            mTabSearchCancelButton.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getCrossIconColor()));
            voice_fixed_epub_search.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getCrossIconColor()));

            // Eight radii give four corners, each with an x and a y radius, so every corner of the
            // search list is rounded by 2 with a 1-wide border.
            float[] radii = new float[]{2, 2, 2, 2, 2, 2, 2, 2};
            int strockWidth = 1;
            mTabSearchList.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getPopupBackground()), radii, strockWidth, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getPopupBorder())));
            mSearchEmptyView = (LinearLayout) findViewById(R.id.empty_view_search_container);
            setEmptyTextView();

            ActionbarUtils.INSTANCE.setMobile(isMobile);
            UserController.getInstance(this).getUserVO().registerProfilePicStatus(this);
            setHighlightArray();

            mTextAnnotationBottomBar = (RecyclerView) findViewById(R.id.text_annotation_container);
            initProcessDilog();
            mTextAnnotationParent = (LinearLayout) findViewById(R.id.text_annotation_parent);

            // Two keyboard height providers are kept: one feeds text annotation layout, the other
            // the general keyboard observer; each reports back to this activity.
            textAnnotationKeyboardHeightProvider = new TextAnnotationKeyboardHeightProvider(this);
            textAnnotationKeyboardHeightProvider.setKeyboardHeightObserver(this);

            getBitmap();

            keyboardHeightProvider = new KeyboardHeightProvider(this);
            keyboardHeightProvider.setKeyboardHeightObserver(this);

            if(getResources().getBoolean(R.bool.is_sparkCapital_client)){
                // Spark Capital builds store the extra-small font size each time a book opens,
                // replacing any size the user chose before.
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this,"fontPrefs", "font_size","xSmallFont");
            }

            if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
                // Setting keys are scoped as userID_bookID_name, for example
                // "42_1001_scroll_mode_H_V", so each user keeps per-book reader settings.
                String key = KitabooSDKModel.getInstance().getUserID() + "_" +
                        SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "scroll_mode_H_V";
                if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
                    // A generic Infobase account whose token sets scrolling mode to "false" is
                    // forced to horizontal paging; any other account is set to vertical scrolling
                    // on every launch.
                    if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount") && jwTokenDetails.getReaderScrollingMode().equalsIgnoreCase("false")) {
                        com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this,
                                "setting_panel_pref", key, "HORIZONTAL");
                    } else {
                        com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this,
                                "setting_panel_pref", key, "VERTICAL");
                    }
                }
                key = KitabooSDKModel.getInstance().getUserID() + "_" +
                        SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "day_night_mode";

                if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
                    // A generic Infobase account whose token asks for "Night" reading opens in
                    // night mode; every other account is set to day mode on every launch.
                    if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount") && jwTokenDetails.getReaderReadingMode().equalsIgnoreCase("Night")) {
                        com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this,
                                "setting_panel_pref", key, "nightMode");
                    } else {
                        com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this,
                                "setting_panel_pref", key, "Day");
                    }
                }
            }

            // Toolbar, pentool and bookmark colours are all read from the day-mode theme;
            // parseColor throws if any theme string is not a valid colour.
            mTopActionbarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getBackground());
            mTopActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getIconsColor());
            mBottomActionBarBackGroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getBackground());
            mBottomActionBarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getSideBottom().getIconsColor());
            mPentoolToolbarItemColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMain().getToolbar().getTop().getNavigationArrowColor());
            mPentoolToolbarBackgroundColor = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getBackground());
            SDKManager.getInstance().setActivateTextAnnotationCallback(this);
            setTextAnnotationTextColorCollection();
            setTextAnnotationBackgroundColorCollection();
            SDKManager.getInstance().setBookmarkIconColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getSelectedIconColor());
            SDKManager.getInstance().setDefaultBookmarkIconColor(readerThemeSettingVo.getReader().getDayMode().getBookmark().getIconColor());
            SDKManager.getInstance().setProtractorEnable(false);
            mEqEditButton = (IconButton) findViewById(R.id.btnKeyboard);
            mEqEditButton.setOnClickListener(this);
            // Native English builds use the Gibson font from assets; others use the font path
            // named in text_font_style.
            if (mContext.getResources().getBoolean(R.bool.is_native_english)) {
                mTypeFace = Typeface.createFromAsset(mContext.getAssets(), "font/Gibson_Regular.ttf");
            } else {
                mTypeFace = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.text_font_style));
            }
            setTypeface();
            SDKManager.getInstance().setEpubEncryptionMode(getResources().getBoolean(R.bool.isEpubBookV1Encrypted));
            SDKManager.getInstance().setMathequationRequiredNewIcon(getResources().getBoolean(R.bool.new_mathequation_icon_required));
            mTimeLeftLayout = (RelativeLayout) findViewById(R.id.time_left_layout);
            relativelayout_sdk = (RelativeLayout) findViewById(R.id.relativelayout_sdk);
            mTimeLeftShowing = (TextView) findViewById(R.id.time_left_textView);
            SDKManager.getInstance().setIsStickyNoteDoublePageMoveEnable(true);

            statusBarHeight(getResources());
        }
        // Clears every pending callback and message posted to the main-looper handler, so nothing
        // queued before this point runs after setup; it runs in both the HTMLWRAP and the reader
        // branches.
        handler.removeCallbacksAndMessages(null);
        setDirection();
        callCountDownForHelpScreen();
        SDKManager.getInstance().setAudioRectVisible(false);

        // The helpmesee build shows its watermark logo, with a phone or a tablet image chosen by
        // device type; other builds hide the watermark.
        boolean is_helpmesee = getResources().getBoolean(R.bool.is_helpmesee);
        if (is_helpmesee) {
            watermark_icon.setVisibility(View.VISIBLE);
            if (isMobile) {
                watermark_icon.setImageDrawable(getResources().getDrawable(R.drawable.helpmeseelogo_mobile));
            } else {
                Log.e("helpmeseelogo", "====");
                watermark_icon.setImageDrawable(getResources().getDrawable(R.drawable.helpmeseelogo_tab));
            }
        } else {
            watermark_icon.setVisibility(View.GONE);
        }
    }
}
