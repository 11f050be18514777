/*
 * Embeds a book's video link as a self-contained player view. Callers first pass a LinkVO through
 * setData and then start playback with setVideoPosition. That call sends VIMEO_VIDEO and
 * KALTURASTREAMING links straight to playInlineVideo; other links go through playdefaultVideo,
 * which resolves a file in the book folder and passes on the converted asset path. playInlineVideo
 * takes the shared video view from InlineVideoHelper, detaches it from any earlier parent, adds it
 * to videoPlayArea and binds it to the helper made in initView. The helper reports back through
 * the PlaybackListener callbacks, which toggle the spinner and reset the buttons, while a
 * five-second timer fades out the controls unless a finger rests on the control bar or seek bar.
 */
package com.rentalio.bookreader.views.link;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.ViewStyler;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

import player.MarkupPlayerView;

import java.io.File;
import java.io.IOException;

import dialog.AlertDialogHelper;

import markup.MarkupData;

/**
 * Acts as a MarkupPlayerView, so the reader can hand it link data and zoom settings, and as a
 * PlaybackListener, so its InlineVideoHelper can report buffering, start, stop and close back to
 * the buttons and spinner here.
 */
public class InlineVideoPlayer extends FrameLayout implements MarkupPlayerView, View.OnClickListener, InlineVideoHelper.PlaybackListener, View.OnTouchListener {
    private boolean zoomable;
    private float zoomScale;
    /**
     * The video surface comes from InlineVideoHelper.getVideoInstance and may already sit in
     * another parent. That is why each load stops its owner's helper and detaches it before adding
     * it here.
     */
    private InlinePlayer videoView;
    private FrameLayout videoPlayArea;
    private Button playPauseOneTimeButton;
    private Button playPauseButton;
    private Button fullscreenButton = null, closeButton = null;
    private Typeface typeface;
    private RelativeLayout controlLayout, closeLayout, dummyLayout;
    private long bookId;
    /**
     * Set only when a show or hide fade ends, so during the 500 ms animation it still holds the
     * previous state.
     */
    private boolean controlsVisible;
    private String isbn;
    private String videoPath;
    private KitabooFixedBook bookInfo;
    private Context context;
    private OnMarkupIconClicked markupListener;
    private LinkVO linkData;
    private SeekBar seekBar;
    /**
     * True while a finger is down on the control bar or seek bar, so the timer's finish does not
     * hide controls that are in use.
     */
    private boolean touchActive = false;
    private View rootView;
    private long position = 0;
    private InlineVideoHelper playerHelper;
    private WebView sketchfabView;
    private ProgressBar progressBar;
    /**
     * When true, this class never makes the one-time play button visible. Every place that would
     * show it checks this flag first.
     */
    private boolean oneTimeMode;

    private boolean markupClicked = false;

