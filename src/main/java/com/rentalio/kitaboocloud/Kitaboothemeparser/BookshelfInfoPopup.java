/*
 * Carries five string values for the bookshelf info popup, each bound to its JSON key by
 * @SerializedName and left null when that key is missing or misspelt, with getters that return
 * them unchanged and setters that overwrite them without any check.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Bookshelf_Info_popup" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class BookshelfInfoPopup {

    @SerializedName("Background")
    @Expose
    private String background;
    @SerializedName("Content_Title")
    @Expose
    private String contentTitle;
    @SerializedName("Divider")
    @Expose
    private String divider;
    @SerializedName("Option_text")
    @Expose
    private String optionText;
    /**
     * Unlike its neighbours this key starts in lowercase ("option_icon" next to "Option_text");
     * matching is case-sensitive, so changing either spelling on one side only breaks the binding
     * without any error.
     */
    @SerializedName("option_icon")
    @Expose
    private String optionIcon;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getDivider() {
        return divider;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public String getOptionIcon() {
        return optionIcon;
    }

    public void setOptionIcon(String optionIcon) {
        this.optionIcon = optionIcon;
    }
}
