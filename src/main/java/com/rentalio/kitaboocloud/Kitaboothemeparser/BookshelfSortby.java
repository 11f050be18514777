/*
 * Holds seven string values for the sort-by panel of the bookshelf. Gson fills them from matching
 * keys, and no field has a default, so each getter returns null when its key is absent. The
 * setters only replace the stored string and perform no validation.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Bookshelf_Sortby" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class BookshelfSortby {

    @SerializedName("Title_Text")
    @Expose
    private String titleText;
    @SerializedName("Section_Header")
    @Expose
    private String sectionHeader;
    @SerializedName("Section_Background")
    @Expose
    private String sectionBackground;
    @SerializedName("Section_Option_Text")
    @Expose
    private String sectionOptionText;
    @SerializedName("Selected_Text_colour")
    @Expose
    private String selectedTextColour;
    /**
     * A separate key from Selected_Text_colour; the two are read independently, and either can be
     * null while the other is set.
     */
    @SerializedName("Select_text_tick")
    @Expose
    private String selectTextTick;
    /**
     * This "Background" key belongs to this section only; the same key in the parent Bookshelf
     * binds to that class's own field, so the two never overwrite each other.
     */
    @SerializedName("Background")
    @Expose
    private String background;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getSectionHeader() {
        return sectionHeader;
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public String getSectionBackground() {
        return sectionBackground;
    }

    public void setSectionBackground(String sectionBackground) {
        this.sectionBackground = sectionBackground;
    }

    public String getSectionOptionText() {
        return sectionOptionText;
    }

    public void setSectionOptionText(String sectionOptionText) {
        this.sectionOptionText = sectionOptionText;
    }

    public String getSelectedTextColour() {
        return selectedTextColour;
    }

    public void setSelectedTextColour(String selectedTextColour) {
        this.selectedTextColour = selectedTextColour;
    }

    public String getSelectTextTick() {
        return selectTextTick;
    }

    public void setSelectTextTick(String selectTextTick) {
        this.selectTextTick = selectTextTick;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
