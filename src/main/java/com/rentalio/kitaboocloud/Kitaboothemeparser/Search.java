/*
 * Holds one JSON object of string values as thirty String fields, each bound by Gson's
 * @SerializedName to an exact, case-sensitive key, so Gson can fill the object when parsing and
 * write it back under the same keys. No method does more than read or replace one field, and no
 * field depends on another, so calls can come in any order. A key missing from the input, or given
 * as JSON null, leaves its field null, and input keys with no matching field are skipped.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no constructor and no field initializer, so Gson builds the object through the implicit
 * no-argument constructor and every unmatched field stays null. Values are whatever text the JSON
 * carried, with no format check.
 */
public class Search {

    @SerializedName("Header_Background")
    @Expose
    private String headerBackground;
    @SerializedName("Search_outline")
    @Expose
    private String searchOutline;
    /**
     * The hint key and the label key below differ only by "Hint_"; they map to separate fields, so
     * one never fills the other.
     */
    @SerializedName("Search_Hint_text_label")
    @Expose
    private String searchHintTextLabel;
    @SerializedName("Search_text_label")
    @Expose
    private String searchTextLabel;
    @SerializedName("Search_icon_colour")
    @Expose
    private String searchIconColour;
    /**
     * "Icons_color" spells color without the u, unlike "Search_icon_colour" above; each key must
     * match the input text exactly, so respelling either one breaks its mapping.
     */
    @SerializedName("Icons_color")
    @Expose
    private String iconsColor;
    @SerializedName("Search_Result")
    @Expose
    private String searchResult;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Horizontal_divider")
    @Expose
    private String horizontalDivider;
    /**
     * This key starts in lower case while most others here start upper case; Gson matches keys
     * case-sensitively, so an input key "Elastic_Search_icon" would be skipped.
     */
    @SerializedName("elastic_Search_icon")
    @Expose
    private String elasticSearchIcon;
    @SerializedName("Thumbnail_Selection_Background")
    @Expose
    private String thumbnailSelectionBackground;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Searched_Word")
    @Expose
    private String searchedWord;
    @SerializedName("Download_Show_Button")
    @Expose
    private String downloadShowButton;
    @SerializedName("Button_Text")
    @Expose
    private String buttonText;
    @SerializedName("Cancel_Button_Text_Outline")
    @Expose
    private String cancelButtonTextOutline;
    @SerializedName("Tab_Selected")
    @Expose
    private String tabSelected;
    @SerializedName("Tab_deselected")
    @Expose
    private String tabDeselected;
    /**
     * The key is all lower case with no underscore, and must appear exactly so in the input.
     */
    @SerializedName("checkboxbackground")
    @Expose
    private String checkboxbackground;
    /**
     * A hyphen cannot appear in a Java identifier, so this key can only be bound through the
     * annotation; the field name alone would never match it.
     */
    @SerializedName("Content-Type_Format")
    @Expose
    private String contentTypeFormat;
    @SerializedName("Select_Category_text")
    @Expose
    private String selectCategoryText;
    @SerializedName("Search_mobile_bgColor")
    @Expose
    private String searchMobileBgColor;
    @SerializedName("Search_mobile_border")
    @Expose
    private String searchMobileBorder;
    @SerializedName("Sortby_mobile_icon_color")
    @Expose
    private String sortbyMobileIconColor;
    /**
     * If the input holds a number or boolean under a key, Gson stores its text in the String
     * field; an object or array under the key makes parsing fail.
     */
    @SerializedName("Selected_Tab_Text")
    @Expose
    private String selectedTabText;
    @SerializedName("Readnow_button_background")
    @Expose
    private String readnowButtonBackground;
    @SerializedName("Readnow_button_text")
    @Expose
    private String readnowButtonText;
    @SerializedName("Search_history_icon_color")
    @Expose
    private String searchHistoryIconColor;
    @SerializedName("Search_history_text_color")
    @Expose
    private String searchHistoryTextColor;
    @SerializedName("Category_text")
    @Expose
    private String categoryText;

    /**
     * Returns null until the key was parsed or the setter was called, so callers using the value
     * need a null check.
     */
    public String getHeaderBackground() {
        return headerBackground;
    }

    /**
     * Stores the argument as given, null included; when Gson later writes this object, a null
     * field is left out of the output unless Gson was built with serializeNulls.
     */
    public void setHeaderBackground(String headerBackground) {
        this.headerBackground = headerBackground;
    }

    public String getSearchOutline() {
        return searchOutline;
    }

