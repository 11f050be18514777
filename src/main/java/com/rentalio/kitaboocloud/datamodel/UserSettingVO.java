/*
 * Holds the user's display settings as text fields (colours, font faces, font sizes and two
 * checksums) and a set of feature switches as booleans, plus listeners held through SoftReference.
 * When a new settings object replaces an old one, takeDelegatesFrom carries the listeners over and
 * takeThemeFrom fills each still-null text field from the old object. updateSettingsFromService
 * then copies the switches and any non-null checksums from another instance and can notify the
 * listeners. Listeners are called in the order they were added, and entries whose referent has
 * been cleared are dropped whenever the list is walked. The listener list is a plain ArrayList
 * with no locking.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

/** The signed-in user's settings: theme colours and fonts from the theme file, and feature switches from the server. */
public class UserSettingVO {
    /**
     * Every text field starts null. takeThemeFrom treats null as "not given" and fills it from the
     * previous object, while an empty string counts as given and is kept.
     */
    private String bookCollectionBackground;
    private String bookCollectionColor;
    private String bookSelectedBorderColor;
    private String bookShelfDownloadedArea;
    private String bookShelfFontColor;
    /**
     * Font sizes are stored as text like the colours. Nothing in this class parses them or checks
     * their format, so a malformed value only shows up in the code that reads it.
     */
    private String bookShelfFontSize;
    private String bookShelfFooter;
    private String bookShelfHeader;
    private String bookShelfHeaderFontFace;
    private String bookShelfHeaderFontSize;
    private String bookShelfIconsColor;
    private String bookShelfPoweredByKitaboo;
    private String bookShelfUsertxt;
    private String bookUnselectedBorderColor;
    private String defaultPanelChapterFontSize;
    private String defaultPanelFontFace;
    private String defaultPanelHeaderFontSize;
    private String defaultPanelPageFontSize;
    private String downloadColor;
    private String downloadFontSize;
    /**
     * The two checksums are ordinary text fields. takeThemeFrom fills them when they are null, and
     * updateSettingsFromService overwrites them only with a non-null value from the other object.
     */
    private String fontJsonCheckSum;
    private String imageCaptionBackgroundColor;
    private String imageCaptionMainBackgroundColor;
    private String imageCaptionTextColor;
    /**
     * The login, profile, side menu and reader groups repeat the same layout of background,
     * colour, font face and font size per element. A new String field added anywhere in this class
     * is copied by takeThemeFrom with no further change, because it walks every declared String
     * field.
     */
    private String loginBackground;
    private String loginButtonBackground;
    private String loginButtonColor;
    private String loginButtonFontFace;
    private String loginButtonFontSize;
    private String loginForgotPasswordBackground;
    private String loginForgotPasswordColor;
    private String loginForgotPasswordFontFace;
    private String loginForgotPasswordFontSize;
    private String loginHeaderBackground;
    private String loginHeaderColor;
    private String loginHeaderFontFace;
    private String loginHeaderFontSize;
    private String loginInputBorderColor;
    private String loginInputColor;
    private String loginInputFontFace;
    private String loginInputFontSize;
    private String loginOtherLinkBackground;
    private String loginOtherLinkColor;
    private String loginOtherLinkFontFace;
    private String loginOtherLinkFontSize;
    /**
     * Each profile entry is independent and may be null while its neighbours are set; no field is
     * derived from another.
     */
    private String profileBackground;
    private String profileButtonBackground;
    private String profileButtonColor;
    private String profileButtonFontFace;
    private String profileButtonFontSize;
    private String profileEmailLinkBackground;
    private String profileEmailLinkColor;
    private String profileEmailLinkFontFace;
    private String profileEmailLinkFontSize;
    private String profileHeaderBackground;
    private String profileHeaderColor;
    private String profileHeaderFontFace;
    private String profileHeaderFontSize;
    private String profileUsernameBackground;
    private String profileUsernameColor;
    private String profileUsernameFontFace;
    private String profileUsernameFontSize;
    /**
     * The rAM group pairs each element's colours with a FontFile entry instead of a FontFace one.
     * The names are kept as written, and takeThemeFrom treats these fields like any other text
     * field.
     */
    private String rAMBGBackground;
    private String rAMBGBorderColor;
    private String rAMButtonAutoPlayBackground;
    private String rAMButtonAutoPlayBorderColor;
    private String rAMButtonAutoPlayColor;
    private String rAMButtonAutoPlayFontFile;
    private String rAMButtonAutoPlayFontSize;
    private String rAMButtonAutoPlayIconBorderColor;
    private String rAMButtonAutoPlayIconColor;
    private String rAMButtonLMRBackground;
    private String rAMButtonLMRBorderColor;
    private String rAMButtonLMRColor;
    private String rAMButtonLMRFontFile;
    private String rAMButtonLMRFontSize;
    private String rAMButtonLMRIconBorderColor;
    private String rAMButtonLMRIconColor;
    private String rAMButtonRTMBackground;
    private String rAMButtonRTMBorderColor;
    private String rAMButtonRTMColor;
    private String rAMButtonRTMFontFile;
    private String rAMButtonRTMFontSize;
    private String rAMButtonRTMIconBorderColor;
    private String rAMButtonRTMIconColor;
    private String rAMCloseBackground;
    private String rAMCloseColor;
    private String rAMCloseFontFile;
    private String rAMCloseFontSize;
    private String rAMOptionTextBackground;
    private String rAMOptionTextColor;
    private String rAMOptionTextFontFile;
    private String rAMOptionTextFontSize;
    private String rAMTitleBackground;
    private String rAMTitleColor;
    private String rAMTitleFontFile;
    private String rAMTitleFontSize;
    private String readerFooter;
    private String readerPentoolBackground;
    private String readerPentoolSelection;
    /**
     * The side menu group adds icon colours and a selected background beside the usual text
     * settings. As everywhere here, no default is filled in, so a field that was never set stays
     * null until takeThemeFrom or a setter gives it a value.
     */
    private String sideMenuBackground;
    private String sideMenuCategoryItemBackground;
    private String sideMenuCategoryItemColor;
    private String sideMenuCategoryItemFontFace;
    private String sideMenuCategoryItemFontSize;
    private String sideMenuCategoryItemIconColor;
    private String sideMenuCategoryItemSelectedBackground;
    private String sideMenuDottedLine;
    private String sideMenuHeaderTitleBackground;
    private String sideMenuHeaderTitleColor;
    private String sideMenuHeaderTitleFontFace;
    private String sideMenuHeaderTitleFontSize;
    private String sideMenuProfileSettingBackground;
    private String sideMenuProfileSettingColor;
    private String sideMenuProfileSettingFontFace;
    private String sideMenuProfileSettingFontSize;
    private String sideMenuProfileSettingIconColor;
    private String sideMenuSignOutBackground;
    private String sideMenuSignOutColor;
    private String sideMenuSignOutFontFace;
    private String sideMenuSignOutFontSize;
    private String sideMenuSignOutIconColor;
    private String themeJsonCheckSum;
    private String thumbnailPanelFontFace;
    private String thumbnailPanelFontSize;
    private String f_bookshelf_book_detail_background;
    private String f_bookshelf_book_detail_color;
    private String f_bookshelf_book_selection_background;
    private String f_bookshelf_book_selection_color;
    private String f_bookshelf_btnDelete_background;
    private String f_bookshelf_btnDelete_color;
    private String f_bookshelf_btnLaunch_background;
    private String f_bookshelf_btnLaunch_color;
    private String f_bookshelf_btnStatistics_background;
    private String f_bookshelf_btnStatistics_color;
    private String f_reader_bookmark_default_color;
    private String f_reader_bookmark_selected_color;
    private String f_reader_default_panel_actions;
    private String f_reader_default_panel_background;
    private String f_reader_default_panel_color;
    private String f_reader_default_panel_divider;
    private String f_reader_default_panel_metadata;
    private String f_reader_header;
    private String f_reader_icon_background;
    private String f_reader_icon_color;
    private String f_reader_icon_selected_background;
    private String f_reader_icon_selected_color;
    private String f_reader_tab_background;
    private String f_reader_tab_color;
    private String f_reader_thumbnail_panel_background;
    private String f_reader_thumbnail_panel_color;
    private String f_reader_thumbnail_panel_selection;
    private String mKitabooLogoColor;
    private String mKitabooTextColor;
    private String mReaderDefaultPanelHighlightData;
    private String mToggleIconColor;
    /**
     * Feature switches and their starting values: auto log off, UGC share, old bookshelf and the
     * download size popup start false; highlight, note, pen and bookmark start true. takeThemeFrom
     * never touches them; only their setters and updateSettingsFromService change them.
     */
    private boolean isAutoLogOffEnabled = false;
    private boolean isHighlightEnabled = true;
    private boolean isNoteEnabled = true;
    private boolean isPenEnabled = true;
    private boolean isUgcShareEnabled = false;
    private boolean ismBookmarkEnable = true;
    private boolean ismOldBookShelfEnable = false;
    /**
     * Read through ismBookDownloadSizePopup, unlike the other switches, whose getters start with
     * getIs.
     */
    private boolean mBookDownloadSizePopup = false;

