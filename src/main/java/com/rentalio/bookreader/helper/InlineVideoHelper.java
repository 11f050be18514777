/*
 * Drives one InlinePlayer through a small set of states. setUpVideoFrom records the path and
 * setVideoPlayer loads it; the prepared callback then seeks to the start position and resumes if
 * autoPlay is set, and completion calls stop. While playing, a main-thread runnable refreshes the
 * seek bar and time labels every 500 ms, and pause, stop and close cancel it. After a stop,
 * resuming reloads the video from the start instead of calling start on the stopped player.
 */
package com.rentalio.bookreader.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.InlinePlayer;
import com.rentalio.commons.datamodel.LinkVO;

import java.util.Locale;

/**
 * Plays the video of an inline video markup in the shared InlinePlayer, keeps its seek bar and time
 * labels up to date and reports the playback state. STATUS: 0 idle, 1 prepared, 2 playing, 3 paused,
 * 4 stopped.
 */
public class InlineVideoHelper {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARED = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_STOPPED = 4;

    /** Playback events of the inline player. */
    public interface PlaybackListener {
        void onBuffer();

        void onChange();

        void onClose();

        void onPlay();

        void onStart();

        void onStop();
    }

    /**
     * Shared by every helper and built from the application context rather than the caller's
     * context.
     */
    private static InlinePlayer videoInstance;

    private final Context context;
    /**
     * Bound to the main looper, so progress updates touch the seek bar and labels on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InlinePlayer videoPlayer;
    private String videoPath;
    private int status = STATUS_IDLE;
    private long startPosition;
    private boolean autoPlay;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private PlaybackListener listener;

    /**
     * Reschedules itself only while the status is PLAYING, so changing the status alone ends the
     * loop at its next run.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoPlayer != null && status == STATUS_PLAYING) {
                int pos = videoPlayer.getCurrentPosition();
                int duration = videoPlayer.getDuration();
                // A non-positive duration leaves the seek bar and total label unchanged; otherwise
                // max and progress are both in milliseconds, so 1:30 is 90000.
                if (seekBar != null && duration > 0) {
                    seekBar.setMax(duration);
                    seekBar.setProgress(pos);
                }
                if (currentTimeView != null) {
                    currentTimeView.setText(format(pos));
                }
                if (totalTimeView != null && duration > 0) {
                    totalTimeView.setText(format(duration));
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public InlineVideoHelper(Context context) {
        this.context = context;
    }

    /** The video view shared by all inline players, created on first use. */
    public static synchronized InlinePlayer getVideoInstance(Context context) {
        if (videoInstance == null) {
            videoInstance = new InlinePlayer(context.getApplicationContext());
        }
        return videoInstance;
    }

    public int getSTATUS() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Uses the player view, starting at position (ms), playing at once when autoPlay. */
    public void setVideoPlayer(InlinePlayer player, long position, boolean autoPlay) {
        this.videoPlayer = player;
        this.startPosition = position;
        this.autoPlay = autoPlay;
        // Loads only if setUpVideoFrom already gave a path; otherwise the player is just recorded.
        if (videoPath != null) {
            load(videoPath);
        }
    }

    public void setSeekBar(SeekBar seekBar, TextView currentTime, TextView totalTime, PlaybackListener listener) {
        this.seekBar = seekBar;
        this.currentTimeView = currentTime;
        this.totalTimeView = totalTime;
        this.listener = listener;
        // Only user drags seek; progress set by the updater arrives with fromUser false and is
        // ignored, so the timer never seeks the video.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && videoPlayer != null) {
                    videoPlayer.seekTo(progress);
                    if (InlineVideoHelper.this.listener != null) {
                        InlineVideoHelper.this.listener.onChange();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Sets the video (file path or URL) to play; it is loaded into the player given by setVideoPlayer, which the
     * inline player calls next.
     */
    public void setUpVideoFrom(String path) {
        this.videoPath = path;
    }

    /**
     * Needs videoPlayer set; both listeners are installed before the source is given.
     */
    private void load(String path) {
        if (listener != null) {
            listener.onBuffer();
        }
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                status = STATUS_PREPARED;
                // A start position of 0 or less skips the seek.
                if (startPosition > 0) {
                    videoPlayer.seekTo((int) startPosition);
                }
                if (listener != null) {
                    listener.onStart();
                }
                if (autoPlay) {
                    resume();
                }
            }
        });
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        // http, https and file: forms go through setVideoURI; anything else is treated as a plain
        // file path.
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")) {
            videoPlayer.setVideoURI(Uri.parse(path));
        } else {
            videoPlayer.setVideoPath(path);
        }
    }

    /** Starts or resumes the video loaded for the link type. */
    public void play(LinkVO.LinkType type) {
        // The link type has no effect: every type simply resumes.
        resume();
    }

    private void resume() {
        if (videoPlayer == null) {
            return;
        }
        // A stopped video reloads from position 0 with autoPlay on, and the prepared callback then
        // calls resume again, this time with status PREPARED.
        if (status == STATUS_STOPPED && videoPath != null) {
            startPosition = 0;
            autoPlay = true;
            load(videoPath);
            return;
        }
        videoPlayer.start();
        status = STATUS_PLAYING;
        if (listener != null) {
            listener.onPlay();
        }
        // Removing before posting keeps just one updater loop running when resume is called
        // repeatedly.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void pause() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        // The status becomes PAUSED even when nothing was playing, so a later resume calls start
        // rather than reloading.
        status = STATUS_PAUSED;
        handler.removeCallbacks(progressUpdater);
    }

    public void stop() {
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
        }
        // STOPPED makes the next resume reload the path from the start.
        status = STATUS_STOPPED;
        handler.removeCallbacks(progressUpdater);
        if (listener != null) {
            listener.onStop();
        }
    }

    public void close() {
        stop();
        // The listener hears onStop from stop first and then onClose; the status ends at IDLE, not
        // STOPPED.
        status = STATUS_IDLE;
        if (listener != null) {
            listener.onClose();
        }
    }

    private static String format(int ms) {
        // Truncates to whole seconds and shows minutes:seconds with minutes unbounded, so 125900
        // ms gives 02:05 and 3725000 ms gives 62:05.
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
