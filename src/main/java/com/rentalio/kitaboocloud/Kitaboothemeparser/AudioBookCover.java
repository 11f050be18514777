/*
 * A plain holder that Gson fills from the JSON object; the getters and setters pass the strings
 * through unchanged.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "AudioBookCover" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class AudioBookCover {

    /**
     * The key is matched exactly, capital S and hyphen included; "Shadow-color" is not a valid
     * Java name, so the annotation maps it to shadowColor.
     */
    @SerializedName("Shadow-color")
    @Expose
    private String shadowColor;
    /**
     * Even numeric-looking values such as opacity are kept as text, so a number in the JSON
     * arrives as its string form.
     */
    @SerializedName("opacity")
    @Expose
    private String opacity;
    @SerializedName("box-shadow")
    @Expose
    private String boxShadow;
    @SerializedName("rgba")
    @Expose
    private String rgba;

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public String getBoxShadow() {
        return boxShadow;
    }

    public void setBoxShadow(String boxShadow) {
        this.boxShadow = boxShadow;
    }

    public String getRgba() {
        return rgba;
    }

    public void setRgba(String rgba) {
        this.rgba = rgba;
    }
}
