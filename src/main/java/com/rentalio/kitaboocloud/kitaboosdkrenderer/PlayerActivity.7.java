package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.audiobook.views.InlinePlayerClick;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.listener.DragEventEventListner;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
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
import com.rentalio.kitaboocloud.R;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;

public class PlayerActivity extends AppTouchActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, AudioPlayerTTSCallback, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener,CustomISharingSettingListner, AssesmentControlListener,AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,IServiceResponseListener,OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner , AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,IScrollBarVisibilty,IAudioEndListner, BoomarkActionListner, DragEventEventListner , SingleChoiceDialogFragment.SingleChoiceListener, InlinePlayerClick, OnPageScrollListner{

        private int offSetX,offSetY,myX,myY;
        private LinkAudioView mAudioManager;
        private ReaderThemeSettingVo readerThemeSettingVo;

        private TextView closeBtn;
        private TextView rewindBackBtn;
        private TextView dragIcon;
        private TextView playPausBtn;
        private TextView fastForwardBtn;
        private TextView audiIcon;
        private SeekBar volumeControllerBar;
        private SeekBar audioProgressBar;
        private TextView txtCurrentTime;
        private TextView txtTotalTime;
        private Spinner audioSpeedSpinner;
        private PopupWindow popupWindow;
        AudioManager ttsAudioManager;
        float xCoOrdinate, yCoOrdinate;
        int height;
        private ConstraintLayout ttsParentlayout;
        private View ttsDialog;

