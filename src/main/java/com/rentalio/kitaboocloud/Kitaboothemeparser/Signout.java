/*
 * Carries three strings from the signout object, each set by Gson only when its key is present and
 * otherwise null. Keys here use underscores, as in icons_color and text_color, while Sidepanel
 * uses icons-color and Main uses text-color. A theme must follow each section's own spelling,
 * since matching is exact.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "signout" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class Signout {

    @SerializedName("background")
    @Expose
    private String background;
    @SerializedName("icons_color")
    @Expose
    private String iconsColor;
    @SerializedName("text_color")
    @Expose
    private String textColor;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getIconsColor() {
        return iconsColor;
    }

    public void setIconsColor(String iconsColor) {
        this.iconsColor = iconsColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
