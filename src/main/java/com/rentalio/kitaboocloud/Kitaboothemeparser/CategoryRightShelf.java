/*
 * Holds thirteen string values for the category shelf on the right of the bookshelf, covering its
 * background, labels, progress, covers, tooltip and navigation arrows. Gson fills each field from
 * its exact JSON key and skips any key that no field names. The getters return the strings as
 * stored, null included, and the setters replace them without checks.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "category_right_shelf" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class CategoryRightShelf {

    @SerializedName("Background")
    @Expose
    private String background;
    /**
     * "Hamburger_menu" is read as a plain string like the rest; this class does not interpret it.
     */
    @SerializedName("Hamburger_menu")
    @Expose
    private String hamburgerMenu;
    @SerializedName("Categories_text_color")
    @Expose
    private String categoriesTextColor;
    @SerializedName("view_all")
    @Expose
    private String viewAll;
    @SerializedName("Read_progress_bar")
    @Expose
    private String readProgressBar;
    /**
     * The key is spelt "Cover_empty_backgroound", and the field and accessors keep that spelling;
     * Gson matches the annotation text, so the JSON must use exactly this key for the value to
     * load.
     */
    @SerializedName("Cover_empty_backgroound")
    @Expose
    private String coverEmptyBackgroound;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Format")
    @Expose
    private String format;
    @SerializedName("More_icon")
    @Expose
    private String moreIcon;
    /**
     * Tooltip_background and Tooltip_Text are separate keys; note the capital T in "Tooltip_Text",
     * which must match the case used in the JSON.
     */
    @SerializedName("Tooltip_background")
    @Expose
    private String tooltipBackground;
    @SerializedName("Tooltip_Text")
    @Expose
    private String tooltipText;
    /**
     * Arrow_color_disabled and Arrow_color are independent; a theme that sets only one leaves the
     * other field null, and this class does not copy one value into the other.
     */
    @SerializedName("Arrow_color_disabled")
    @Expose
    private String arrowColorDisabled;
    @SerializedName("Arrow_color")
    @Expose
    private String arrowColor;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getHamburgerMenu() {
        return hamburgerMenu;
    }

    public void setHamburgerMenu(String hamburgerMenu) {
        this.hamburgerMenu = hamburgerMenu;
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

    /**
     * Accessor names repeat the key's spelling, so callers must use getCoverEmptyBackgroound
     * exactly as written.
     */
    public String getCoverEmptyBackgroound() {
        return coverEmptyBackgroound;
    }

    public void setCoverEmptyBackgroound(String coverEmptyBackgroound) {
        this.coverEmptyBackgroound = coverEmptyBackgroound;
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

    public String getTooltipBackground() {
        return tooltipBackground;
    }

    public void setTooltipBackground(String tooltipBackground) {
        this.tooltipBackground = tooltipBackground;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public String getArrowColorDisabled() {
        return arrowColorDisabled;
    }

    public void setArrowColorDisabled(String arrowColorDisabled) {
        this.arrowColorDisabled = arrowColorDisabled;
    }

    public String getArrowColor() {
        return arrowColor;
    }

    /**
     * Stores the reference as given and also accepts null.
     */
    public void setArrowColor(String arrowColor) {
        this.arrowColor = arrowColor;
    }
}
