package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Reader screen. It receives renderer, toolbar, dialog, search, annotation and audio callbacks and
 * holds the per-page state that onPageLoadingCompleted refreshes each time a page finishes
 * loading.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner , AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private final ArrayList<IPage> mListOfLoadedPage;
    private final ArrayList<SearchItemVO> mSearchArrayList;
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
    private IBook bookVo;
    private EBookType mReaderType;
    private final LinkedList<LinkVO> currASList;
    private final LinkedList<String> tempASFolioList;
    private String currentFoliId;

    private IPage pageVo;
    private Renderer renderView;

    private CustomKitabooTopActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private IPage mCurrentPageData;
    private TextView playPausBtn;
    private Context mContext;
    private TextView mTextChapterTitle;
    private ArrayList<LinkVO> readAloudMarkups;

    private JWTokenResponseVO jwTokenDetails;
    private int pageLoadCount;
    private IPage[] mcurrentPageData;
    private IconButton mEqEditButton;
    private boolean mIsElasticSearch;
    private boolean isNextCliked;
    private String mSearchQuery;
    private boolean isPrevClicked;
    private boolean isOnItemClicked;
    private String audioBookType;

    //tts
    private boolean isTTSPotrait;
    private LinkAudioView mAudioManager;
    KitabooActionItemView mReadAloudIcon;
    private boolean trackOnPageChange;

    private boolean isReadAloudPlaying;

    // Runs after every page load. The reflow timer and scheduler start before the null checks, so
    // they start even when pageData is null. When topActionbar or pageData is null, the page-bound
    // block is skipped, but search replay, mode reset and timestamps still run.
    @Override
    public void onPageLoadingCompleted(IPage pageData) {
        Log.e("savePageTrackingData", "REFLO Load savePageTrackingDataForReflow" + " " + "___________________onPageLoadingCompleted_______________");
        startRefloReadTimer();
        startRefloScheduler();
        if (topActionbar != null && null != pageData) {
            topActionbar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            bottomActionbar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                // Loaded pages are collected only in review modes. Outside them the list does not
                // grow with each load.
                mListOfLoadedPage.add(pageData);
            }
            mCurrentPageData = pageData;
            if (bookVo != null) {
                bookVo.setChapterName(pageData.getChapterName());
            }
            pageVo = pageData;
            if (mReaderType != EBookType.FIXEDEPUB) {
                if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
                    // For this client, the user type decides the bookmark view. A GenericAccount
                    // gets no bookmark view. jwTokenDetails must be set before the first load, or
                    // this throws.
                    if (!jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                        initBookmarkView(pageVo.getFolioID());
                    }
                } else {
                    initBookmarkView(pageVo.getFolioID());
                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        // FIXEDKITABOO pages are cast to PDFPage. The cast assumes that reader
                        // type always delivers PDFPage instances.
                        if (((PDFPage) pageData).getPrintable()) {
                            initPrintPageView(pageVo.getFolioID());
                        }
                    }
                }
            }

            if (SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (mReaderType == EBookType.REFLOWEPUB) {
                }
            }
            addTextAnnotationDeleteButton(pageVo.getFolioID());
            getProtractorFromDB(pageVo.getFolioID());
            // pageLoadCount stops at 1, so the chapter title is set only from the first
            // FIXEDKITABOO page load. Later loads leave the title as it is.
            if (mReaderType == EBookType.FIXEDKITABOO && pageLoadCount == 0) {
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());
                pageLoadCount++;
            }

            Log.e("highrev", "" + !SDKManager.getInstance().isReviewMode());

            // Stored highlights, bookmarks, text annotations, pen strokes and markups load only
            // outside review mode.
            if (!SDKManager.getInstance().isReviewMode()) {
                getHighlightFromDB(pageVo.getFolioID());
                getBookmarkDataFromDB(pageVo, pageVo.getFolioID());
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    getTextAnnotationFromDBByFolioId(pageVo.getFolioID());
                }
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    getPenFromDB(pageVo.getFolioID());
                }
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    setMarksUpsList(pageData);
                }
                renderView.loadAsset(AssetType.HighlightNote, pageVo.getFolioID());
            }
            setPageNo();
        }
        // The flag is cleared on every load, including one with a null pageData.
        isTTSPotrait = false;

        // The 1500 ms delay re-enables annotation views after the newly loaded page has had time
        // to settle.
        if (renderView.isAnnotationActive()) {
            Handler annotationHandler = new Handler(getMainLooper());
            annotationHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    enableAnnotationViews();
                }
            }, 1500);

        }
        // Replays a pending search hit once a fixed EPUB page has loaded. Each branch clears its
        // own flag, so a replay runs once per click. The branches are checked in order: next,
        // previous, item click, then the first result.
        if (mSearchArrayList != null && mIsElasticSearch && mReaderType == EBookType.FIXEDEPUB) {

            if (isNextCliked) {

                isNextCliked = false;
                // Waits 2000 ms in portrait and 3000 ms in any other orientation. Every branch
                // below uses the same rule.
                int delay = 2000;

                int deviceOrientation = com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext);
                if (deviceOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    delay = 3000;
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Reads the list at the index held by SDKManager when the delay expires,
                        // not when the post was made. That index must be within
                        // mSearchArrayList.size().
                        onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
                    }
                }, delay);

            } else if (isPrevClicked) {
                isPrevClicked = false;
                int delay = 2000;

                int deviceOrientation = com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext);
                if (deviceOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    delay = 3000;
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // For a backward step, the sequential index is first set to the number of
                        // page-wise hits, which places it at the end of the current page's
                        // results.
                        SDKManager.getInstance().setSearchSequentialIndexEpub(mSearchArrayListPageWise.size());
                        onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, true, true);
                    }
                }, delay);
            } else if (isOnItemClicked) {

                isOnItemClicked = false;
                int delay = 2000;

                int deviceOrientation = com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext);
                if (deviceOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    delay = 3000;
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Two-step lookup. The entry at the SDK index supplies its own search
                        // index, and that value picks the final item. Both indices must be in
                        // range.
                        onSearchItemClick(mSearchQuery, mSearchArrayList.get(mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex()), mIsElasticSearch, false, true);
                    }
                }, delay);
            } else {
                int delay = 2000;

                int deviceOrientation = com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext);
                if (deviceOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    delay = 3000;
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // With no pending navigation, the first result is shown. This assumes
                        // mSearchArrayList is not empty.
                        onSearchItemClick(mSearchQuery, mSearchArrayList.get(0), mIsElasticSearch, false, true);
                    }
                }, delay);
            }

        }

        //setting EqButton to renderer.
        renderView.setEqEditorButton(mEqEditButton);
        FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("equation_editor_data_live");

        if (getResources().getBoolean(R.bool.isHelpvisible)) {
            // The help-screen lookup needs a non-null user VO with a server id.
            boolean showMoreHelp = DBController.getInstance(PlayerActivity.this).getManager().isBookShelfHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserServerID());
            if (showMoreHelp) {
                // The preference read returns a value that is not used. Only the read itself
                // happens here.
                com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false);
            }
        }

        // The audio-sync list is fetched once and kept across later page loads.
        if (readAloudMarkups == null) {
            readAloudMarkups = SDKManager.getInstance().getCurrentPageAudioSyncList();
        }

        if (mReaderType == EBookType.FIXEDKITABOO) {
            // audioBookType must be non-null here. Auto Read Aloud books skip the toggle.
            if (mReadAloudIcon != null && !audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
                KitabooActionItemView readAloudIcon = mReadAloudIcon;
                boolean disable = false;
                // The read-aloud button is disabled when there is no audio-sync data, or when that
                // data starts on a folio other than currentFoliId. The sync must belong to the
                // page being shown.
                if (currASList == null || currASList.size() <= 0 || currASList != null && currASList.size() > 0 && !currASList.get(0).getFolioID().equalsIgnoreCase(currentFoliId)) {
                    disable = true;
                }
                toggleAudioSyncButton(readAloudIcon, disable);
            }
        }

        if (mReaderType == EBookType.REFLOWEPUB || mReaderType == EBookType.FIXEDEPUB) {
            // The return value is discarded.
            SDKManager.getInstance().isReadAloudPlaying();
        }

        // Text annotation and pen modes are kept across page loads. Every other mode falls back to
        // NAVIGATION.
        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() != com.rentalio.commons.notifier.GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION &&
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() != com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE) {
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

            if (SDKManager.getInstance().isOnOrientationAudioPlaying()) {
                Log.e("TAG", "OnconfigChange: inserted true");
                // After a configuration change, playback resumes after 500 ms, and only if the
                // button still shows the play label. This stops a second resume when it already
                // reads pause.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mAudioManager != null && playPausBtn != null && playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                            playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                            playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                            mAudioManager.playAudioOnconfigChange();

                        }
                    }
                }, 500);
            }

            // Open timestamps are stamped only on the first load that reaches this block. After
            // that, trackOnPageChange stays true, so later loads do not reset them.
            if (!trackOnPageChange) {
                if (null != mcurrentPageData) {
                    for (IPage currentPage : mcurrentPageData) {
                        if (null != currentPage) {
                            currentPage.setOpenTimeStamp(com.rentalio.epubreader.Utility.Utils.getDateTime());
                            Log.e("savePageTrackingData", "onPageLoadingCompleted setOpenTimeStamp:   " + currentPage.getOpenTimeStamp());
                        }
                    }
                }
            }
            trackOnPageChange = true;
        }
    }

    // Replaces the temporary folio list with the folio id of each link, in order, keeping
    // duplicates. The null check guards only clear(). add() still needs the list, and listLinkVOS
    // must be non-null.
    private void addTempASFolio(ArrayList<LinkVO> listLinkVOS) {
        if (tempASFolioList != null)
            tempASFolioList.clear();
        for (LinkVO folioId : listLinkVOS) {
            tempASFolioList.add(folioId.getFolioID());
        }

    }

    // Same as addTempASFolio, but takes folio ids directly. It has the same null rules.
    private void addTempASFolioFixed(ArrayList<String> listLinkVOS) {
        if (tempASFolioList != null)
            tempASFolioList.clear();
        for (String folioId : listLinkVOS) {
            tempASFolioList.add(folioId);
        }

    }




}
