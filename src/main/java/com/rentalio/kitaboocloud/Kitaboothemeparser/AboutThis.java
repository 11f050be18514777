/*
 * Holds one flat group of theme settings that Gson fills from a JSON object, with one String field
 * per key, and hands them back through plain getters and setters. Each field takes its value from
 * the key named in its @SerializedName, so Java names and JSON keys can differ freely. Values are
 * stored exactly as they arrive: nothing is parsed, checked or defaulted, so a key missing from
 * the JSON leaves its field null.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills instances by reflection, writing the fields directly, so the setters are not used
 * during parsing. They only matter to code that changes a theme after it has been read.
 */
public class AboutThis {

    @SerializedName("Header")
    @Expose
    private String header;
    @SerializedName("Background")
    @Expose
    private String background;
    @SerializedName("Title")
    @Expose
    private String title;
    /**
     * Gson matches keys case-sensitively, so mixed styles such as Chapter_Number here and
     * Horizontal_divider below must be kept letter for letter. A JSON key spelled Chapter_number
     * would leave chapterNumber null.
     */
    @SerializedName("Chapter_Number")
    @Expose
    private String chapterNumber;
    @SerializedName("Horizontal_divider")
    @Expose
    private String horizontalDivider;
    @SerializedName("Read_progress_bar")
    @Expose
    private String readProgressBar;
    @SerializedName("Collection_Single_Select")
    @Expose
    private String collectionSingleSelect;
    @SerializedName("Favourite_Nonselected")
    @Expose
    private String favouriteNonselected;
    @SerializedName("Favourite_Selected")
    @Expose
    private String favouriteSelected;
    @SerializedName("Favourite_background")
    @Expose
    private String favouriteBackground;
    @SerializedName("ReadNow_background")
    @Expose
    private String readNowBackground;
    @SerializedName("ReadNow_text")
    @Expose
    private String readNowText;
    /**
     * This is a plain String under the key Analytics, unrelated in type to the Analytics class of
     * this package, which would need a nested JSON object to fill.
     */
    @SerializedName("Analytics")
    @Expose
    private String analytics;
    @SerializedName("Analytics_Outline")
    @Expose
    private String analyticsOutline;
    @SerializedName("Analytics_Text")
    @Expose
    private String analyticsText;
    @SerializedName("Format")
    @Expose
    private String format;
    /**
     * Tab_Selected and Tab_deselected use different capitalisation, and each must match its JSON
     * key exactly. Renaming the Java field alone changes nothing in parsing, because the
     * annotation value is what Gson reads.
     */
    @SerializedName("Tab_Selected")
    @Expose
    private String tabSelected;
    @SerializedName("Tab_deselected")
    @Expose
    private String tabDeselected;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Category_label")
    @Expose
    private String categoryLabel;
    @SerializedName("Icons_color")
    @Expose
    private String iconsColor;
    @SerializedName("Downloading_Button_Progress")
    @Expose
    private String downloadingButtonProgress;
    @SerializedName("Selected_Tab_Text")
    @Expose
    private String selectedTabText;
    @SerializedName("Selected_collection_background")
    @Expose
    private String selectedCollectionBackground;

    /**
     * Each getter returns the stored string, or null when the JSON had no such key or gave it a
     * null value, so callers must handle null before using it.
     */
    public String getHeader() {
        return header;
    }

    /**
     * Setters overwrite the field with no validation, so null or an empty string is stored as
     * given and read back unchanged.
     */
    public void setHeader(String header) {
        this.header = header;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getHorizontalDivider() {
        return horizontalDivider;
    }

    public void setHorizontalDivider(String horizontalDivider) {
        this.horizontalDivider = horizontalDivider;
    }

    public String getReadProgressBar() {
        return readProgressBar;
    }

    public void setReadProgressBar(String readProgressBar) {
        this.readProgressBar = readProgressBar;
    }

    public String getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public String getCollectionSingleSelect() {
        return collectionSingleSelect;
    }

    public void setCollectionSingleSelect(String collectionSingleSelect) {
        this.collectionSingleSelect = collectionSingleSelect;
    }

    public String getFavouriteNonselected() {
        return favouriteNonselected;
    }

    public void setFavouriteNonselected(String favouriteNonselected) {
        this.favouriteNonselected = favouriteNonselected;
    }

    public String getFavouriteSelected() {
        return favouriteSelected;
    }

    public void setFavouriteSelected(String favouriteSelected) {
        this.favouriteSelected = favouriteSelected;
    }

    public String getFavouriteBackground() {
        return favouriteBackground;
    }

    public void setFavouriteBackground(String favouriteBackground) {
        this.favouriteBackground = favouriteBackground;
    }

    public String getReadNowBackground() {
        return readNowBackground;
    }

    public void setReadNowBackground(String readNowBackground) {
        this.readNowBackground = readNowBackground;
    }

    public String getReadNowText() {
        return readNowText;
    }

    public void setReadNowText(String readNowText) {
        this.readNowText = readNowText;
    }

    public String getAnalytics() {
        return analytics;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    public String getAnalyticsOutline() {
        return analyticsOutline;
    }

    public void setAnalyticsOutline(String analyticsOutline) {
        this.analyticsOutline = analyticsOutline;
    }

    public String getAnalyticsText() {
        return analyticsText;
    }

    public void setAnalyticsText(String analyticsText) {
        this.analyticsText = analyticsText;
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

    public String getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(String tabSelected) {
        this.tabSelected = tabSelected;
    }

    public String getTabDeselected() {
        return tabDeselected;
    }

    public void setTabDeselected(String tabDeselected) {
        this.tabDeselected = tabDeselected;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }

    public String getIconsColor() {
        return iconsColor;
    }

    public void setIconsColor(String iconsColor) {
        this.iconsColor = iconsColor;
    }

    public String getDownloadingButtonProgress() {
        return downloadingButtonProgress;
    }

    public void setDownloadingButtonProgress(String downloadingButtonProgress) {
        this.downloadingButtonProgress = downloadingButtonProgress;
    }

    public String getSelectedTabText() {
        return selectedTabText;
    }

    public void setSelectedTabText(String selectedTabText) {
        this.selectedTabText = selectedTabText;
    }

    public String getSelectedCollectionBackground() {
        return selectedCollectionBackground;
    }

    public void setSelectedCollectionBackground(String selectedCollectionBackground) {
        this.selectedCollectionBackground = selectedCollectionBackground;
    }
}