    public void setSearchOutline(String searchOutline) {
        this.searchOutline = searchOutline;
    }

    public String getSearchHintTextLabel() {
        return searchHintTextLabel;
    }

    public void setSearchHintTextLabel(String searchHintTextLabel) {
        this.searchHintTextLabel = searchHintTextLabel;
    }

    public String getSearchTextLabel() {
        return searchTextLabel;
    }

    public void setSearchTextLabel(String searchTextLabel) {
        this.searchTextLabel = searchTextLabel;
    }

    public String getSearchIconColour() {
        return searchIconColour;
    }

    public void setSearchIconColour(String searchIconColour) {
        this.searchIconColour = searchIconColour;
    }

    public String getIconsColor() {
        return iconsColor;
    }

    public void setIconsColor(String iconsColor) {
        this.iconsColor = iconsColor;
    }

    public String getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(String searchResult) {
        this.searchResult = searchResult;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHorizontalDivider() {
        return horizontalDivider;
    }

    public void setHorizontalDivider(String horizontalDivider) {
        this.horizontalDivider = horizontalDivider;
    }

    public String getElasticSearchIcon() {
        return elasticSearchIcon;
    }

    public void setElasticSearchIcon(String elasticSearchIcon) {
        this.elasticSearchIcon = elasticSearchIcon;
    }

    public String getThumbnailSelectionBackground() {
        return thumbnailSelectionBackground;
    }

    public void setThumbnailSelectionBackground(String thumbnailSelectionBackground) {
        this.thumbnailSelectionBackground = thumbnailSelectionBackground;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSearchedWord() {
        return searchedWord;
    }

    public void setSearchedWord(String searchedWord) {
        this.searchedWord = searchedWord;
    }

    public String getDownloadShowButton() {
        return downloadShowButton;
    }

    public void setDownloadShowButton(String downloadShowButton) {
        this.downloadShowButton = downloadShowButton;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getCancelButtonTextOutline() {
        return cancelButtonTextOutline;
    }

    public void setCancelButtonTextOutline(String cancelButtonTextOutline) {
        this.cancelButtonTextOutline = cancelButtonTextOutline;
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

    public String getCheckboxbackground() {
        return checkboxbackground;
    }

    public void setCheckboxbackground(String checkboxbackground) {
        this.checkboxbackground = checkboxbackground;
    }

    public String getContentTypeFormat() {
        return contentTypeFormat;
    }

    /**
     * Setting this and serializing writes the key "Content-Type_Format", not the field name.
     */
    public void setContentTypeFormat(String contentTypeFormat) {
        this.contentTypeFormat = contentTypeFormat;
    }

    public String getSelectCategoryText() {
        return selectCategoryText;
    }

    public void setSelectCategoryText(String selectCategoryText) {
        this.selectCategoryText = selectCategoryText;
    }

    public String getSearchMobileBgColor() {
        return searchMobileBgColor;
    }

    public void setSearchMobileBgColor(String searchMobileBgColor) {
        this.searchMobileBgColor = searchMobileBgColor;
    }

    public String getSearchMobileBorder() {
        return searchMobileBorder;
    }

    public void setSearchMobileBorder(String searchMobileBorder) {
        this.searchMobileBorder = searchMobileBorder;
    }

    public String getSortbyMobileIconColor() {
        return sortbyMobileIconColor;
    }

    public void setSortbyMobileIconColor(String sortbyMobileIconColor) {
        this.sortbyMobileIconColor = sortbyMobileIconColor;
    }

    public String getSelectedTabText() {
        return selectedTabText;
    }

    public void setSelectedTabText(String selectedTabText) {
        this.selectedTabText = selectedTabText;
    }

    public String getReadnowButtonBackground() {
        return readnowButtonBackground;
    }

    public void setReadnowButtonBackground(String readnowButtonBackground) {
        this.readnowButtonBackground = readnowButtonBackground;
    }

    public String getReadnowButtonText() {
        return readnowButtonText;
    }

    public void setReadnowButtonText(String readnowButtonText) {
        this.readnowButtonText = readnowButtonText;
    }

    public String getSearchHistoryIconColor() {
        return searchHistoryIconColor;
    }

    public void setSearchHistoryIconColor(String searchHistoryIconColor) {
        this.searchHistoryIconColor = searchHistoryIconColor;
    }

    public String getSearchHistoryTextColor() {
        return searchHistoryTextColor;
    }

    public void setSearchHistoryTextColor(String searchHistoryTextColor) {
        this.searchHistoryTextColor = searchHistoryTextColor;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

}
