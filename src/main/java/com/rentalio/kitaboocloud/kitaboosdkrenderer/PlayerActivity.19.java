package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.HexValidator;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,  CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback,OnDialogOkActionListner, IServiceResponseListener,OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener,IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver
        ,TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener
        , DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner,SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    boolean isMobile ;
    private EBookType mReaderType;
    private boolean isPentoolBarOpen = false;
    private CustomKitabooActionbar bottomActionbar;
    private Context mContext;


    private TTSAudioPlayer mTTSPlayer;


    private HashMap sentenceAudioMap;


    private ThemeUserSettingVo themeUserSettingVo;



    private boolean mIsSearchOpen;


    HighlightActionView actionView;
    private Renderer renderView;

    private KitabooSearchView mSearchview;

    private DialogFragment mDialog;

    private SideBookMarkView sideBookMarkView;
    private BookMarkView bookMarkViewAccessibility;
    private BookMarkView bookMarkCustomViewAccessibility;

    private IBook bookVo;
    private KeyboardHeightProvider keyboardHeightProvider;



    private ArrayList<TableOfContentVO> mTocdata;
    private ArrayList<UserChapterVO> mTorData;
    private ArrayList<SearchItemVO> mSeachdata;
    private String mSearchQuery;
    private String mLastpageSync;

    private HashMap<String, Integer> mHighlightColorCollection;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private ArrayList<? extends IPage> mTotalPage;
    private boolean mIsElasticSearchRequired;
    private Hit hitPage;
    private ArrayList<ThumbnailVO> gotopagecollection;
    private CustomKitabooTopActionbar topActionbar;
    private int pagecollsize;

    private long userID;
    private long bookId;
    private boolean is_bookmark_enabled;
    private String fixedepubPrintPagelist;
    private String bookTitle;

    @Override
    public void onHighlightTaped(final HighlightVO vo1) {
        // Highlight taps are ignored while the pen tool bar is open.
        if(!isPentoolBarOpen) {
            // Tapping a highlight in a fixed-layout book while audio sync is playing first
            // switches read-aloud to the let-me-read mode.
            if(SDKManager.getInstance().isAudioSyncPlaying() && (mReaderType == EBookType.FIXEDEPUB || mReaderType == EBookType.FIXEDKITABOO)){
                letMeReadClicked(KitabooFixedBook.ReadAloudType.LETMEREAD);
            }
            GradientDrawable drawableSelected = new GradientDrawable();
            drawableSelected.setShape(GradientDrawable.OVAL);
            // The selected ring uses the theme's main color, which must be a string
            // Color.parseColor accepts.
            drawableSelected.setStroke(1, Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
            int selectedResID = 0;
            String color = vo1.getColor();
            HexValidator hexValidator = new HexValidator();
            // Colors that fail hex validation never reach the map lookup, which avoids a lookup
            // with a malformed key.
            if (hexValidator.validate(color)) {
                // The highlight color is matched against the color map first in upper case and
                // then in lower case, so the map may hold either form of a hex key; a color found
                // in neither form leaves the popup's selection and item states unchanged.
                if (mHighlightColorCollection.get(color.toUpperCase()) != null) {
                    selectedResID = mHighlightColorCollection.get(color.toUpperCase());
                    // Clearing every color's background before marking the matched one keeps
                    // exactly one color shown as selected.
                    setDefaultBackgroundOfHighlightColors();
                    actionView.setSelectedBackground(selectedResID, drawableSelected);




                    // Editing is allowed only when the highlight carries a creator whose user ID
                    // equals the signed-in user; a highlight with no creator counts as someone
                    // else's.
                    boolean flags = vo1 != null && vo1.getCreatedByUserVO() != null && vo1.getCreatedByUserVO().getUserID() == userID;
                    if (!flags) {
                        actionView.disableHighlightItem(1004);

                    } else {
                        actionView.enableHighlightItem(1004);
                    }
                } else if (mHighlightColorCollection.get(color.toLowerCase()) != null) {
                    selectedResID = mHighlightColorCollection.get(color.toLowerCase());
                    setDefaultBackgroundOfHighlightColors();
                    actionView.setSelectedBackground(selectedResID, drawableSelected);
                    boolean flags = vo1 != null && vo1.getCreatedByUserVO() != null && vo1.getCreatedByUserVO().getUserID() == userID;
                    if (!flags) {
                        actionView.disableHighlightItem(1006);
                        actionView.disableHighlightItem(1007);
                        actionView.disableHighlightItem(1005);
                        actionView.disableHighlightItem(1001);
                        actionView.disableHighlightItem(1002);
                        actionView.disableHighlightItem(1004);
                    } else {
                        actionView.enableHighlightItem(1006);
                        actionView.enableHighlightItem(1007);
                        actionView.enableHighlightItem(1005);
                        actionView.enableHighlightItem(1001);
                        actionView.enableHighlightItem(1002);
                        actionView.enableHighlightItem(1004);
                    }
                }
            }
        }
    }


    @Override
    public void onBookmarkSave(BookMarkVO vo) {
        FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("bookmark_data_live");
        long bookMarkId = 0;
        if (vo.getMode()== "N") {
            // The local ID returned by the insert is stored on the bookmark, so later updates and
            // deletes can find the row.
            bookMarkId = DatabaseManager.getInstance(this).insertBookMark(vo,  userID, bookId);
            vo.setLocalID(bookMarkId);
            // The page's bookmarks are read back from the database after the insert, so the shared
            // SDK cache and the renderer both get the full list for that folio, including the new
            // entry.
            ArrayList<BookMarkVO> bookMarkVOColl = DatabaseManager.getInstance(PlayerActivity.this).getBookMarkOnPage(userID, vo.getFolioID(),bookId);
            SDKManager.getInstance().setBookmarkByFolioid(vo.getFolioID(),bookMarkVOColl);
            if(renderView!=null)
            renderView.setNewBookmarkData(bookMarkVOColl);
        }else if(vo.getMode() == "M"){
            DatabaseManager.getInstance(PlayerActivity.this).updateBookMark(vo,userID, bookId);
        }else{
            boolean flag=DatabaseManager.getInstance(PlayerActivity.this).deleteORUpdateUGCData(vo, userID, bookId);
            vo.setBookmarkPageID(0);
            if(flag){
                vo.setLocalID(-1L);
            }

        }

    }

    @Override
    public void onBookmarkTap(View view) {
        Log.e("tagg", "33");
        // Bookmark taps are ignored while text annotation mode is active.
        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION) {
            return;
        }
        // Speech that is playing is closed before the bookmark action, so the two do not overlap.
        if(SDKManager.getInstance().isTTSSpeaking()){
            mTTSPlayer.onCloseButtonClick();
        }

        if(view.getClass() == SideBookMarkView.class) {
            if(mReaderType == EBookType.FIXEDKITABOO && !SDKManager.getInstance().isReviewMode() || !SDKManager.getInstance().isNewTeacherReviewModeOn()){
                // Users without bookmark rights, such as guests, get a message instead of the
                // bookmark text.
                if(is_bookmark_enabled){
                    SideBookMarkView sideBookMarkView1 =(SideBookMarkView) view;
                    showDefaultBookmarkText(sideBookMarkView1);
                }else {
                    showMsgForGuestUser();
                }
            }
        }
        // Any active highlight in the renderer is cleared after every bookmark tap that gets past
        // the text annotation check.
        renderView.isHighlightActive(false);
    }

    private void showMsgForGuestUser() {
        Toast.makeText(this,"This feature is not supported for Guest user",Toast.LENGTH_LONG).show();
    }


    @Override
    public void bookmarkAccessibility(View view) {
        // Exact class comparison is used here, so subclasses of these views are not matched.
        if (view.getClass() == SideBookMarkView.class) {
            sideBookMarkView = (SideBookMarkView) view;
            showBookMarkAccessibility(true,view);
        }
        if (view.getClass() == BookMarkView.class) {
            bookMarkViewAccessibility = (BookMarkView) view;
            showEpubBookMarkAccessibility(true,view);
        }
    }
    @Override
    public void bookmarkFixedEpubAccessibility(View view) {
        if (view.getClass() == BookMarkView.class) {
            bookMarkCustomViewAccessibility = (BookMarkView) view;
            showCustomFixedBookMarkAccessibility(true,view);
        }
    }

    @Override
    public void onBookLoaded(IBook bookVo) {
        Log.e("savePageTrackingData","onBookLoaded: ");
            // The download notification for this book is cancelled once it opens; the notification
            // ID is the book ID cast to int.
            if(DownloadController.getInstance(getApplicationContext()).getDownloadManager().getNotificationManager()!=null) {
                DownloadController.getInstance(getApplicationContext()).getDownloadManager().getNotificationManager().cancel((int) bookVo.getBookID());
            }

        // When the player was opened from a bookshelf search hit, the hit is replayed after a 5000
        // ms delay, giving the book time to lay out before navigating to the hit's folio and
        // opening its search result.
        if(getIntent().getParcelableExtra("hitPage")!=null){
            hitPage = getIntent().getParcelableExtra("hitPage");
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    String foliono = String.valueOf(hitPage.get_source().getFoliono());
                    // Only the first highlighted text fragment of the hit is used as the result
                    // text.
                    String string = hitPage.getHighlight().getTextData().get(0);
                    Boolean bookmarkStatus = false;
                    Boolean noteyStatus = false;
                    String chapterNameWithPageCfi = hitPage.get_source().getToctitle();
                    String searchPageName = hitPage.get_source().getPagename();
                    String chapterNameCfi = hitPage.get_source().getToctitle();
                    String chapterNameWithCfiCfi= hitPage.get_source().getToctitle();
                    String pageName= hitPage.get_source().getPagename();
                    SearchItemVO obj = new SearchItemVO(foliono,string, chapterNameWithPageCfi, searchPageName,chapterNameCfi,chapterNameWithCfiCfi,pageName,0,0);
                    if(mReaderType == EBookType.FIXEDEPUB){
                        navigatePageByFolioId(hitPage.get_source().getFoliono(),0);
                    }else if(mReaderType == EBookType.FIXEDKITABOO){
                        navigatePageByFolioId(hitPage.get_source().getFoliono(),0);
                    }
                    Log.e("SEARCH", "onBookLoaded: calling onSearchItemClick ");
                    onSearchItemClick(mSearchQuery,obj,true,bookmarkStatus,noteyStatus);
                }
            },5000);
        }

        this.bookVo = bookVo;
        SDKManager.getInstance().setArabic(com.rentalio.kitaboo.constants.utils.Utils.isArabicLanguage(this) || com.rentalio.kitaboo.constants.utils.Utils.isHebrewLanguage(this));
        ActionbarUtils.INSTANCE.setBookVo(bookVo);
        // This activity registers itself as an audio-end listener only when the listener list
        // exists and is empty, so reloading a book does not register it twice.
        if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getmAudioEndListner()!= null && com.rentalio.commons.notifier.GlobalDataManager.getInstance().getmAudioEndListner().size() == 0){
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().addAudioSyncListeners(this);
        }
        // The sentence audio map is built only when the book has audio-sync word data; otherwise
        // it keeps its earlier value.
        if(bookVo.getaudioSyncWordInfos() !=null && bookVo.getaudioSyncWordInfos().size()>0 ) {
            sentenceAudioMap = computeAudioSyncWords(bookVo.getaudioSyncWordInfos());
        }
        // A title passed in from outside replaces the title stored in the book.
        if (this.bookTitle != null && !this.bookTitle.isEmpty()) {
            this.bookVo.setBookTitle(this.bookTitle);
        }
        mTocdata = bookVo.getTocdata();
        SDKManager.getInstance().setTocdata(mTocdata);
        mTorData = bookVo.getBookTorUserVoList();
        mSeachdata = bookVo.getSearchlist();
        mReaderType=bookVo.getReaderType();
        ActionbarUtils.INSTANCE.setMReaderType(mReaderType);
        // The reader type must be set before this call and before the action bars are rebuilt
        // below, since both follow it.
        enableDefaultElasticSearch();
        mTotalPage = bookVo.getAllPageColl();
        renderView.getCurrentPageAudioSyncListReadAloud("");
        if (mReaderType == EBookType.REFLOWEPUB) {

            // For reflowable books, a page number requested by the LMS takes priority; it is
            // consumed here by clearing the LMS flag and the stored page number, so it applies
            // only once.
            String pageName = GlobalDataManager.getInstance().getLmsCustomBookPageNumber();
            if(!TextUtils.isEmpty(pageName)) {
                renderView.navigatePage(0, pageName, "", isMobile,false);
                GlobalDataManager.getInstance().setLMS(false);
                GlobalDataManager.getInstance().setLmsCustomBookPageNumber("");
            }else {
                // The last reflowable location is stored per user and book, under a key of the
                // form "<userID>_<bookID>_last_page_reflowable".
                final String lastVisitedCfi = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(this, "setting_panel_pref",
                        KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_last_page_reflowable", "");
                if(lastVisitedCfi.isEmpty()) {
                    try {
                        final JSONObject lastPage = new JSONObject(mLastpageSync);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Fixed Kitaboo books share their mobile thumbnail list with the SDK as the page
        // collection, and its size is taken as the page count.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            mPageDetailsSeekBarColl = bookVo.getmThumbnailCollformobile();
            SDKManager.getInstance().setPagecoll(bookVo.getmThumbnailCollformobile());
            pagecollsize = bookVo.getmThumbnailCollformobile().size();
            SDKManager.getInstance().setPagecollsize(pagecollsize);

            gotopagecollection = bookVo.getmThumbnailCollformobile();
            // The thumbnail panel uses the mobile thumbnail list on phones and the full list on
            // larger screens.
            if(isMobile){
                mThumbnailColl = bookVo.getmThumbnailCollformobile();
            }else {
                mThumbnailColl = bookVo.getmThumbnailColl();
            }
        }

        // Existing action bar items are removed before the bars are rebuilt, so loading the book
        // again does not add duplicate items.
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        setTopActionbarItem();

        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
        }
        setUpBottomBar();
        if (mReaderType == EBookType.FIXEDKITABOO | mReaderType == EBookType.FIXEDEPUB) {
            // The starting page for fixed-layout books is chosen in this order: a search hit's
            // folio, then an LMS page number, then the globally stored last folio, and finally the
            // locally stored last page.
            String pageName = GlobalDataManager.getInstance().getLmsCustomBookPageNumber();
            if(hitPage!=null){
                pageName=String.valueOf(hitPage.get_source().getFoliono());
            }
            if (!TextUtils.isEmpty(pageName)) {
                // The LMS page number is cleared once it is used, so it applies to a single
                // launch.
                GlobalDataManager.getInstance().setLmsCustomBookPageNumber("");
                SDKManager.getInstance().setLastVisitedSuccess(true);
                renderView.loadLastVisitedPage(pageName);
            }else if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLastVisitedFolioID()!= null && !com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLastVisitedFolioID().isEmpty()){
                SDKManager.getInstance().setLastVisitedSuccess(true);
                renderView.loadLastVisitedPage(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLastVisitedFolioID());
            }
            else {
                renderView.loadLastVisitedPage(getLastVisitedPageID());
                Log.d("LocalLastVisitedFolioID", getLastVisitedPageID());
            }
        }
        getBitmap();
        drawImage();

        // A search carried in with the launch reopens the search dialog with the saved query,
        // after closing the thumbnail panel and any dialog that is showing.
        if (mSearchview != null && mIsElasticSearchRequired) {
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.SEARCH);
            hideThumbanilPanel();
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            openSearchDialog();
            mIsSearchOpen = true;
            // The keyboard height provider is not started on devices that report the ARC
            // device-management feature.
            if(!getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                keyboardHeightProvider.start();
            }
            mSearchview.setQuery(mSearchQuery, true);
        }
        // For fixed EPUB books, the printable page list passed to the player is parsed only when
        // it is not empty.
        if (!TextUtils.isEmpty(fixedepubPrintPagelist)) {
            parsePrintablePagesinFixedEpub(fixedepubPrintPagelist);
        }

        callBookShelfStateAPI();
        boolean isIfsta = mContext.getResources().getBoolean(R.bool.is_IFSTA_client);
        Log.d("book loaded:","book loaded");

        renderView.getcurrentVisibleCFI();

        checkAnalyticsOnBookLoaded();
    }


}
