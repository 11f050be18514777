/*
 * Holds the background and text values of a delete button section, each taken from its exact JSON
 * key and left null when the key is absent.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Delete_button" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class DeleteButton {

    @SerializedName("background")
    @Expose
    private String background;
    /**
     * Uses the same "text-color" key as the cancel sections, but here it binds only within the
     * Delete_button object.
     */
    @SerializedName("text-color")
    @Expose
    private String textColor;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
