/*
 * Stores three slide controller strings as raw theme text. controller_color and background_HTML
 * are linked to their Java names by annotation only, so editing those strings unlinks them without
 * error.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Slide_controller" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class SlideController {

    @SerializedName("controller_color")
    @Expose
    private String controllerColor;
    /**
     * opacity is text, not a number: a JSON value 0.8 arrives as "0.8", and any parsing or range
     * check is left to the reader.
     */
    @SerializedName("opacity")
    @Expose
    private String opacity;
    @SerializedName("background_HTML")
    @Expose
    private String backgroundHTML;

    public String getControllerColor() {
        return controllerColor;
    }

    public void setControllerColor(String controllerColor) {
        this.controllerColor = controllerColor;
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
