/*
 * Carries a flat set of String theme values that Gson fills from a JSON object, binding each key
 * to a field through @SerializedName, and returns them through getter and setter pairs. Values are
 * kept as the raw strings found in the JSON, with no parsing or defaults, so any key left out
 * yields a null field. The class has no behaviour beyond storage.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Analytics {

    /**
     * Header and Header_Background are separate keys with separate fields, so setting one never
     * affects the other.
     */
    @SerializedName("Header")
    @Expose
    private String header;

    @SerializedName("Header_Background")
    @Expose
    private String headerBackground;
    @SerializedName("Background")
    @Expose
    private String background;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Horizontal_divider")
    @Expose
    private String horizontalDivider;
    @SerializedName("Back_arrow")
    @Expose
    private String backArrow;
    @SerializedName("Format")
    @Expose
    private String format;
    @SerializedName("Icons")
    @Expose
    private String icons;
    @SerializedName("Divider")
    @Expose
    private String divider;
    @SerializedName("Section_background")
    @Expose
    private String sectionBackground;
    @SerializedName("Section_selected")
    @Expose
    private String sectionSelected;
    @SerializedName("Section_nonselected")
    @Expose
    private String sectionNonselected;
    @SerializedName("box-shadow")
    @Expose
    private String boxShadow;
    /**
     * Keys mix snake_case, as in card_text, and capitalised words, as in Tab_Selected. Gson
     * compares them case-sensitively, so each annotation must match the JSON letter for letter.
     */
    @SerializedName("card_text")
    @Expose
    private String cardText;
    @SerializedName("Tab_Selected")
    @Expose
    private String tabSelected;
    @SerializedName("Dropdown-Icon-color")
    @Expose
    private String dropdownIconColor;
    @SerializedName("Class_Label")
    @Expose
    private String classLabel;
    /**
     * card_progressbar_fill_bgcolor and card_progressbar_fill_buffercolor are independent keys. A
     * JSON that supplies only one leaves the other null, and nothing here falls back from one to
     * the other.
     */
    @SerializedName("card_progressbar_fill_bgcolor")
    @Expose
    private String cardProgressbarFillBgcolor;
    @SerializedName("card_progressbar_fill_buffercolor")
    @Expose
    private String cardProgressbarFillBuffercolor;
    @SerializedName("Selected_Tab_Background")
    @Expose
    private String selectedTabBackground;
    @SerializedName("Selected_Tab_Left_Border")
    @Expose
    private String selectedTabLeftBorder;
    /**
     * The three Selected_Tab_ keys are fields separate from Tab_Selected. None is derived from
     * another, so each must be present in the JSON to be non-null.
     */
    @SerializedName("Selected_Tab_Icon")
    @Expose
    private String selectedTabIcon;

    /**
     * Getters return whatever Gson stored, null included. No defaults are supplied here, so a
     * caller applying these values must guard against null itself.
     */
    public String getHeaderBackground() {
        return headerBackground;
    }

    /**
     * Setters store the argument unchecked, letting code override a parsed value at runtime; null
     * is accepted and clears the value.
     */
    public void setHeaderBackground(String headerBackground) {
        this.headerBackground = headerBackground;
    }

    public String getBackArrow() {
        return backArrow;
    }

    public void setBackArrow(String backArrow) {
        this.backArrow = backArrow;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHorizontalDivider() {
        return horizontalDivider;
    }

    public void setHorizontalDivider(String horizontalDivider) {
        this.horizontalDivider = horizontalDivider;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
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

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getDivider() {
        return divider;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public String getSectionBackground() {
        return sectionBackground;
    }

    public void setSectionBackground(String sectionBackground) {
        this.sectionBackground = sectionBackground;
    }

    public String getSectionSelected() {
        return sectionSelected;
    }

    public void setSectionSelected(String sectionSelected) {
        this.sectionSelected = sectionSelected;
    }

    public String getSectionNonselected() {
        return sectionNonselected;
    }

    public void setSectionNonselected(String sectionNonselected) {
        this.sectionNonselected = sectionNonselected;
    }

    /**
     * Returns the raw box-shadow string as found in the JSON; it is not split into offsets or
     * colours here.
     */
    public String getBoxShadow() {
        return boxShadow;
    }

    public void setBoxShadow(String boxShadow) {
        this.boxShadow = boxShadow;
    }

    public String getCardText() {
        return cardText;
    }

    public void setCardText(String cardText) {
        this.cardText = cardText;
    }

    public String getTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(String tabSelected) {
        this.tabSelected = tabSelected;
    }

    public String getDropdownIconColor() {
        return dropdownIconColor;
    }

    public void setDropdownIconColor(String dropdownIconColor) {
        this.dropdownIconColor = dropdownIconColor;
    }

    public String getClassLabel() {
        return classLabel;
    }

    public void setClassLabel(String classLabel) {
        this.classLabel = classLabel;
    }

    public String getCardProgressbarFillBgcolor() {
        return cardProgressbarFillBgcolor;
    }

    public void setCardProgressbarFillBgcolor(String cardProgressbarFillBgcolor) {
        this.cardProgressbarFillBgcolor = cardProgressbarFillBgcolor;
    }

    public String getCardProgressbarFillBuffercolor() {
        return cardProgressbarFillBuffercolor;
    }

    public void setCardProgressbarFillBuffercolor(String cardProgressbarFillBuffercolor) {
        this.cardProgressbarFillBuffercolor = cardProgressbarFillBuffercolor;
    }

    public String getSelectedTabBackground() {
        return selectedTabBackground;
    }

    public void setSelectedTabBackground(String selectedTabBackground) {
        this.selectedTabBackground = selectedTabBackground;
    }

    public String getSelectedTabLeftBorder() {
        return selectedTabLeftBorder;
    }

    public void setSelectedTabLeftBorder(String selectedTabLeftBorder) {
        this.selectedTabLeftBorder = selectedTabLeftBorder;
    }

    public String getSelectedTabIcon() {
        return selectedTabIcon;
    }

    public void setSelectedTabIcon(String selectedTabIcon) {
        this.selectedTabIcon = selectedTabIcon;
    }
}
