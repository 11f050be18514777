package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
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
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.AppTouchActivity;
import com.rentalio.kitaboocloud.common.AccessibilityController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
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
import java.util.List;

/**
 * Reader screen that implements the many renderer, toolbar, dialog and audio callbacks itself, so
 * each listener interface is handled by this one activity instance.
 */
public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener,
        StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner,
        DragEventEventListner, SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner {

    boolean isMobile;
    private CustomKitabooActionbar bottomActionbar;
    private PopupWindow popupWindow;
    private View view;
    private TextView dragIcon;
    private TextView playPausBtn;
    private TextView closeBtn;
    private TextView rewindBackBtn;
    private TextView fastForwardBtn;
    private TextView audiIcon;
    private SeekBar volumeControllerBar;
    private Spinner audioSpeedSpinner;
    private boolean audioIsPause;
    private LinkAudioView mAudioManager;
    AudioManager ttsAudioManager;
    private boolean onPauseCalled;
    private IPage[] mcurrentPageData;
    private EBookType mReaderType;
    private IPage mAudioPageData;
    private Typeface typeface;
    private Context mContext;
    KitabooActionItemView mthumbnailIcon;

    /**
     * Wires up the text-to-speech popup controls: the drag handle, play/pause, volume, speed,
     * close and word rewind/forward buttons.
     */
    public void setActionOnTTSClick() {
        // Dragging moves the whole popup window, not just the handle; returning true consumes
        // every touch so the handle never passes events on.
        dragIcon.setOnTouchListener(new View.OnTouchListener() {
            private int dx;
            private int dy;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the popup itself moves during
                        // the drag, which would shift any view-relative coordinates.
                        dx = (int) event.getRawX();
                        dy = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final int x = (int) event.getRawX();
                        final int y = (int) event.getRawY();
                        //moving
                        final int newX = x - dx;
                        final int newY = y - dy;
                        Log.d("test", "x: " + newX + " y: " + newY);
                        // Width and height of -1 keep the popup's current size; true forces the
                        // move even when the values match the last update.
                        popupWindow.update(newX, newY, -1, -1, true);
                        break;
                }
                return true;
            }
        });
        playPausBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only EPUB books need to check which page or chapter the loaded audio belongs
                    // to before toggling; other book types just toggle the player below.
                    if (mReaderType == EBookType.REFLOWEPUB || mReaderType == EBookType.FIXEDEPUB
                    ) {

                        // This branch runs when nothing is playing yet. When audio is already
                        // playing, the else branch only toggles it.
                        if (!(mAudioManager != null && mAudioManager.getMediaPlayer() != null && mAudioManager.getMediaPlayer().isPlaying())) {
                            IPage pageVO = null;
                            if (mReaderType == EBookType.FIXEDEPUB) {
                                // On a tablet in landscape with two pages shown, the page whose
                                // audio plays is the first view's page when that one is active,
                                // otherwise the second page if present. In every other layout it
                                // is the first page.
                                if (!isMobile && com.rentalio.kitaboocloud.utils.Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE
                                        && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {

                                    if (SDKManager.getInstance().isFirstwWebView()) {
                                        pageVO = mcurrentPageData[0];
                                    } else if (mcurrentPageData[1] != null) {
                                        pageVO = mcurrentPageData[1];
                                    }
                                } else {
                                    pageVO = mcurrentPageData[0];
                                }
                                // If no page could be chosen (second page missing), the click does
                                // nothing.
                                if (pageVO != null) {
                                    // A different folio from the one whose audio last played means
                                    // stale sync data: the last word id and queued audio entries
                                    // are cleared so the new page starts from its beginning.
                                    if (!SDKManager.getInstance().getCurrentAudioPlayingFolioID().equalsIgnoreCase(pageVO.getFolioID())) {
                                        SDKManager.getInstance().setLastWordId("");
                                        if (SDKManager.getInstance().getAudioVOS() != null) {
                                            SDKManager.getInstance().getAudioVOS().clear();
                                        }
                                        playAudioSync(pageVO.getChaptertittle());
                                    } else {
                                        // Same folio with a live player resumes or pauses in
                                        // place. After the activity was paused, or with no player,
                                        // sync playback is started again with an empty chapter
                                        // title.
                                        if (!onPauseCalled && mAudioManager != null) {
                                            if (mAudioManager != null)
                                                mAudioManager.playAudio();
                                            // The button label is the only record of the current
                                            // play state, so the label, audioIsPause, the
                                            // orientation flag and the TalkBack description must
                                            // be flipped together.
                                            if (playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                                playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                                                audioIsPause = false;
                                                SDKManager.getInstance().setisOnOrientationAudioPlaying(true);
                                                playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                                            } else {
                                                playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
                                                playPausBtn.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                                                audioIsPause = true;
                                                SDKManager.getInstance().setisOnOrientationAudioPlaying(false);
                                            }
                                            SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.NAVIGATION);
                                        } else if (onPauseCalled || mAudioManager == null) {
                                            playAudioSync("");
                                        }
                                    }
                                }
                            } else if (mReaderType == EBookType.REFLOWEPUB) {
                                // Reflowable books follow the chapter on screen. The remembered
                                // audio page is replaced when the reader has moved to another
                                // chapter, so the comparison below sees the change.
                                if (SDKManager.getInstance().getCurrentPageVO() != null && !SDKManager.getInstance().getCurrentPageVO().getChaptertittle().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                                    mAudioPageData = SDKManager.getInstance().getCurrentPageVO();
                                }
                                // A chapter other than the one playing restarts sync audio from
                                // scratch, as with a new folio in fixed-layout books.
                                if (!SDKManager.getInstance().getCurrentChapterPlaying().equalsIgnoreCase(mAudioPageData.getChaptertittle())) {
                                    SDKManager.getInstance().setLastWordId("");
                                    if (SDKManager.getInstance().getAudioVOS() != null) {
                                        SDKManager.getInstance().getAudioVOS().clear();
                                    }
                                    playAudioSync(mAudioPageData.getChaptertittle());
                                } else {
                                    if (!onPauseCalled && mAudioManager != null) {
                                        if (mAudioManager != null)
                                            mAudioManager.playAudio();
                                        if (playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                            playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                                            audioIsPause = false;
                                            SDKManager.getInstance().setisOnOrientationAudioPlaying(true);
                                            playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                                        } else {
                                            playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
                                            playPausBtn.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                                            audioIsPause = true;
                                            SDKManager.getInstance().setisOnOrientationAudioPlaying(false);
                                        }
                                        SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.NAVIGATION);
                                    } else if (onPauseCalled || mAudioManager == null) {
                                        playAudioSync("");
                                    }
                                }
                            }
                        } else
                            {
                            if (mAudioManager != null)
                                mAudioManager.playAudio();
                            if (playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                                playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                                playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                                audioIsPause = false;
                                SDKManager.getInstance().setisOnOrientationAudioPlaying(true);
                            } else {
                                playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
                                playPausBtn.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                                audioIsPause = true;
                                SDKManager.getInstance().setisOnOrientationAudioPlaying(false);
                            }
                            SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.NAVIGATION);
                        }
                    } else {
                        if (mAudioManager != null)
                            mAudioManager.playAudio();
                        if (playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                            playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                            playPausBtn.setContentDescription(mContext.getResources().getString(R.string.pause_audio_talk_back));
                            audioIsPause = false;
                        } else {
                            playPausBtn.setText(CustomPlayerUIConstants.READ_PLAY);
                            playPausBtn.setContentDescription(mContext.getResources().getString(R.string.play_audio_talk_back));
                            audioIsPause = true;
                        }
                        SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.NAVIGATION);
                        // Only this non-EPUB path refreshes the button's accessibility after the
                        // toggle.
                        AccessibilityController.setViewAccessibility(playPausBtn);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        try {
            // The seek bar range matches the music stream's own volume steps, so progress values
            // can be passed straight to setStreamVolume.
            volumeControllerBar.setMax(ttsAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeControllerBar.setProgress(ttsAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeControllerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flag 0 changes the volume without showing the system volume panel. A
                    // progress of 0 switches the icon to the mute glyph.
                    ttsAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    if (progress == 0) {
                        audiIcon.setTypeface(typeface);
                        audiIcon.setAllCaps(false);
                        audiIcon.setText(ShelfUIConstants.TTS_AUDIO_MUTE_ICON);
                    } else {
                        audiIcon.setTypeface(typeface);
                        audiIcon.setAllCaps(false);
                        audiIcon.setText(ShelfUIConstants.TTS_AUDIO_ICON);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The labels here must match the switch cases in onItemSelected exactly; an unmatched
        // label falls back to 1.0.
        final List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("0.5x");
        spinnerArray.add("0.75x");
        spinnerArray.add("1.0x");
        spinnerArray.add("1.25x");
        spinnerArray.add("1.5x");
        spinnerArray.add("1.75x");
        spinnerArray.add("2.0x");

        ArrayAdapter<String> spinnerArrayAdapter = null;
        boolean isPhone = com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this);
        if (isPhone)
            spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_list, spinnerArray);
        else
            spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_list_tab, spinnerArray);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        audioSpeedSpinner.setAdapter(spinnerArrayAdapter);
        // Index 2 is "1.0x", so the popup opens at normal speed. Setting it may also fire
        // onItemSelected.
        audioSpeedSpinner.setSelection(2);
        audioSpeedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedSpeed = parent.getSelectedItem().toString();
                Float finalSelectedSpeed = 1.0f;
                switch (selectedSpeed) {
                    case "0.5x":
                        finalSelectedSpeed = 0.5f;
                        break;
                    case "0.75x":
                        finalSelectedSpeed = 0.75f;
                        break;
                    case "1.0x":
                        finalSelectedSpeed = 1.0f;
                        break;
                    case "1.25x":
                        finalSelectedSpeed = 1.25f;
                        break;
                    case "1.5x":
                        finalSelectedSpeed = 1.5f;
                        break;
                    case "1.75x":
                        finalSelectedSpeed = 1.75f;
                        break;
                    case "2.0x":
                        finalSelectedSpeed = 2.0f;
                        break;
                }
                if (mAudioManager != null) {
                    // Changing speed while paused also starts playback and flips the label to
                    // pause, so the button state stays in step with the player.
                    if (mAudioManager.getMediaPlayer() != null &&
                            mAudioManager.getMediaPlayer().isPlaying())
                        mAudioManager.setAudioSpeed(finalSelectedSpeed);
                    else {
                        if (playPausBtn != null && playPausBtn.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                            playPausBtn.setText(CustomPlayerUIConstants.READ_PAUSE);
                            audioIsPause = false;
                        }
                        mAudioManager.playAudio();
                        mAudioManager.setAudioSpeed(finalSelectedSpeed);
                    }
                } else {
                    // With no player yet, the speed is applied after one second, once playback has
                    // had time to create it. If the player still does not exist then, the choice
                    // is dropped.
                    Float finalSelectedSpeed1 = finalSelectedSpeed;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mAudioManager != null)
                                mAudioManager.setAudioSpeed(finalSelectedSpeed1);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Closing dismisses the popup and stops reading first; then the bottom bar is
                    // rebuilt for fixed-layout books, removing every item so setUpBottomBar does
                    // not add duplicates.
                    popupWindow.dismiss();
                    readClose();
                    if (mReaderType == EBookType.FIXEDEPUB) {
                        // Fixed-layout EPUBs also end the audio sync session and restore the
                        // thumbnail button's state.
                        GlobalDataManager.getInstance().closeAudioSync();
                        if (bottomActionbar != null) {
                            bottomActionbar.removeAllActionBarItem();
                        }
                        setUpBottomBar();
                        if (mthumbnailIcon != null) {
                            toggleThumbnailButton(mthumbnailIcon);
                        }
                    }
                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        if (bottomActionbar != null) {
                            bottomActionbar.removeAllActionBarItem();
                        }
                        setUpBottomBar();
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        rewindBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The label is set to this fixed value before seeking, so a rewind always
                    // leaves the button in the state that value stands for.
                    playPausBtn.setText("K");
                    LinkedList<AudioSyncWordInfo> audioSyncWordInfos = SDKManager.getInstance().getAudioSyncWordInfosList();
                    if (audioSyncWordInfos != null && audioSyncWordInfos.size() > 0) {
                        // The index is one-based after the increment, so index - 2 is the word
                        // before the current one. For example, the current word at the third entry
                        // gives index 3 and position 1, the second entry. A match on the first
                        // entry gives -1, which is skipped, so there is nothing to rewind to.
                        int index = 0;
                        for (AudioSyncWordInfo audioSyncWordInfo : audioSyncWordInfos) {
                            index = index + 1;
                            // The whole list is scanned without stopping, so a word id that
                            // appears more than once triggers a seek for each match.
                            if (SDKManager.getInstance().getWordId().equals(audioSyncWordInfo.wordId)) {
                                int position = index - 2;
                                if (position != -1 && audioSyncWordInfos.get(position) != null) {
                                    String wordId = audioSyncWordInfos.get(position).wordId;
                                    if (mAudioManager != null)
                                        rewindForwardWord(wordId);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fastForwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    playPausBtn.setText("K");
                    LinkedList<AudioSyncWordInfo> audioSyncWordInfos = SDKManager.getInstance().getAudioSyncWordInfosList();
                    // After the increment, the index already points at the entry after the match.
                    // For example, a match at the first entry gives index 1, the second word. The
                    // size check skips the last word, which has no successor.
                    int index = 0;
                    // Unlike rewind, the list is not checked for null here; a null list throws,
                    // and the catch below only prints it.
                    for (AudioSyncWordInfo audioSyncWordInfo : audioSyncWordInfos) {
                        index = index + 1;
                        if (SDKManager.getInstance().getWordId().equals(audioSyncWordInfo.wordId)) {
                            if (index < audioSyncWordInfos.size() && audioSyncWordInfos.get(index) != null) {
                                String wordId = audioSyncWordInfos.get(index).wordId;
                                if (mAudioManager != null)
                                    rewindForwardWord(wordId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
