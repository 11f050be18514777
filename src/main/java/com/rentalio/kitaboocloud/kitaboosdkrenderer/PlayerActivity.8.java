package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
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
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener , BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner{

    private TextView verticalScrollChapterName;
    private TextView verticalScrollPageno;
    private LinearLayout ll_page_scroll_seekbar;
    private RelativeLayout mTimeLeftLayout;
    private TextView mVerticalScrollTimeLeft;
    private String mHowMuchTimeLeft;
    private final ArrayList<ParentPageScrollSeekbarView> parentpageScrollSeekbarViewArray;
    private String bookMode;
    boolean isMobile;
    private boolean isJumpToBookInNative;
    private ThemeUserSettingVo themeUserSettingVo;
    String DEVICE_ID;
    private String accountType;
    private long bookId;
    private String bookTitle;
    private String bookVersion;
    private String firstName;
    private boolean isClassAccociated;
    private String isbn;
    private String lastName;
    private String mAssetType;
    private String mClassId;
    private Context mContext;
    private boolean mIsSearchOpen;
    private String mLastpageSync;
    private EBookType mReaderType;
    private ServiceHandler mServicehandler;
    private TTSAudioPlayer mTTSPlayer;
    private TextView mTabSearchCancelButton;
    private LinearLayout mTabSearchLayout;
    private String mathkeyboardenable;
    private String mthumbnailpath;
    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private PentoolHelper penHelper;
    private ArrayList<String> printablePagelist;
    private String profilePic;
    private String protractorenable;
    private ArrayList<String> reflowPrintEanablePageList;
    private Renderer renderView;
    private String sessionId;
    SharedPreferences sharedPreferences;
    private String token;
    private long userID;
    private String userName;
    private String waterMarkText;
    boolean trialUser;
    long CurrentTimeInMillis;
    private boolean is_note_enabled;
    private boolean is_highlight_enabled;
    private boolean is_bookmark_enabled;
    private boolean is_pentool_enabled;
    private boolean mIsElasticSearchRequired;
    private String mSearchQuery;
    private boolean isTrackingOrientataionChanged;
    private String bookExpiryDate;
    private String reflowPrintEnable;
    private String fixedepubPrintPagelist;
    private String _userToken;

    @Override
    public void onReaderAttached() {
        // Only these two device models get forced full screen. The listener turns it back on
        // whenever the system UI drops the fullscreen flag, so the bars cannot stay visible.
        if (Build.MODEL.equalsIgnoreCase("SM-T835") || Build.MODEL.equalsIgnoreCase("SM-T595")) {
            FullScreencall();
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        FullScreencall();
                    }
                }
            });
        }


        // Clearing the history stack and resetting the cursor to -1 stops back navigation from
        // reaching pages of a book opened earlier. The cursor is left alone when the stack is
        // already empty.
        clearPageHistoryData();
        bookId = getIntent().getLongExtra("book_id", 0);
        this.mAssetType = getIntent().getStringExtra("asset_type");
        // EPUB books read full screen and fetch a reading speed from the service. Every other
        // asset type, including a missing one, keeps a visible tinted status bar.
        if (this.mAssetType != null && this.mAssetType.equalsIgnoreCase("EPUB")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mServicehandler.getBookReadingSpeed(bookId, _userToken, this);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_transparency));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        bookVersion = getIntent().getStringExtra("version");
        bookMode = getIntent().getStringExtra("booktype");
        mathkeyboardenable = getIntent().getStringExtra("mathkeyboardenable");
        protractorenable = getIntent().getStringExtra("protractorenable");
        ActionbarUtils.INSTANCE.setProtractorenable(protractorenable);
        if (bookMode != null) {
            SDKManager.getInstance().setBookMode(bookMode);
        }

        userID = getIntent().getLongExtra("UserID", 0);
        // The token defaults to "" when the extra is absent, so later use never sees a null token.
        token = getIntent().hasExtra("token") ? getIntent().getStringExtra("token") : "";
        isbn = getIntent().getStringExtra("ISBN");
        reflowPrintEnable = getIntent().getStringExtra("reflow_print");
        ActionbarUtils.INSTANCE.setReflowPrintEnable(reflowPrintEnable);

        // Feature switches for notes, highlights, pen and bookmarks come from the locally stored
        // settings of this user. The bookmark tap handler checks is_bookmark_enabled.
        UserSettingVO objUserSettingVO = DBController.getInstance(PlayerActivity.this)
                .getManager().getUserSettings(userID);
        is_note_enabled = objUserSettingVO.getIsNoteEnabled();
        is_highlight_enabled = objUserSettingVO.getIsHighlightEnabled();
        is_pentool_enabled = objUserSettingVO.getIsPenEnabled();
        is_bookmark_enabled = objUserSettingVO.getIsmBookmarkEnable();
        sharedPreferences = getSharedPreferences("MySharedPref", 0);
        trialUser = getSharedPreferences("MySharedPref", 0).getBoolean("trialUser", false);
        Log.e("trailuser", "===" + trialUser + "======" + is_highlight_enabled);
        // reflowPrintEnable comes straight from the "reflow_print" extra; when that extra is
        // absent this call throws. Any value other than "true" is taken as a comma-separated page
        // list.
        if (!reflowPrintEnable.equalsIgnoreCase("true")) {
            sortFixedEpubPrintEnablePages(reflowPrintEnable);
        }
        fixedepubPrintPagelist = getIntent().getStringExtra("fixed_epub_printlist");
        SDKManager.getInstance().setCurrentBookISBN(isbn);
        String selectedlang = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale", "");
        // These locale codes switch the SDK to a right-to-left layout. Any other code, or no
        // stored locale, gives left-to-right.
        if (selectedlang.equalsIgnoreCase("ar") || selectedlang.equalsIgnoreCase("ur") || selectedlang.equalsIgnoreCase("fa") || selectedlang.equalsIgnoreCase("dr")) {
            SDKManager.getInstance().setThisRTLLayout(true);
        } else {
            SDKManager.getInstance().setThisRTLLayout(false);
        }
        SDKManager.getInstance().setMathkeyboardenable(mathkeyboardenable);
        SDKManager.getInstance().setTextSelectionDefaultColor("#D17D00");

        renderView.isElasticSearchActive(mIsElasticSearchRequired);
        SDKManager.getInstance().setElasticSearchActive(mIsElasticSearchRequired);
        // mIsElasticSearchRequired is only read from the "searchQuery" extra further down, so the
        // two calls above it pass its earlier value, false on a first attach.
        if (getIntent().getExtras() != null) {
            mIsElasticSearchRequired = getIntent().getExtras().getString("searchQuery") != null && !getIntent().getExtras().getString("searchQuery").isEmpty();
            mSearchQuery = getIntent().getExtras().getString("searchQuery");
            bookTitle = getIntent().getExtras().getString("bookTitle");
            isClassAccociated = getIntent().getExtras().getBoolean("classAssociated");
        }
        ActionbarUtils.INSTANCE.setIsClassAccociated(isClassAccociated);
        KitabooSDKModel.getInstance().setUserID(userID);
        KitabooSDKModel.getInstance().setUserToken(token);
        DEVICE_ID = com.rentalio.epubreader.Utility.Utils.getDeviceId(mContext);
        SDKManager.getInstance().setIsEncrypt(getIntent().getBooleanExtra("isEncrypt", false));
        accountType = getIntent().getStringExtra("Rolename");
        ActionbarUtils.INSTANCE.setAccountType(accountType);
        userName = getIntent().getStringExtra("cloudUserName");
        firstName = getIntent().getStringExtra("cloudFirstName");
        lastName = getIntent().getStringExtra("cloudLastName");
        profilePic = getIntent().getStringExtra("cloudProfilePic");

        // Expiry date and current time come from the launching intent, not from the device clock.
        // Without extras they stay null and 0.
        if (getIntent().getExtras() != null) {
            bookExpiryDate = getIntent().getExtras().getString("expiryDate");
            CurrentTimeInMillis = getIntent().getExtras().getLong("currentTime");

        }
        Log.e("expiryDate", "" + bookExpiryDate);

        SDKManager.getInstance().setRoleName(accountType);
        SDKManager.getInstance().setClassAssociated(isClassAccociated);
        mthumbnailpath = getIntent().getStringExtra("media_path");

        com.rentalio.kitaboocloud.sdkRenderer.BookInfo bookInfo = new com.rentalio.kitaboocloud.sdkRenderer.BookInfo(getIntent().getStringExtra("media_path"), bookId, getIntent().getStringExtra("ISBN"), getIntent().getStringExtra("encryptionType"));
        bookInfo.setBookEncrypt(getIntent().getBooleanExtra("isEncrypt", false));
        mLastpageSync = getIntent().getStringExtra("lastPageSync");
        mClassId = getIntent().getStringExtra("classID");
        checkAnalyticsOnBookLoaded();
        renderView.setDefaultLoaderColor(getResources().getColor(R.color.kitaboo_main_color));
        renderView.hideDefaultActionButtons();

        if (getResources().getBoolean(R.bool.is_Navneet_Client)) {
            initHighlightPopupNavneet();
        } else {
            initHighlightPopup();
        }


        // The key is built from the SDK user id and the loaded book id, for example user 12 and
        // book 345 give "12_345_scroll_mode_H_V". This keeps the scroll mode per user and per
        // book. It needs setUserID above to have run already.
        String scrollModseShareKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";

        // Worldbook builds overwrite any saved choice with horizontal scrolling every time a book
        // opens.
        if (getResources().getBoolean(R.bool.is_it_worldbook)) {
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(PlayerActivity.this,
                    "setting_panel_pref",
                    scrollModseShareKey, "HORIZONTAL");
        }

        penHelper = new PentoolHelper(this, themeUserSettingVo);
        // Whether playBook jumps to the book natively is taken from the client flag, not from the
        // intent.
        isJumpToBookInNative = getResources().getBoolean(R.bool.is_Oup_client);
        renderView.playBook(bookInfo, isJumpToBookInNative, sessionId);
        // Tablet builds give the search layout 20 px of bottom padding.
        if (isMobile) {
            SDKManager.getInstance().setIsmobile(true);
        } else {
            mTabSearchLayout.setPadding(0, 0, 0, 20);
            SDKManager.getInstance().setIsmobile(false);
        }

        waterMarkText = String.format(this.getResources().getString(R.string.watermark_text_ecampus), UserController.getInstance(this).getUserVO().getDisplayName(), UserController.getInstance(this).getUserVO().getEMail());


        // Open-time analytics and the timers run only when a real book id arrived. The extra
        // defaults to 0 when it is missing.
        if (bookId != 0) {
            Log.e("savePageTrackingData", "Reader attached   ");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bookOpenTimestamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
                // A new session starts with SuspendData "0". trackkOnTenMin is reset before
                // startHandler so the periodic tracking counts from this open.
                jsonObject.put("SuspendData", "0");
                jsonObject.put("sessionId", sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AnalyticsManager.getInstance(mContext).TrackEvent(EventName.BOOKOPEN.toString(),
                    String.valueOf(bookId), "", jsonObject.toString());
            Log.e("savePageTrackingData", "BOOKOPEN:   " + jsonObject);
            trackkOnTenMin = 0;
            startHandler();

            registerRefloReadTimer();
        }
    }

    private void sortFixedEpubPrintEnablePages(String reflowPrintEnable) {
        reflowPrintEanablePageList = new ArrayList<>();
        // The regex also swallows blanks around each comma, so "1, 2 ,3" becomes "1", "2", "3". An
        // empty input still gives one empty entry.
        String[] stringArr = reflowPrintEnable.split("\\s*,\\s*");
        for (String str : stringArr)
            reflowPrintEanablePageList.add(str);
        ActionbarUtils.INSTANCE.setReflowPrintEanablePageList(reflowPrintEanablePageList);

    }

    private int trackkOnTenMin;


    @Override
    public void onPageLoadingStart(IPage page) {
        Log.e("savePageTrackingData", "REFLO Load savePageTrackingDataForReflow " + "___________________" + "onPageLoadingStart" + "_______________");
        // Both reflow reading timers stop at every page load, so no time is credited while the
        // page is changing.
        stopRefloReadTimer();
        stopRefloScheduler();
        isTrackingOrientataionChanged = false;
        GlobalDataHolder.getInstance().setOrientationChanged(isTrackingOrientataionChanged);
         /* Load Last Visited Page on Page Loading */
        if (mReaderType == EBookType.FIXEDEPUB && !SDKManager.getInstance().isIslastvisited()) {
            SDKManager.getInstance().setLastVisitedSuccess(true);
            renderView.loadLastVisitedPage(getLastVisitedPageID());
        }
        hideDialog();

        if (page != null) {
            initBookmarkView(page.getFolioID());
        }

        // Add the print view when the chapter is in the printable page list
        if (printablePagelist != null && printablePagelist.size() > 0) {
            for (int i = 0; i < printablePagelist.size(); i++) {
                // page is dereferenced here without the null check used for the bookmark above, so
                // a null page with a non-empty print list throws.
                if (printablePagelist.get(i).equalsIgnoreCase(page.getChapterName())) {
                    initPrintPageView(page.getFolioID());
                }
            }
        }
    }

    private void clearPageHistoryData() {
        ArrayList<Integer> mArrayList = SDKManager.getInstance().getHistoryStack();
        // Only a non-empty stack resets the cursor.
        if (mArrayList.size() > 0) {
            SDKManager.mCurserPosition = -1;
            mArrayList.clear();
        }
    }


    private void initPageScrollSeekBarView() {
        parentpageScrollSeekbarView = new ParentPageScrollSeekbarView(this);
        // Each seekbar view created is kept in the list as well as handed to the renderer and the
        // SDK.
        parentpageScrollSeekbarViewArray.add(parentpageScrollSeekbarView);
        parentpageScrollSeekbarView.setViewDetails(R.color.kitaboo_main_color);
        renderView.setPageScrollSeekbarView(parentpageScrollSeekbarView, this);
        SDKManager.getInstance().setSeekbarScrollView(parentpageScrollSeekbarView);
    }

    @Override
    public void pageScrollSeekBarProgresChanged(String chapterName, String pageNO, int progress) {
        // Dragging the seekbar pauses read aloud and marks the pause as caused by the user.
        if (SDKManager.getInstance().isReadAloudPlaying()) {
            SDKManager.getInstance().setFromUserTouch(true);
            pauseAudio(false);

        }
        // An open search is cancelled through its own button, so the close follows the same path
        // as a tap.
        if (mIsSearchOpen && mTabSearchCancelButton != null) {
            mTabSearchCancelButton.callOnClick();
        }

        // Only progress value 2 with a chapter name updates the labels. The overlay is made
        // visible and then hidden again within the same call, and the time-left row stays hidden.
        if (chapterName != null && progress == 2) {
            ll_page_scroll_seekbar.setVisibility(View.VISIBLE);
            verticalScrollChapterName.setText(chapterName);
            verticalScrollPageno.setText(getResources().getString(R.string.page_number_toast) + " " + com.rentalio.kitaboo.constants.utils.Utils.convertString(this, pageNO));
            mVerticalScrollTimeLeft.setText(mHowMuchTimeLeft);
            mTimeLeftLayout.setVisibility(View.GONE);
            ll_page_scroll_seekbar.setVisibility(View.GONE);
        }
    }

    private BookMarkView bookmarkView;

    // A fresh BookMarkView is built for every page load. The field keeps only the most recent one.
    private void initBookmarkView(String folioid) {
        /* To initialize the bookmark view and add bookmark view to main layout */
        BookMarkView mBookmarkView = new BookMarkView(this);
        mBookmarkView.setResourceId(mBookmarkView);
        mBookmarkView.setUpIconFonts(Utils.getFontFilePath());
        // Fixed EPUB pages place the bookmark at the end edge.
        if (mReaderType == EBookType.FIXEDEPUB) {
            mBookmarkView.setGravitytoBookmark(Gravity.END);
        }

        mBookmarkView.setlistner(new BoomarkActionListner() {
            @Override
            public void onBookmarkTap(View mBookmarkCustomView) {
                Log.e("tagg", "");
                // Tapping a bookmark closes any TTS playback first.
                if (SDKManager.getInstance().isTTSSpeaking()) {
                    mTTSPlayer.onCloseButtonClick();
                }
                // The tap is ignored only when both review mode and new-teacher review mode are
                // on; if either one is off, it is handled.
                if (!SDKManager.getInstance().isReviewMode() || !SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                    if (is_bookmark_enabled) {
                        showDefaultBookmarkText((BookMarkView) mBookmarkCustomView);
                    } else {
                        showMsgForGuestUser();
                    }
                }

            }

            @Override
            public void bookmarkAccessibility(View mBookmarkCustomView) {

            }

            @Override
            public void bookmarkFixedEpubAccessibility(View mBookmarkCustomView) {

            }

        });
        // The Spark Capital and FOSS builds build the view but never attach it to the page.
        if (!(getResources().getBoolean(R.bool.is_sparkCapital_client)) && !(getResources().getBoolean(R.bool.is_FOSS))) {
            renderView.setBookmarkView(mBookmarkView, folioid);
        }

        this.bookmarkView = mBookmarkView;
    }

}
