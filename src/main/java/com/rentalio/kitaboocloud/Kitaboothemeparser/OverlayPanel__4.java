/*
 * Stores three overlay panel strings exactly as written in the theme; nothing here parses or
 * range-checks them. The key background_HTML differs from the Java name backgroundHTML, so the
 * annotation alone makes the link.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "overlay_panel" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class OverlayPanel__4 {

    @SerializedName("background")
    @Expose
    private String background;
    /**
     * opacity is a String, so a JSON number such as 0.5 arrives as the text "0.5" and whoever
     * reads it must parse it.
     */
    @SerializedName("opacity")
    @Expose
    private String opacity;
    @SerializedName("background_HTML")
    @Expose
    private String backgroundHTML;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public String getBackgroundHTML() {
        return backgroundHTML;
    }

    public void setBackgroundHTML(String backgroundHTML) {
        this.backgroundHTML = backgroundHTML;
    }
}
