package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.Sentence;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.WordRectVO;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

/**
 * This activity is the single callback target for the reader's UI, audio, TTS, annotation and
 * dialog events, so every listener interface it implements routes into the fields below.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private CustomKitabooActionbar bottomActionbar;
    private boolean isAudioSyncPlaying;
    boolean isMobile;
    private boolean isOrientataionChanged;
    private boolean isOrientationChanged;
    private boolean isReadAloudRequired;
    private LinkAudioView mAudioManager;
    private Context mContext;
    private LinkVO mObjVO;
    KitabooActionItemView mReadAloudIcon;
    private EBookType mReaderType;
    private TTSAudioPlayer mTTSPlayer;
    private TextView mTextChapterTitle;
    private IPage[] mcurrentPageData;
    private boolean orientantionChangeForReadAloud;
    private Renderer renderView;
    private Map<Integer, ArrayList<WordRectVO>> wordGroupIdMap;
    private final LinkedList<LinkVO> currASList;
    private String currentFoliId;
    private IPage mCurrentPageData;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private String audioBookType;
    private boolean noAudioDialog;
    private boolean isReadAloudPlaying;
    private boolean isPageTouched;
    private boolean isOrientationPortrait;

    // Decides after a PDF scroll settles whether read-aloud should restart, stop or wait. The
    // branches are tested in order and only the first match runs, so reordering them changes which
    // case wins when several flags are set at once.
    @Override
    public void onScrollPdfStopped(IPage[] pageInfo) {

        // Any open custom dialog is dismissed first, so it does not stay over the new page while
        // audio for that page starts.
        if (DialogUtils.getCustomDialog() != null && DialogUtils.getCustomDialog().isShowing()) {
            DialogUtils.getCustomDialog().dismiss();
        }
        // Audio sync for the previous page is closed before any branch below can start playback
        // for the new one.
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();

        // Cleared on every scroll stop, so the no-audio dialog can be shown again for the new
        // page.
        noAudioDialog = false;
        // A user touch on the page cancels a pending read-aloud resume that was set by an earlier
        // scroll.
        if (SDKManager.getInstance().isPageTouched()) {
            isReadAloudRequired = false;
        }
        if (SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().isAudioSyncPlaying() && mAudioManager == null && readAloudType == null
                && mReaderType == EBookType.FIXEDKITABOO) {
            // The short delay gives the new page time to lay out before read-aloud looks for its
            // audio.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playReadAloudAudio();
                }
            }, 100);

        } else if (SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().isAudioSyncPlaying() && mAudioManager == null && readAloudType != null
                && mReaderType == EBookType.FIXEDKITABOO) {
            // Defaults to 1000 ms. It drops to 100 ms only when the first page is null or has no
            // markups with a link collection, and the device is a phone or the screen orientation
            // is not 2.
            int delay=1000;
            if (mcurrentPageData[0] == null || (mcurrentPageData[0].getMarkupsList() == null &&
                    ((PDFPage) mcurrentPageData[0]).getLinkCollection() != null
                    && ((LinkVO) mcurrentPageData[0].getMarkupsList().get(0)).getLinkView() != null)) {
                if (isMobile){
                    delay=100;
                }else if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext)!=2){
                    delay=100;
                }

            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Plays when navigation mode requires read-aloud. Otherwise it plays once
                    // after an orientation change, and clearing the flag stops later scrolls from
                    // replaying.
                    if (SDKManager.getInstance().isReadAloudModeReqOnNavigation()) {
                        playReadAloudAudio();
                    } else if (isOrientataionChanged && !SDKManager.getInstance().isReadAloudModeReqOnNavigation()) {
                        isOrientataionChanged = false;
                        playReadAloudAudio();
                    }

                }
            }, delay);
        } else if (!isReadAloudRequired && !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying()
                && !SDKManager.getInstance().isAudioSyncPlaying() && mReaderType == EBookType.FIXEDKITABOO) {
            // The touch flag is reset and any current link audio is closed, so the replay after
            // 1000 ms does not overlap the old audio.
            SDKManager.getInstance().setPageTouched(false);
            if (mAudioManager != null)
                mAudioManager.close();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playReadAloudAudio();
                }
            }, 1000);

        } else if (readAloudType != null &&
                readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && !isOrientationChanged && SDKManager.getInstance().isReadAloudPlaying()
                && !SDKManager.getInstance().isAudioSyncPlaying() && mReaderType == EBookType.FIXEDKITABOO) {
            // Read-to-me resumes after 200 ms even when no link audio manager is active.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playReadAloudAudio();
                }
            }, 200);

        } else if (SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().isAudioSyncPlaying() && this.isOrientationChanged &&
                mAudioManager != null && mAudioManager.getMediaPlayer() != null &&
                mAudioManager.getMediaPlayer().isPlaying() &&
                readAloudType != null &&
                (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME))
                && SDKManager.getInstance().isReadAloudModeReqOnNavigation() && mReaderType == EBookType.FIXEDKITABOO) {
            // The playing audio is closed before the delayed replay, so the two players never run
            // together.
            if (mAudioManager != null) {
                mAudioManager.close();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read-to-me replays only while the flag set in the later branch is up, and
                    // the flag is cleared so the replay happens once. Autoplay always replays.
                    if (readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME) && orientantionChangeForReadAloud) {
                        playReadAloudAudio();
                        orientantionChangeForReadAloud = false;

                    } else if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)) {
                        playReadAloudAudio();
                    }

                }
            }, 200);


        } else if (SDKManager.getInstance().isReadAloudModeReqOnNavigation() && !isOrientationChanged && readAloudType != null
                && mReaderType == EBookType.FIXEDKITABOO) {
            // Only autoplay and read-to-me follow the reader to the new page; other read-aloud
            // types do not restart here.
            if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                pageChangeAudioSyncPdf();
            }

        } else if (readAloudType != null && mReaderType == EBookType.FIXEDKITABOO) {
            Log.e("onpagechanged", "called");
            if (SDKManager.getInstance().isReadAloudPlaying() && this.isOrientationChanged &&
                    readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying() && !isOrientationChanged) {
                    isOrientationChanged = false;
                }
                // Marks read-aloud as needed, so a following scroll stop can resume it through the
                // earlier branches.
                isReadAloudRequired = true;
                if (readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                    // Records that read-to-me should replay once on the next matching scroll stop.
                    orientantionChangeForReadAloud = true;
                }
            }
        } else if (!SDKManager.getInstance().isReadAloudPlaying() && readAloudType == null && mAudioManager != null && !SDKManager.getInstance().isAudioSyncPlaying()
                && mReaderType == EBookType.FIXEDKITABOO) {
            // With no read-aloud type and nothing playing, the top bar is restored and audio-sync
            // highlights and data are cleared. The chapter title is reset to the current page's
            // chapter.
            setTopActionbarItem();
            if (readAloudType == null) {
                clearAudioSyncRect();
                closeReadAloud();
                if (mTextChapterTitle != null) {
                    mTextChapterTitle.setText(mCurrentPageData.getChapterName());
                }
                clearAudioSyncData();

            }

        } else if (SDKManager.getInstance().isReadAloudPlaying() && mReaderType == EBookType.FIXEDKITABOO) {
            // Playback continues, but a resume is flagged for the next scroll stop.
            isReadAloudRequired = true;
        } else if (SDKManager.getInstance().isReadAloudModeReqOnNavigation() && !isOrientationChanged && readAloudType != null
                && mReaderType == EBookType.FIXEDEPUB) {
            if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                pageChangeAudioSync();
            }

        } else if (readAloudType != null && mReaderType == EBookType.FIXEDEPUB && isOrientationChanged && !isMobile
                && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == 1
                && !SDKManager.getInstance().isFirstwWebView()) {
            if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                // The old sync is closed first, so the reflowed page starts its audio sync from a
                // clean state.
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
                pageChangeAudioSync();
            }

        } else if (readAloudType != null && mReaderType == EBookType.FIXEDEPUB
                && (SDKManager.getInstance().isReadAloudPlaying() && this.isOrientationChanged &&
                readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME))) {
            if (mAudioManager != null && mAudioManager.getMediaPlayer() != null && !mAudioManager.getMediaPlayer().isPlaying()) {
                isOrientationChanged = false;
            } else {
                if (mAudioManager == null) {
                    // With no audio manager, sync is started for the new page and the orientation
                    // change is treated as handled.
                    pageChangeAudioSync();
                    isOrientationChanged = false;
                }

                if (!isMobile && !isOrientationPortrait &&
                        !(SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))) {
                    // In two-page landscape, the first-web-view flag is cleared when the
                    // right-hand page is the one whose audio is playing.
                    if (mcurrentPageData[1] != null &&
                            mcurrentPageData[1].getFolioID().equalsIgnoreCase(SDKManager.getInstance().getCurrentAudioPlayingFolioID())) {
                        SDKManager.getInstance().setFirstwWebView(false);
                    }


                }
            }

        }

        // audioBookType must be non-null here for fixed books that have a read-aloud icon. The
        // audio-sync button is toggled off when the first queued audio-sync link belongs to the
        // current folio, and on otherwise.
        if (mReaderType == EBookType.FIXEDKITABOO && mReadAloudIcon != null && !audioBookType.equalsIgnoreCase("Auto Read Aloud")) {
            if ((this.currASList != null && this.currASList.size() > 0 && this.currASList.get(0).getFolioID().equalsIgnoreCase(this.currentFoliId))) {
                toggleAudioSyncButton(mReadAloudIcon, false);
            } else {
                toggleAudioSyncButton(mReadAloudIcon, true);
            }

        }

        if (!SDKManager.getInstance().isReadAloudPlaying() && readAloudType != null
                && !readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY)
                && !SDKManager.getInstance().isAudioSyncPlaying()) {
            // Link audio marked to play in the background keeps playing across page changes. Other
            // link audio is closed when read-aloud is off and the type is not autoplay.
            if (mReaderType == EBookType.FIXEDKITABOO && mObjVO != null && !mObjVO.isPlayInBackground()) {
                if (mAudioManager != null) {
                    mAudioManager.close();
                }
            }
        }
        // While audio sync is playing, let-me-read is restarted for the new page, autoplay and
        // read-to-me resync, and no type resets the bottom bar.
        if (SDKManager.getInstance().isAudioSyncPlaying() && mAudioManager != null
                && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying()) {
            if (!isOrientationChanged && mReaderType == EBookType.FIXEDKITABOO) {
                if (readAloudType != null) {

                    if (readAloudType == KitabooFixedBook.ReadAloudType.LETMEREAD) {
                        readClose();
                        letMeReadClicked(KitabooFixedBook.ReadAloudType.LETMEREAD);
                    } else if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();
                        pageChangeAudioSyncPdf();
                    }
                } else {
                    readClose();
                    if (bottomActionbar != null)
                        bottomActionbar.removeAllActionBarItem();
                    setUpBottomBar();
                }
                // Returns so the orientation-flag cleanup below does not run for this case.
                return;
            }

        }
        // A paused player after rotation only consumes the orientation flag, and the return skips
        // the remaining steps.
        if (isOrientationChanged && mAudioManager != null &&
                mAudioManager.getMediaPlayer() != null && !mAudioManager.getMediaPlayer().isPlaying() && mReaderType == EBookType.FIXEDKITABOO) {
            isOrientationChanged = false;
            return;
        }
        // On phones the orientation flag is cleared after one scroll stop, whatever branch ran.
        if (isOrientationChanged && this.isMobile && mReaderType == EBookType.FIXEDKITABOO) {
            isOrientationChanged = false;
        }


    }

    // pos indexes the map's key iteration order, not a key value. Out-of-range positions are
    // ignored, and empty word groups start nothing.
    public void playTextFromParticularPosition(int pos) {

        if (pos<wordGroupIdMap.keySet().toArray().length) {
            SDKManager.getInstance().setTTSPlayingPosition(pos);
            // The key set is converted to an array again here, so the index must match the order
            // used by the bounds check above.
            Integer key=(Integer) wordGroupIdMap.keySet().toArray()[pos];

            if (wordGroupIdMap.get(key) != null && wordGroupIdMap.get(key).size() > 0){
                // Playback starts from the first word of the group, using that word's id and page
                // id.
                mTTSPlayer.setGroupListRect(wordGroupIdMap, wordGroupIdMap.get(key).get(0).getWordID(), wordGroupIdMap.get(key).get(0).getPageID());

            }


        }
    }

    // Ignored when no TTS player exists. The tapped position is stored as both the TTS position
    // and the playing position, so later resume or highlight code sees one index.
    @Override
    public void playTappedTTSText(Sentence sentence, int position) {
        if (mTTSPlayer != null) {
            // The TTS buttons are updated before speech starts, so the controls match the new
            // playback.
            manageTTSButtons();

            SDKManager.getInstance().setTtsPos(position);
            SDKManager.getInstance().setTTSPlayingPosition(position);
            SDKManager.getInstance().setSentence(sentence);
            mTTSPlayer.speakTappedText(sentence);
            mTTSPlayer.showPopUp();
        }
    }

    // Speech is stopped before navigating, so no sentence from the old page keeps playing.
    // mTTSPlayer must be non-null here.
    @Override
    public void navigateToNextPage() {
        stopTTSPlay();
        mTTSPlayer.disableForwardButton();
        // Navigation is based on the page TTS is playing, not necessarily the page on screen.
        renderView.navigateToNextPage(SDKManager.getInstance().getCurrentTTSPageIndex());
    }
}
