/*
 * Wraps the video controls of the video player section: Gson builds a nested VideoControls from
 * the "videoControls" object. When that key is absent the field stays null, so callers must
 * null-check before reading any colour.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "videoPlayer" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class VideoPlayer {

    @SerializedName("videoControls")
    @Expose
    private VideoControls videoControls;

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void setVideoControls(VideoControls videoControls) {
        this.videoControls = videoControls;
    }
}
