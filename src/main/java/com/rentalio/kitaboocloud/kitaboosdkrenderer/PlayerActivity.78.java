package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener , AudioPlayerTTSCallback,
        CustomTocListner,OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener ,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener,
        CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback,OnDialogOkActionListner,IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener,View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner,AudioAutoPlayControlListener,ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private TextView mTextChapterTitle;
    private Renderer renderView;
    private SeekBar audioProgressBar;
    private Context mContext;
    private EBookType mReaderType;
    private TextView txtTotalTime,txtCurrentTime;
    private IPage[] mcurrentPageData;
    private boolean isColorPickerClicked;
    private LinkAudioView mAudioManager;
    boolean isMobile;
    private CustomKitabooActionbar bottomActionbar;
    KitabooActionItemView mReadPause;
    private boolean orientantionChangeForReadAloud;
    private final LinkedList<LinkVO> currASList;
    private final LinkedList<String> tempASFolioList;
    private String currentFoliId, currentFoliIdPrev;
    private IPage mCurrentPageData;
    private String lastReadAloudFolioID;
    private CustomColorPickerDialogDash colorcalendar;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private ArrayList<LinkVO> readAloudMarkups;
    private String audioBookType;
    private boolean isReadAloudRequired;
    private boolean playASNext;
    private boolean audioIsPause;
    private boolean noAudioDialog;
    private boolean isReadAloudPlaying;
    private boolean playNextAudio;
    private boolean isOrientationPortrait;
    @Override
    public void playNextAudio() {
        // Orientation is taken from the current window size: landscape when width is greater than
        // height, portrait otherwise, including a square window.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            isOrientationPortrait = false;
        } else {
            isOrientationPortrait = true;
        }
        if (mReaderType == EBookType.FIXEDEPUB) {
            if (SDKManager.getInstance().isAudioSyncPlaying()) {
                if (audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
                } else {
                }
            }
            // The sync flag is cleared before the readAloudType check below, so that check always
            // sees sync as stopped for fixed EPUB.
            if (SDKManager.getInstance().isAudioSyncPlaying()) {
                SDKManager.getInstance().setAudioSyncPlaying(false);
            }

            // Word timings belong to the clip that just finished and are cleared before the next
            // clip loads its own.
            if (SDKManager.getInstance().getAudioSyncWordInfosList().size() > 0) {
                SDKManager.getInstance().getAudioSyncWordInfosList().clear();
            }
            // Records which folios have read-aloud audio so later lookups can skip pages without
            // it.
            if (SDKManager.getInstance().getReadAloudFolio() != null && SDKManager.getInstance().getReadAloudFolio().size() > 0) {
                addTempASFolioFixed(SDKManager.getInstance().getReadAloudFolio());
            }

            if ((readAloudType != null) && !SDKManager.getInstance().isAudioSyncPlaying()) {
                isReadAloudRequired = true;
                // A negative link sequence means the page has no current link position, so the
                // page-change logic below is skipped.
                if (SDKManager.getInstance().getLinkSequence() < 0) {
                    if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                    } else if (readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    }
                } else {

                    if (readAloudType != null) {
                        // Single-page layouts navigate to the next folio to keep reading. Only a
                        // two-page landscape spread on a non-mobile device reaches the else
                        // branch, where the right-hand page may already be on screen.
                        if (isMobile || com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != 2 || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                            if (readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                                // Set before navigating so the page that loads next resumes
                                // read-aloud.
                                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                                String nextFolioId = getNextFoliIdfixedEpub(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
                                if (nextFolioId != null) {
                                    renderView.navigatePage(0, nextFolioId, "", isMobile, false);
                                } else {
                                    readClose();
                                }
                            }

                        } else {

                            playASNext = false;
                            String folioID = getNextFoliIdfixedEpub(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
                            // In a two-page spread, if the next folio is the right-hand page,
                            // playback stays on this spread. Under AUTOPLAY it jumps ahead only
                            // when that page has no read-aloud folio recorded in tempASFolioList.
                            if (mcurrentPageData[1] != null && folioID.equalsIgnoreCase(mcurrentPageData[1].getChapterName())) {
                                if (readAloudType == KitabooFixedBook.ReadAloudType.AUTOPLAY && !tempASFolioList.contains(mcurrentPageData[1].getFolioID())) {
                                    renderView.navigatePage(0, getNextFoliIdfixedEpub(mcurrentPageData[1].getFolioID()), "", isMobile, false);
                                } else {
                                    // playASNext tells pageChangeAudioSync to carry on with the
                                    // right-hand page instead of waiting for a navigation.
                                    playASNext = true;
                                    pageChangeAudioSync();
                                }
                            } else if (readAloudType == KitabooFixedBook.ReadAloudType.AUTOPLAY) {
                                if (mcurrentPageData[1] != null && !getNextFoliIdfixedEpub(mcurrentPageData[1].getFolioID()).isEmpty()) {
                                    renderView.navigatePage(0, getNextFoliIdfixedEpub(mcurrentPageData[1].getFolioID()), "", isMobile, false);
                                } else {
                                    readClose();
                                }
                            } else {
                                if (bottomActionbar != null) {
                                    bottomActionbar.removeAllActionBarItem();
                                }
                                setUpBottomBar();
                            }
                        }
                    }
                }
            }
        } else {
            // The sync flag is still set here, so in any mode other than auto read-aloud, the end
            // of a clip stops read-aloud and resets the chapter title and bottom bar.
            if (SDKManager.getInstance().isAudioSyncPlaying()) {
                if (audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
                } else {
                    clearAudioSyncRect();
                    closeReadAloud();
                    mTextChapterTitle.setText(mCurrentPageData.getChapterName());
                    clearAudioSyncData();
                    isReadAloudPlaying = false;
                    SDKManager.getInstance().setAudioSyncPlaying(false);
                    if (bottomActionbar != null)
                        bottomActionbar.removeAllActionBarItem();
                    setUpBottomBar();
                }

            }
            // In auto read-aloud, sync is only marked stopped, and the check below chooses the
            // next clip.
            if (SDKManager.getInstance().isAudioSyncPlaying()) {
                if (audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
                    SDKManager.getInstance().setAudioSyncPlaying(false);
                }
            }
            if (readAloudMarkups != null && readAloudMarkups.size() > 0) {
                addTempASFolio(readAloudMarkups);
            }


            if ((readAloudType != null) && !SDKManager.getInstance().isAudioSyncPlaying()) {
                isReadAloudRequired = true;
                // A negative link sequence means playback continues with the next link on the
                // current page, not on another page.
                if (SDKManager.getInstance().getLinkSequence() < 0) {
                    if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                        playAudioSyncNextLinkOnCurrentPage();
                    } else if (readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                        playAudioSyncNextLinkOnCurrentPage();
                    }
                } else {

                    if (readAloudType != null) {
                        // Same layout split as the fixed-EPUB branch: phones, non-landscape
                        // orientation or the single-page landscape mode move to the next page, and
                        // only a two-page spread looks for more audio on the visible pages.
                        if (isMobile || com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != 2 || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                            if (readAloudType != null && readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                                // Set before navigating so the page that loads next resumes
                                // read-aloud instead of opening idle.
                                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                                String nextFolioId = getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
                                // A null or empty next folio means the book has no further page,
                                // so read-aloud ends here.
                                if (nextFolioId != null && !nextFolioId.isEmpty()) {
                                    renderView.navigatePage(getCurrPageIDByDisplayNum(nextFolioId), "", "", isMobile, false);
                                } else {
                                    readClose();
                                }
                            }

                        } else {

                            boolean nextPageAvailable = false;
                            String nextFolioId = getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
                            // The next folio counts as available only if it has read-aloud markup
                            // and is one of the two folios now on screen, so audio can continue
                            // without navigating.
                            if (nextFolioId != null && tempASFolioList != null && tempASFolioList.size() > 0 && tempASFolioList.contains(nextFolioId) && (currentFoliId.equalsIgnoreCase(nextFolioId) || currentFoliIdPrev.equalsIgnoreCase(nextFolioId))) {
                                nextPageAvailable = true;
                            } else {
                                // When the folio right after the playing one fails the test, the
                                // next folio with read-aloud markup is tried instead, and must
                                // pass the same on-screen and markup checks.
                                nextFolioId = getNextASFoliId(nextFolioId);
                                if (nextFolioId != null && tempASFolioList != null && tempASFolioList.size() > 0 && tempASFolioList.contains(nextFolioId) && (currentFoliId.equalsIgnoreCase(nextFolioId) || currentFoliIdPrev.equalsIgnoreCase(nextFolioId))) {
                                    nextPageAvailable = true;
                                }
                            }

                            // Plays the first audio-sync link on the right-hand page of the spread
                            // and records its folio as the last one read aloud.
                            if (readAloudMarkups != null && readAloudMarkups.size() > 0 && nextPageAvailable) {
                                if (mCurrentPageData != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection().size() > 0) {
                                    currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[1]).getLinkCollection());
                                }
                                if (currASList != null && currASList.size() > 0) {
                                    isReadAloudPlaying = true;
                                    // Must be cleared before the link's audio click handler runs,
                                    // because the play is started from code, not from a tap.
                                    SDKManager.getInstance().setFirstwWebView(false);
                                    ((LinkVideoView) currASList.get(0).getLinkView()).callAudioOnclick();
                                    lastReadAloudFolioID = currentFoliId;
                                    orientantionChangeForReadAloud = false;
                                }

                            } else if ((nextFolioId != null && tempASFolioList != null && tempASFolioList.size() > 0 && tempASFolioList.contains(nextFolioId)) && (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY))) {
                                SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                                renderView.navigatePage(getCurrPageIDByDisplayNum(getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID())), "", "", isMobile, false);
                            } else {
                                clearAudioSyncRect();
                                com.rentalio.commons.notifier.GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList());
                                if (mcurrentPageData[1] != null && !SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(mcurrentPageData[1].getFolioID())) {
                                    SDKManager.getInstance().setAudioSyncPlaying(false);
                                    noAudioDialog = true;
                                    isReadAloudPlaying = false;
                                    // Native English builds use the native alert. One-third client
                                    // builds get no alert at all.
                                    if (getResources().getBoolean(R.bool.is_native_english)) {

                                        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(PlayerActivity.this), 0, this, getResources().getString(R.string.read_aloud_audio_not_available_fixed_epub), getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                                            @Override
                                            public void onOKClick(View view) {

                                            }
                                        });
                                    } else if (!getResources().getBoolean(R.bool.is_onethird_client)) {
                                        DialogUtils.showOKAlert(new View(PlayerActivity.this), 0, this, getResources().getString(R.string.read_aloud_audio_not_available_fixed_epub), getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), this);
                                    }
                                }
                            }

                        }

                        // Toggles the play/pause label and keeps audioIsPause in step with the
                        // text now shown.
                        if (null != mReadPause) {
                            if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                                audioIsPause = false;
                            } else {
                                mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                                audioIsPause = true;
                            }
                        }
                    }


                }

            } else {
                // With no read-aloud mode set, the end of a clip closes read-aloud entirely.
                if (readAloudType == null) {
                    clearAudioSyncRect();
                    closeReadAloud();
                    if (this.mTextChapterTitle != null)
                        this.mTextChapterTitle.setText(mCurrentPageData.getChapterName());
                    clearAudioSyncData();
                }
            }
        }
    }
    // Also dismisses the colour picker, since its highlight colour applies to the sentence
    // rectangles being cleared.
    private void clearAudioSyncRect(){
        isColorPickerClicked = false;
        if(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList()!=null&&com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().size()>0){
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();
        }
        if(colorcalendar!=null){
            colorcalendar.dismiss();
        }
    }
    @Override
    public void getCurrentPageAudioSyncList(String currentPage) {
        renderView.getCurrentPageAudioSyncList(currentPage);
    }
    @Override
    public void disableAudioSync() {
        // While the page auto-scrolls for audio sync, the audio player is kept open. Otherwise it
        // is closed and released.
        if(SDKManager.getInstance().isAutoScrollPageForAudioSync()){
        }else{
            if(this.mAudioManager!=null) {
                this.mAudioManager.close();
                this.mAudioManager = null;
            }
        }
    }
    // Progress is shown only when text-to-speech is enabled. The bar's maximum and its position
    // both come from the player, in milliseconds.
    @Override
    public void setProgress(){
        if(this.mAudioManager !=null) {
            if(getResources().getBoolean(R.bool.text_to_speech_enable)) {
                audioProgressBar.setMax(mAudioManager.getMediaPlayer().getDuration());
                audioProgressBar.setProgress(mAudioManager.getMediaPlayer().getCurrentPosition());
                txtTotalTime.setText("/  "+getUpdatedTime(mAudioManager.getMediaPlayer().getDuration()));
                txtCurrentTime.setText(getUpdatedTime(mAudioManager.getMediaPlayer().getCurrentPosition()));
            }
        }
    }
    @Override
    public void closeReadAloudMarkup() {
        clearAudioSyncRect();
        closeReadAloud();
        if (this.mTextChapterTitle != null)
            this.mTextChapterTitle.setText(mCurrentPageData.getChapterName());
        clearAudioSyncData();
    }
    // The link sequence is 1-based. A value of 0 becomes 1 so that index 0 of the current page's
    // audio-sync list is selected, for example sequence 3 selects element 2.
    public void playAudioSyncNextLinkOnCurrentPage() {
        if (SDKManager.getInstance().getLinkSequence() == 0)
            SDKManager.getInstance().setLinkSequence(1);
        SDKManager.getInstance().setTocSelectLinkId(SDKManager.getInstance().getCurrentPageAudioSyncList().get(SDKManager.getInstance().getLinkSequence() - 1).getLinkID());

        // Auto-play must be on before playNextAudio is broadcast, so the selected link starts by
        // itself.
        SDKManager.getInstance().setAutoPlay(true);
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().playNextAudio(true);
    }
    // The handler is stopped first so nothing else fires while the alert is showing.
    private void showSessionExpiredAlert(){
        stopHandler();
        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), com.rentalio.kitaboo.constants.utils.Utils.getMessageForError(this, 103), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View view) {
                // On OK, the user is logged out locally, every activity in this task is finished
                // and the launcher is started fresh.
                DBController.getInstance(PlayerActivity.this).getManager().logoutUserByID(UserController.getInstance(PlayerActivity.this).getUserVO().getUserServerID());
                PlayerActivity.this.finishAffinity();
                com.rentalio.kitaboo.constants.utils.Utils.startLauncherActivity(PlayerActivity.this);
                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);

            }
        });


    }

}
