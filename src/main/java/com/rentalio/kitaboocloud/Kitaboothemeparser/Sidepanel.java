/*
 * Holds twelve side panel strings plus one nested SelectedChapter object, all filled by Gson in a
 * single pass over the sidepanel object. The strings are copied from the JSON untouched. Gson
 * builds the nested object only when selected_Chapter is present and holds an object, so
 * getSelectedChapter can return null even when every string is set. Renaming a Java field is
 * harmless, but changing an annotation string silently unlinks that key.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "sidepanel" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class Sidepanel {

    @SerializedName("background")
    @Expose
    private String background;
    @SerializedName("tab_bg")
    @Expose
    private String tabBg;
    @SerializedName("tab_border")
    @Expose
    private String tabBorder;
    /**
     * The keys here mix hyphens and underscores, as tab_text-color does, and each must match the
     * theme text character for character.
     */
    @SerializedName("tab_text-color")
    @Expose
    private String tabTextColor;
    @SerializedName("selected_tab_border")
    @Expose
    private String selectedTabBorder;
    /**
     * selected_text-color and tab_text-color are separate keys; setting one in the theme does not
     * fill the other.
     */
    @SerializedName("selected_text-color")
    @Expose
    private String selectedTextColor;
    @SerializedName("title-color")
    @Expose
    private String titleColor;
    @SerializedName("description-color")
    @Expose
    private String descriptionColor;
    @SerializedName("time-color")
    @Expose
    private String timeColor;
    @SerializedName("icons-color")
    @Expose
    private String iconsColor;
    /**
     * delete_icon-color maps to deleteIconColor and is distinct from icons-color above; a theme
     * that sets only icons-color leaves this null.
     */
    @SerializedName("delete_icon-color")
    @Expose
    private String deleteIconColor;
    @SerializedName("divider-color")
    @Expose
    private String dividerColor;
    /**
     * The key selected_Chapter has a capital C. If the theme puts a plain string under it, Gson
     * cannot build a SelectedChapter and the whole parse throws.
     */
    @SerializedName("selected_Chapter")
    @Expose
    private SelectedChapter selectedChapter;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTabBg() {
        return tabBg;
    }

    public void setTabBg(String tabBg) {
        this.tabBg = tabBg;
    }

    public String getTabBorder() {
        return tabBorder;
    }

    public void setTabBorder(String tabBorder) {
        this.tabBorder = tabBorder;
    }

    public String getTabTextColor() {
        return tabTextColor;
    }

    public void setTabTextColor(String tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public String getSelectedTabBorder() {
        return selectedTabBorder;
    }

    public void setSelectedTabBorder(String selectedTabBorder) {
        this.selectedTabBorder = selectedTabBorder;
    }

    public String getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(String selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(String descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public String getTimeColor() {
        return timeColor;
    }

    public void setTimeColor(String timeColor) {
        this.timeColor = timeColor;
    }

    public String getIconsColor() {
        return iconsColor;
    }

    public void setIconsColor(String iconsColor) {
        this.iconsColor = iconsColor;
    }

    public String getDeleteIconColor() {
        return deleteIconColor;
    }

    public void setDeleteIconColor(String deleteIconColor) {
        this.deleteIconColor = deleteIconColor;
    }

    public String getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(String dividerColor) {
        this.dividerColor = dividerColor;
    }

    public SelectedChapter getSelectedChapter() {
        // Returns the nested object itself, not a copy, so changes made through it show in this
        // Sidepanel.
        return selectedChapter;
    }

    public void setSelectedChapter(SelectedChapter selectedChapter) {
        this.selectedChapter = selectedChapter;
    }
}
