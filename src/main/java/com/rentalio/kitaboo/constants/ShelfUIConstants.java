/*
 * One-character glyph strings for the shelf's icon font, plus a few ARGB colour ints for icons
 * whose colour changes with state. Glyphs rise from U+E200 in declaration order, and each int
 * field takes the slot of the code point that would have come next, which leaves holes in the run.
 * U+E241 is the highest glyph, and one field sits outside the private-use range altogether.
 */
package com.rentalio.kitaboo.constants;

/**
 * ShelfUIConstants: icon glyphs of the bookshelf screens. Each glyph is a character of the private use area of the icon
 * font ("Kitaboo_6_0.ttf", loaded with Typefaces); a text view set to that font shows the icon.
 */
public final class ShelfUIConstants {
    /**
     * Favourite and unfavourite are separate glyphs, U+E200 and U+E201. Swapping the text changes
     * the icon with no recolouring involved.
     */
    public static final String ACEP_FAVOURITE_ICON = "\uE200";
    public static final String ACEP_UNFAVOURITE_ICON = "\uE201";
    public static final String ACEP_VIEW_BOOK_ICON = "\uE202";
    public static final String ACTIONBAR_OVERFLOW = "\uE203";
    public static final String AUDIO_BOOK_BACK = "\uE204";
    public static final String AUDIO_ICON = "\uE205";
    public static final String BOOKSHELF_SEARCH_CANCEL = "\uE206";
    public static final String BOOKSHELF_SEARCH_MAGNIFIER = "\uE207";
    public static final String BOOK_AUDIO_TYPE = "\uE208";
    /**
     * The idle and paused download states are two distinct glyphs, at U+E209 and U+E20A.
     */
    public static final String DOWNLOAD_IC_TEXT = "\uE209";
    public static final String DOWNLOAD_PAUSE_IC_TEXT = "\uE20A";
    public static final String DOWNLOAD_SELECTED = "\uE20B";
    public static final String DOWNLOAD_UNSELECTED = "\uE20C";
    public static final String FAVORITE_SELECTED = "\uE20D";
    public static final String FAVORITE_UNSELECTED = "\uE20E";
    public static final String FONT_VIDEO_TEXT = "\uE20F";
    public static final String HOME_SELECTED = "\uE210";
    public static final String HOME_UNSELECTED = "\uE211";
    public static final String POWEREDBY_LOGO_IC_TEXT = "\uE212";
    public static final String POWEREDBY_LOGO_IC_TEXT_FOR_ACEP = "\uE213";
    public static final String PROFILE_PASS_PREVIEW_IC_TEXT = "\uE214";
    public static final String PROFILE_SELECTED = "\uE215";
    public static final String PROFILE_SIGNOUT_IC_TEXT = "\uE216";
    public static final String PROFILE_UNSELECTED = "\uE217";
    public static final String READALOUD_CLOSE_IC_TEXT = "\uE218";
    public static final String READ_FONT = "\uE219";
    public static final String SHELF_ACADEMICS_PROFILE_ICON = "\uE21A";
    public static final String SHELF_ACCESS_CODE_IC_ENABLE_TEXT = "\uE21B";
    public static final String SHELF_ADD_SEARCH_IC_ENABLE_TEXT = "\uE21C";
    public static final String SHELF_ARABIC_BACK_ENABLE_TEXT = "\uE21D";
    public static final String SHELF_BOOK_ = "\uE21E";
    public static final String SHELF_BOOK_ANALYTICS_IC_TEXT = "\uE21F";
    public static final String SHELF_BOOK_COLLECTION_IC_TEXT = "\uE220";
    public static final String SHELF_BOOK_DELETE_IC_TEXT = "\uE221";
    public static final String SHELF_BOOK_DOWNLOADING_IC_TEXT = "\uE222";
    public static final String SHELF_BOOK_UNMARKED_ = "\uE223";
    public static final String SHELF_BOOK_UPDATE_IC_TEXT = "\uE224";
    public static final String SHELF_CATEGORY_SORT_BY_IC_TEXT = "\uE225";
    public static final String SHELF_DEFAULT_IC_TEXT = "\uE226";
    public static final String SHELF_DELETE_IC_TEXT = "\uE227";
    /** Text colour (ARGB) of the delete icon of a category row. */
    public static final int SHELF_DELETE_IC_TEXTCOLOR = 0xFF333333;
    public static final String SHELF_DQB_IC_ENABLE_TEXT = "\uE229";
    public static final String SHELF_DRAWER_CATEGROY_IC_TEXT = "\uE22A";
    public static final String SHELF_LOGIN_BACK_IC_TEXT = "\uE22B";
    /** Text colour (ARGB) of the back icon of the login/registration screens. */
    public static final int SHELF_LOGIN_BACK_IC__TEXTCOLOR = 0xFF333333;
    public static final String SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT = "\uE22D";
    public static final String SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT = "\uE22E";
    public static final String SHELF_LTPM_HELP_TEXT = "\uE22F";
    /** U+013E: BookShelfActivity.onClick opens the more-options popup (access code, profile settings, sorts) for this text. */
    public static final String SHELF_MORE_OPTION_ICON = "\u013E";
    public static final String SHELF_SEARCH_BACK_ENABLE_TEXT = "\uE231";
    public static final String SHELF_SETTINGS_IC_ENABLE_TEXT = "\uE232";
    /** Text colours (ARGB) of the shift up/down icons of a category row, enabled (dark) and disabled (light grey). */
    public static final int SHELF_SHIFT_DOWN_IC_DISABLE_TEXTCOLOR = 0xFFBDBDBD;
    public static final String SHELF_SHIFT_DOWN_IC_ENABLE_TEXT = "\uE234";
    public static final int SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR = 0xFF333333;
    public static final int SHELF_SHIFT_UP_IC_DISABLE_TEXTCOLOR = 0xFFBDBDBD;
    public static final String SHELF_SHIFT_UP_IC_ENABLE_TEXT = "\uE237";
    public static final int SHELF_SHIFT_UP_IC_ENABLE_TEXTCOLOR = 0xFF333333;
    public static final String SHELF_SORT_BY_IC_TEXT = "\uE239";
    public static final String TTS_AUDIO_ICON = "\uE23A";
    public static final String TTS_AUDIO_MUTE_ICON = "\uE23B";
    public static final String TTS_DRAG_DIALOG_ICON = "\uE23C";
    public static final String TTS_FORWARD_ICON = "\uE23D";
    public static final String TTS_REWIND_ICON = "\uE23E";
    public static final String VOICE_SEARCH_ICON_TEXT = "\uE23F";
    /**
     * These last two glyphs, U+E240 and U+E241, come after VOICE_SEARCH_ICON_TEXT out of name
     * order. Adding new glyphs at the end keeps earlier code points tied to the same font glyphs.
     */
    public static final String SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT = "\uE240";
    public static final String SHELF_BOOK_fAVOURITE_IC_TEXT = "\uE241";

    /**
     * A private constructor, because the class holds only statics and is never instantiated.
     */
    private ShelfUIConstants() {
    }
}