    /**
     * Each entry wraps a listener in a SoftReference. A listener nothing else refers to can
     * therefore be collected when memory runs low, and its entry then reads null. Until that
     * happens it keeps receiving calls, so a listener that is done should be removed explicitly.
     * The field is final, so the list object is never swapped, only changed in place, and
     * takeThemeFrom's filter skips it.
     */
    private final transient ArrayList<SoftReference<SettingUpdateListener>> settingsDelegates = new ArrayList<>();

    /**
     * Plain accessors from here down. Each setter overwrites its field with whatever it is given,
     * null included, and calls no listener. After a batch of changes, notifySettingsUpdated is
     * what tells the delegates.
     */
    public String getBookCollectionBackground() { return bookCollectionBackground; }
    public void setBookCollectionBackground(String value) { this.bookCollectionBackground = value; }
    public String getBookCollectionColor() { return bookCollectionColor; }
    public void setBookCollectionColor(String value) { this.bookCollectionColor = value; }
    public String getBookSelectedBorderColor() { return bookSelectedBorderColor; }
    public void setBookSelectedBorderColor(String value) { this.bookSelectedBorderColor = value; }
    public String getBookShelfDownloadedArea() { return bookShelfDownloadedArea; }
    public void setBookShelfDownloadedArea(String value) { this.bookShelfDownloadedArea = value; }
    public String getBookShelfFontColor() { return bookShelfFontColor; }
    public void setBookShelfFontColor(String value) { this.bookShelfFontColor = value; }
    public String getBookShelfFontSize() { return bookShelfFontSize; }
    public void setBookShelfFontSize(String value) { this.bookShelfFontSize = value; }
    public String getBookShelfFooter() { return bookShelfFooter; }
    public void setBookShelfFooter(String value) { this.bookShelfFooter = value; }
    public String getBookShelfHeader() { return bookShelfHeader; }
    public void setBookShelfHeader(String value) { this.bookShelfHeader = value; }
    public String getBookShelfHeaderFontFace() { return bookShelfHeaderFontFace; }
    public void setBookShelfHeaderFontFace(String value) { this.bookShelfHeaderFontFace = value; }
    public String getBookShelfHeaderFontSize() { return bookShelfHeaderFontSize; }
    public void setBookShelfHeaderFontSize(String value) { this.bookShelfHeaderFontSize = value; }
    public String getBookShelfIconsColor() { return bookShelfIconsColor; }
    public void setBookShelfIconsColor(String value) { this.bookShelfIconsColor = value; }
    public String getBookShelfPoweredByKitaboo() { return bookShelfPoweredByKitaboo; }
    public void setBookShelfPoweredByKitaboo(String value) { this.bookShelfPoweredByKitaboo = value; }
    public String getBookShelfUsertxt() { return bookShelfUsertxt; }
    public void setBookShelfUsertxt(String value) { this.bookShelfUsertxt = value; }
    public String getBookUnselectedBorderColor() { return bookUnselectedBorderColor; }
    public void setBookUnselectedBorderColor(String value) { this.bookUnselectedBorderColor = value; }
    public String getDefaultPanelChapterFontSize() { return defaultPanelChapterFontSize; }
    public void setDefaultPanelChapterFontSize(String value) { this.defaultPanelChapterFontSize = value; }
    public String getDefaultPanelFontFace() { return defaultPanelFontFace; }
    public void setDefaultPanelFontFace(String value) { this.defaultPanelFontFace = value; }
    public String getDefaultPanelHeaderFontSize() { return defaultPanelHeaderFontSize; }
    public void setDefaultPanelHeaderFontSize(String value) { this.defaultPanelHeaderFontSize = value; }
    public String getDefaultPanelPageFontSize() { return defaultPanelPageFontSize; }
    public void setDefaultPanelPageFontSize(String value) { this.defaultPanelPageFontSize = value; }
    public String getDownloadColor() { return downloadColor; }
    public void setDownloadColor(String value) { this.downloadColor = value; }
    public String getDownloadFontSize() { return downloadFontSize; }
    public void setDownloadFontSize(String value) { this.downloadFontSize = value; }
    public String getFontJsonCheckSum() { return fontJsonCheckSum; }
    public void setFontJsonCheckSum(String value) { this.fontJsonCheckSum = value; }
    public String getImageCaptionBackgroundColor() { return imageCaptionBackgroundColor; }
    public void setImageCaptionBackgroundColor(String value) { this.imageCaptionBackgroundColor = value; }
    public String getImageCaptionMainBackgroundColor() { return imageCaptionMainBackgroundColor; }
    public void setImageCaptionMainBackgroundColor(String value) { this.imageCaptionMainBackgroundColor = value; }
    public String getImageCaptionTextColor() { return imageCaptionTextColor; }
    public void setImageCaptionTextColor(String value) { this.imageCaptionTextColor = value; }
    /**
     * Setting a field to null marks it as unset for takeThemeFrom. If this object is later given a
     * previous one through takeThemeFrom, the previous value comes back.
     */
    public String getLoginBackground() { return loginBackground; }
    public void setLoginBackground(String value) { this.loginBackground = value; }
    public String getLoginButtonBackground() { return loginButtonBackground; }
    public void setLoginButtonBackground(String value) { this.loginButtonBackground = value; }
    public String getLoginButtonColor() { return loginButtonColor; }
    public void setLoginButtonColor(String value) { this.loginButtonColor = value; }
    public String getLoginButtonFontFace() { return loginButtonFontFace; }
    public void setLoginButtonFontFace(String value) { this.loginButtonFontFace = value; }
    public String getLoginButtonFontSize() { return loginButtonFontSize; }
    public void setLoginButtonFontSize(String value) { this.loginButtonFontSize = value; }
    public String getLoginForgotPasswordBackground() { return loginForgotPasswordBackground; }
    public void setLoginForgotPasswordBackground(String value) { this.loginForgotPasswordBackground = value; }
    public String getLoginForgotPasswordColor() { return loginForgotPasswordColor; }
    public void setLoginForgotPasswordColor(String value) { this.loginForgotPasswordColor = value; }
    public String getLoginForgotPasswordFontFace() { return loginForgotPasswordFontFace; }
    public void setLoginForgotPasswordFontFace(String value) { this.loginForgotPasswordFontFace = value; }
    public String getLoginForgotPasswordFontSize() { return loginForgotPasswordFontSize; }
    public void setLoginForgotPasswordFontSize(String value) { this.loginForgotPasswordFontSize = value; }
    public String getLoginHeaderBackground() { return loginHeaderBackground; }
    public void setLoginHeaderBackground(String value) { this.loginHeaderBackground = value; }
    public String getLoginHeaderColor() { return loginHeaderColor; }
    public void setLoginHeaderColor(String value) { this.loginHeaderColor = value; }
    public String getLoginHeaderFontFace() { return loginHeaderFontFace; }
    public void setLoginHeaderFontFace(String value) { this.loginHeaderFontFace = value; }
    public String getLoginHeaderFontSize() { return loginHeaderFontSize; }
    public void setLoginHeaderFontSize(String value) { this.loginHeaderFontSize = value; }
    public String getLoginInputBorderColor() { return loginInputBorderColor; }
    public void setLoginInputBorderColor(String value) { this.loginInputBorderColor = value; }
    public String getLoginInputColor() { return loginInputColor; }
    public void setLoginInputColor(String value) { this.loginInputColor = value; }
    public String getLoginInputFontFace() { return loginInputFontFace; }
    public void setLoginInputFontFace(String value) { this.loginInputFontFace = value; }
    public String getLoginInputFontSize() { return loginInputFontSize; }
    public void setLoginInputFontSize(String value) { this.loginInputFontSize = value; }
    public String getLoginOtherLinkBackground() { return loginOtherLinkBackground; }
    public void setLoginOtherLinkBackground(String value) { this.loginOtherLinkBackground = value; }
    public String getLoginOtherLinkColor() { return loginOtherLinkColor; }
    public void setLoginOtherLinkColor(String value) { this.loginOtherLinkColor = value; }
    public String getLoginOtherLinkFontFace() { return loginOtherLinkFontFace; }
    public void setLoginOtherLinkFontFace(String value) { this.loginOtherLinkFontFace = value; }
    public String getLoginOtherLinkFontSize() { return loginOtherLinkFontSize; }
    public void setLoginOtherLinkFontSize(String value) { this.loginOtherLinkFontSize = value; }
    public String getProfileBackground() { return profileBackground; }
    public void setProfileBackground(String value) { this.profileBackground = value; }
    public String getProfileButtonBackground() { return profileButtonBackground; }
    public void setProfileButtonBackground(String value) { this.profileButtonBackground = value; }
    public String getProfileButtonColor() { return profileButtonColor; }
    public void setProfileButtonColor(String value) { this.profileButtonColor = value; }
    public String getProfileButtonFontFace() { return profileButtonFontFace; }
    public void setProfileButtonFontFace(String value) { this.profileButtonFontFace = value; }
    public String getProfileButtonFontSize() { return profileButtonFontSize; }
    public void setProfileButtonFontSize(String value) { this.profileButtonFontSize = value; }
    public String getProfileEmailLinkBackground() { return profileEmailLinkBackground; }
    public void setProfileEmailLinkBackground(String value) { this.profileEmailLinkBackground = value; }
    public String getProfileEmailLinkColor() { return profileEmailLinkColor; }
    public void setProfileEmailLinkColor(String value) { this.profileEmailLinkColor = value; }
    public String getProfileEmailLinkFontFace() { return profileEmailLinkFontFace; }
    public void setProfileEmailLinkFontFace(String value) { this.profileEmailLinkFontFace = value; }
    public String getProfileEmailLinkFontSize() { return profileEmailLinkFontSize; }
    public void setProfileEmailLinkFontSize(String value) { this.profileEmailLinkFontSize = value; }
    public String getProfileHeaderBackground() { return profileHeaderBackground; }
    public void setProfileHeaderBackground(String value) { this.profileHeaderBackground = value; }
    public String getProfileHeaderColor() { return profileHeaderColor; }
    public void setProfileHeaderColor(String value) { this.profileHeaderColor = value; }
    public String getProfileHeaderFontFace() { return profileHeaderFontFace; }
    public void setProfileHeaderFontFace(String value) { this.profileHeaderFontFace = value; }
    public String getProfileHeaderFontSize() { return profileHeaderFontSize; }
    public void setProfileHeaderFontSize(String value) { this.profileHeaderFontSize = value; }
    public String getProfileUsernameBackground() { return profileUsernameBackground; }
    public void setProfileUsernameBackground(String value) { this.profileUsernameBackground = value; }
    public String getProfileUsernameColor() { return profileUsernameColor; }
    public void setProfileUsernameColor(String value) { this.profileUsernameColor = value; }
    public String getProfileUsernameFontFace() { return profileUsernameFontFace; }
    public void setProfileUsernameFontFace(String value) { this.profileUsernameFontFace = value; }
    public String getProfileUsernameFontSize() { return profileUsernameFontSize; }
    public void setProfileUsernameFontSize(String value) { this.profileUsernameFontSize = value; }
    /**
     * Accessors for the rAM group capitalise the prefix, so rAMBGBackground is reached through
     * getRAMBGBackground and setRAMBGBackground.
     */
    public String getRAMBGBackground() { return rAMBGBackground; }
    public void setRAMBGBackground(String value) { this.rAMBGBackground = value; }
    public String getRAMBGBorderColor() { return rAMBGBorderColor; }
    public void setRAMBGBorderColor(String value) { this.rAMBGBorderColor = value; }
    public String getRAMButtonAutoPlayBackground() { return rAMButtonAutoPlayBackground; }
    public void setRAMButtonAutoPlayBackground(String value) { this.rAMButtonAutoPlayBackground = value; }
    public String getRAMButtonAutoPlayBorderColor() { return rAMButtonAutoPlayBorderColor; }
    public void setRAMButtonAutoPlayBorderColor(String value) { this.rAMButtonAutoPlayBorderColor = value; }
    public String getRAMButtonAutoPlayColor() { return rAMButtonAutoPlayColor; }
    public void setRAMButtonAutoPlayColor(String value) { this.rAMButtonAutoPlayColor = value; }
    public String getRAMButtonAutoPlayFontFile() { return rAMButtonAutoPlayFontFile; }
    public void setRAMButtonAutoPlayFontFile(String value) { this.rAMButtonAutoPlayFontFile = value; }
    public String getRAMButtonAutoPlayFontSize() { return rAMButtonAutoPlayFontSize; }
    public void setRAMButtonAutoPlayFontSize(String value) { this.rAMButtonAutoPlayFontSize = value; }
    public String getRAMButtonAutoPlayIconBorderColor() { return rAMButtonAutoPlayIconBorderColor; }
    public void setRAMButtonAutoPlayIconBorderColor(String value) { this.rAMButtonAutoPlayIconBorderColor = value; }
    public String getRAMButtonAutoPlayIconColor() { return rAMButtonAutoPlayIconColor; }
    public void setRAMButtonAutoPlayIconColor(String value) { this.rAMButtonAutoPlayIconColor = value; }
    public String getRAMButtonLMRBackground() { return rAMButtonLMRBackground; }
    public void setRAMButtonLMRBackground(String value) { this.rAMButtonLMRBackground = value; }
    public String getRAMButtonLMRBorderColor() { return rAMButtonLMRBorderColor; }
    public void setRAMButtonLMRBorderColor(String value) { this.rAMButtonLMRBorderColor = value; }
    public String getRAMButtonLMRColor() { return rAMButtonLMRColor; }
    public void setRAMButtonLMRColor(String value) { this.rAMButtonLMRColor = value; }
    public String getRAMButtonLMRFontFile() { return rAMButtonLMRFontFile; }
    public void setRAMButtonLMRFontFile(String value) { this.rAMButtonLMRFontFile = value; }
    public String getRAMButtonLMRFontSize() { return rAMButtonLMRFontSize; }
    public void setRAMButtonLMRFontSize(String value) { this.rAMButtonLMRFontSize = value; }
    public String getRAMButtonLMRIconBorderColor() { return rAMButtonLMRIconBorderColor; }
    public void setRAMButtonLMRIconBorderColor(String value) { this.rAMButtonLMRIconBorderColor = value; }
    public String getRAMButtonLMRIconColor() { return rAMButtonLMRIconColor; }
    public void setRAMButtonLMRIconColor(String value) { this.rAMButtonLMRIconColor = value; }
    public String getRAMButtonRTMBackground() { return rAMButtonRTMBackground; }
    public void setRAMButtonRTMBackground(String value) { this.rAMButtonRTMBackground = value; }
    public String getRAMButtonRTMBorderColor() { return rAMButtonRTMBorderColor; }
    public void setRAMButtonRTMBorderColor(String value) { this.rAMButtonRTMBorderColor = value; }
    public String getRAMButtonRTMColor() { return rAMButtonRTMColor; }
    public void setRAMButtonRTMColor(String value) { this.rAMButtonRTMColor = value; }
    public String getRAMButtonRTMFontFile() { return rAMButtonRTMFontFile; }
    public void setRAMButtonRTMFontFile(String value) { this.rAMButtonRTMFontFile = value; }
    public String getRAMButtonRTMFontSize() { return rAMButtonRTMFontSize; }
    public void setRAMButtonRTMFontSize(String value) { this.rAMButtonRTMFontSize = value; }
    public String getRAMButtonRTMIconBorderColor() { return rAMButtonRTMIconBorderColor; }
    public void setRAMButtonRTMIconBorderColor(String value) { this.rAMButtonRTMIconBorderColor = value; }
    public String getRAMButtonRTMIconColor() { return rAMButtonRTMIconColor; }
    public void setRAMButtonRTMIconColor(String value) { this.rAMButtonRTMIconColor = value; }
    public String getRAMCloseBackground() { return rAMCloseBackground; }
    public void setRAMCloseBackground(String value) { this.rAMCloseBackground = value; }
    public String getRAMCloseColor() { return rAMCloseColor; }
    public void setRAMCloseColor(String value) { this.rAMCloseColor = value; }
    public String getRAMCloseFontFile() { return rAMCloseFontFile; }
    public void setRAMCloseFontFile(String value) { this.rAMCloseFontFile = value; }
    public String getRAMCloseFontSize() { return rAMCloseFontSize; }
    public void setRAMCloseFontSize(String value) { this.rAMCloseFontSize = value; }
    public String getRAMOptionTextBackground() { return rAMOptionTextBackground; }
    public void setRAMOptionTextBackground(String value) { this.rAMOptionTextBackground = value; }
    public String getRAMOptionTextColor() { return rAMOptionTextColor; }
    public void setRAMOptionTextColor(String value) { this.rAMOptionTextColor = value; }
    public String getRAMOptionTextFontFile() { return rAMOptionTextFontFile; }
    public void setRAMOptionTextFontFile(String value) { this.rAMOptionTextFontFile = value; }
    public String getRAMOptionTextFontSize() { return rAMOptionTextFontSize; }
    public void setRAMOptionTextFontSize(String value) { this.rAMOptionTextFontSize = value; }
    public String getRAMTitleBackground() { return rAMTitleBackground; }
    public void setRAMTitleBackground(String value) { this.rAMTitleBackground = value; }
    public String getRAMTitleColor() { return rAMTitleColor; }
    public void setRAMTitleColor(String value) { this.rAMTitleColor = value; }
    public String getRAMTitleFontFile() { return rAMTitleFontFile; }
    public void setRAMTitleFontFile(String value) { this.rAMTitleFontFile = value; }
    public String getRAMTitleFontSize() { return rAMTitleFontSize; }
    public void setRAMTitleFontSize(String value) { this.rAMTitleFontSize = value; }
    public String getReaderFooter() { return readerFooter; }
    public void setReaderFooter(String value) { this.readerFooter = value; }
    public String getReaderPentoolBackground() { return readerPentoolBackground; }
    public void setReaderPentoolBackground(String value) { this.readerPentoolBackground = value; }
    public String getReaderPentoolSelection() { return readerPentoolSelection; }
    public void setReaderPentoolSelection(String value) { this.readerPentoolSelection = value; }
    /**
     * A value set here after takeThemeFrom has run stays, because the copy happens only during
     * that call and never repeats on its own.
     */
    public String getSideMenuBackground() { return sideMenuBackground; }
    public void setSideMenuBackground(String value) { this.sideMenuBackground = value; }
    public String getSideMenuCategoryItemBackground() { return sideMenuCategoryItemBackground; }
    public void setSideMenuCategoryItemBackground(String value) { this.sideMenuCategoryItemBackground = value; }
    public String getSideMenuCategoryItemColor() { return sideMenuCategoryItemColor; }
    public void setSideMenuCategoryItemColor(String value) { this.sideMenuCategoryItemColor = value; }
    public String getSideMenuCategoryItemFontFace() { return sideMenuCategoryItemFontFace; }
    public void setSideMenuCategoryItemFontFace(String value) { this.sideMenuCategoryItemFontFace = value; }
    public String getSideMenuCategoryItemFontSize() { return sideMenuCategoryItemFontSize; }
    public void setSideMenuCategoryItemFontSize(String value) { this.sideMenuCategoryItemFontSize = value; }
    public String getSideMenuCategoryItemIconColor() { return sideMenuCategoryItemIconColor; }
    public void setSideMenuCategoryItemIconColor(String value) { this.sideMenuCategoryItemIconColor = value; }
    public String getSideMenuCategoryItemSelectedBackground() { return sideMenuCategoryItemSelectedBackground; }
    public void setSideMenuCategoryItemSelectedBackground(String value) { this.sideMenuCategoryItemSelectedBackground = value; }
    public String getSideMenuDottedLine() { return sideMenuDottedLine; }
    public void setSideMenuDottedLine(String value) { this.sideMenuDottedLine = value; }
    public String getSideMenuHeaderTitleBackground() { return sideMenuHeaderTitleBackground; }
    public void setSideMenuHeaderTitleBackground(String value) { this.sideMenuHeaderTitleBackground = value; }
    public String getSideMenuHeaderTitleColor() { return sideMenuHeaderTitleColor; }
    public void setSideMenuHeaderTitleColor(String value) { this.sideMenuHeaderTitleColor = value; }
    public String getSideMenuHeaderTitleFontFace() { return sideMenuHeaderTitleFontFace; }
    public void setSideMenuHeaderTitleFontFace(String value) { this.sideMenuHeaderTitleFontFace = value; }
    public String getSideMenuHeaderTitleFontSize() { return sideMenuHeaderTitleFontSize; }
    public void setSideMenuHeaderTitleFontSize(String value) { this.sideMenuHeaderTitleFontSize = value; }
    public String getSideMenuProfileSettingBackground() { return sideMenuProfileSettingBackground; }
    public void setSideMenuProfileSettingBackground(String value) { this.sideMenuProfileSettingBackground = value; }
    public String getSideMenuProfileSettingColor() { return sideMenuProfileSettingColor; }
    public void setSideMenuProfileSettingColor(String value) { this.sideMenuProfileSettingColor = value; }
    public String getSideMenuProfileSettingFontFace() { return sideMenuProfileSettingFontFace; }
    public void setSideMenuProfileSettingFontFace(String value) { this.sideMenuProfileSettingFontFace = value; }
    public String getSideMenuProfileSettingFontSize() { return sideMenuProfileSettingFontSize; }
    public void setSideMenuProfileSettingFontSize(String value) { this.sideMenuProfileSettingFontSize = value; }
    public String getSideMenuProfileSettingIconColor() { return sideMenuProfileSettingIconColor; }
    public void setSideMenuProfileSettingIconColor(String value) { this.sideMenuProfileSettingIconColor = value; }
    public String getSideMenuSignOutBackground() { return sideMenuSignOutBackground; }
    public void setSideMenuSignOutBackground(String value) { this.sideMenuSignOutBackground = value; }
    public String getSideMenuSignOutColor() { return sideMenuSignOutColor; }
    public void setSideMenuSignOutColor(String value) { this.sideMenuSignOutColor = value; }
    public String getSideMenuSignOutFontFace() { return sideMenuSignOutFontFace; }
    public void setSideMenuSignOutFontFace(String value) { this.sideMenuSignOutFontFace = value; }
    public String getSideMenuSignOutFontSize() { return sideMenuSignOutFontSize; }
    public void setSideMenuSignOutFontSize(String value) { this.sideMenuSignOutFontSize = value; }
    public String getSideMenuSignOutIconColor() { return sideMenuSignOutIconColor; }
    public void setSideMenuSignOutIconColor(String value) { this.sideMenuSignOutIconColor = value; }
    /**
     * The checksum setters store any value, null included; only updateSettingsFromService skips
     * nulls.
     */
    public String getThemeJsonCheckSum() { return themeJsonCheckSum; }
    public void setThemeJsonCheckSum(String value) { this.themeJsonCheckSum = value; }
    public String getThumbnailPanelFontFace() { return thumbnailPanelFontFace; }
    public void setThumbnailPanelFontFace(String value) { this.thumbnailPanelFontFace = value; }
    public String getThumbnailPanelFontSize() { return thumbnailPanelFontSize; }
    public void setThumbnailPanelFontSize(String value) { this.thumbnailPanelFontSize = value; }
    /**
     * Fields with the f_ prefix are reached through accessors that drop the f; for example,
     * get_reader_header reads f_reader_header. takeThemeFrom works on fields, not accessors, so
     * this naming does not affect it.
     */
    public String get_bookshelf_book_detail_background() { return f_bookshelf_book_detail_background; }
    public void set_bookshelf_book_detail_background(String value) { this.f_bookshelf_book_detail_background = value; }
    public String get_bookshelf_book_detail_color() { return f_bookshelf_book_detail_color; }
    public void set_bookshelf_book_detail_color(String value) { this.f_bookshelf_book_detail_color = value; }
    public String get_bookshelf_book_selection_background() { return f_bookshelf_book_selection_background; }
    public void set_bookshelf_book_selection_background(String value) { this.f_bookshelf_book_selection_background = value; }
    public String get_bookshelf_book_selection_color() { return f_bookshelf_book_selection_color; }
    public void set_bookshelf_book_selection_color(String value) { this.f_bookshelf_book_selection_color = value; }
    public String get_bookshelf_btnDelete_background() { return f_bookshelf_btnDelete_background; }
    public void set_bookshelf_btnDelete_background(String value) { this.f_bookshelf_btnDelete_background = value; }
    public String get_bookshelf_btnDelete_color() { return f_bookshelf_btnDelete_color; }
    public void set_bookshelf_btnDelete_color(String value) { this.f_bookshelf_btnDelete_color = value; }
    public String get_bookshelf_btnLaunch_background() { return f_bookshelf_btnLaunch_background; }
    public void set_bookshelf_btnLaunch_background(String value) { this.f_bookshelf_btnLaunch_background = value; }
    public String get_bookshelf_btnLaunch_color() { return f_bookshelf_btnLaunch_color; }
    public void set_bookshelf_btnLaunch_color(String value) { this.f_bookshelf_btnLaunch_color = value; }
    public String get_bookshelf_btnStatistics_background() { return f_bookshelf_btnStatistics_background; }
    public void set_bookshelf_btnStatistics_background(String value) { this.f_bookshelf_btnStatistics_background = value; }
    public String get_bookshelf_btnStatistics_color() { return f_bookshelf_btnStatistics_color; }
    public void set_bookshelf_btnStatistics_color(String value) { this.f_bookshelf_btnStatistics_color = value; }
    public String get_reader_bookmark_default_color() { return f_reader_bookmark_default_color; }
    public void set_reader_bookmark_default_color(String value) { this.f_reader_bookmark_default_color = value; }
    public String get_reader_bookmark_selected_color() { return f_reader_bookmark_selected_color; }
    public void set_reader_bookmark_selected_color(String value) { this.f_reader_bookmark_selected_color = value; }
    public String get_reader_default_panel_actions() { return f_reader_default_panel_actions; }
    public void set_reader_default_panel_actions(String value) { this.f_reader_default_panel_actions = value; }
    public String get_reader_default_panel_background() { return f_reader_default_panel_background; }
    public void set_reader_default_panel_background(String value) { this.f_reader_default_panel_background = value; }
    public String get_reader_default_panel_color() { return f_reader_default_panel_color; }
    public void set_reader_default_panel_color(String value) { this.f_reader_default_panel_color = value; }
    public String get_reader_default_panel_divider() { return f_reader_default_panel_divider; }
    public void set_reader_default_panel_divider(String value) { this.f_reader_default_panel_divider = value; }
    public String get_reader_default_panel_metadata() { return f_reader_default_panel_metadata; }
    public void set_reader_default_panel_metadata(String value) { this.f_reader_default_panel_metadata = value; }
    public String get_reader_header() { return f_reader_header; }
    public void set_reader_header(String value) { this.f_reader_header = value; }
    public String get_reader_icon_background() { return f_reader_icon_background; }
    public void set_reader_icon_background(String value) { this.f_reader_icon_background = value; }
    public String get_reader_icon_color() { return f_reader_icon_color; }
    public void set_reader_icon_color(String value) { this.f_reader_icon_color = value; }
    public String get_reader_icon_selected_background() { return f_reader_icon_selected_background; }
    public void set_reader_icon_selected_background(String value) { this.f_reader_icon_selected_background = value; }
    public String get_reader_icon_selected_color() { return f_reader_icon_selected_color; }
    public void set_reader_icon_selected_color(String value) { this.f_reader_icon_selected_color = value; }
    public String get_reader_tab_background() { return f_reader_tab_background; }
    public void set_reader_tab_background(String value) { this.f_reader_tab_background = value; }
    public String get_reader_tab_color() { return f_reader_tab_color; }
    public void set_reader_tab_color(String value) { this.f_reader_tab_color = value; }
    public String get_reader_thumbnail_panel_background() { return f_reader_thumbnail_panel_background; }
    public void set_reader_thumbnail_panel_background(String value) { this.f_reader_thumbnail_panel_background = value; }
    public String get_reader_thumbnail_panel_color() { return f_reader_thumbnail_panel_color; }
    public void set_reader_thumbnail_panel_color(String value) { this.f_reader_thumbnail_panel_color = value; }
    public String get_reader_thumbnail_panel_selection() { return f_reader_thumbnail_panel_selection; }
    public void set_reader_thumbnail_panel_selection(String value) { this.f_reader_thumbnail_panel_selection = value; }
    /**
     * The m-prefixed fields keep the m in their accessor names, so getmToggleIconColor reads
     * mToggleIconColor.
     */
    public String getmKitabooLogoColor() { return mKitabooLogoColor; }
    public void setmKitabooLogoColor(String value) { this.mKitabooLogoColor = value; }
    public String getmKitabooTextColor() { return mKitabooTextColor; }
    public void setmKitabooTextColor(String value) { this.mKitabooTextColor = value; }
    public String getmReaderDefaultPanelHighlightData() { return mReaderDefaultPanelHighlightData; }
    public void setmReaderDefaultPanelHighlightData(String value) { this.mReaderDefaultPanelHighlightData = value; }
    public String getmToggleIconColor() { return mToggleIconColor; }
    public void setmToggleIconColor(String value) { this.mToggleIconColor = value; }
    /**
     * These switch accessors only store values. updateSettingsFromService is the bulk path that
     * copies all eight at once.
     */
    public boolean getIsAutoLogOffEnabled() { return isAutoLogOffEnabled; }
    public void setIsAutoLogOffEnabled(boolean value) { this.isAutoLogOffEnabled = value; }
    public boolean getIsHighlightEnabled() { return isHighlightEnabled; }
    public void setIsHighlightEnabled(boolean value) { this.isHighlightEnabled = value; }
    public boolean getIsNoteEnabled() { return isNoteEnabled; }
    public void setIsNoteEnabled(boolean value) { this.isNoteEnabled = value; }
    public boolean getIsPenEnabled() { return isPenEnabled; }
    public void setIsPenEnabled(boolean value) { this.isPenEnabled = value; }
    public boolean getIsUgcShareEnabled() { return isUgcShareEnabled; }
    public void setIsUgcShareEnabled(boolean value) { this.isUgcShareEnabled = value; }
    public boolean getIsmBookmarkEnable() { return ismBookmarkEnable; }
    public void setIsmBookmarkEnable(boolean value) { this.ismBookmarkEnable = value; }
    public boolean getIsmOldBookShelfEnable() { return ismOldBookShelfEnable; }
    public void setIsmOldBookShelfEnable(boolean value) { this.ismOldBookShelfEnable = value; }
    public boolean ismBookDownloadSizePopup() { return mBookDownloadSizePopup; }
    public void setmBookDownloadSizePopup(boolean value) { this.mBookDownloadSizePopup = value; }

