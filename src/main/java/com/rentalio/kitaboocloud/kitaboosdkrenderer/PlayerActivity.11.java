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
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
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

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback,
        CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,
        CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner,
        SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {
    private TextView playPausBtn;
    private Renderer renderView;
    private LinkVO torlink;
    private IPage mCurrentPageData;
    private IPage mAudioPageData;

    private boolean mIsElasticSearch;
    private String mSearchQuery;
    private int mCurrentClickSearchIndex;
    private String currAudioSyncChapter;
    private boolean audioIsPause;
    private boolean isTTSOrientationChanged;
    private boolean playNextAudio;
    KitabooActionItemView mReadAloudIcon;
    KitabooActionItemView mthumbnailIcon;
    private Context mContext;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private KitabooFixedBook.ReadAloudType currentreadAloudType;
    private TextView mTextChapterTitle;
    private IPage currPageVo;
    boolean isMobile;
    private boolean readAloudNextTapped;
    private boolean wordExists;
    private String audioTapWordId;
    private boolean isReadAloudPlaying;
    private EBookType mReaderType;
    private IPage[] mcurrentPageData;

    private String nextAudioSyncChapterName;

    @Override
    public void onPageFinished(IPage basePageVO) {
        Log.e("savePageTrackingData", "REFLO Load savePageTrackingDataForReflow ___________________onPageFinished_______________");

        // For reflowable books with media overlays, the read-aloud button state is set from
        // whether Google TTS is required or whether the current chapter has an overlay entry.
        if (mReaderType == EBookType.REFLOWEPUB && SDKManager.getInstance().isMediaOverlay()) {
            if (mReadAloudIcon != null) {
                if (SDKManager.getInstance().isGoogleTTSRequired()) {
                    SDKManager.getInstance().setGoogleTTSRequired(true);
                    toggleAudioSyncButton(mReadAloudIcon, false);
                } else {
                    SDKManager.getInstance().setGoogleTTSRequired(false);
                    // The button is toggled with false when the current chapter has an entry in
                    // the media overlay map, and with true when the map has entries but none for
                    // this chapter. With a null or empty map, or no current page, the button is
                    // left as it was.
                    if (SDKManager.getInstance().getCurrentPageVO() != null && SDKManager.getInstance().getMediaOverlayMap() != null && SDKManager.getInstance().getMediaOverlayMap().size() > 0 && SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(SDKManager.getInstance().getCurrentPageVO().getChaptertittle())) != null) {
                        toggleAudioSyncButton(mReadAloudIcon, false);
                    } else if (SDKManager.getInstance().getCurrentPageVO() != null && SDKManager.getInstance().getMediaOverlayMap() != null && SDKManager.getInstance().getMediaOverlayMap().size() > 0 && SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(SDKManager.getInstance().getCurrentPageVO().getChaptertittle())) == null) {
                        toggleAudioSyncButton(mReadAloudIcon, true);
                    }
                }
            }
        } else if (mReaderType == EBookType.FIXEDEPUB) {
            // Fixed-layout books always toggle the read-aloud button with false on each page load.
            toggleAudioSyncButton(mReadAloudIcon, false);
        }
        // The page held by SDKManager takes priority. The page passed to this callback is used
        // only when SDKManager has none.
        if (SDKManager.getInstance().getCurrentPageVO() != null) {
            currPageVo = SDKManager.getInstance().getCurrentPageVO();
        } else {
            currPageVo = basePageVO;
        }
        //add key for scroll mode
        if (mReaderType == EBookType.REFLOWEPUB) {
            // The scroll-mode preference is stored per user and per book. For user "u1" and book
            // "b9" the key is "u1_b9_scroll_mode_H_V".
            String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";

            // The default is "VERTICAL", so a missing preference is treated as vertical scrolling
            // and the scroll seek bar is still set up.
            if (mContext != null && com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", key, "VERTICAL") != null && com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", key, "VERTICAL").equalsIgnoreCase("VERTICAL")) {
                if (mReaderType == EBookType.REFLOWEPUB) {
                    initPageScrollSeekBarView();
                }
            }

            if (SDKManager.getInstance().getCurrentPageVO() != null) {
                mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
            } else {
                mAudioPageData = basePageVO;
            }
            // This needs a non-null chapter title on the passed page; trim() is called on it
            // directly.
            setChapterTitleOnTopBar(basePageVO.getChaptertittle().trim());
        }
        if (mReaderType == EBookType.FIXEDEPUB) {
            if (mCurrentPageData != null) {
                setChapterTitleOnTopBar(mCurrentPageData.getChaptertittle().trim());

            } else {
                setChapterTitleOnTopBar(basePageVO.getChaptertittle().trim());
            }
            // In review mode the reader's own highlights, bookmarks, print data and pen marks are
            // not loaded for the page.
            if (!SDKManager.getInstance().isReviewMode()) {
                getHighlightFromDB(basePageVO.getFolioID());
                getBookmarkDataFromDB(basePageVO, basePageVO.getFolioID());
                setCurrentPagePrintData(basePageVO);
                getPenFromDB(basePageVO.getFolioID());
                renderView.loadAsset(AssetType.HighlightNote, basePageVO.getFolioID());
            }

            toggleThumbnailButton(mthumbnailIcon);
            if (SDKManager.getInstance().getCurrentPageVO() != null) {
                mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
            } else {
                mAudioPageData = basePageVO;
            }
        }
        //auto showing pop up of the hyperlink
        if (torlink != null && mReaderType == EBookType.FIXEDEPUB) {
            // Vimeo and inline links are played after a 2000 ms delay so the page has time to
            // settle. Other link types are played at once.
            if (torlink.getType().toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString()) || torlink.isInline()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        playClickedMarkUpByResourceId(torlink);
                    }
                }, 2000);
            } else {
                playClickedMarkUpByResourceId(torlink);
            }
        }

        if (mSearchQuery != null && mIsElasticSearch && mReaderType == EBookType.REFLOWEPUB) {
            String mSearchedTextdefColor = getResources().getString(R.string.elastic_search_color);
            String highlightedtoColor = getResources().getString(R.string.elastic_search_color);
            // The stored search index is passed plus one, so a stored 0 is sent as 1.
            renderView.highlightTempElasticSearch(mSearchQuery, mSearchedTextdefColor, highlightedtoColor, mCurrentClickSearchIndex + 1);
        }

        // If read-aloud was playing when the page changed, it is resumed on the new page.
        if (mReaderType == EBookType.REFLOWEPUB || mReaderType == EBookType.FIXEDEPUB) {
            if (SDKManager.getInstance().isReadAloudPlaying()) {
                rePlayAudioSync();
            }
        }

        if (mReaderType == EBookType.REFLOWEPUB) {
            // Re-apply the selected audio sync color
            if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor().isEmpty())
                renderView.onSyncColorselected(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor());
        }

        if (SDKManager.getInstance().isTTSSpeaking() && SDKManager.getInstance().isTTSOrientationChanged()) {
            EBookType type = EBookType.REFLOWEPUB;
        }
        Log.d("page:", "page finished");
    }

    // This continues read-aloud into the next chapter. It acts only when that chapter has a media
    // overlay entry, when no sync chapter is current (empty string), and when playNextAudio is
    // set.
    private void rePlayAudioSync() {
        if (SDKManager.getInstance().isReadAloudPlaying()) {
            if (SDKManager.getInstance().getMediaOverlayMap() != null && SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(nextAudioSyncChapterName)) != null) {
                mTextChapterTitle.setText(nextAudioSyncChapterName);
                if (currAudioSyncChapter.isEmpty()) {
                    if (playNextAudio) {
                        // The current chapter is set before the delayed start. Later page loads
                        // then see a non-empty chapter and do not schedule playback a second time.
                        currAudioSyncChapter = nextAudioSyncChapterName;

                        // Audio entries from the previous chapter are cleared so they are not
                        // mixed into the next chapter's playback.
                        if (SDKManager.getInstance().getAudioVOS() != null && SDKManager.getInstance().getAudioVOS().size() > 0) {
                            SDKManager.getInstance().getAudioVOS().clear();
                        }
                        Handler handler = new Handler();
                        // Playback starts 3000 ms later. playNextAudio is cleared only when the
                        // delayed start runs.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                playNextAudio = false;
                                playAudioSync(nextAudioSyncChapterName);
                            }
                        }, 3000);
                        Handler handler1 = new Handler();
                        // The auto-chapter-changed flag is cleared 9000 ms after scheduling, which
                        // is 6000 ms after the delayed playback begins.
                        handler1.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                SDKManager.getInstance().setAutoChapterChanged(false);
                            }
                        }, 9000);
                    }
                }
            }
        }
    }

    @Override
    public void onAudioSyncTap(String audioTapWordId) {
        Log.i("onAudioSyncTap", "called");

        if (SDKManager.getInstance().isReadAloudPlaying()) {
            // If read-aloud is active but the button still shows the play label, it is switched to
            // pause. audioIsPause is updated to match, because the tap resumes playback.
            if (playPausBtn != null && playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                audioIsPause = false;
            }
        }
        // Fixed-layout books react to taps only while audio sync is playing. Other book types
        // always proceed.
        if (SDKManager.getInstance().isAudioSyncPlaying() || mReaderType != EBookType.FIXEDEPUB) {

            // This is reset for each tap so the result of an earlier tap cannot block this one.
            wordExists = false;
            if (mReaderType == EBookType.REFLOWEPUB) {
                playAudioOnTap(audioTapWordId);
            } else {

                // Portrait orientation and single-page landscape show one page, so the tap is
                // played directly without checking which web view it came from.
                if (com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                    playAudioOnTap(audioTapWordId);
                } else {
                    BookVO.Manifest manifest = null;
                    // The two-page spread is handled here. When the first-web-view flag and the
                    // second-web-view flag disagree, the tap belongs to the page already playing,
                    // and it plays only if that page's chapter has an overlay.
                    if (SDKManager.getInstance().isFirstwWebView() == !com.rentalio.commons.notifier.GlobalDataManager.getInstance().isSecondwebview()) {
                        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isSecondwebview()) {
                            // Index 1 holds the right-hand page and may be null. Index 0 is read
                            // without a null check.
                            if (mcurrentPageData[1] != null) {
                                manifest = (BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[1].getChapterName());
                            }
                        } else {
                            manifest = (BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[0].getChapterName());
                        }
                        if (manifest != null) {
                            playAudioOnTap(audioTapWordId);
                        }
                    } else {
                        // Here the tap is on the other page of the spread. Playback is restarted
                        // from that page.
                        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isSecondwebview()) {
                            if (mcurrentPageData[1] != null) {
                                manifest = (BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[1].getChapterName());
                            }
                        } else {
                            manifest = (BookVO.Manifest) SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[0].getChapterName());
                        }
                        // Nothing is done if the tapped page has no overlay, if the word was
                        // already found, on mobile, or outside two-page landscape.
                        if (manifest == null || wordExists || isMobile || com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_LANDSCAPE || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                            return;
                        }

                        readAloudNextTapped = true;

                        // All audio-sync lists and maps are emptied before restarting, so entries
                        // from the previously playing page do not carry over.
                        if (SDKManager.getInstance().getAudioVOS().size() > 0) {
                            SDKManager.getInstance().getAudioVOS().clear();
                        }
                        if (SDKManager.getInstance().getAudioSyncSrcMap().size() > 0) {
                            SDKManager.getInstance().getAudioSyncSrcMap().clear();
                        }
                        if (SDKManager.getInstance().getAudioSyncSrcList() != null && SDKManager.getInstance().getAudioSyncSrcList().size() > 0) {
                            SDKManager.getInstance().getAudioSyncSrcList().clear();
                        }
                        if (SDKManager.getInstance().getAudioSyncWordInfosList().size() > 0) {
                            SDKManager.getInstance().getAudioSyncWordInfosList().clear();
                        }
                        // The read-aloud type is saved before readClose() and restored after it.
                        // The restarted playback then keeps the type that was active before the
                        // tap.
                        KitabooFixedBook.ReadAloudType value = readAloudType;
                        readClose();
                        readAloudType = value;
                        currentreadAloudType = readAloudType;
                        // Playback restarts with an empty chapter name after the reset.
                        playAudioSync("");

                        // The tapped word id is stored after playback is started, so it is
                        // available once the restarted audio runs.
                        this.audioTapWordId = audioTapWordId;
                    }
                }
            }
        }
    }


}
