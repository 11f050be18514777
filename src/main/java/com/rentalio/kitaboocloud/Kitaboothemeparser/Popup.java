/*
 * Maps one popup part of a theme JSON document onto flat String fields, each filled by Gson from
 * the exact key in its @SerializedName. Values are kept as raw text with no parsing or checks, and
 * a key absent from the JSON leaves its field null. Getters and setters only read and write the
 * fields, so code can also build or change a popup in memory and let Gson write it out with the
 * same keys.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Popup {

    /**
     * Keys are case-sensitive: Background here and background in Popup__2 are different keys, so a
     * key in the wrong case is skipped without error and the field stays null.
     */
    @SerializedName("Background")
    @Expose
    private String background;
    @SerializedName("Header")
    @Expose
    private String header;
    @SerializedName("Content_Title")
    @Expose
    private String contentTitle;
    @SerializedName("Divider")
    @Expose
    private String divider;
    @SerializedName("Option_text_icon")
    @Expose
    private String optionTextIcon;
    @SerializedName("Outline_text_button")
    @Expose
    private String outlineTextButton;
    @SerializedName("Fill_button")
    @Expose
    private String fillButton;
    @SerializedName("Fill_button_text_icon")
    @Expose
    private String fillButtonTextIcon;
    @SerializedName("Delete_button")
    @Expose
    private String deleteButton;
    @SerializedName("Delete_button_text_icon")
    @Expose
    private String deleteButtonTextIcon;
    @SerializedName("Select_text_tick")
    @Expose
    private String selectTextTick;
    @SerializedName("Section_Class_Header")
    @Expose
    private String sectionClassHeader;
    @SerializedName("Non_select")
    @Expose
    private String nonSelect;
    @SerializedName("box-shadow")
    @Expose
    private String boxShadow;
    @SerializedName("bookmark_popup_instruction_text")
    @Expose
    private String bookmarkPopupInstructionText;
    @SerializedName("Sort_by_background")
    @Expose
    private String sortByBackground;
    /**
     * The value is kept as one string even though the key joins title, author and published date;
     * nothing here splits or formats it.
     */
    @SerializedName("Title_author_published_date")
    @Expose
    private String titleAuthorPublishedDate;
    @SerializedName("Inner_background")
    @Expose
    private String innerBackground;



    /**
     * Getters return the field as stored, which is null for a key the JSON left out, so callers
     * must handle null before using the value.
     */
    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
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

    public String getOptionTextIcon() {
        return optionTextIcon;
    }

    public void setOptionTextIcon(String optionTextIcon) {
        this.optionTextIcon = optionTextIcon;
    }

    public String getOutlineTextButton() {
        return outlineTextButton;
    }

    public void setOutlineTextButton(String outlineTextButton) {
        this.outlineTextButton = outlineTextButton;
    }

    public String getFillButton() {
        return fillButton;
    }

    public void setFillButton(String fillButton) {
        this.fillButton = fillButton;
    }

    public String getFillButtonTextIcon() {
        return fillButtonTextIcon;
    }

    public void setFillButtonTextIcon(String fillButtonTextIcon) {
        this.fillButtonTextIcon = fillButtonTextIcon;
    }

    public String getDeleteButton() {
        return deleteButton;
    }

    public void setDeleteButton(String deleteButton) {
        this.deleteButton = deleteButton;
    }

    public String getDeleteButtonTextIcon() {
        return deleteButtonTextIcon;
    }

    public void setDeleteButtonTextIcon(String deleteButtonTextIcon) {
        this.deleteButtonTextIcon = deleteButtonTextIcon;
    }

    public String getSelectTextTick() {
        return selectTextTick;
    }

    public void setSelectTextTick(String selectTextTick) {
        this.selectTextTick = selectTextTick;
    }

    public String getSectionClassHeader() {
        return sectionClassHeader;
    }

    public void setSectionClassHeader(String sectionClassHeader) {
        this.sectionClassHeader = sectionClassHeader;
    }

    public String getNonSelect() {
        return nonSelect;
    }

    public void setNonSelect(String nonSelect) {
        this.nonSelect = nonSelect;
    }

    public String getBoxShadow() {
        return boxShadow;
    }

    public void setBoxShadow(String boxShadow) {
        this.boxShadow = boxShadow;
    }

    public String getBookmarkPopupInstructionText() {
        return bookmarkPopupInstructionText;
    }

    public void setBookmarkPopupInstructionText(String bookmarkPopupInstructionText) {
        this.bookmarkPopupInstructionText = bookmarkPopupInstructionText;
    }

    public String getSortByBackground() {
        return sortByBackground;
    }

    public void setSortByBackground(String sortByBackground) {
        this.sortByBackground = sortByBackground;
    }

    public String getTitleAuthorPublishedDate() {
        return titleAuthorPublishedDate;
    }

    public void setTitleAuthorPublishedDate(String titleAuthorPublishedDate) {
        this.titleAuthorPublishedDate = titleAuthorPublishedDate;
    }

    public String getInnerBackground() {
        return innerBackground;
    }

    public void setInnerBackground(String innerBackground) {
        this.innerBackground = innerBackground;
    }
}
