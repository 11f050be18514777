/*
 * Groups seven strings for the recent shelf, mapped one to one from keys that, unlike most
 * sections, start with a capital letter. Gson builds the object through the implicit no-argument
 * constructor and assigns only the keys it finds, so each getter may return null.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Recent_shelf" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class RecentShelf {

    /**
     * Matching is case-sensitive, so this field needs Background with a capital B; a lower-case
     * background key in this section is skipped.
     */
    @SerializedName("Background")
    @Expose
    private String background;
    @SerializedName("Categories_text_color")
    @Expose
    private String categoriesTextColor;
    @SerializedName("view_all")
    @Expose
    private String viewAll;
    /**
     * If this key appears twice in the same object, Gson assigns the field each time, so the later
     * value is the one returned.
     */
    @SerializedName("Read_progress_bar")
    @Expose
    private String readProgressBar;
    @SerializedName("Title")
    @Expose
    private String title;
    /**
     * Format is kept as text; no check limits it to a known set of values.
     */
    @SerializedName("Format")
    @Expose
    private String format;
    @SerializedName("More_icon")
    @Expose
    private String moreIcon;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getCategoriesTextColor() {
        return categoriesTextColor;
    }

    public void setCategoriesTextColor(String categoriesTextColor) {
        this.categoriesTextColor = categoriesTextColor;
    }

    public String getViewAll() {
        return viewAll;
    }

    public void setViewAll(String viewAll) {
        this.viewAll = viewAll;
    }

    public String getReadProgressBar() {
        return readProgressBar;
    }

    public void setReadProgressBar(String readProgressBar) {
        this.readProgressBar = readProgressBar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMoreIcon() {
        return moreIcon;
    }

    public void setMoreIcon(String moreIcon) {
        this.moreIcon = moreIcon;
    }
}
