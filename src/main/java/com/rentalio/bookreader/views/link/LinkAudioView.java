/*
 * Wraps one lazily built MediaPlayer for a link's audio file, plus the popup that shows its
 * controls. playAudio and playAudioOnTime prepare the player on first use, apply the chosen speed
 * and start a watcher that pauses at the end time. setProgress separately drives the host's
 * progress display. All timers run on a main-thread Handler, and close releases the player so that
 * the next call builds a new one.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.epubreader.interfaces.IAudioEndListner;

/**
 * Player of an audio link or of read-aloud audio on a page: plays the audio file of the link with a
 * MediaPlayer, from a time or between a start and an end time, at a chosen speed, in a small player
 * view shown in a popup.
 */
public class LinkAudioView {
    /** Playback speeds of the audio player. */
    public enum AudioSpeed {
        SLOW,
        SLOW_NORMAL,
        MEDIUM,
        NORMAL,
        FAST
    }

    private final Context context;
    private final String audioPath;
    private final LinkVO linkVO;
    private final long bookId;
    private final String isbn;
    private final String folioId;
    private final boolean isFullScreen;
    private final boolean isAutoPlay;
    private final boolean isReadAloud;
    private final int startPosition;
    private final EBookType readerType;
    /**
     * Posting to the main looper makes both runnables run on the UI thread, where the popup and
     * the host views can be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private View view;
    private View linkView;
    private PopupWindow popupWindow;
    private IAudioEndListner listener;
    /**
     * In seconds. A negative value means no end time, so playback runs to the end of the file and
     * the completion listener reports it.
     */
    private float endTime = -1f;
    /**
     * A multiplier that is kept when the player is rebuilt; 1 is normal speed.
     */
    private float speed = 1f;

    /**
     * Polls every 100 ms while it is scheduled. When the position reaches the end time it pauses,
     * reports onAudioSyncEnd and stops polling. While paused, or before the end, it keeps
     * rescheduling. With endTime 12.5 it pauses at the first check at or past 12500 ms, so it can
     * overrun by up to about 100 ms.
     */
    private final Runnable endWatcher = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            if (endTime >= 0 && mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() >= endTime * 1000f) {
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onAudioSyncEnd();
                }
                return;
            }
            handler.postDelayed(this, 100);
        }
    };

    public LinkAudioView(Context context, String audioPath, LinkVO linkVO, long bookId, String isbn, String folioId,
                         boolean isFullScreen, boolean isAutoPlay, boolean isReadAloud, int startPosition, EBookType readerType) {
        this.context = context;
        this.audioPath = audioPath;
        this.linkVO = linkVO;
        this.bookId = bookId;
        this.isbn = isbn;
        this.folioId = folioId;
        this.isFullScreen = isFullScreen;
        this.isAutoPlay = isAutoPlay;
        this.isReadAloud = isReadAloud;
        this.startPosition = startPosition;
        this.readerType = readerType;
    }

    /** Inflates the player view from the layout. */
    public void buildView(int layoutId) {
        view = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getView() {
        return view;
    }

    /** The player, created and prepared with the link's audio file on first use. */
    public MediaPlayer getMediaPlayer() {
        // Built once, and only for a non-empty path. With no path this returns null and every play
        // method does nothing.
        if (mediaPlayer == null && audioPath != null && !audioPath.isEmpty()) {
            try {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(audioPath);
                // prepare is synchronous, so the first play call blocks until the file is ready.
                // If setup throws, the error is printed, mediaPlayer stays null, and the next call
                // tries again.
                player.prepare();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (listener != null) {
                            listener.onAudioSyncEnd();
                        }
                    }
                });
                // Assigned only after prepare succeeds, so the field never holds an unprepared
                // player.
                mediaPlayer = player;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaPlayer;
    }

    public void setAudioControlListener(IAudioEndListner listener) {
        this.listener = listener;
    }

    public void setAudioPlayerPopup(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /** The link markup the player belongs to (the popup is placed next to it). */
    public void setLinkView(View linkView) {
        this.linkView = linkView;
    }

    /** Shows the player popup next to the link markup. */
    public void setAudioPlayerPosition() {
        // The popup is shown only while the link view is attached to a window, because it needs
        // the anchor's window token.
        if (popupWindow != null && linkView != null && linkView.getWindowToken() != null) {
            popupWindow.showAsDropDown(linkView);
        }
    }

    public void playAudio() {
        MediaPlayer player = getMediaPlayer();
        if (player != null) {
            // The speed is applied before start, so playback begins at the chosen rate.
            applySpeed(player);
            player.start();
            // Removing before posting keeps a single watcher even when play is called again and
            // again.
            handler.removeCallbacks(endWatcher);
            handler.post(endWatcher);
        }
    }

    /** Plays from the time in seconds. */
    public void playAudioOnTime(float seconds) {
        MediaPlayer player = getMediaPlayer();
        if (player != null) {
            // Seconds become whole milliseconds, truncated: 3.2507 gives 3250.
            player.seekTo((int) (seconds * 1000f));
            playAudio();
        }
    }

    /** Resumes playback after a configuration change. */
    public void playAudioOnconfigChange() {
        MediaPlayer player = getMediaPlayer();
        // Skips playAudio when the player is already playing, so a configuration change does not
        // start playback twice.
        if (player != null && !player.isPlaying()) {
            playAudio();
        }
    }

    /** Stops at the time in seconds (read-aloud of a range). */
    public void setEndTime(float seconds) {
        // Takes effect at the watcher's next check; a negative value clears it.
        this.endTime = seconds;
    }

    public void seekTo(float seconds) {
        MediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.seekTo((int) (seconds * 1000f));
        }
    }

    public void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // The watcher is removed even when nothing was playing, so a paused player is not polled.
        handler.removeCallbacks(endWatcher);
    }

    public void pauseAudioSync() {
        pauseAudio();
    }

    /**
     * Keeps the host's progress display (AudioAutoPlayControlListener.setProgress, the reader's audio seek bar
     * and times) up to date, every half second while the audio plays.
     */
    public void setProgress() {
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Does nothing unless the Context given to the constructor implements
            // AudioAutoPlayControlListener.
            if (mediaPlayer == null || !(context instanceof AudioAutoPlayControlListener)) {
                return;
            }
            ((AudioAutoPlayControlListener) context).setProgress();
            // Stops rescheduling once playback pauses or ends, so setProgress must be called again
            // after playback resumes.
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * speed must not be null, because it is unboxed. The value is applied now if a player exists,
     * otherwise at the next playAudio.
     */
    public void setAudioSpeed(Float speed) {
        this.speed = speed;
        if (mediaPlayer != null) {
            applySpeed(mediaPlayer);
        }
    }

    public void setPlayerSpeed(double speed) {
        setAudioSpeed((float) speed);
    }

    public void setPlayerSpeedFixedEPub(double speed) {
        setAudioSpeed((float) speed);
    }

    private void applySpeed(MediaPlayer player) {
        // PlaybackParams needs API 23 (M); on older versions the speed is stored but never
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean playing = player.isPlaying();
                PlaybackParams params = new PlaybackParams().setSpeed(speed);
                player.setPlaybackParams(params);
                // Setting a non-zero speed starts a paused player, so the player is paused again
                // if it was not playing before the call.
                if (!playing) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /** Stops playback and hides the player. */
    public void close() {
        // The timers are cancelled before release, so no runnable touches the released player.
        handler.removeCallbacks(endWatcher);
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so a later play call prepares a new player from audioPath.
            mediaPlayer = null;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Closes the player on the user's request. */
    public void closeExplictly() {
        close();
    }
}
