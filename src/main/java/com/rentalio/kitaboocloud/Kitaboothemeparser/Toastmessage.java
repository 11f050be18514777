/*
 * Holds two toast message strings read from the toastmessage object. background-color contains a
 * hyphen and maps to backgroundColor only through its annotation. color has the same name in JSON
 * and Java, and its @Expose keeps it mapped if Gson excludes unexposed fields.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "toastmessage" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class Toastmessage {

    @SerializedName("background-color")
    @Expose
    private String backgroundColor;
    @SerializedName("color")
    @Expose
    private String color;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
