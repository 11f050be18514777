/*
 * Plays one local audio file under the book title with a single play/pause button. onCreate builds
 * the layout in code, prepares a MediaPlayer from the "mediapath" extra and starts it unless
 * "isPlaying" is false. The click listener toggles the player, and updateButton redraws the glyph
 * after every change. onPause only pauses; onDestroy releases the player and clears the field,
 * which updateButton and onPause check for null.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * Player for a downloaded audio book. Started from the bookshelf and the preview screens with
 * the extras "mediapath" (the audio file), "mediathumbnail" (the book folder), "bookTitle",
 * "isOnline", "isPlaying" and "streamType". Shows the title and a play/pause button.
 */
public class AudioMediaPlayer extends Activity {

    private static final String TAG = "AudioMediaPlayer";

    /**
     * Created in onCreate and owned here until onDestroy releases it; null after that.
     */
    private MediaPlayer mediaPlayer;
    private Button playPauseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extras bundle becomes an empty one, so every lookup below falls back to its
        // default or null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(extras.getString("bookTitle", ""));
        root.addView(titleView);
        playPauseButton = new Button(this);
        root.addView(playPauseButton);
        setContentView(root);

        mediaPlayer = new MediaPlayer();
        String mediaPath = extras.getString("mediapath");
        try {
            if (mediaPath != null) {
                mediaPlayer.setDataSource(mediaPath);
                // prepare() is synchronous, so the file is ready to start once it returns; with no
                // path the player is never given a source and the button shows play.
                mediaPlayer.prepare();
                if (extras.getBoolean("isPlaying", true)) {
                    mediaPlayer.start();
                }
            }
        } catch (IOException | IllegalStateException e) {
            // A load failure is only logged, which leaves the screen open with a player that has
            // no playable source.
            Log.e(TAG, "cannot play " + mediaPath, e);
        }
        updateButton();
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The choice comes from the player's own state, and updateButton then sets the
                    // glyph to match it.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                } catch (IllegalStateException e) {
                    Log.e(TAG, "player not ready", e);
                }
                updateButton();
            }
        });
    }

    private void updateButton() {
        playPauseButton.setText(mediaPlayer != null && mediaPlayer.isPlaying() ? "||" : "\u25B6");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the audio from going on behind another screen; nothing restarts it on
        // return, so the user taps play again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updateButton();
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
