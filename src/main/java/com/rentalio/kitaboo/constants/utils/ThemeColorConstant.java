/*
 * Holds the exact key strings used to read the theme file, so every reader spells a key the same
 * way.
 */
package com.rentalio.kitaboo.constants.utils;

/**
 * ThemeColorConstant: key names in the theme JSON file (R.string.kitaboo_theme_file_name) for its sections and
 * their colour, font and size values.
 */
public final class ThemeColorConstant {
    /**
     * Values are literal keys and are compared with exact case, so a value changed here must still
     * match the file.
     */
    public static final String ACTION = "action";
    public static final String ARCHIVE = "archive";
    public static final String AUTO_PLAY = "auto_play";
    public static final String BACKGROUND = "background";
    public static final String BOOKMARK = "bookmark";
    /**
     * Capitalised, unlike most keys, so "bookshelf" would not find it.
     */
    public static final String BOOKSHELF = "Bookshelf";
    public static final String BOOK_DETAILS = "book_details";
    public static final String BORDER_COLOR = "border_color";
    public static final String BUTTONS = "buttons";
    public static final String CAROUSEL = "carousel";
    public static final String CATEGORY_ITEM = "category_item";
    public static final String CHAPTER_FONT_SIZE = "chapter_font_size";
    public static final String CLOSE_ICON = "close_icon";
    public static final String COLLECTION_BACKGROUND = "collection_background";
    public static final String COLLECTION_COLOR = "collection_color";
    public static final String COLOR = "color";
    public static final String DEFAULT_PANEL = "default_panel";
    /**
     * Capital D, kept exactly as written.
     */
    public static final String DIVIDER = "Divider";
    public static final String DOTTED_LINE = "dotted_line";
    public static final String DOWNLOAD_ALL = "download_all";
    public static final String EMAIL_LINK = "email_link";
    public static final String FONT_FACE = "font_face";
    public static final String FONT_SIZE = "font_size";
    public static final String FOOTER = "footer";
    /**
     * Mixed case with underscores, kept exactly as written.
     */
    public static final String FORGOT_PASSWORD = "Forgot_Password";
    /**
     * Capital H here, while HEADER_FONT_SIZE and HEADER_TITLE use lower case.
     */
    public static final String HEADER = "Header";
    public static final String HEADER_FONT_SIZE = "header_font_size";
    public static final String HEADER_TITLE = "header_title";
    public static final String HIGHLIGHT_DATA = "highlight_data";
    public static final String ICON = "icon";
    public static final String ICON_BORDER_COLOR = "icon_border_color";
    public static final String ICON_COLOR = "icon_color";
    public static final String ICON_SELECTED = "icon_selected";
    public static final String IMAGE_BACKGROUND = "image_background";
    public static final String IMAGE_CAPTION = "image_caption";
    public static final String INNER_SELECTED_BACKGROUND = "inner_selected_background";
    public static final String INNER_UNSELECTED_BACKGROUND = "inner_unselected_background";
    public static final String INPUT_BOX = "input_box";
    public static final String KITABOO_LOGO = "kitaboo_logo";
    public static final String LAUNCH = "launch";
    public static final String LET_ME_READ = "let_me_read";
    public static final String LOGIN = "login";
    public static final String LOGO_COLOR = "logo_color";
    public static final String METADATA = "metadata";
    /**
     * Only the first letter is upper case.
     */
    public static final String OPTION_TEXT = "Option_text";
    public static final String OTHER_LINK = "other_link";
    public static final String PAGE_FONT_SIZE = "page_font_size";
    public static final String PENTOOL = "pentool";
    public static final String PROFILE_SETTING = "profile_setting";
    public static final String READER = "reader";
    public static final String READ_ALOUD_MENU = "read_aloud_menu";
    public static final String READ_TO_ME = "read_to_me";
    public static final String SELECTED = "selected";
    public static final String SELECTED_BACKGROUND = "selected_background";
    public static final String SELECTED_BOOK = "selected_book";
    public static final String SELECTION = "selection";
    public static final String SIDE_MENU_ITEM = "side_menu_item";
    /**
     * The value has no underscore, unlike the constant's name.
     */
    public static final String SIGN_OUT = "signout";
    public static final String STATISTICS = "statistics";
    public static final String TAB = "tab";
    public static final String TEXT_COLOR = "text_color";
    public static final String THUMBNAIL_PANEL = "thumbnail_panel";
    public static final String TOGGLE_ICON = "toggle_icon";
    public static final String USER_NAME = "user_name";

    /**
     * Private, so the class stays a holder of constants and is never instantiated.
     */
    private ThemeColorConstant() {
    }
}
