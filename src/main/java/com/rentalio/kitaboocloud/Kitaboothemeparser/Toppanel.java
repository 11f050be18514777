/*
 * Holds the four strings of the top panel section exactly as Gson reads them from the theme JSON.
 * Each private field is bound to its key by @SerializedName, and the getters and setters only read
 * and write that field. Nothing is checked or converted, so a caller gets back the JSON text or
 * null.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "toppanel" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class Toppanel {

    @SerializedName("background")
    @Expose
    private String background;
    @SerializedName("icons_color")
    @Expose
    private String iconsColor;
    /**
     * Gson matches key names case-sensitively, so this mixed-case key and "Bottom_line" must be
     * spelt the same way in the JSON, or the field stays null.
     */
    @SerializedName("BookTitle_text_color")
    @Expose
    private String bookTitleTextColor;
    @SerializedName("Bottom_line")
    @Expose
    private String bottomLine;

    /**
     * Callers must handle null here, since a missing "background" key is not replaced with any
     * default.
     */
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

    public String getBookTitleTextColor() {
        return bookTitleTextColor;
    }

    public void setBookTitleTextColor(String bookTitleTextColor) {
        this.bookTitleTextColor = bookTitleTextColor;
    }

    public String getBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(String bottomLine) {
        this.bottomLine = bottomLine;
    }
}
