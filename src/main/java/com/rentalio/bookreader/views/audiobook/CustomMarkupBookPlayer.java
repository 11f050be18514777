/*
 * Plays one video in a black frame using the platform VideoView and MediaController, with SRT
 * captions shown along the bottom. The constructor picks the source: a string containing "://" is
 * played as a URI, and anything else is resolved to a local path through ConversionUtils. It also
 * starts loading the captions on a background thread, and playback begins once the video is
 * prepared. While playing, a main-thread Handler checks the position every 250 ms and shows the
 * matching cue. The loader thread fills the cue lists and the UI thread reads them, both under the
 * view's lock. Detaching stops the polling and the playback.
 */
package com.rentalio.bookreader.views.audiobook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Full-screen video player of a video markup: plays the video (a URL, or a book file decrypted
 * through ConversionUtils) with media controls, and shows the .srt captions under it.
 */
public class CustomMarkupBookPlayer extends FrameLayout {
    /**
     * Matches a timing line such as 00:01:02,500 --> 00:01:05,000, accepting ',' or '.' before the
     * milliseconds and any spacing around the arrow; groups 1-4 hold the start and groups 5-8 the
     * end.
     */
    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private final KitabooThemeParserParent theme;
    private final Typeface typeface;
    private final String videoUrl;
    private final String srtUrl;
    private final String isbn;
    private final long bookId;
    private final boolean isInline;
    private final VideoView videoView;
    private final TextView captionView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * These are parallel lists: entry i of cueTimes holds {start, end} in ms for the text at entry
     * i of cueTexts, and both are guarded by this object's lock.
     */
    private final List<long[]> cueTimes = new ArrayList<>();
    private final List<String> cueTexts = new ArrayList<>();
    private boolean playPause;
    private boolean played;

    /**
     * Reposted every 250 ms while playing; setPlayPause and onDetachedFromWindow remove it.
     */
    private final Runnable captionUpdater = new Runnable() {
        @Override
        public void run() {
            showCaptionAt(videoView.getCurrentPosition());
            handler.postDelayed(this, 250);
        }
    };

    public CustomMarkupBookPlayer(Context context, KitabooThemeParserParent theme, Typeface typeface, String videoUrl,
                                  String srtUrl, String isbn, long bookId, boolean isInline) {
        super(context);
        this.theme = theme;
        this.typeface = typeface;
        this.videoUrl = videoUrl;
        this.srtUrl = srtUrl;
        this.isbn = isbn;
        this.bookId = bookId;
        this.isInline = isInline;
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        captionView = new TextView(context);
        captionView.setTextColor(Color.WHITE);
        captionView.setGravity(Gravity.CENTER);
        captionView.setPadding(16, 8, 16, 48);
        addView(captionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        MediaController controller = new MediaController(context);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Playback starts as soon as the video is prepared, through setPlayPause so that the
        // caption poll starts with it.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayPause(true);
            }
        });
        // With a null or empty URL no video is set and the frame stays black, though captions
        // still load.
        if (videoUrl != null && !videoUrl.isEmpty()) {
            if (videoUrl.contains("://")) {
                videoView.setVideoURI(Uri.parse(videoUrl));
            } else {
                videoView.setVideoPath(localPath(videoUrl));
            }
        }
        loadCaptions();
    }

    /**
     * A String result that does not start with "Error" is taken as the playable path; any other
     * result, or an exception, falls back to the path as given. The name passed is the ISBN joined
     * to the file name, so isbn 123 and /x/v.mp4 give 123v.mp4.
     */
    private String localPath(String path) {
        try {
            Object asset = ConversionUtils.getAssetFromPath(getContext(), path, 1, isbn + new File(path).getName());
            if (asset instanceof String && !((String) asset).startsWith("Error")) {
                return (String) asset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private void loadCaptions() {
        if (srtUrl == null || srtUrl.isEmpty()) {
            return;
        }
        // Runs off the main thread because it may open a network stream; failures are only logged,
        // and the video then plays without captions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A remote file is decoded as UTF-8; a local file goes through FileReader, which
                // uses the platform default charset.
                try (BufferedReader reader = srtUrl.contains("://")
                        ? new BufferedReader(new InputStreamReader(new URL(srtUrl).openStream(), "UTF-8"))
                        : new BufferedReader(new FileReader(srtUrl))) {
                    parseSrt(reader);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Parses into local lists and publishes them in one locked step, so the UI thread never sees a
     * half-filled cue list; the results are appended to whatever cues are already held.
     */
    private void parseSrt(BufferedReader reader) throws java.io.IOException {
        List<long[]> parsedTimes = new ArrayList<>();
        List<String> parsedTexts = new ArrayList<>();
        String line;
        long[] times = null;
        StringBuilder text = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            Matcher m = SRT_TIME.matcher(line);
            // A timing line opens a cue and clears any text collected so far. Cue numbers are
            // ignored, because no cue is open when they are read.
            if (m.find()) {
                times = new long[]{ms(m, 1), ms(m, 5)};
                text.setLength(0);
            } else if (line.trim().isEmpty()) {
                if (times != null) {
                    parsedTimes.add(times);
                    parsedTexts.add(text.toString().trim());
                    times = null;
                }
            } else if (times != null) {
                // Multi-line cue text keeps its line breaks, and the later trim removes the final
                // one.
                text.append(line).append('\n');
            }
        }
        // Keeps a last cue that has no blank line after it.
        if (times != null) {
            parsedTimes.add(times);
            parsedTexts.add(text.toString().trim());
        }
        synchronized (this) {
            cueTimes.addAll(parsedTimes);
            cueTexts.addAll(parsedTexts);
        }
    }

    /**
     * Converts the four groups starting at g into milliseconds, so 00:01:02,500 gives 62500.
     */
    private static long ms(Matcher m, int g) {
        return Long.parseLong(m.group(g)) * 3600000L + Long.parseLong(m.group(g + 1)) * 60000L
                + Long.parseLong(m.group(g + 2)) * 1000L + Long.parseLong(m.group(g + 3));
    }

    /**
     * Scans in order for the first cue whose range, ends included, holds the position, and clears
     * the caption if none does; the lock pairs it with parseSrt's publish step.
     */
    private synchronized void showCaptionAt(long position) {
        String caption = "";
        for (int i = 0; i < cueTimes.size(); i++) {
            long[] t = cueTimes.get(i);
            if (position >= t[0] && position <= t[1]) {
                caption = cueTexts.get(i);
                break;
            }
        }
        captionView.setText(caption);
    }

    /** True while playing; setting it starts or pauses the video. */
    public boolean getPlayPause() {
        return playPause;
    }

    /**
     * Starting removes the poll before posting it, so repeated calls keep one poll running;
     * pausing stops the poll and leaves the last caption on screen.
     */
    public void setPlayPause(boolean playPause) {
        this.playPause = playPause;
        if (playPause) {
            videoView.start();
            played = true;
            handler.removeCallbacks(captionUpdater);
            handler.post(captionUpdater);
        } else {
            videoView.pause();
            handler.removeCallbacks(captionUpdater);
        }
    }

    /** Whether playback was started once. */
    public boolean getPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    /** Shows the player over the whole screen (system bars hidden). */
    public void fullScreen() {
        // Sets the immersive flags on this view and asks for a new layout; with immersive sticky,
        // a swipe shows the bars only briefly.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the caption poll before stopping playback, so no callback reads the position of a
        // stopped VideoView and the handler holds no pending reference to this view.
        handler.removeCallbacks(captionUpdater);
        videoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
