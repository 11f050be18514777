package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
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
import com.rentalio.epubreader.Parsers.AudioSyncDataAsynTask;
import com.rentalio.epubreader.datamodel.AudioVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.interfaces.IAudioParseCallBack;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;

/**
 * Player screen that hosts the renderer and acts as the listener for many reader UI callbacks. The
 * fields below hold the read-aloud state that playAudioSync reads and updates.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver
        , TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private Renderer renderView;
    private TextView playPausBtn;
    KitabooActionItemView mReadPause, mthumbnailIcon;
    private boolean onPauseCalled;
    private Context mContext;
    private String currentFoliId;
    private IPage mAudioPageData;
    private boolean playASNext;
    private IPage[] mcurrentPageData;
    private EBookType mReaderType;
    private boolean noAudioDialog;
    private boolean readAloudNextTapped;
    private Dialog mProgressDialog;
    boolean isMobile;
    private boolean isReadAloudPlaying;
    private boolean audioIsPause;
    private String audioTapWordId;
    private boolean isOrientationPortrait;
    private Dialog dialog;
    private LinkVO mlinkAudioVO;

    /**
     * Starts read-aloud audio sync for the given chapter (or the current audio page when empty):
     * picks the audio manifest, loads the audio sync data if needed, and updates the play/pause
     * controls, or shows a "no audio" alert for fixed EPUBs without audio.
     */
    private void playAudioSync(final String pageSpineHref) {
        renderView.highlightAudioText(currentFoliId);


        // Orientation is taken from the display size rather than the configuration. Width greater
        // than height counts as landscape, so a square display is treated as portrait.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (displayMetrics.widthPixels > displayMetrics.heightPixels) { // landscape
            isOrientationPortrait = false;
        } else { // portrait
            isOrientationPortrait = true;
        }

        // When the current page is in a different chapter than the stored audio page, the audio
        // page is resynced. This stops an empty pageSpineHref from resolving to a stale chapter.
        if (SDKManager.getInstance().getCurrentPageVO() != null && mAudioPageData != null && (!SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle()))) {
            mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
        }
        if (SDKManager.getInstance().getMediaOverlayMap() != null && SDKManager.getInstance().getMediaOverlayMap().size() > 0) {
            String chapterName = pageSpineHref;

            // An empty href means "use the current audio page's chapter". With no audio page there
            // is nothing to play, so the method returns silently.
            if (chapterName.isEmpty() ) {
                if(mAudioPageData == null){
                    return;
                }
                chapterName = mAudioPageData.getChaptertittle();
            }

            SDKManager.getInstance().setCurrentChapterPlaying(chapterName);

            BookVO.Manifest manifest = null;
            if(mReaderType == EBookType.REFLOWEPUB){
                // For a reflowable book the overlay map is keyed by base URL, not by the raw
                // chapter name. For a fixed book it is keyed by each page's chapter name.
                manifest = ((BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(chapterName)));
            }
            if(mReaderType == EBookType.FIXEDEPUB){
                replaceActionBarwithReadAloudBar(true);
                if (readAloudNextTapped) {
                    readAloudNextTapped = false;
                    SDKManager.getInstance().setAudioSyncPlaying(true);
                    if (SDKManager.getInstance().isFirstwWebView()) {
                        SDKManager.getInstance().setFirstwWebView(false);
                        // The read-aloud "next" step alternates between the two pages of a spread.
                        // If the first web view was active, audio moves to mcurrentPageData[1],
                        // otherwise it goes back to mcurrentPageData[0], and the firstWebView flag
                        // is flipped to match. mcurrentPageData must hold two entries here, and
                        // index 1 is not null-checked on this path.
                        manifest = (BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[1].getChapterName());
                        SDKManager.getInstance().setCurrentAudioPlayingFolioID(mcurrentPageData[1].getFolioID());
                    } else {
                        SDKManager.getInstance().setFirstwWebView(true);
                        manifest = (BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[0].getChapterName());
                        SDKManager.getInstance().setCurrentAudioPlayingFolioID(mcurrentPageData[0].getFolioID());
                    }
                } else if (!playASNext) {
                    // A two-page spread is used only on a non-mobile device in landscape whose
                    // book mode is not "landscape_one_page". Every other case plays from the first
                    // page alone.
                    if (!isMobile && !isOrientationPortrait && (!SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))) {
                        // The left page is preferred. The right page is used only when the left
                        // page's chapter has no media overlay and a right page exists.
                        if (SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[0].getChapterName()) != null) {
                            SDKManager.getInstance().setFirstwWebView(true);
                            manifest = ((BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[0].getChapterName()));
                            SDKManager.getInstance().setCurrentAudioPlayingFolioID(mcurrentPageData[0].getFolioID());
                        } else if(mcurrentPageData[1] != null){
                            if (SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[1].getChapterName()) != null) {
                                SDKManager.getInstance().setFirstwWebView(false);
                                manifest = ((BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[1].getChapterName()));
                                SDKManager.getInstance().setCurrentAudioPlayingFolioID(mcurrentPageData[1].getFolioID());
                            }
                        }
                    } else {
                        SDKManager.getInstance().setFirstwWebView(true);
                        manifest = ((BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[0].getChapterName()));
                        SDKManager.getInstance().setCurrentAudioPlayingFolioID(mcurrentPageData[0].getFolioID());
                    }
                } else {
                    // With playASNext set, audio moves to the right page of the spread, but only
                    // when it exists and has an overlay. Otherwise no manifest is chosen.
                    // playASNext is cleared on both outcomes so the request is used once.
                    if (!isMobile && !isOrientationPortrait && (!SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))) {
                        if (mcurrentPageData[1] != null) {
                            if(SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[1].getChapterName())!= null) {
                                playASNext = false;
                                SDKManager.getInstance().setFirstwWebView(false);
                                manifest = ((BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[1].getChapterName()));
                                SDKManager.getInstance().setCurrentAudioPlayingFolioID(mcurrentPageData[1].getFolioID());
                            }
                        }
                    }
                    playASNext = false;
                }
            }

            // A null manifest here means the chosen page has no audio. For a fixed EPUB this leads
            // to the "no audio" alert in the else branch. For a reflowable book nothing happens.
            if (manifest != null) {
                playASNext = false;
                SDKManager.getInstance().setReadAloudPlaying(true);
                // The sync count is reset to 0 so the lookups below read the first audio entry for
                // this manifest.
                SDKManager.getInstance().setAudioSyncCount(0);
                replaceActionBarwithReadAloudBar(true);
                final LinkVO linkAudioVO = new LinkVO();
                // The highlight colour falls back to yellow only when none has been chosen yet, so
                // the user's earlier colour is kept.
                if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor().isEmpty()) {
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
                }
                setaudioSyncColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor());
                // The URL starts as the manifest href and is then replaced by the first audio
                // source once the sync data is available.
                linkAudioVO.setUrl(manifest.href);
                linkAudioVO.setmIsAudioSync(true);
                mlinkAudioVO = linkAudioVO;

                // An empty audio list means the sync data has not been parsed yet, so it is loaded
                // in the background. A null list goes to the else branch, whose own null check
                // makes it do nothing.
                if (SDKManager.getInstance().getAudioVOS() != null && SDKManager.getInstance().getAudioVOS().size()==0) {
                    String allAudiosJson = "";

                    if (mReaderType == EBookType.REFLOWEPUB) {
                        allAudiosJson = SDKManager.getInstance().getBaseUrlReflowableEpub() + linkAudioVO.getUrl();
                    } else if (mReaderType == EBookType.FIXEDEPUB) {
                        allAudiosJson = SDKManager.getInstance().getNewEPubFixedBaseUrl()+linkAudioVO.getUrl();
                    }

                    // The shared source lists and map are cleared before parsing so entries from a
                    // previous manifest are not mixed in.
                    if (SDKManager.getInstance().getAllaudioSrcList() != null && SDKManager.getInstance().getAllaudioSrcList().size() > 0) {
                        SDKManager.getInstance().getAllaudioSrcList().clear();
                    }
                    if (SDKManager.getInstance().getAudioSyncSrcMap() != null && SDKManager.getInstance().getAudioSyncSrcMap().size() > 0) {
                        SDKManager.getInstance().getAudioSyncSrcMap().clear();
                    }
                    if (SDKManager.getInstance().getAudioSyncSrcList() != null && SDKManager.getInstance().getAudioSyncSrcList().size() > 0) {
                        SDKManager.getInstance().getAudioSyncSrcList().clear();
                    }


                    AudioSyncDataAsynTask audioSyncDataAsynTask =
                            new AudioSyncDataAsynTask(new IAudioParseCallBack() {

                                @Override
                                public void onTaskCompleted() {
                                    // This runs when parsing finishes. If no audio entries came
                                    // back, only the play button is reset to READ_PLAY.
                                    if (SDKManager.getInstance().getAudioVOS() != null && SDKManager.getInstance().getAudioVOS().size() > 0) {
                                        SDKManager.getInstance().setLastAudioSrc(((AudioVO) SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount())).getAudioSrc());
                                        linkAudioVO.setUrl(((AudioVO) SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount())).getAudioSrc());
                                        linkAudioVO.setmIsAudioSync(true);
                                        // An existing word id, for example from resuming, is kept.
                                        // Only an empty one is filled from the first entry.
                                        if (SDKManager.getInstance().getWordId().isEmpty()) {
                                            SDKManager.getInstance().setWordId(((AudioVO) SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount())).getWordId());
                                        }
                                        // On pages after the first, a short 500 ms progress flash
                                        // covers the highlight of the first audio word. On the
                                        // first page, the word id is always overwritten and
                                        // playback of the first word is delayed 1200 ms,
                                        // presumably to let the page finish rendering.
                                        if(SDKManager.getInstance().getCurrentBookPageNumber() > 1) {
                                            if (mProgressDialog != null) {
                                                mProgressDialog.show();
                                            }
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mProgressDialog != null) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                }
                                            }, 500);
                                            if (SDKManager.getInstance().isReadAloudPlaying()) {
                                               renderView.highlightFirstAudioText();
                                            }
                                        }else{
                                            SDKManager.getInstance().setWordId(((AudioVO) SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount())).getWordId());
                                            // The delayed auto-start is skipped when a word was
                                            // tapped, because the tap handler below starts
                                            // playback from that word instead.
                                            if (audioTapWordId.isEmpty()){
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // This is rechecked when the delay fires, because
                                                        // the activity may have paused or read-aloud may
                                                        // have stopped in the meantime.
                                                        if(!onPauseCalled && SDKManager.getInstance().isReadAloudPlaying()) {
                                                            processAudioSync(linkAudioVO, null, 0, false);// highlights the first word
                                                        }
                                                    }
                                                }, 1200);
                                            }
                                        }

                                        // The read/pause label follows the activity state. If
                                        // paused, the label shows READ_PLAY and audioIsPause is
                                        // set, so audio that finished loading in the background
                                        // does not look like it is playing.
                                        if (!onPauseCalled) {
                                            if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                                mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                                                audioIsPause = false;
                                            }
                                        } else {
                                            if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                                                mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                                                audioIsPause = true;
                                            }
                                        }
                                    } else {
                                        if(playPausBtn != null) {
                                            playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
                                        }
                                    }

                                    if (mProgressDialog != null)
                                        mProgressDialog.dismiss();

                                    // play from the tapped word once the audio data is loaded
                                    if(!audioTapWordId.isEmpty()){
                                        playAudioOnTap(audioTapWordId);
                                        audioTapWordId = "";
                                    }
                                }// end of complete

                                @Override
                                public void onTaskStarted() {
                                    // The dialog is not shown while the activity is finishing,
                                    // which avoids attaching a window to a dying activity.
                                    if(!isFinishing() && mProgressDialog != null) {
                                        mProgressDialog.show();
                                    }
                                }

                                @Override
                                public void onTaskError() {

                                }
                            });
                    // This runs on the thread-pool executor so it is not queued behind other
                    // AsyncTasks on the default serial executor.
                    audioSyncDataAsynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, allAudiosJson);

                }else{
                    // The data is already parsed, so the same setup as onTaskCompleted is applied
                    // at once.
                    if (SDKManager.getInstance().getAudioVOS() != null && SDKManager.getInstance().getAudioVOS().size() > 0) {
                        SDKManager.getInstance().setLastAudioSrc(((AudioVO) SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount())).getAudioSrc());
                        linkAudioVO.setUrl(((AudioVO) SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount())).getAudioSrc());
                        linkAudioVO.setmIsAudioSync(true);
                        mlinkAudioVO = linkAudioVO;
                        if (SDKManager.getInstance().getWordId().isEmpty()) {
                            SDKManager.getInstance().setWordId(((AudioVO) SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount())).getWordId());
                        }
                        if(SDKManager.getInstance().getCurrentBookPageNumber() > 1) {
                            if (mProgressDialog != null) {
                                mProgressDialog.show();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            }, 500);
                            if (SDKManager.getInstance().isReadAloudPlaying()) {
                                renderView.highlightFirstAudioText();
                            }
                            // With is_AAO set, pages after the first also auto-start from the
                            // first word after 500 ms. Otherwise they only highlight it.
                            if (mContext.getResources().getBoolean(R.bool.is_AAO)) {
                                if(!onPauseCalled && SDKManager.getInstance().isReadAloudPlaying()) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            processAudioSync(linkAudioVO, null, 0, false);// highlights the first word
                                        }
                                    }, 500);
                                }
                            }
                        }else{
                            // On the first page, the first-word playback starts after 1000 ms. It
                            // is guarded only at scheduling time, not when it runs.
                            if (!onPauseCalled && SDKManager.getInstance().isReadAloudPlaying()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        processAudioSync(linkAudioVO, null, 0, false);// highlights the first word
                                    }
                                }, 1000);
                            }
                        }
                        if (!onPauseCalled) {
                            if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                                audioIsPause = false;
                            }
                        } else {
                            if (mReadPause != null && mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                                mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                                audioIsPause = true;
                            }
                        }
                    }
                }

            } else {

                // Fixed EPUB without audio: read-aloud flags are cleared and noAudioDialog is set,
                // and then an alert is shown. Native-English builds use the native dialog.
                // Onethird-client builds show no alert.
                if (mReaderType == EBookType.FIXEDEPUB) {
                    if(mthumbnailIcon != null) {
                        toggleThumbnailButton(mthumbnailIcon);
                    }
                    isReadAloudPlaying = false;
                    SDKManager.getInstance().setAudioSyncPlaying(false);
                    noAudioDialog = true;


                    if (getResources().getBoolean(R.bool.is_native_english)) {
                        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert_Native(new View(this), 0, this, getResources().getString(R.string.read_aloud_audio_not_available_fixed_epub), getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), new com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View view) {

                            }
                        });
                    } else {
                        if (!getResources().getBoolean(R.bool.is_onethird_client)) {
                            DialogUtils.showOKAlert(new View(this), 0, PlayerActivity.this, getResources().getString(R.string.read_aloud_audio_not_available_fixed_epub), getResources().getString(R.string.read_aloud_audio_not_available_alert_message_fixed_epub), PlayerActivity.this);
                        }
                    }

                }


            }
        }

    }
}