    /*
     * Hides the playback controls after five seconds unless they are being touched.
     */
    CountDownTimer autoHideTimer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            // If a finger is still down, the controls stay. The touch listeners restart the timer
            // on ACTION_UP.
            if (!touchActive)
                hideControls();
        }

    };

    private void resetPlayerState(int position, boolean autoPlay) {

        playPauseOneTimeButton.setVisibility(GONE);
        rootView.setBackgroundColor(Color.BLACK);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        // Stop the helper of whichever player currently owns the shared view before removing it,
        // so the earlier link does not keep playing once detached.
        if (videoView.getParent() != null) {
            videoView.getPlayerRef().getPlayerHelper().stop();
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            progressBar.setVisibility(GONE);
        }

        // status 2: playing
        if (playerHelper.getSTATUS() == 2) {
            playerHelper.pause();
            playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
            playPauseButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
            autoHideTimer.cancel();
            progressBar.setVisibility(GONE);
        } else {
            // For streamed link types with no network, show the one-time button again and drop the
            // black background, because playback cannot start. Other types keep the black
            // background.
            if (linkData.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                if (!Utils.isOnline(getContext())) {

                    progressBar.setVisibility(GONE);

                    if (!oneTimeMode) {
                        playPauseOneTimeButton.setVisibility(VISIBLE);
                    }
                    rootView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (linkData.getType() == LinkVO.LinkType.VIMEO_VIDEO) {
                if (!Utils.isOnline(getContext())) {

                    progressBar.setVisibility(GONE);

                    if (!oneTimeMode) {
                        playPauseOneTimeButton.setVisibility(VISIBLE);
                    }
                    rootView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Hands the link to CustomMarkupBookPlayerActivity for full-screen playback, passing the video
     * and subtitle URLs, ISBN, book id and the stored locale as extras. The host context must be
     * an Activity; if not, the cast throws, the exception is only printed and nothing opens.
     */
    private void openMarkupActivity() {
        try {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            SDKManager.getInstance().setmIsVideoMarkupClicked(true);
            Intent intent = new Intent(context, CustomMarkupBookPlayerActivity.class);
            Bundle extras = new Bundle();
            extras.putString("videoUrl", linkData.getUrl());
            extras.putString("srtUrl", linkData.getSrtUrl());
            extras.putString("isbn", isbn);
            extras.putLong("bookID", bookId);
            extras.putBoolean("isInline", true);
            // A link counts as a 3D animation when its tooltip equals "3d Animation" ignoring
            // case, or when its is3dAnimation flag is set. Only then does the url extra carry the
            // link URL; otherwise it is empty. A null tooltip throws here and lands in the catch.
            if (linkData.getTooltip().equalsIgnoreCase("3d Animation") || linkData.is3dAnimation()) {

                extras.putString("url", linkData.getUrl());

            } else {
                extras.putString("url", "");
            }
            extras.putBoolean("isAnimation", linkData.getTooltip().equalsIgnoreCase("3d Animation") || linkData.is3dAnimation());

            // The locale is read from shared preferences and defaults to an empty string when
            // unset.
            extras.putString("localName", Utils.getSharedPreferenceStringValue(context, "kitabooSDKPreference", "locale", ""));
            intent.putExtras(extras);
            ((Activity) context).startActivityForResult(intent, 1004);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must implement OnMarkupIconClicked; otherwise the cast throws out of the
     * constructor. initView then builds every view field, which all other methods read without
     * null checks.
     */
    public InlineVideoPlayer(Context context, boolean oneTimeMode) {
        super(context);
        this.context = context;
        this.oneTimeMode = oneTimeMode;
        markupListener = (OnMarkupIconClicked) context;
        initView();
    }

    /**
     * Fades the control bar in over 500 ms, but switches visibility and the media controller only
     * when the fade ends. The auto-hide timer starts at once, so its five seconds count from the
     * tap, not from the end of the fade.
     */
    void showControls() {
        final ViewPropertyAnimator viewAnimator = controlLayout.animate().alpha(1).setDuration(500);
        viewAnimator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is detached so it cannot fire again for a later animation on the
                // same view's animator, such as a hide started right after.
                viewAnimator.setListener(null);
                controlsVisible = true;
                controlLayout.setVisibility(View.VISIBLE);
                videoView.showMediaController();
                progressBar.setVisibility(GONE);
                closeLayout.setVisibility(VISIBLE);
                dummyLayout.setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        autoHideTimer.start();


    }

    /**
     * Mirrors showControls: it fades to zero, then sets the bar GONE and the close and dummy areas
     * INVISIBLE. It leaves the timer alone, so a pending countdown may call it again harmlessly.
     */
    void hideControls() {
        final ViewPropertyAnimator viewAnimator = controlLayout.animate().alpha(0).setDuration(500);
        viewAnimator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewAnimator.setListener(null);
                controlsVisible = false;
                controlLayout.setVisibility(View.GONE);
                videoView.hideMediaController();
                closeLayout.setVisibility(INVISIBLE);
                dummyLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    public MarkupData getData() {
        return linkData;
    }

    public InlineVideoHelper getPlayerHelper() {
        return playerHelper;
    }

    public void setPlayerHelper(InlineVideoHelper helper) {
        this.playerHelper = helper;
    }

    /**
     * Loads the reader font (the configured path if non-empty, else a bundled font file), inflates
     * the layout and wires the buttons to onClick. It also creates this player's own
     * InlineVideoHelper.
     */
    public void initView() {

        String fontPath = Utils.getFontFilePath();

        if (fontPath != null && !fontPath.isEmpty()) {

            typeface = Typefaces.get(context, fontPath);

        } else {

            typeface = Typefaces.get(context, "Kitaboo_6_0.ttf");
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout and returns the root, so rootView
        // is this FrameLayout itself.
        rootView = inflater.inflate(R.layout.inlinevideoplayer, this);

        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(Color.TRANSPARENT);
        rootView.setLayerType(View.LAYER_TYPE_NONE, null);
        videoPlayArea = rootView.findViewById(R.id.videoPlayArea);
        videoPlayArea.setOnClickListener(this);
        videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
        playPauseButton = rootView.findViewById(R.id.playPause);
        playPauseButton.setOnClickListener(this);
        playPauseButton.setAllCaps(false);
        playPauseOneTimeButton = rootView.findViewById(R.id.playPauseOneTime);
        if (oneTimeMode) {
            playPauseOneTimeButton.setVisibility(GONE);
        }
        playPauseOneTimeButton.setOnClickListener(this);
        playPauseOneTimeButton.setAllCaps(false);
        progressBar = rootView.findViewById(R.id.progressBarInlineVideo);
        fullscreenButton = rootView.findViewById(R.id.fullscreen);
        fullscreenButton.setAllCaps(false);
        fullscreenButton.setOnClickListener(this);
        fullscreenButton.setContentDescription(context.getResources().getString(R.string.close_video_talk_back));

        ViewStyler.applyStyle(fullscreenButton);

        controlLayout = rootView.findViewById(R.id.controllayout);
        dummyLayout = rootView.findViewById(R.id.rlDummy);
        closeLayout = rootView.findViewById(R.id.rlClose);

        // This first fetch exists so resetPlayerState can check the view's parent before any video
        // has been loaded. playInlineVideo fetches it again.
        videoView = InlineVideoHelper.getVideoInstance(context);

        // Any touch on the control bar cancels the countdown, and ACTION_UP restarts it from five
        // seconds. Returning false lets the buttons inside still receive the event.
        controlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                autoHideTimer.cancel();
                touchActive = true;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    touchActive = false;
                    autoHideTimer.start();
                }
                return false;
            }
        });
        // Each player gets its own helper, and its getSTATUS value drives the play, pause and tap
        // decisions throughout this class.
        setPlayerHelper(new InlineVideoHelper(getContext()));

        seekBar = rootView.findViewById(R.id.seekbarcontrol);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                autoHideTimer.cancel();
                touchActive = true;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    touchActive = false;
                    autoHideTimer.start();
                }
                return false;
            }
        });

        closeButton = rootView.findViewById(R.id.btnclose);
        closeButton.setContentDescription(context.getResources().getString(R.string.close_talk_back));
        closeButton.setAllCaps(false);
        closeButton.setOnClickListener(this);
        // The helper updates the seek bar and the elapsed and total time labels, and calls back
        // into this instance as its PlaybackListener.
        getPlayerHelper().setSeekBar(seekBar, (TextView) rootView.findViewById(R.id.videotimeprogress), (TextView) rootView.findViewById(R.id.totaltime), this);
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public void onBuffer() {

        // The spinner shown here is hidden again by onPlay, onStart, onStop and onClose.
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onChange() {
        // Restarts the five-second auto-hide countdown each time the helper reports a change.
        autoHideTimer.cancel();
        autoHideTimer.start();
    }

    @Override
    public void onClick(View view) {

        // For YOUTUBESTREAMING links every click goes to the markup listener and nothing else in
        // this method runs.
        if (linkData.getType() == LinkVO.LinkType.YOUTUBESTREAMING) {

            markupListener.OnMarkupClick(linkData, InlineVideoPlayer.this);

            return;

        } else {
            Utils.hideKeyboard(context, view);

            // The close button matches none of the id checks below. After closing the helper and
            // hiding the spinner, the click ends here.
            if (view.getId() == R.id.btnclose) {
                playerHelper.close();
                progressBar.setVisibility(INVISIBLE);


            }

            if (view.getId() == R.id.playPause) {
                playInlineVideoPlayer();
            } else if (view.getId() == R.id.playPauseOneTime) {

                if (markupListener != null) {
                    markupListener.OnMarkupClick(linkData, InlineVideoPlayer.this);
                }
            } else if (view.getId() == R.id.videoPlayArea) {

                // At status 0 or 1, a tap on the play area of a flexible link with an invisible
                // markup icon counts as the markup click. The spinner shows, the listener is told
                // and status becomes 4, so the toggle below is skipped.
                if (playerHelper.getSTATUS() == 0 || playerHelper.getSTATUS() == 1) {

                    if (linkData.isFlexible() && linkData.getMarkupVisibility() == View.INVISIBLE) {
                        progressBar.setVisibility(VISIBLE);
                        markupListener.OnMarkupClick(linkData, InlineVideoPlayer.this);
                        playerHelper.setStatus(4);
                        return;
                    }

                }

                // Only while playing (status 2) does a tap on the play area show or hide the
                // controls.
                if (playerHelper.getSTATUS() == 2) {
                    if (controlsVisible) {
                        hideControls();
                    } else {
                        showControls();
                    }
                }
            } else if (view.getId() == R.id.fullscreen) {
                // Inline playback is closed before the hand-off. Only VIMEO_VIDEO,
                // KALTURASTREAMING and VIDEO links open the full-screen activity; other types just
                // close.
                playerHelper.close();
                if (linkData.getType() == LinkVO.LinkType.VIMEO_VIDEO || linkData.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                    openMarkupActivity();
                } else if (linkData.getType() == LinkVO.LinkType.VIDEO) {
                    openMarkupActivity();
                }
            }
        }
    }

    /**
     * Returns the view to its idle look: the seek bar goes to zero, the play/pause button gets its
     * play icon and text, and the controls, close area and spinner are hidden. onStop performs the
     * same steps.
     */
    @Override
    public void onClose() {
        seekBar.setProgress(0);
        playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
        playPauseButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
        if (!oneTimeMode)
            playPauseOneTimeButton.setVisibility(VISIBLE);
        controlLayout.setVisibility(GONE);
        closeLayout.setVisibility(INVISIBLE);
        dummyLayout.setVisibility(INVISIBLE);
        rootView.setBackgroundColor(Color.TRANSPARENT);

        videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(GONE);

    }

    @Override
    public void onPlay() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onStart() {
        progressBar.setVisibility(GONE);
        InlineVideoHelper.getVideoInstance(getContext()).setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void onStop() {
        seekBar.setProgress(0);
        playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
        playPauseButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
        if (!oneTimeMode)
            playPauseOneTimeButton.setVisibility(VISIBLE);
        controlLayout.setVisibility(GONE);
        closeLayout.setVisibility(INVISIBLE);
        dummyLayout.setVisibility(INVISIBLE);
        rootView.setBackgroundColor(Color.TRANSPARENT);

        videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(GONE);

    }

    /**
     * Puts a WebView with JavaScript and DOM storage enabled into videoPlayArea and loads a fixed
     * embed URL. This class never removes that WebView.
     */
    public void openWebView() {

        playPauseOneTimeButton.setVisibility(GONE);
        rootView.setBackgroundColor(Color.BLACK);
        progressBar.setVisibility(GONE);
        sketchfabView = new WebView(context);
        sketchfabView.setBackgroundColor(Color.TRANSPARENT);
        // Clears the WebView's memory and disk cache before the first load.
        sketchfabView.clearCache(true);
        sketchfabView.getSettings().setJavaScriptEnabled(true);
        videoPlayArea.addView(sketchfabView);
        sketchfabView.getSettings().setDomStorageEnabled(true);

        sketchfabView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        sketchfabView.loadUrl("https://sketchfab.com/models/59cc6fd319ff402c8fa1afbb59416d90/embed?autostart=1&internal=1&tracking=0&ui_infos=0&ui_snapshots=1&ui_stop=0&ui_theatre=1&ui_watermark=0");

    }

    /**
     * Rewrites the global Constants.DATA and ALLBOOKROOTPATH from the app's external files
     * directory, then picks the book folder. For example, if ALLBOOKROOTPATH + "978" exists, that
     * path is returned; otherwise it returns ALLBOOKROOTPATH + "42" for book id 42. No separator
     * is inserted between root and folder.
     */
    private String resolveVideoPath(String bookIdFolder, String isbnFolder) {

        try {
            File file = context.getExternalFilesDir("");
            try {
                Constants.DATA = String.valueOf(file);
                Constants.ALLBOOKROOTPATH = Constants.DATA + "/" + Constants.ROOTFOLDER;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if ((new File(Constants.ALLBOOKROOTPATH + isbnFolder)).exists()) {
            return Constants.ALLBOOKROOTPATH + isbnFolder;
        } else {
            return Constants.ALLBOOKROOTPATH + bookIdFolder;
        }
    }

    /**
     * Loads a path or URL into the shared video view and sets the button for autoPlay. The view
     * must be detached from any old parent before addView, since a view that already has a parent
     * cannot be added and Android throws IllegalStateException.
     */
    public void playInlineVideo(final String videoPath, final int position, final boolean autoPlay) throws IOException {

        this.videoPath = videoPath;
        Log.e("TAG", "playInlineVideo: URK " + videoPath);
        resetPlayerState(position, autoPlay);

        // In sticky-note mode nothing is loaded; a top-centred alert explains why, and the reset
        // above has already happened.
        if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString())) {
            AlertDialogHelper.show(context, context.getResources().getString(R.string.msg_sticky_note_cannot_placed), 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            return;
        }

        videoView = InlineVideoHelper.getVideoInstance(context);
        // Returning true consumes every touch on the video, so taps toggle the controls here
        // rather than reaching videoPlayArea's click listener.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Toggle the controls when the finger is lifted.
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    if (controlsVisible) {
                        hideControls();
                    } else {
                        showControls();
                    }
                }

                return true;
            }
        });

        if (videoView.getParent() != null) {
            videoView.getPlayerRef().getPlayerHelper().stop();
            if (videoView.getParent() != null)
                ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // The helper is given the source before the view is attached and bound with
        // setVideoPlayer.
        playerHelper.setUpVideoFrom(videoPath);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        videoPlayArea.addView(videoView);
        videoPlayArea.requestFocus();
        videoPlayArea.setVisibility(View.VISIBLE);
        videoPlayArea.invalidate();
        // Linking the view back to this player lets the next load, here or in another player,
        // reach this helper through getPlayerRef and stop it.
        videoView.setPlayerRef(this);
        try {
            // Binding failures are only printed, and the play/pause button below still switches as
            // if loading succeeded.
            playerHelper.setVideoPlayer(videoView, position, autoPlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With autoPlay the button shows the literal text "K", gets the pause description and
        // starts the auto-hide timer. Otherwise it shows the play icon.
        if (autoPlay) {
            autoHideTimer.start();
            playPauseButton.setText("K");
            playPauseButton.setContentDescription(context.getResources().getString(R.string.pause_talk_back));
        } else {
            playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
            playPauseButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
        }


    }

    /**
     * Toggles by helper status. At status 2 it pauses and stops the countdown. Any other status
     * blacks out the root, asks the helper to play with the link's type and starts the countdown.
     */
    public void playInlineVideoPlayer() {
        try {
            if (playerHelper.getSTATUS() == 2) {
                playerHelper.pause();
                playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
                autoHideTimer.cancel();
                playPauseButton.setContentDescription(context.getResources().getString(R.string.play_talk_back));
            } else {
                rootView.setBackgroundColor(Color.BLACK);
                videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
                playerHelper.play(linkData.getType());
                autoHideTimer.start();
                playPauseButton.setContentDescription(context.getResources().getString(R.string.pause_talk_back));
                playPauseButton.setText("K");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a link stored with the book: it builds "<book folder>/<link url>", converts that file
     * through ConversionUtils with mode 1, and passes the result to playInlineVideo. The key is
     * the ISBN plus the file name, so "978" and "clip.mp4" give "978clip.mp4". A missing file, an
     * "Error: Video" result or any exception shows the unable-to-play alert and restores the
     * one-time button.
     */
    public void playdefaultVideo(LinkVO linkVO, long bId, String isbn, final int position, final boolean autoPlay) {
        this.bookId = bId;
        this.isbn = isbn;
        videoPath = linkVO.getUrl();
        resetPlayerState(position, autoPlay);
        String filePath = resolveVideoPath("" + bookId, isbn) + File.separator + linkVO.getUrl();
        File file = new File(filePath);
        if (file.exists()) {

            try {
                String assetPath = (String) ConversionUtils.getAssetFromPath(getContext(), file.getAbsolutePath(), 1, this.isbn + file.getName());

                // ConversionUtils reports a failed conversion with this string instead of an
                // exception.
                if ("Error: Video".equals(assetPath)) {
                    AlertDialogHelper.show(getContext(), getResources().getString(R.string.msg_unable_to_play_video), 0, Gravity.CENTER);

                    progressBar.setVisibility(GONE);

                    if (!oneTimeMode) {
                        playPauseOneTimeButton.setVisibility(VISIBLE);
                    }

                    rootView.setBackgroundColor(Color.TRANSPARENT);

                    return;
                }
                playInlineVideo(assetPath, position, autoPlay);
            } catch (Exception e) {

                AlertDialogHelper.show(getContext(), getResources().getString(R.string.msg_unable_to_play_video), 0, Gravity.CENTER);
                progressBar.setVisibility(GONE);

                if (!oneTimeMode) {
                    playPauseOneTimeButton.setVisibility(VISIBLE);
                }
                rootView.setBackgroundColor(Color.TRANSPARENT);
                return;
            }

        } else {
            AlertDialogHelper.show(getContext(), getResources().getString(R.string.msg_unable_to_play_video), 0, Gravity.CENTER);

            progressBar.setVisibility(GONE);

            if (!oneTimeMode) {
                playPauseOneTimeButton.setVisibility(VISIBLE);
            }
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public void setBookInfo(KitabooFixedBook bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public void setData(MarkupData data, boolean flexible) {
        linkData = (LinkVO) data;
        setPropertiesToVideoPlayer((LinkVO) data);
        if (linkData.getMarkupVisibility() == View.INVISIBLE) {

            playPauseOneTimeButton.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Unlike setData, this does not restyle the buttons. It only clears backgrounds when the
     * markup icon is invisible.
     */
    public void setLinkData(LinkVO linkData) {

        this.linkData = linkData;

        if (linkData.getMarkupVisibility() == View.INVISIBLE) {

            rootView.setBackgroundColor(Color.TRANSPARENT);
            playPauseButton.setBackgroundColor(Color.TRANSPARENT);
            videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * The fullscreen and close buttons use the link's typeface. The one-time button first takes
     * the link's typeface, then the reader font loaded in initView, which wins; the play/pause
     * button also uses the reader font.
     */
    public void setPropertiesToVideoPlayer(LinkVO data) {

        fullscreenButton.setTypeface(data.getTypeface());
        playPauseOneTimeButton.setTypeface(data.getTypeface());


        fullscreenButton.setTypeface(data.getTypeface());
        closeButton.setTypeface(data.getTypeface());


        playPauseOneTimeButton.setText(data.getMarkupText());
        playPauseOneTimeButton.setTypeface(typeface);
        playPauseButton.setTypeface(typeface);


        // The tooltip becomes the accessibility description of the one-time button.
        playPauseOneTimeButton.setContentDescription(data.getTooltip());
    }

    /**
     * Starts a link whose data was set. Playback always begins at position 0 with autoPlay true.
     * The autoPlay argument only decides whether the controls are shown first and status set to 3.
     */
    public void setVideoPosition(final int position, final boolean autoPlay) throws IOException {
        if (!autoPlay) {
            playPauseButton.setVisibility(VISIBLE);
            controlLayout.setVisibility(VISIBLE);
            playerHelper.setStatus(3);
        }
        // No spinner for YOUTUBESTREAMING links; every other type shows it until the helper
        // reports playing.
        if (linkData.getType() != LinkVO.LinkType.YOUTUBESTREAMING) {
            progressBar.setVisibility(VISIBLE);
        }
        if (linkData.getType() == LinkVO.LinkType.VIMEO_VIDEO || linkData.getType() == LinkVO.LinkType.KALTURASTREAMING) {
            playInlineVideo(linkData.getmVideoPath(), 0, true);
        } else {
            playdefaultVideo(linkData, bookId, isbn, 0, true);
        }

    }

    @Override
    public void setZoomScale(float scale, boolean secondTime) {
        zoomScale = scale;
        // The relayout is posted so it runs on the UI thread after the current pass rather than
        // inside the caller's layout work.
        videoPlayArea.post(new Runnable() {
            @Override
            public void run() {
                videoPlayArea.requestLayout();
            }
        });
    }

    @Override
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void stopVIdeo() {
        // Stops the helper and hides the spinner. Buttons and the seek bar are reset only in
        // onStop or onClose.
        playerHelper.stop();

        progressBar.setVisibility(INVISIBLE);
    }

    /**
     * Returning false leaves every event unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }


}
