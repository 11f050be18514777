package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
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
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that implements the listener interfaces of the renderer, toolbars, dialogs, audio,
 * read-aloud and teacher review, so every callback from those parts lands in this one activity.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback
        , CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty,
        IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    HighlightActionView actionView;
    private long bookId;
    private CustomKitabooActionbar bottomActionbar;
    private CustomBottomSettingDialogPanel bottomSettingPanel;
    private int currentPageNum;
    private CountDownTimer helpCountDown;
    private boolean isAudioSyncPlaying;
    boolean isMobile;
    private boolean isOrientataionChanged;
    private boolean isOrientationChanged;
    private boolean isPentoolBarOpen;
    private LinkAudioView mAudioManager;
    CustomBookmarkActionHandler mBookmarkActionHandler;
    private Context mContext;
    private boolean mIsSearchOpen;
    private PopupWindow mPopupWindow;
    private EBookType mReaderType;
    private PopupWindow mSignOutShowPopup;
    private TeacherReviewFragment mTeacherHolder;
    private TextView mTextChapterTitle;
    private IPage[] mcurrentPageData;
    private boolean onAudioOrientationChanged;
    private boolean onPauseCalled;
    private PentoolHelper penHelper;
    private TextView playPausBtn;
    private Renderer renderView;
    private CustomKitabooTopActionbar topActionbar;
    private Dialog ugcShareSettingDialog;
    private long userID;
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
    private final ArrayList<HelpVo> _collOfHelpTeacher_1;
    private final ArrayList<HelpVo> _collOfHelpTeacher_2;
    private boolean isActionBarVisible;
    private String currentFoliId;
    private IPage mCurrentPageData;
    private CustomColorPickerDialogDash colorcalendar;
    private boolean mIsElasticSearch;
    private String mSearchQuery;
    private ReadAloudDialog mReadAloudDialog;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private boolean isTrackingOrientataionChanged;
    private boolean isReadAloudPlaying;
    private boolean trackOnPageChange;

    // Handles rotation in place, so fields and fragments survive. The handler stops audio and TTS,
    // saves page tracking, records which overlays were showing, then rebuilds toolbars and popups
    // for the new layout.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This local is assigned and never read; the branches below test mReaderType instead.
        EBookType type = EBookType.FIXEDKITABOO;

        // The TTS dialog is closed before the TTS position is read, so its layout is not carried
        // into the new orientation.
        dismissTTSDialog();

        if (SDKManager.getInstance().isTTSSpeaking()) {
            // The flag and the saved playing position let TTS resume from the same point after the
            // change, rather than starting again.
            GlobalDataManager.getInstance().setResumeTTSOnConfigChange(true);

            SDKManager.getInstance().setTTSOrientationChanged(true);
            SDKManager.getInstance().setTTSPositionOnOrientationChanged(SDKManager.getInstance().getTTSPlayingPosition());

            // Reflowable books re-lay out their text on rotation, so TTS is closed here instead of
            // paused; the closed flag tells later code to restart it.
            if (mReaderType == EBookType.REFLOWEPUB) {
                SDKManager.getInstance().setClosedTTSOnConfigChange(true);
                closeTTSPlay(false);
            }
        }

        // Page tracking is switched off while rotating, so the page changes the renderer fires
        // during relayout are not counted as reads.
        trackOnPageChange = false;

        Log.e("savePageTrackingData", "onConfigurationChanged: trackOnPageChange: " + trackOnPageChange);

        // The page number is captured before any relayout can move the current page.
        currentPageNum = SDKManager.getInstance().getCurrentBookPageNumber();
        SDKManager.getInstance().setAudioSyncEnable(false);

        // Re-apply the locale saved in preferences.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }

        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(this, "myPrefs", "locale", ""));
        }

        // Only manually started link audio is paused. AUTOPLAY and READTOME are left playing so
        // continuous read-aloud goes on across the rotation, and onAudioOrientationChanged marks
        // that audio is to be resumed.
        if (mAudioManager != null && mAudioManager.getMediaPlayer() != null &&
                mAudioManager.getMediaPlayer().isPlaying() && readAloudType != null &&
                !readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) && !readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
            pauseAudio(false);
            onAudioOrientationChanged = true;
            SDKManager.getInstance().setReadFirstElementReq(false);
        }

        // For fixed EPUB, pauseAudio is also called when the player exists but is not playing, so
        // its state is reset before relayout.
        if (mReaderType == EBookType.FIXEDEPUB) {
            if (mAudioManager != null && mAudioManager.getMediaPlayer() != null &&
                    !mAudioManager.getMediaPlayer().isPlaying() && readAloudType != null) {
                pauseAudio(false);
            }
        }

        // In this build audio is not resumed on its own. The user is told to restart it, the
        // button is reset to Play and audio sync is closed.
        if (getResources().getBoolean(R.bool.is_AAO)) {

            if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying()) {
                Toast.makeText(PlayerActivity.this, "Kindly click on Audio icon, once the orientation is completed to play the audio", Toast.LENGTH_LONG).show();
            }

            if (playPausBtn != null) {
                playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
                playPausBtn.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                closeAudioSync();
                Log.e("TAG", "OnconfigChange: inserted true");
            }

        }

        // Save page tracking data on orientation change.
        if (!onPauseCalled)
        {
            if (mReaderType == EBookType.FIXEDKITABOO)
            {
                // On tablets with a page array, savePageTrackingData is called once for every page
                // that has a non-empty folio ID, with the whole array each time. For a two-page
                // spread with valid folios that is two calls. In all other cases it is called
                // once, and mcurrentPageData may be null.
                if (mcurrentPageData != null && !isMobile)
                {
                    for (IPage obj : mcurrentPageData)
                    {
                        // getFolioID() is assumed non-null here; a null ID would throw on
                        // isEmpty().
                        if (obj != null && !obj.getFolioID().isEmpty())
                        {
                            Log.e("TAG", "savePageTrackingData: calling from config changes");
                            savePageTrackingData(mcurrentPageData);
                        }
                    }
                } else
                {
                    Log.e("TAG", "savePageTrackingData: calling from config changes");
                    savePageTrackingData(mcurrentPageData);
                }
            } else
            {
                Log.e("TAG", "savePageTrackingData: calling from config changes");
                savePageTrackingData(mcurrentPageData);
            }
        }

        // The teacher review bar replaces the normal bar in that mode, so it is rebuilt and the
        // current student is reloaded for the new layout.
        if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {
            replaceActionBarwithTeacherReviewBar(true);
            if (mTeacherHolder != null)
                mTeacherHolder.TeacherReviewCurrentStudent();
        }

        // Two flags are set: one read locally and one published through GlobalDataHolder, so other
        // components can skip work that is tied to rotation.
        isOrientataionChanged = true;
        isTrackingOrientataionChanged = true;
        GlobalDataHolder.getInstance().setOrientationChanged(isTrackingOrientataionChanged);
        if (mBookmarkActionHandler != null) {
            mBookmarkActionHandler.dismiss();
        }
        // isOrientationChanged is raised only while some audio is playing; it is cleared after a
        // delay near the end of this method.
        if (SDKManager.getInstance().isTTSSpeaking() || SDKManager.getInstance().isReadAloudPlaying() || SDKManager.getInstance().isAudioSyncPlaying()) {
            isOrientationChanged = true;
        }

        // Rebuild the bottom bar unless auto play is active
        if (readAloudType != null && !readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
            if (bottomActionbar != null && readAloudType != null)
                bottomActionbar.removeAllActionBarItem();

            setUpBottomBar();
            setaudioSyncColor(GlobalDataManager.getInstance().getCurrentASMenucolor());
            setColorPickerItemColor(GlobalDataManager.getInstance().getCurrentASMenucolor());
        }

        // Remember whether the thumbnails are showing so they can be restored after the change
        if (getSupportFragmentManager().findFragmentByTag("thumbnail") != null) {
            Utils.insertSharedPreferenceBooleanValue(PlayerActivity.this, getString(R.string.is_thumbnails_visibile), true);
        } else {
            Utils.insertSharedPreferenceBooleanValue(PlayerActivity.this, getString(R.string.is_thumbnails_visibile), false);
        }

        // super runs after the state above has been captured, and before views are resized and
        // popups rebuilt for the new configuration.
        super.onConfigurationChanged(newConfig);
        Utils.hideKeyboard(this);
        // All layout work below happens only after penHelper exists, which is used as a sign that
        // the reader has been fully set up.
        if (penHelper != null) {
            // The eraser is turned off and fling turned back on, so the first gesture after
            // rotation turns pages instead of erasing.
            penHelper.setEraserMode(false, userID, currentFoliId, bookId);
            SDKManager.getInstance().setSetFlingEnabled(true);
            if (DialogUtils.getCustomDialog() != null) {
                DialogUtils.getCustomDialog().dismiss();
            }

            setNoteDilogParams();
            if (actionView != null) {
                actionView.dismiss();
            }
            changeWidthOfSeekBarOnConfigurationChanged();

            if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                if (topActionbar != null) topActionbar.removeAllActionBarItem();
                // When the pen tool bar was open, it is rebuilt in place of the normal top bar, so
                // the user stays in pen mode.
                if (isPentoolBarOpen) {
                    addPentBarItem();
                } else {
                    if (topActionbar != null) topActionbar.removeAllActionBarItem();
                    setTopActionbarItem();
                }

                // While search is open, the bottom bar is left alone so the search UI is not
                // replaced.
                if (!mIsSearchOpen) {
                    if (bottomActionbar != null) bottomActionbar.removeAllActionBarItem();
                    setUpBottomBar();
                    if (SDKManager.getInstance().isAudioSyncPlaying() || SDKManager.getInstance().isReadAloudPlaying()) {
                        isReadAloudPlaying = true;
                    }
                }

                // renderView is used without a null check here, so it must already be set whenever
                // penHelper is.
                if (isActionBarVisible && !renderView.isPenActive()) {
                    showBottomBar();
                }

            }

            // Popups and dialogs are closed because they were placed for the old screen size and
            // would appear in the wrong position.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }

            if (colorcalendar != null) {
                colorcalendar.dismiss();
            }

            if (penHelper != null) {
                penHelper.dissmissPenSizePopup();
            }

            if (mSignOutShowPopup != null) {
                mSignOutShowPopup.dismiss();
            }

            if (ugcShareSettingDialog != null) {
                ugcShareSettingDialog.dismiss();
            }

            if (bottomSettingPanel != null && bottomSettingPanel.getDialog() != null && bottomSettingPanel.getDialog().isShowing()) {
                bottomSettingPanel.dismiss();
            }

            if (renderView.isAnnotationActive()) {
                enableTextAnnotation();
            }

            //reset search
            if (mIsElasticSearch || mReaderType == EBookType.FIXEDKITABOO) {
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    // The saved iteration position must be a valid index into the page-wise
                    // results, or get() would throw.
                    if (mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty() && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {
                        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.SEARCH);

                        final SearchItemVO searhVo = mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition());

                        // The match index within the page is restored, so the same hit is
                        // highlighted again after relayout.
                        searhVo.setSearchIndex(SDKManager.getInstance().getCurrentPositionOfPageSearchData());
                        if (isMobile) {
                            onSearchItemClick(mSearchQuery, searhVo, mIsElasticSearch, false, false);
                        } else {
                            // Tablet portrait shows a single page. When the hit is on an odd page
                            // other than 1, the right half of a spread, it steps back one result
                            // with index 0. The inner if repeats the outer test. get_pageNumber()
                            // must parse as an int.
                            if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                                if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1) {
                                    if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1) {
                                        if (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
                                            // The position is clamped at 0, so stepping back never
                                            // goes below the first result.
                                            SDKManager.getInstance().setSearchPageWiseIterationPosition(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);
                                        }

                                        SearchItemVO vo = mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition());
                                        vo.setSearchIndex(0);

                                        onSearchItemClick(mSearchQuery, vo, mIsElasticSearch, false, false);
                                    }
                                } else {
                                    onSearchItemClick(mSearchQuery, searhVo, mIsElasticSearch, false, false);
                                }
                            } else {
                                // Tablet landscape shows spreads. An even hit page selects the
                                // next result, and an odd hit page other than 1 selects the
                                // previous one, to load the facing page. After 100 ms the original
                                // hit is selected again so it stays focused.
                                if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0 && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1) {
                                    onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false, false);
                                } else if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1 && SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
                                    onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1), mIsElasticSearch, false, false);
                                }

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSearchItemClick(mSearchQuery, searhVo, mIsElasticSearch, false, false);
                                    }
                                }, 100);
                            }
                        }
                    }
                }
            }
            //reset help
            if (helpCountDown != null) {
                // The help countdown is restarted so the hint timing starts again from the
                // rotation.
                helpCountDown.cancel();
                helpCountDown.start();
            }

            // The help item lists hold positions for the old layout; they are cleared to be built
            // again.
            if (_collOfHelpTeacher_1 != null && _collOfHelpTeacher_2 != null) {
                _collOfHelpTeacher_1.clear();
                _collOfHelpTeacher_2.clear();
            }

            // On phones an open read-aloud dialog is shown again, sized for the new orientation.
            if (isMobile && mReadAloudDialog != null) {
                showAudioPlayDialoge();
            }

            if (!getResources().getBoolean(R.bool.is_AAO) && SDKManager.getInstance().isReadAloudPlaying()) {
                replaceActionBarwithReadAloudBar(true);
            }

            // The 2000 ms delay gives the seek bar and fragments time to lay out before thumbnails
            // are restored from the saved flag.
            android.os.Handler handler = new android.os.Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Utils.getSharedPreferenceBooleanValue(PlayerActivity.this, getString(R.string.is_thumbnails_visibile), false)) {
                        showSeekBarThumbnails();
                    }
                }
            }, 2000);

            if ((readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) || SDKManager.getInstance().isAudioSyncPlaying()) {
                if (!getResources().getBoolean(R.bool.is_AAO)) {
                    replaceActionBarwithReadAloudBar(true);
                }
                if (SDKManager.getInstance().isAudioSyncPlaying()) {
                    setaudioSyncColor(GlobalDataManager.getInstance().getCurrentASMenucolor());
                    setColorPickerItemColor(GlobalDataManager.getInstance().getCurrentASMenucolor());
                }
            }

            // mTextChapterTitle and mCurrentPageData are used without null checks for FIXEDKITABOO
            // books.
            if (mReaderType == EBookType.FIXEDKITABOO)
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());

            if (SDKManager.getInstance().isAudioSyncPlaying()) {
                if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying() && isOrientationChanged) {
                    // isOrientationChanged is kept for 300 ms on fixed Kitaboo books and 2000 ms
                    // on other types, so audio-sync callbacks during relayout can tell that a
                    // rotation is in progress.
                    int delay = 2000;
                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        delay = 300;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isOrientationChanged = false;
                        }
                    }, delay);

                }
            }
        }
    }
}
