/*
 * Holds the bookshelf screen theme as fifteen flat string values followed by twelve nested section
 * objects. Gson maps each JSON key onto its field through @SerializedName and builds each nested
 * section with its own class, so keys may appear in any order in the JSON. Nothing here validates
 * or defaults a value, and a key that is absent, misspelt or differs only in case leaves its field
 * null. Reading a nested value takes two getters, and both results need a null check.
 */
package com.rentalio.kitaboocloud.Kitaboothemeparser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the theme section "Bookshelf" of the theme JSON (asset kitaboo6.0_theme.json), filled by
 * {@link KitabooThemeParserAsyncTask}. Each value is the raw JSON text; a field is null when its key is absent.
 */
public class Bookshelf {

    /**
     * Most keys in this section start with a capital ("Header", "Title_Text"), but some are
     * lowercase ("progress_bar", "category_right_shelf"); Gson matches them case-sensitively, so
     * each annotation string must mirror the JSON exactly.
     */
    @SerializedName("Header")
    @Expose
    private String header;
    @SerializedName("Search_outline")
    @Expose
    private String searchOutline;
    @SerializedName("Header_icons")
    @Expose
    private String headerIcons;
    @SerializedName("Search_text")
    @Expose
    private String searchText;
    @SerializedName("Icons")
    @Expose
    private String icons;
    @SerializedName("Horizontal_divider")
    @Expose
    private String horizontalDivider;
    @SerializedName("Background")
    @Expose
    private String background;
    @SerializedName("Title_Text")
    @Expose
    private String titleText;
    @SerializedName("Content_Title")
    @Expose
    private String contentTitle;
    @SerializedName("View_all_Text")
    @Expose
    private String viewAllText;
    /**
     * "Type" is held as a plain string like the other fields; nothing here limits which values it
     * may take, so any check belongs to the code that reads it.
     */
    @SerializedName("Type")
    @Expose
    private String type;
    /**
     * progress_bar, progress_background and the two card_progressbar_fill keys are four
     * independent values; a theme may set some and omit others, and only the omitted ones stay
     * null.
     */
    @SerializedName("progress_bar")
    @Expose
    private String progressBar;
    @SerializedName("card_progressbar_fill_buffercolor")
    @Expose
    private String cardProgressbarFillBuffercolor;
    @SerializedName("progress_background")
    @Expose
    private String progressBackground;
    @SerializedName("card_progressbar_fill_bgcolor")
    @Expose
    private String cardProgressbarFillBgcolor;
    /**
     * From here on each field is a nested section that Gson deserializes into its own model class;
     * a JSON string or number under one of these keys makes parsing fail instead of leaving the
     * field null.
     */
    @SerializedName("Bookshelf_Sortby")
    @Expose
    private BookshelfSortby bookshelfSortby;
    @SerializedName("Bookshelf_Info_popup")
    @Expose
    private BookshelfInfoPopup bookshelfInfoPopup;
    @SerializedName("Bottom_Bar")
    @Expose
    private BottomBar bottomBar;
    @SerializedName("Category_left_panel")
    @Expose
    private CategoryLeftPanel categoryLeftPanel;
    @SerializedName("category_right_shelf")
    @Expose
    private CategoryRightShelf categoryRightShelf;
    @SerializedName("Recent_shelf")
    @Expose
    private RecentShelf recentShelf;
    /**
     * The key is the bare word "Popup", distinct from "Bookshelf_Info_popup" above; each binds to
     * its own field and class.
     */
    @SerializedName("Popup")
    @Expose
    private Popup popup;
    @SerializedName("About_this")
    @Expose
    private AboutThis aboutThis;
    @SerializedName("Profile")
    @Expose
    private Profile profile;
    /**
     * The Search section is separate from the flat Search_outline and Search_text strings above;
     * all of them may be present and none depends on another.
     */
    @SerializedName("Search")
    @Expose
    private Search search;
    @SerializedName("AboutUs")
    @Expose
    private AboutUs aboutUs;
    @SerializedName("Analytics")
    @Expose
    private Analytics analytics;

    /**
     * Getters hand back the stored string or section reference as is and apply no default, so a
     * null flows straight to the caller.
     */
    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSearchOutline() {
        return searchOutline;
    }

    public void setSearchOutline(String searchOutline) {
        this.searchOutline = searchOutline;
    }

    public String getHeaderIcons() {
        return headerIcons;
    }

    public void setHeaderIcons(String headerIcons) {
        this.headerIcons = headerIcons;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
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

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getViewAllText() {
        return viewAllText;
    }

    public void setViewAllText(String viewAllText) {
        this.viewAllText = viewAllText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(String progressBar) {
        this.progressBar = progressBar;
    }

    public String getCardProgressbarFillBuffercolor() {
        return cardProgressbarFillBuffercolor;
    }

    public void setCardProgressbarFillBuffercolor(String cardProgressbarFillBuffercolor) {
        this.cardProgressbarFillBuffercolor = cardProgressbarFillBuffercolor;
    }

    public String getProgressBackground() {
        return progressBackground;
    }

    public void setProgressBackground(String progressBackground) {
        this.progressBackground = progressBackground;
    }

    public String getCardProgressbarFillBgcolor() {
        return cardProgressbarFillBgcolor;
    }

    public void setCardProgressbarFillBgcolor(String cardProgressbarFillBgcolor) {
        this.cardProgressbarFillBgcolor = cardProgressbarFillBgcolor;
    }

    /**
     * Returns the same BookshelfSortby instance on every call, so values set on it through its own
     * setters are seen by every later reader of this Bookshelf.
     */
    public BookshelfSortby getBookshelfSortby() {
        return bookshelfSortby;
    }

    public void setBookshelfSortby(BookshelfSortby bookshelfSortby) {
        this.bookshelfSortby = bookshelfSortby;
    }

    public BookshelfInfoPopup getBookshelfInfoPopup() {
        return bookshelfInfoPopup;
    }

    public void setBookshelfInfoPopup(BookshelfInfoPopup bookshelfInfoPopup) {
        this.bookshelfInfoPopup = bookshelfInfoPopup;
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public void setBottomBar(BottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    public CategoryLeftPanel getCategoryLeftPanel() {
        return categoryLeftPanel;
    }

    public void setCategoryLeftPanel(CategoryLeftPanel categoryLeftPanel) {
        this.categoryLeftPanel = categoryLeftPanel;
    }

    public CategoryRightShelf getCategoryRightShelf() {
        return categoryRightShelf;
    }

    public void setCategoryRightShelf(CategoryRightShelf categoryRightShelf) {
        this.categoryRightShelf = categoryRightShelf;
    }

    public RecentShelf getRecentShelf() {
        return recentShelf;
    }

    public void setRecentShelf(RecentShelf recentShelf) {
        this.recentShelf = recentShelf;
    }

    public Popup getPopup() {
        return popup;
    }

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    public AboutThis getAboutThis() {
        return aboutThis;
    }

    public void setAboutThis(AboutThis aboutThis) {
        this.aboutThis = aboutThis;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Search getSearch() {
        return search;
    }

    public void setSearch(Search search) {
        this.search = search;
    }

    public AboutUs getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(AboutUs aboutUs) {
        this.aboutUs = aboutUs;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    /**
     * Stores the reference without copying it; passing null drops the section and leaves the same
     * state Gson leaves when the key is missing.
     */
    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }
}
