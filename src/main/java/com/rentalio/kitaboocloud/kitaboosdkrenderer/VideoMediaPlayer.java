/*
 * Builds its whole screen in code: a VideoView with a MediaController fills the activity and plays
 * the "mediapath" extra. onPause stores the current position and pauses, onResume seeks back to it
 * and restarts, and onDestroy stops playback. The title and the orientation lock are applied from
 * the extras before any view is created.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * Full-screen player for a downloaded video book. Started from the bookshelf and the preview
 * screens with the extras "mediapath" (the video file), "mediathumbnail" (the book folder),
 * "bookTitle", "isOnline", "isPlaying", "isOriantationLocked" and "streamType".
 */
public class VideoMediaPlayer extends Activity {

    private VideoView videoView;
    private int resumePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty bundle, so the getters below return their defaults
        // instead of failing on null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (extras.getBoolean("isOriantationLocked", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        String title = extras.getString("bookTitle");
        if (title != null) {
            setTitle(title);
        }
        videoView = new VideoView(this);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        setContentView(videoView);

        String mediaPath = extras.getString("mediapath");
        if (mediaPath != null) {
            // A path containing "://" is parsed as a URI, such as a content or http address;
            // anything else is taken as a local file path, so /sdcard/a.mp4 becomes a file URI.
            videoView.setVideoURI(mediaPath.contains("://") ? Uri.parse(mediaPath) : Uri.fromFile(new File(mediaPath)));
            // Defaults to true, so playback starts unless the caller passes false.
            if (extras.getBoolean("isPlaying", true)) {
                videoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A position of 0 means onPause has not run yet or the video was at its start. The first
        // onResume after onCreate therefore leaves starting playback to the isPlaying check.
        if (videoView != null && resumePosition > 0) {
            videoView.seekTo(resumePosition);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
