/*
 * Holds the three colour strings of the video controls section as Gson reads them. Gson fills them
 * through the @SerializedName bindings, and the accessors pass values through unchanged. Any
 * missing key leaves its field null, so every getter can return null.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "videoControls" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class VideoControls {

    /**
     * The JSON key differs from the field name, so renaming the field is safe but changing this
     * string breaks the binding.
     */
    @SerializedName("playPauseIcon_background_color")
    @Expose
    private String playPauseIconBackgroundColor;
    @SerializedName("icon_color")
    @Expose
    private String iconColor;
    @SerializedName("player_background")
    @Expose
    private String playerBackground;

    /**
     * Returns whatever text the JSON held, with no colour parsing; callers parse it themselves.
     */
    public String getPlayPauseIconBackgroundColor() {
        return playPauseIconBackgroundColor;
    }

    public void setPlayPauseIconBackgroundColor(String playPauseIconBackgroundColor) {
        this.playPauseIconBackgroundColor = playPauseIconBackgroundColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getPlayerBackground() {
        return playerBackground;
    }

    public void setPlayerBackground(String playerBackground) {
        this.playerBackground = playerBackground;
    }
}
