/*
 * Binds one JSON object of four string values to fields through Gson's @SerializedName keys; each
 * getter and setter reads or replaces one field, and an absent or null key leaves its field null.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectedChapter {

    @SerializedName("background")
    @Expose
    private String background;
    @SerializedName("title-color")
    @Expose
    private String titleColor;
    @SerializedName("Chapter-Time-color")
    @Expose
    private String chapterTimeColor;
    @SerializedName("icon_color")
    @Expose
    private String iconColor;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getChapterTimeColor() {
        return chapterTimeColor;
    }

    public void setChapterTimeColor(String chapterTimeColor) {
        this.chapterTimeColor = chapterTimeColor;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

}
