package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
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
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Map;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener , CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener,AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController,
        ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,
        IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private boolean isPageTouched;
    private float seekTime;
    private boolean isActionBarVisible;
    private boolean isThumbnailVisible;
    private Renderer renderView;
    KitabooActionItemView mReadAloudIcon;
    private boolean isOrientationPortrait;
    private TTSAudioPlayer mTTSPlayer;
    private int _currentTTSPlayPos;
    private boolean isTextRextIntersect;
    private Map<Integer, ArrayList<WordRectVO>> wordGroupIdMap;
    private ArrayList keysAsArrayList;
    private LinkAudioView mAudioManager;
    private IPage[] mcurrentPageData;
    private EBookType mReaderType;
    private boolean isFirsView;
    private UserPageVO mCurrentAnnotationpage;
    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private long userID;
    private boolean colorWithHash;
    private long bookId;
    private String selectedFolioId;
    private float currentScale;
    boolean isMobile;

    /**
     * Fired when the user taps on the book. Toggles the bars and, while read aloud or
     * TTS is playing, jumps playback to the tapped word.
     */
    @Override
    public void onTapofBookRenderer(MotionEvent tapCoordinates) {

        // Orientation comes from the current display size rather than from configuration. When
        // width and height are equal, the display counts as portrait.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            isOrientationPortrait = false;
        } else {
            isOrientationPortrait = true;
        }
        // The thumbnail panel and any dialog are closed on every tap, before the bars are toggled.
        if(isThumbnailVisible)
        {
            hideThumbanilPanel();
        }
        hideDialog();

        if (isActionBarVisible) {
                toggleProgressSeekBar(false);
                hideActionBar();
                if(isThumbnailVisible)
                {
                    hideThumbanilPanel();
                }
        } else {
            // When TTS is paused, showing the bars also brings up the TTS pop-up, unless playback
            // is set to follow navigation.
            if (SDKManager.getInstance().isTTSSpeaking() && SDKManager.getInstance().isTTSPause() && mTTSPlayer != null) {
                if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().isTTSPlayOnNavigation()) {
                    mTTSPlayer.showPopUp();
                }
            }
            toggleProgressSeekBar(true);
            showActionBar();
        }

        if (mBottomBookmarkFragment != null) {
            mBottomBookmarkFragment.dismiss();
        }
        // Any open highlight is closed before the tap is used to seek playback.
        renderView.closeHighLight();
        // A word seek happens only for a real touch on the page. isPageTouched is cleared at the
        // end, so every seek needs a fresh page touch.
        if (tapCoordinates != null && isPageTouched) {
            // Only a two-page spread on a non-mobile device can put the tap on the second page.
            // Mobile, portrait and "landscape_one_page" always treat the tap as landing on the
            // first page.
            boolean isFirstPage = true;

            if (isMobile) {
                isFirstPage = true;
            } else {
                if (isOrientationPortrait || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                    isFirstPage = true;
                } else {
                    // In a spread, the tap is on the first page only when the tapped folio matches
                    // the left page's folio.
                    isFirstPage = mcurrentPageData[0].getFolioID().equals(selectedFolioId);
                }

            }
            if (SDKManager.getInstance().isReadAloudPlaying()) {
                if (SDKManager.getInstance().isReadAloudPlaying() && SDKManager.getInstance().isAudioSyncPlaying()) {
                    if (isMobile) {
                        AudioSyncWordInfo audioSyncWordInfo = getAudioSyncwordInfo();
                        if (audioSyncWordInfo != null) {
                            onWordTapped(audioSyncWordInfo, true);
                        }
                    } else {
                        if (isOrientationPortrait || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                            AudioSyncWordInfo audioSyncWordInfo = getAudioSyncwordInfo();
                            if (audioSyncWordInfo != null) {
                                onWordTapped(audioSyncWordInfo, true);
                            }
                        } else {
                            // The spread side is stored so later word handling knows which web
                            // view was tapped.
                            isFirsView = isFirstPage;
                            // The tapped word is resolved only when the tap is on the same side as
                            // the web view that is playing. A tap on the other side passes null so
                            // playback can move to that page.
                            if (SDKManager.getInstance().isFirstwWebView() == isFirstPage) {
                                AudioSyncWordInfo audioSyncWordInfo = getAudioSyncwordInfo();
                                if (audioSyncWordInfo != null) {
                                    onWordTapped(audioSyncWordInfo, true);
                                }
                            } else {
                                onWordTapped(null, isFirstPage);
                            }
                        }
                    }

                }
                if (!SDKManager.getInstance().isReadAloudPlaying() && SDKManager.getInstance().isAudioSyncPlaying()) {
                    if (SDKManager.getInstance().isFirstwWebView() == isFirstPage) {
                        AudioSyncWordInfo audioSyncWordInfo = getAudioSyncwordInfo();
                        if (audioSyncWordInfo != null && mAudioManager != null) {
                            seekTime = audioSyncWordInfo.startPoint;
                            mAudioManager.seekTo(seekTime);
                        }
                    }
                }
            } else if (SDKManager.getInstance().isTTSSpeaking() && !SDKManager.getInstance().isTTSPause() && mTTSPlayer != null) {
                if (isMobile) {
                    Map<Integer, ArrayList<WordRectVO>> currentWordGroupMap = wordGroupIdMap;
                    if (currentWordGroupMap != null && currentWordGroupMap.size() > 0) {
                        // Converts the tap into page coordinates with the same zoom used by the
                        // word rects, so the hit test compares like with like.
                        int touchX = (int) (SDKManager.getInstance().getParentTouchEventX() / currentScale);
                        int touchY = (int) (SDKManager.getInstance().getParentTouchEventY() / currentScale);
                        int ttsPosition = getTextRectByCoordinateBufferPDF(touchX, touchY, currentScale, wordGroupIdMap);
                        if (isTextRextIntersect && ttsPosition >= 0) {
                            _currentTTSPlayPos = ttsPosition;
                            playTextFromParticularPosition(ttsPosition);
                        }
                    }
                } else {
                    if (isOrientationPortrait || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                        Map<Integer, ArrayList<WordRectVO>> currentWordGroupMap = wordGroupIdMap;
                        if (currentWordGroupMap != null && currentWordGroupMap.size() > 0) {
                            int touchX = (int) (SDKManager.getInstance().getParentTouchEventX() / currentScale);
                            int touchY = (int) (SDKManager.getInstance().getParentTouchEventY() / currentScale);
                            int ttsPosition = getTextRectByCoordinateBufferPDF(touchX, touchY, currentScale, wordGroupIdMap);
                            if (isTextRextIntersect && ttsPosition >= 0) {
                                _currentTTSPlayPos = ttsPosition;
                                playTextFromParticularPosition(ttsPosition);
                            }
                        }

                    } else {
                        isFirsView = isFirstPage;
                        if (SDKManager.getInstance().isFirstwWebView() == isFirstPage) {
                            // The tap is on the page whose words are already loaded, so the cached
                            // word-group map can be used directly.
                            if (mcurrentPageData[0].getFolioID().equalsIgnoreCase(
                                    SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID().getFolioID())) {
                                int touchX = (int) (SDKManager.getInstance().getParentTouchEventX() / currentScale);
                                int touchY = (int) (SDKManager.getInstance().getParentTouchEventY() / currentScale);
                                int ttsPosition = getTextRectByCoordinateBufferPDF(touchX, touchY, currentScale, wordGroupIdMap);
                                if (isTextRextIntersect && ttsPosition >= 0) {
                                    _currentTTSPlayPos = ttsPosition;
                                    playTextFromParticularPosition(ttsPosition);
                                }

                            } else {

                                // The tap is on the other page of the spread. Its word groups are
                                // built on the spot, and only a hit on a word switches the playing
                                // folio over to it.
                                if (((PDFPage) (mcurrentPageData[0])).getWordColl().size() > 0 &&
                                        SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID() != null) {
                                    Map<Integer, ArrayList<WordRectVO>> pageWordGroupMap = mTTSPlayer.computeWordsGroupIdTTSByWord
                                            ( ((PDFPage) (mcurrentPageData[0])).getWordColl(), true);
                                    int touchX = (int) (SDKManager.getInstance().getParentTouchEventX() / currentScale);
                                    int touchY = (int) (SDKManager.getInstance().getParentTouchEventY() / currentScale);
                                    int ttsPosition = getTextRectByCoordinateBufferPDF(touchX, touchY, currentScale, pageWordGroupMap);
                                    if (isTextRextIntersect && ttsPosition >= 0) {
                                        Log.e("page 2", ((PDFPage) mcurrentPageData[0]).getFolioID());
                                        SDKManager.getInstance().setCurrentTTSAudioPlayingFolioID((PDFPage) (mcurrentPageData[0]));
                                        // wordGroupIdMap and keysAsArrayList are replaced together
                                        // so that the group positions used for playback match the
                                        // new page.
                                        wordGroupIdMap = pageWordGroupMap;
                                        keysAsArrayList = new ArrayList(wordGroupIdMap.keySet());
                                        _currentTTSPlayPos = ttsPosition;
                                        playTextFromParticularPosition(ttsPosition);
                                    }
                                }
                            }
                        } else {
                            // The right page of a spread exists only when the page array has a
                            // second entry. A single page leaves the tap without effect.
                            if (mcurrentPageData.length > 1) {
                                if (mcurrentPageData[1] != null) {
                                    if (mcurrentPageData[1].getFolioID() != null && SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID() != null) {
                                        Log.e("mcurrentPageData", mcurrentPageData[1].getFolioID());
                                        Log.e("mcurrentPageData", SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID().getFolioID());
                                        if (mcurrentPageData[1].getFolioID().equalsIgnoreCase(SDKManager.getInstance().getCurrentTTSAudioPlayingFolioID().getFolioID())) {
                                            int touchX = (int) (SDKManager.getInstance().getParentTouchEventX() / currentScale);
                                            int touchY = (int) (SDKManager.getInstance().getParentTouchEventY() / currentScale);
                                            int ttsPosition = getTextRectByCoordinateBufferPDF(touchX, touchY, currentScale, wordGroupIdMap);
                                            if (isTextRextIntersect && ttsPosition >= 0) {
                                                _currentTTSPlayPos = ttsPosition;
                                                playTextFromParticularPosition(ttsPosition);
                                            }

                                        } else {

                                            // The right page has no cached groups, so they are
                                            // computed from its words. The playing page is
                                            // switched only when the tap hits a word.
                                            if (((PDFPage) (mcurrentPageData[1])).getWordColl().size() > 0) {
                                                Map<Integer, ArrayList<WordRectVO>> pageWordGroupMap = mTTSPlayer.computeWordsGroupIdTTSByWord(
                                                        ((PDFPage) (mcurrentPageData[1])).getWordColl(), true);
                                                int touchX = (int) (SDKManager.getInstance().getParentTouchEventX() / currentScale);
                                                int touchY = (int) (SDKManager.getInstance().getParentTouchEventY() / currentScale);

                                                int ttsPosition = getTextRectByCoordinateBufferPDF(touchX, touchY, currentScale, pageWordGroupMap);
                                                if (isTextRextIntersect && ttsPosition >= 0) {
                                                    Log.e("page 2", ((PDFPage) mcurrentPageData[1]).getFolioID());
                                                    SDKManager.getInstance().setCurrentTTSAudioPlayingFolioID((PDFPage) (mcurrentPageData[1]));
                                                    // The TTS playing page is updated here as well, so
                                                    // later playback follows the right-hand page.
                                                    SDKManager.getInstance().setTTSPlayingPage((PDFPage) (mcurrentPageData[1]));
                                                    wordGroupIdMap = pageWordGroupMap;
                                                    keysAsArrayList = new ArrayList(wordGroupIdMap.keySet());
                                                    _currentTTSPlayPos = ttsPosition;
                                                    playTextFromParticularPosition(ttsPosition);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    }
                }
            }

        }
        // Cleared after each tap, so a later call without a new page touch skips the word lookup.
        isPageTouched = false;
        // For FIXEDKITABOO books, a tap re-enables the read-aloud icon if it was disabled.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            if (mReadAloudIcon != null) {
                if (!mReadAloudIcon.isEnabled()) {

                    mReadAloudIcon.setEnabled(true);

                }
            }
        }

    }

    /**
     * Get audio sync coordinates.
     * @return Sync Word info.
     */
    public AudioSyncWordInfo getAudioSyncwordInfo() {
        int touchX, touchY;
        // Parent touch coordinates are divided by the zoom to get page coordinates. For example, a
        // touch at x = 300 with scale 2 maps to x = 150.
        touchX = (int) (SDKManager.getInstance().getParentTouchEventX() / currentScale);
        touchY = (int) (SDKManager.getInstance().getParentTouchEventY() / currentScale);
        // Only words of the link currently being played are searched, so a tap on text outside
        // that link finds nothing.
        ArrayList<AudioSyncWordInfo> audioSyncWordInfos = com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData()
                ._getAudioSyncWordInfosByLinkId(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getmCurrentLinkVo().getLinkID());
        return getTextRectByCoordinateBuffer(touchX, touchY, currentScale, audioSyncWordInfos);

    }

    /**
     * Get AudioSyncWordInfo By Coordinates
     *
     * @param touchX    Touch X Coordinate
     * @param touchY    Touch Y Coordinate
     * @param scale     Scale.
     * @param mWordList list of words
     */
    public AudioSyncWordInfo getTextRectByCoordinateBuffer(int touchX, int touchY, float scale, ArrayList<AudioSyncWordInfo> mWordList) {
        // The same tolerance as the PDF lookup: 15 divided by scale on each side of the touch
        // point, so the box shrinks as the page is zoomed in.
        float threshold = 15f;
        threshold = (threshold / scale);
        RectF touchRect = new RectF(touchX - threshold, touchY - threshold, touchX + threshold, touchY + threshold);
        // Words are checked in list order. The first word whose rect overlaps the touch box is
        // returned, and null means no word was hit.
        for (int i = 0; i < mWordList.size(); i++) {
            if (RectF.intersects(mWordList.get(i).rectWord, touchRect)) {
                return mWordList.get(i);
            }
        }
        return null;
    }

    /**
     * GetTextRect By Coordinate Buffer
     *
     * @param touchX    Touch X Coordinate
     * @param touchY    Touch Y Coordinate
     * @param scale     Scale
     * @param mWordList List of Words
     * @return index of the word group hit by the touch, or 0 when none is hit
     */
    public Integer getTextRectByCoordinateBufferPDF(int touchX, int touchY, float scale, Map<Integer, ArrayList<WordRectVO>> mWordList) {
        // Reset first so that a miss leaves the flag false. The returned 0 is also a valid group
        // index, so callers must check isTextRextIntersect before using the result.
        isTextRextIntersect = false;
        // Counts map entries in iteration order. The result is the position of the hit group in
        // that order, not its key, which is why callers rebuild keysAsArrayList from the same
        // keySet when they swap maps.
        int currentTTSPos = 0;
        for (Map.Entry<Integer, ArrayList<WordRectVO>> entry : mWordList.entrySet()) {
            Integer key = entry.getKey();
            ArrayList<WordRectVO> value = entry.getValue();

            // The hit box is 15 units scaled down by the zoom. At scale 1.5 the threshold is 10,
            // so the touch rect is 20 by 20 around the point, and a word only needs to overlap it.
            float threshold = 15f;
            threshold = (threshold / scale);
            RectF touchRect = new RectF(touchX - threshold, touchY - threshold, touchX + threshold, touchY + threshold);
            for (int i = 0; i < value.size(); i++) {
                if (RectF.intersects(value.get(i).getRect(), touchRect)) {
                    isTextRextIntersect = true;
                    // Returns on the first overlapping rect, so when groups overlap, the earliest
                    // group in iteration order wins.
                    return currentTTSPos;
                }

            }
            currentTTSPos++;
        }
        return 0;
    }

    @Override
    public void onImageTablePopupEvent(Boolean isShowPopUp) {

        // While an image or table pop-up is shown, the header, footer and, for reflowable books
        // with page scroll on, the scroll seek bar are hidden. They come back when the pop-up
        // closes.
        if (isShowPopUp) {
            // Hide header and footer,seek bar
            hideBottomBar();
            hideActionBar();
            if (SDKManager.getInstance().isPageScrollFeatureOn() && parentpageScrollSeekbarView != null && mReaderType == EBookType.REFLOWEPUB) {
                // The seek bar is changed on the UI thread because this callback may arrive on
                // another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressSeekBar();
                    }
                });

            }

        } else {
            // When popup is hide,Show header and bottom
            showBottomBar();
            showActionBar();

            if (SDKManager.getInstance().isPageScrollFeatureOn() && parentpageScrollSeekbarView != null && mReaderType == EBookType.REFLOWEPUB) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressSeekBar();
                    }
                });
            }
        }

    }
    
    @Override
    public void onPenDrawCompleted(PentoolVO penMarkVO) {

        // Outside review mode, pen marks are saved to the local database. In review mode they are
        // only kept in the SDK's review lists.
        if (!SDKManager.getInstance().isReviewMode()) {

            // A local ID of -1 marks a mark that has not been stored yet. It is inserted with mode
            // "N", and the returned row ID is kept so the next save updates it instead of
            // inserting again.
            if (penMarkVO != null && penMarkVO.getLocalID() == -1) {
                penMarkVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                penMarkVO.setMode("N");
                long penToolId = DatabaseManager.getInstance(this).addPenMarkers(penMarkVO, bookId ,userID,colorWithHash);
                penMarkVO.setLocalID((int) penToolId);
            } else {
                // An existing mark is flagged as not synced. Its mode becomes "M" only when it has
                // a positive local ID.
                penMarkVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                penMarkVO.setSyncStatus(false);
                if(penMarkVO.getLocalID() >0)
                {
                    penMarkVO.setMode("M");
                }
                DatabaseManager.getInstance(this).updatePenMarkers(penMarkVO, userID,bookId,colorWithHash);
            }

        } else {
            SDKManager.getInstance().setNewlyAddedPenMarkersList(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment(), penMarkVO);
            SDKManager.getInstance().setTeacherReviewNewlyAddedPentoolVos(penMarkVO);
        }
    }

    @Override
    public void onPenUndoCompleted(PentoolVO penMarkVO) {

        // Outside the new teacher review mode, the page's annotation layer is reloaded.
        // FIXEDKITABOO reloads highlights and notes, while other types refresh the canvas.
        if (!SDKManager.getInstance().isNewTeacherReviewModeOn()) {

            if (mReaderType == EBookType.FIXEDKITABOO) {
                renderView.loadAsset(AssetType.HighlightNote, penMarkVO.getFolioID());
            } else {
                renderView.loadAsset(AssetType.RefreshCanvas, penMarkVO.getFolioID());
            }
        } else {
            if (mReaderType == EBookType.FIXEDEPUB) {
                // For fixed EPUB in review, the reload is skipped while a clear-all is in
                // progress.
                if (!SDKManager.getInstance().isClearAllClicked()) {
                    renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, penMarkVO.getFolioID());
                }
            } else {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, penMarkVO.getFolioID());
            }
            // The review page is refreshed 500 ms later on the main thread, and review mode is
            // checked again at that time because it may have been switched off in the meantime.
            final Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SDKManager.getInstance().isReviewMode() || SDKManager.getInstance().isNewTeacherReviewModeOn()) {
                        SDKManager.getInstance().refreshReviewPage();
                    }
                }
            }, 500);

        }
    }

    @Override
    public void onPenSelectedForDeletion(PentoolVO penMarkerVO) {

        // In the new teacher review mode, deletion also needs the current annotation page.
        // Otherwise only the mark is passed.
        if (SDKManager.getInstance().isNewTeacherReviewModeOn()) {
            deletePenMarkForReviewAndRefreshPage(penMarkerVO, mCurrentAnnotationpage);
        } else {
            deletePenMarkAndRefreshPage(penMarkerVO);
        }
    }

}
