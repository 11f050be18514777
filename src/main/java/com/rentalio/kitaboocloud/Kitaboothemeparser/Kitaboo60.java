/*
 * Holds fifteen theme strings from the Kitaboo_6_0 object and hands them out through plain getters
 * and setters. Gson creates the object through the implicit no-argument constructor. It then
 * writes each field whose @SerializedName key appears in that object and skips keys with no
 * matching field. Nothing here converts or checks a value, so callers get exactly the JSON text or
 * null and must do any parsing themselves. @Expose only matters when the Gson instance is built to
 * exclude unexposed fields; in that case a field without it would stay null even when its key is
 * present.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Kitaboo_6_0" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class Kitaboo60 {

    /**
     * The JSON key and the Java name differ here, so the mapping rests on the annotation string
     * alone. Renaming the field is harmless, but editing "font_face" makes Gson skip the key and
     * leave this null without any error.
     */
    @SerializedName("font_face")
    @Expose
    private String fontFace;
    /**
     * Key matching is case-sensitive, so a theme that writes clientname or ClientName does not
     * fill this field.
     */
    @SerializedName("clientName")
    @Expose
    private String clientName;
    @SerializedName("bookshelf_fontfamily")
    @Expose
    private String bookshelfFontfamily;
    /**
     * These keys differ from one another only by suffix, as in bookshelf_fontfamily_semiBold and
     * bookshelf_fontfamily_medium. Each maps to its own field, and a missing variant stays null
     * rather than taking the bookshelf_fontfamily value.
     */
    @SerializedName("bookshelf_fontfamily_semiBold")
    @Expose
    private String bookshelfFontfamilySemiBold;
    @SerializedName("bookshelf_fontfamily_medium")
    @Expose
    private String bookshelfFontfamilyMedium;
    @SerializedName("login_fontfamily")
    @Expose
    private String loginFontfamily;
    /**
     * The key ends in a capital B, login_fontfamily_Bold, unlike the lower-case suffixes of the
     * other keys, and the theme must write it exactly that way.
     */
    @SerializedName("login_fontfamily_Bold")
    @Expose
    private String loginFontfamilyBold;
    @SerializedName("reader_fontfamily")
    @Expose
    private String readerFontfamily;
    @SerializedName("reader_fontfamily_header")
    @Expose
    private String readerFontfamilyHeader;
    @SerializedName("reader_fontfamily_medium")
    @Expose
    private String readerFontfamilyMedium;
    /**
     * A JSON number or boolean under this key arrives as its text, so 12 becomes "12". A nested
     * object in its place makes the whole parse throw rather than leaving only this field null.
     */
    @SerializedName("font_face_icon_color")
    @Expose
    private String fontFaceIconColor;
    @SerializedName("scrollbar_shadow")
    @Expose
    private String scrollbarShadow;
    @SerializedName("deselected_checkbox_border")
    @Expose
    private String deselectedCheckboxBorder;
    @SerializedName("selected_checkbox_background")
    @Expose
    private String selectedCheckboxBackground;
    @SerializedName("active_icon")
    @Expose
    private String activeIcon;

    public String getFontFace() {
        return fontFace;
    }

    public void setFontFace(String fontFace) {
        this.fontFace = fontFace;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getBookshelfFontfamily() {
        return bookshelfFontfamily;
    }

    public void setBookshelfFontfamily(String bookshelfFontfamily) {
        this.bookshelfFontfamily = bookshelfFontfamily;
    }

    public String getBookshelfFontfamilySemiBold() {
        return bookshelfFontfamilySemiBold;
    }

    public void setBookshelfFontfamilySemiBold(String bookshelfFontfamilySemiBold) {
        this.bookshelfFontfamilySemiBold = bookshelfFontfamilySemiBold;
    }

    public String getBookshelfFontfamilyMedium() {
        return bookshelfFontfamilyMedium;
    }

    public void setBookshelfFontfamilyMedium(String bookshelfFontfamilyMedium) {
        this.bookshelfFontfamilyMedium = bookshelfFontfamilyMedium;
    }

    public String getLoginFontfamily() {
        return loginFontfamily;
    }

    public void setLoginFontfamily(String loginFontfamily) {
        this.loginFontfamily = loginFontfamily;
    }

    public String getLoginFontfamilyBold() {
        return loginFontfamilyBold;
    }

    public void setLoginFontfamilyBold(String loginFontfamilyBold) {
        this.loginFontfamilyBold = loginFontfamilyBold;
    }

    public String getReaderFontfamily() {
        return readerFontfamily;
    }

    public void setReaderFontfamily(String readerFontfamily) {
        this.readerFontfamily = readerFontfamily;
    }

    public String getReaderFontfamilyHeader() {
        return readerFontfamilyHeader;
    }

    public void setReaderFontfamilyHeader(String readerFontfamilyHeader) {
        this.readerFontfamilyHeader = readerFontfamilyHeader;
    }

    public String getReaderFontfamilyMedium() {
        return readerFontfamilyMedium;
    }

    public void setReaderFontfamilyMedium(String readerFontfamilyMedium) {
        this.readerFontfamilyMedium = readerFontfamilyMedium;
    }

    public String getFontFaceIconColor() {
        return fontFaceIconColor;
    }

    public void setFontFaceIconColor(String fontFaceIconColor) {
        this.fontFaceIconColor = fontFaceIconColor;
    }

    public String getScrollbarShadow() {
        return scrollbarShadow;
    }

    public void setScrollbarShadow(String scrollbarShadow) {
        this.scrollbarShadow = scrollbarShadow;
    }

    public String getDeselectedCheckboxBorder() {
        return deselectedCheckboxBorder;
    }

    public void setDeselectedCheckboxBorder(String deselectedCheckboxBorder) {
        this.deselectedCheckboxBorder = deselectedCheckboxBorder;
    }

    public String getSelectedCheckboxBackground() {
        return selectedCheckboxBackground;
    }

    public void setSelectedCheckboxBackground(String selectedCheckboxBackground) {
        this.selectedCheckboxBackground = selectedCheckboxBackground;
    }

    public String getActiveIcon() {
        return activeIcon;
    }

    public void setActiveIcon(String activeIcon) {
        this.activeIcon = activeIcon;
    }
}
