package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.customui.pentool.PentoolHelper;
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
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.interfaces.IAudioParseCallBack;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener,
        AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner, DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    private Context mContext;
    boolean isMobile;
    private EBookType mReaderType;
    private IPage mAudioPageData;
    private PentoolHelper penHelper;
    private boolean playASNext;
    private LinkAudioView mAudioManager;
    private LinkVO mlinkAudioVO;
    private IPage[] mcurrentPageData;
    private int currentViewHeight;
    private int currentViewWidth;
    private CustomKitabooTopActionbar topActionbar;
    private boolean onPauseCalled;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private boolean audioIsPause;
    private boolean wordExists;

    private ArrayList<String> reflowPrintEanablePageList;
    private TeacherReviewFragment mTeacherHolder;
    KitabooActionItemView mTeacherReviewRed, mTeacherReviewGreen, mReadPause;
    GradientDrawable drawable_2;

    private void getCurrentPageAudioSyncCollection(String chapterTitle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SDKManager.getInstance().getCurrentPageVO() != null) {
                    // When the reader has moved to another chapter, the stored audio page is
                    // replaced by the current page. It is only refreshed here if it is already
                    // set, never filled from null.
                    if (mAudioPageData != null && !SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                        mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                    }
                }
                if (SDKManager.getInstance().getMediaOverlayMap() != null && SDKManager.getInstance().getMediaOverlayMap().size() > 0) {
                    String currentChapter = chapterTitle;
                    // An empty title means "use the chapter of the stored audio page". With no
                    // stored page there is nothing to resolve, so the method returns without
                    // starting audio.
                    if (chapterTitle.isEmpty()) {
                        if (mAudioPageData == null) {
                           return;
                        }
                        currentChapter = mAudioPageData.getChaptertittle();
                    }

                    SDKManager.getInstance().setCurrentChapterPlaying(currentChapter);
                    BookVO.Manifest manifest = null;
                    // The media overlay lookup is done only for reflowable books. For any other
                    // type the manifest stays null and nothing below runs.
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        manifest = SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(currentChapter));
                    }
                    if (manifest != null) {
                        // A new chapter sync starts here, so any pending "play next" state is
                        // turned off first.
                        playASNext = false;
                        LinkVO linkAudioVO = new LinkVO();
                        // The default highlight colour is applied only when no colour has been
                        // chosen yet, so a colour the user picked stays in place.
                        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor().isEmpty())
                            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));

                        setaudioSyncColor(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrentAScolor());
                        linkAudioVO.setUrl(manifest.href);
                        linkAudioVO.setmIsAudioSync(true);
                        mlinkAudioVO = linkAudioVO;
                        // The audio entries are emptied so the parse task below fills them with
                        // this chapter's data only. The size check that follows relies on this
                        // clear.
                        SDKManager.getInstance().getAudioVOS().clear();
                        if (SDKManager.getInstance().getAudioVOS() != null && SDKManager.getInstance().getAudioVOS().size() == 0) {
                            String baseUrl = "";
                            if (mReaderType == EBookType.REFLOWEPUB)
                                baseUrl = SDKManager.getInstance().getBaseUrlReflowableEpub() + linkAudioVO.getUrl();

                            // All three source caches are reset before parsing. Otherwise sources
                            // and word maps from the previous chapter would be mixed with the new
                            // ones.
                            if (SDKManager.getInstance().getAllaudioSrcList() != null && SDKManager.getInstance().getAllaudioSrcList().size() > 0) {
                                SDKManager.getInstance().getAllaudioSrcList().clear();
                            }
                            if (SDKManager.getInstance().getAudioSyncSrcMap() != null && SDKManager.getInstance().getAudioSyncSrcMap().size() > 0) {
                                SDKManager.getInstance().getAudioSyncSrcMap().clear();
                            }
                            if (SDKManager.getInstance().getAudioSyncSrcList() != null && SDKManager.getInstance().getAudioSyncSrcList().size() > 0) {
                                SDKManager.getInstance().getAudioSyncSrcList().clear();
                            }

                            // Parsing runs on the shared thread pool instead of the serial
                            // executor, so it does not wait behind other AsyncTasks. The callbacks
                            // read the shared SDKManager state the task fills.
                            new AudioSyncDataAsynTask(new IAudioParseCallBack() {
                                @Override
                                public void onTaskStarted() {

                                }

                                @Override
                                public void onTaskCompleted() {
                                    try {
                                        if (SDKManager.getInstance().getAudioVOS() != null && SDKManager.getInstance().getAudioVOS().size() > 0) {
                                            // The current sync index picks the entry to resume
                                            // from. If that index is past the end of the list, the
                                            // exception is caught below and nothing else is
                                            // updated.
                                            SDKManager.getInstance().setLastAudioSrc(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getAudioSrc());
                                            linkAudioVO.setUrl(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getAudioSrc());
                                            linkAudioVO.setmIsAudioSync(true);
                                            // A word id that is already set is kept so playback
                                            // can resume at that word. On the first page (number 1
                                            // or lower) it is always reset to the entry at the
                                            // current index.
                                            if (SDKManager.getInstance().getWordId().isEmpty()) {
                                                SDKManager.getInstance().setWordId(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getWordId());
                                            }
                                            if (SDKManager.getInstance().getCurrentBookPageNumber() <= 1) {
                                                SDKManager.getInstance().setWordId(SDKManager.getInstance().getAudioVOS().get(SDKManager.getInstance().getAudioSyncCount()).getWordId());
                                            }
                                            // The read button label follows the activity's pause
                                            // state. It shows pause while audio can play and play
                                            // after onPause, and audioIsPause is kept in step with
                                            // the label.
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
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onTaskError() {

                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl);
                        }
                    }

                }
            }
        });
    }

    // Stops any running audio, finds the tapped word in the sync list, and restarts sync playback
    // from that word's start point.
    private void playAudioOnTap(String wordId) {
        Log.e("playAudioOnTap",wordId);
        if (mAudioManager != null) {
            mAudioManager.close();
            if (mAudioManager != null) {
                mAudioManager.closeExplictly();
            }
        }
        if (SDKManager.getInstance().getAudioSyncWordInfosList().size() > 0) {
            Iterator<AudioSyncWordInfo> audioSyncWordInfoIterator = SDKManager.getInstance().getAudioSyncWordInfosList().iterator();
            if (audioSyncWordInfoIterator != null) {
                while (true) {
                    try {
                        if (audioSyncWordInfoIterator != null) {
                            if (!audioSyncWordInfoIterator.hasNext()) {
                                break;
                            }
                            final AudioSyncWordInfo audioSyncWordInfo = audioSyncWordInfoIterator.next();
                            // A null entry ends the search at once, as if the list had run out.
                            if (audioSyncWordInfo == null) {
                                break;
                            }
                            // The match ignores case here. The later lookup inside the source list
                            // uses exact equals, so ids that differ only in case find the entry
                            // but give no seek position.
                            if (wordId.equalsIgnoreCase(audioSyncWordInfo.wordId)) {
                                if (mAudioManager != null) {
                                    mAudioManager.close();
                                    if (mAudioManager != null) {
                                        mAudioManager.closeExplictly();
                                    }
                                }
                                if (mAudioManager != null) {
                                    mAudioManager = null;
                                }

                                final LinkVO linkAudioVO = new LinkVO();

                                // Without a stored audio page no manifest is looked up, and the
                                // loop stops after the first match.
                                if (mAudioPageData != null) {
                                    BookVO.Manifest manifest = null;
                                    if (SDKManager.getInstance().getCurrentPageVO() != null) {
                                        if (!SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                                            mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                                        }
                                    }
                                    if (mReaderType == EBookType.REFLOWEPUB) {
                                        manifest = SDKManager.getInstance().getMediaOverlayMap().get(getBaseUrl(mAudioPageData.getChaptertittle()));
                                    } else {

                                        // The first page's chapter is used on phones, in portrait,
                                        // or in one-page landscape mode. In two-page landscape the
                                        // chapter comes from whichever web view is active: index 0
                                        // for the first view, index 1 for the second.
                                        if (isMobile || com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_LANDSCAPE || SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                                            manifest = SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[0].getChapterName());
                                        } else {
                                            if (SDKManager.getInstance().isFirstwWebView()) {
                                                manifest = SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[0].getChapterName());
                                            } else {
                                                // The second page can be null in a two-page spread,
                                                // for example on a last odd page. In that case no
                                                // manifest is found.
                                                if (mcurrentPageData[1] != null) {
                                                    manifest = SDKManager.getInstance().getMediaOverlayMap().get(mcurrentPageData[1].getChapterName());
                                                }
                                            }
                                        }
                                    }
                                    if (manifest != null) {
                                        wordExists = true;
                                        linkAudioVO.setUrl(manifest.href);
                                        float seektime = 0;

                                        // The seek and index updates happen only when the source
                                        // list has entries and the tapped word's audio source has
                                        // its own word list. Otherwise playback starts from the
                                        // manifest href at time 0.
                                        if (SDKManager.getInstance().getAllaudioSrcList() != null && SDKManager.getInstance().getAllaudioSrcList().size() > 0) {
                                            if (SDKManager.getInstance().getAudioSyncSrcMap() != null && SDKManager.getInstance().getAudioSyncSrcMap().get(audioSyncWordInfo.audioSrc) != null) {
                                                SDKManager.getInstance().setAudioTextTapped(true);
                                                LinkedList<AudioSyncWordInfo> audioSyncWordInfo1 = SDKManager.getInstance().getAudioSyncSrcMap().get(audioSyncWordInfo.audioSrc);
                                                // Records the position of the tapped word's audio
                                                // source in the full source list, so the next source
                                                // can follow in order.
                                                for (int i = 0; i < SDKManager.getInstance().getAllaudioSrcList().size(); i++) {
                                                    if (SDKManager.getInstance().getAllaudioSrcList().get(i).equalsIgnoreCase(audioSyncWordInfo.audioSrc)) {
                                                        SDKManager.getInstance().setAudioSyncSrcCount(i);
                                                        break;
                                                    }
                                                }
                                                // The word's start point becomes the seek time, and
                                                // its own audio file replaces the manifest href as
                                                // the URL.
                                                for (int i = 0; i < audioSyncWordInfo1.size(); i++) {
                                                    if (audioSyncWordInfo1.get(i).wordId.equals(wordId)) {
                                                        SDKManager.getInstance().setAudioSyncCount(i);
                                                        SDKManager.getInstance().setLastAudioSrc(audioSyncWordInfo1.get(i).audioSrc);
                                                        seektime = audioSyncWordInfo1.get(i).startPoint;
                                                        linkAudioVO.setUrl(audioSyncWordInfo1.get(i).audioSrc);
                                                        break;
                                                    }

                                                }

                                            }
                                            linkAudioVO.setmIsAudioSync(true);

                                            // In highlight mode the tap only selects text and no
                                            // audio is started.
                                            if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.HIGHLIGHT) {
                                                return;
                                            } else {

                                                if (!onPauseCalled) {
                                                    final float finalSeektime = seektime;
                                                    // Playback is posted 200 ms later, on a Handler
                                                    // bound to the calling thread's looper, rather than
                                                    // started at once after the player was closed above.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            processAudioSync(linkAudioVO, null, finalSeektime, true);
                                                        }
                                                    }, 200);
                                                    // The label switches to pause right away, before the
                                                    // delayed playback actually begins.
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
                                                return;
                                            }
                                        }

                                    }
                                    // Only the first matching word is handled. The loop ends here
                                    // whether or not a manifest was found.
                                    break;
                                }
                                break;
                            }
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    // Keeps the fixed-epub view size reported by the renderer in these fields.
    @Override
    public void setFixedePubViewScale(int mCurrentViewWidth, int mCurrentViewHeight) {
        currentViewWidth = mCurrentViewWidth;
        currentViewHeight = mCurrentViewHeight;
    }

    @Override
    public void isReflowPrintIconEnable(IPage[] iPages) {
        // The print icon is managed only outside the eCampus build and only for reflowable books.
        // If the list of printable chapters is null, the icon is left as it is.
        if (!getResources().getBoolean(R.bool.is_eCampus)) {
            if (mReaderType == EBookType.REFLOWEPUB) {

                if (reflowPrintEanablePageList != null) {
                    if (topActionbar.getActionBarView().findViewById(R.id.action_print_page) != null) {
                        // Only the first visible page's chapter decides the icon. INVISIBLE keeps
                        // the icon's space in the action bar, so the layout does not shift.
                        if (reflowPrintEanablePageList.contains(iPages[0].getChapterName())) {
                            topActionbar.getActionBarView().findViewById(R.id.action_print_page).setVisibility(View.VISIBLE);
                        } else {
                            topActionbar.getActionBarView().findViewById(R.id.action_print_page).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void searchStringNotFound() {
        Toast.makeText(mContext, getResources().getString(R.string.search_no_result_found_hint), Toast.LENGTH_SHORT).show();
    }


    // Both swipe directions give the red review button a 2 px oval outline in the toolbar's
    // selected colour, clear the green button, set a red pen, and drop deleted pen markers. Only
    // the step the student holder takes differs, previous or next.
    @Override
    public void navigatePageReview(String direction) {
        drawable_2 = new GradientDrawable();
        if (direction.equalsIgnoreCase("leftPageSwipe")) {
            drawable_2.setShape(GradientDrawable.OVAL);
            // The theme value must be a colour string that Color.parseColor accepts. Otherwise it
            // throws IllegalArgumentException before the try block is reached.
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            // Only the left-swipe branch guards the background calls. In the other branch an
            // exception from them goes to the caller.
            try {
                mTeacherReviewRed.setBackground(drawable_2);
                mTeacherReviewGreen.setBackgroundDrawable(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pen colour is given as a six-digit hex value without the leading '#'.
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
            if (mTeacherHolder != null) {
                mTeacherHolder.TeacherReviewPreviouse();
            }
            if (penHelper != null) {
                penHelper.clearDeletedPenMarkerVO();
            }
         } else {
            drawable_2.setShape(GradientDrawable.OVAL);
            drawable_2.setStroke(2, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getPentool().getToolbar().getSelectedIconBackground()));
            mTeacherReviewRed.setBackground(drawable_2);
            mTeacherReviewGreen.setBackgroundDrawable(null);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setPenColor("ff0000");
            if (mTeacherHolder != null) {
                mTeacherHolder.TeacherReviewNext();
            }
            if (penHelper != null) {
                penHelper.clearDeletedPenMarkerVO();
            }
        }
    }

}