    /**
     * The caller creates the SoftReference, and it is added as given, with no null check and no
     * duplicate check. Adding the same listener twice makes it receive each notification twice.
     * The reference itself must not be null, because the remove and notify loops call get() on
     * every entry.
     */
    public void addSettingsUpdatedDelegate(SoftReference<SettingUpdateListener> delegate) {
        settingsDelegates.add(delegate);
    }

    /** Keeps the listeners of the settings object this one replaces. */
    public void takeDelegatesFrom(UserSettingVO previous) {
        // previous == this is excluded because adding a list to itself would double every entry.
        // The references are shared, not rewrapped, and the previous object keeps its own list, so
        // both objects notify the same listeners until each removes them. Calling this twice with
        // the same previous object adds each listener twice.
        if (previous != null && previous != this) {
            settingsDelegates.addAll(previous.settingsDelegates);
        }
    }

    /**
     * Keeps the texts this one lacks (the colours and fonts the app's theme file gave, which are not stored) from the
     * settings object it replaces.
     */
    public void takeThemeFrom(UserSettingVO previous) {
        if (previous == null || previous == this) {
            return;
        }
        // Walks every field declared in this class, private ones included, so new String fields
        // are covered without changes here. Fields declared only in a subclass are not seen.
        for (java.lang.reflect.Field field : UserSettingVO.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Only instance String fields that are not final qualify, which leaves out the
            // booleans and the final listener list. The declared type is compared exactly, so a
            // field declared as CharSequence or Object would be skipped.
            if (field.getType() == String.class && !java.lang.reflect.Modifier.isStatic(modifiers)
                    && !java.lang.reflect.Modifier.isFinal(modifiers)) {
                // Java lets code in the declaring class read and write that class's private fields
                // through reflection without setAccessible. IllegalAccessException is therefore
                // not expected here, and it is turned into an unchecked exception rather than
                // declared.
                try {
                    // Only null counts as missing, so a field this object already holds, even an
                    // empty string, is kept. For example: this object has loginBackground null and
                    // bookShelfHeader set, and the previous one has both set. loginBackground is
                    // copied, and bookShelfHeader keeps this object's value. The copied value is
                    // the same String object, which causes no sharing problem because Strings are
                    // immutable.
                    if (field.get(this) == null) {
                        field.set(this, field.get(previous));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void removeSettingsUpdatedDelegate(SettingUpdateListener listener) {
        // Removes every entry that refers to the given listener, matched by identity rather than
        // equals, so duplicates go too. It also drops entries whose referent has been cleared, and
        // passing null removes only those cleared entries. Removing through the iterator keeps the
        // loop valid while the list shrinks; removing through the list would make the next step
        // throw ConcurrentModificationException.
        Iterator<SoftReference<SettingUpdateListener>> it = settingsDelegates.iterator();
        while (it.hasNext()) {
            SettingUpdateListener l = it.next().get();
            if (l == null || l == listener) it.remove();
        }
    }

    /** Tells every live delegate that the theme changed. */
    public void notifySettingsUpdated(boolean isUpdated) {
        // Walks the list in the order the delegates were added. A listener must not add or remove
        // delegates from inside themeUpdated, because that changes the list under this iterator
        // and the next step throws ConcurrentModificationException.
        Iterator<SoftReference<SettingUpdateListener>> it = settingsDelegates.iterator();
        while (it.hasNext()) {
            // Each referent is read once into a local, because a SoftReference can be cleared
            // between two get() calls, and a second get could return null after the check.
            SettingUpdateListener l = it.next().get();
            // A cleared reference is pruned on the spot, so the list shrinks over time without a
            // separate cleanup call.
            if (l == null) { it.remove(); continue; }
            // The flag is passed through unchanged. If one listener throws, the listeners after it
            // in the list are not called.
            l.themeUpdated(isUpdated);
        }
    }
    /** Takes the feature switches the server sent, then tells the delegates when asked to. */
    public void updateSettingsFromService(UserSettingVO fromService, boolean notify) {
        // A null fromService skips the copy but still notifies when notify is true, so this call
        // can also just fire the update. Listeners carried over by takeDelegatesFrom hear this
        // notification only if that call ran first.
        if (fromService != null) {
            // The eight switches are copied as they are, with no merging, so a false in
            // fromService turns off a switch that was true here. A fromService left at its field
            // defaults would carry true for highlight, note, pen and bookmark and false for the
            // other four.
            isAutoLogOffEnabled = fromService.isAutoLogOffEnabled;
            isUgcShareEnabled = fromService.isUgcShareEnabled;
            isHighlightEnabled = fromService.isHighlightEnabled;
            isNoteEnabled = fromService.isNoteEnabled;
            isPenEnabled = fromService.isPenEnabled;
            ismBookmarkEnable = fromService.ismBookmarkEnable;
            ismOldBookShelfEnable = fromService.ismOldBookShelfEnable;
            mBookDownloadSizePopup = fromService.mBookDownloadSizePopup;
            // Checksums change only when fromService has one, so a missing checksum keeps the
            // current value. No colours or fonts are copied from fromService; those arrive through
            // takeThemeFrom or the setters.
            if (fromService.fontJsonCheckSum != null) fontJsonCheckSum = fromService.fontJsonCheckSum;
            // Combined with takeThemeFrom, the order of the two calls does not change the
            // checksums. Say the previous object holds P and fromService holds S. With theme
            // first, a null field becomes P, then S. With service first, it becomes S and
            // takeThemeFrom keeps it. If S is null, both orders end with P.
            if (fromService.themeJsonCheckSum != null) themeJsonCheckSum = fromService.themeJsonCheckSum;
        }
        // Always passes true, whatever changed. A caller that wants the switches updated without
        // callbacks passes notify as false.
        if (notify) notifySettingsUpdated(true);
    }

    // "" when the server sends no link: the profile screen then falls back to its own URL.
    private String mPrivacyPolicyLinkUrl = "";
    /**
     * Both link fields start as empty strings, not null, so takeThemeFrom never copies them from a
     * previous object unless a setter has set them to null.
     */
    private String mTermsAndConditionsLinkUrl = "";

    public String getmPrivacyPolicyLinkUrl() { return mPrivacyPolicyLinkUrl; }
    /**
     * The setters accept null, which would make the field eligible for takeThemeFrom's copy again.
     */
    public void setmPrivacyPolicyLinkUrl(String url) { this.mPrivacyPolicyLinkUrl = url; }
    public String getmTermsAndConditionsLinkUrl() { return mTermsAndConditionsLinkUrl; }
    public void setmTermsAndConditionsLinkUrl(String url) { this.mTermsAndConditionsLinkUrl = url; }
}