    public void onViewTouchAction(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Remembers where inside the dragged view the finger landed, so later MOVE events
                // keep that grab point under the finger instead of snapping the popup's corner to
                // it.
                myX = (int) motionEvent.getX();
                myY = (int) motionEvent.getY();

                break;
            case MotionEvent.ACTION_MOVE:

                // move the popup by the drag offset
                offSetX = (int) motionEvent.getRawX() - myX;
                offSetY = (int) motionEvent.getRawY() - myY;

                // Width and height of -1 keep the popup's current size, and true forces the update
                // even if the offsets have not changed.
                popupWindow.update(offSetX,offSetY,-1,-1,true);

                break;
        }
    }

    public void onViewTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Stores the gap between the view's position and the finger in screen coordinates.
                // For example, a view at x 100 touched at raw x 130 gives -30, so on MOVE the view
                // lands at rawX - 30 and does not jump.
                xCoOrdinate = view.getX() - motionEvent.getRawX();
                yCoOrdinate = view.getY() - motionEvent.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // A duration of 0 moves the view at once, so it follows each MOVE event with no
                // lag.
                view.animate().x(motionEvent.getRawX() + xCoOrdinate).y(motionEvent.getRawY() + yCoOrdinate).setDuration(0).start();
                break;
        }
    }

    public void rewindForwardWord(String tapID) {
        if(mAudioManager==null) {
            Log.e("TAG","Audiomanager1: rewindForwardWord-null");
        }
        Log.e("TAG","Audiomanager1: rewindForwardWord");
        if (mAudioManager != null) {
            mAudioManager.pauseAudio();
        }
        // The pause and the replay are split by a 10 ms post on the main thread, so playback and
        // the sync tap run only after the pause has been handled. mAudioManager is checked again
        // inside because it may be cleared in that gap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAudioManager==null) {
                    Log.e("TAG","Audiomanager2: rewindForwardWord-null");
                }
                if (mAudioManager != null) {
                    mAudioManager.playAudio();
                    onAudioSyncTap(tapID);
                    Log.e("TAG","Audiomanager2: rewindForwardWord");
                }
            }
        }, 10);
    }

    /*Bind and style the tts dialog controls*/
    public void callTextToSpeech(){
        // ttsDialog must already be inflated, which openTTSDialog does before calling here, or
        // every findViewById below throws a NullPointerException.
        ttsAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        closeBtn = (TextView) ttsDialog.findViewById(R.id.closeBtn);
        playPausBtn = (TextView) ttsDialog.findViewById(R.id.playPauseBtn);
        audiIcon = (TextView) ttsDialog.findViewById(R.id.audioIcon);
        fastForwardBtn = (TextView) ttsDialog.findViewById(R.id.forwardBtn);
        rewindBackBtn = (TextView) ttsDialog.findViewById(R.id.rewindBtn);
        audioSpeedSpinner = (Spinner) ttsDialog.findViewById(R.id.audioSpeedSpinner);
        volumeControllerBar = (SeekBar) ttsDialog.findViewById(R.id.volumeControlBar);
        audioProgressBar = (SeekBar) ttsDialog.findViewById(R.id.audioProgress);
        txtCurrentTime = (TextView) ttsDialog.findViewById(R.id.txtCurrentTime);
        txtTotalTime = (TextView) ttsDialog.findViewById(R.id.txtTotalTime);
        dragIcon = (TextView) ttsDialog.findViewById(R.id.dragIcon);

        // All theme colours come from readerThemeSettingVo, so it must be set before this runs.
        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        closeBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        playPausBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        audiIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        fastForwardBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        rewindBackBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));

        closeBtn.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        dragIcon.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor()));
        dragIcon.setTextColor(getResources().getColor(R.color.white));
        // The widgets must be bound before these helpers run, because each of them uses the fields
        // assigned above.
        setupSeekBar();
        setTTSFonts();
        setActionOnTTSClick();
        setAudioSeekBar();
    }

    private void setupSeekBar() {
        int colorValueStart = Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getThumbnailSlider().getSliderFilledColor());
        // The default progress tint is made transparent before a themed thumb and a
        // tts_progress_seek drawable replace it below.
        volumeControllerBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        audioProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);

        // This gradient uses the same colour at both ends, so it is solid. It is built here but is
        // not attached to either seek bar.
        GradientDrawable progress = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        colorValueStart,
                        colorValueStart
                });
        progress.setShape(GradientDrawable.OVAL);
        progress.setSize(2, 2);
        progress.setStroke(0, Color.BLACK);
        volumeControllerBar.setThumb(getSeekBarGradient(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor())));
        volumeControllerBar.setProgressDrawable(getResources().getDrawable(R.drawable.tts_progress_seek));
        audioProgressBar.setThumb(getSeekBarGradient(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData().getFilterPopup().getActionTextColor())));
        audioProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.tts_progress_seek));
    }

    /*Audio seek bar drives the media player position*/
    public void setAudioSeekBar() {
        audioProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar resumes playback from the position set while dragging, sets
                // the button glyph to "K" and restarts progress updates.
                if(mAudioManager != null) {
                    playPausBtn.setText("K");
                    mAudioManager.getMediaPlayer().start();
                    mAudioManager.setProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the user drags, so the progress updates from playback do
                // not fight the thumb.
                if(mAudioManager != null) {
                    mAudioManager.getMediaPlayer().pause();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. Without this check, programmatic setProgress
                // calls from playback would feed seekTo in a loop.
                if (fromUser) {
                    if(mAudioManager != null) {
                        // The progress value is passed straight to seekTo, which takes
                        // milliseconds, so the bar's max must be in the same unit as the track
                        // duration.
                        mAudioManager.getMediaPlayer().seekTo(progress);
                        audioProgressBar.setProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * Open TTS dialog for mobile and tablet both
     */
    public void openTTSDialog(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)) {
            ttsDialog = inflater.inflate(R.layout.tts_dialog_layout_mobile, null);
        } else {
            ttsDialog = inflater.inflate(R.layout.tts_dialog_layout_tab, null);
        }

        if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)){
            // Pixel height of the popup, not dp: 80 on phones and 60 on tablets, matching the two
            // layouts inflated above.
            height = (int) 80;
        } else {
            height = (int) 60;
        }

        popupWindow = new PopupWindow(ttsDialog, ViewGroup.LayoutParams.WRAP_CONTENT, height);

        ttsParentlayout = (ConstraintLayout) ttsDialog.findViewById(R.id.tts_parent_layout);

        // Controls are bound before showAtLocation, so the popup never appears with unthemed or
        // unwired widgets.
        callTextToSpeech();

        // The anchor only supplies a window token; Gravity.CENTER with zero offsets places the
        // popup in the middle of the screen. Later drags move it from there through
        // popupWindow.update.
        popupWindow.showAtLocation(ttsParentlayout, Gravity.CENTER, 0, 0);

        // The background is a light rectangle with a radius of 2 on every corner and a 2-wide
        // black border, applied after the popup is shown.
        ttsParentlayout.setBackgroundDrawable(com.rentalio.kitaboo.constants.utils.Utils.getRectAngleDrawable(
                Color.parseColor("#fafafa"), new float[]{2,2,2,2,2,2,2,2},
                2, Color.parseColor("#000000")));
    }

}
