/*
 * A static-only table of the reader's icon glyphs and their colours. Each glyph constant is a
 * one-char string, so it can be the whole text of a TextView. The int constants are colours in the
 * ARGB form that Android colour setters take, and the float is a text size. All are compile-time
 * constants, which javac copies into every class that uses them, so changing a value means
 * rebuilding those classes too.
 */
package com.rentalio.commons.Constants;

/**
 * PlayerUIConstants: icon glyphs of the reader (SDK) screens. Each glyph is a character of the private use area of the icon
 * font ("Kitaboo_6_0.ttf", loaded with Typefaces); a text view set to that font shows the icon.
 * The *_FC / *_COLOR / *_BGC constants are colours of those icons, BM_IC_FONT_SIZE a size.
 */
public final class PlayerUIConstants {
    /** Screen density the icon sizes are given for (mdpi). */
    public static final int BASE_DPI = 160;
    /**
     * A glyph shows as an icon only when the view's typeface is the icon font. With another font
     * the char falls back to whatever that font has at this code point, often a blank or a box.
     */
    public static final String BD_RESOURCES_SURVEY_IC_TEXT = "\uE100";
    public static final String BM_IC_ADDED_TEXT = "\uE101";
    /** Size (sp) of the bookmark icon glyph. */
    public static final float BM_IC_FONT_SIZE = 24f;
    public static final String BM_IC_TEXT = "\uE103";
    /** Background colour (ARGB) of the bookmark icon when not set: transparent. */
    public static final int BM_IC_UNSELECTED_BGC = 0x00000000;
    public static final String BOOKSHELF_IC_AUDIO_TEXT = "\uE105";
    public static final String BOOKSHELF_IC_DEFAULT_TEXT = "\uE106";
    public static final String DOWN_ARROW_IC_TEXT = "\uE107";
    public static final String HC_DELETE_IC_TEXT = "\uE108";
    public static final String HC_GTRANSLATOR_IC_TEXT = "\uE109";
    public static final String HC_IC_TEXT = "\uE10A";
    public static final String HC_IMMERSIVE_IC_TEXT = "\uE10B";
    public static final String HC_NOTE_IC_TEXT = "\uE10C";
    public static final String HC_SEARCH_IC_TEXT = "\uE10D";
    /**
     * Despite the name this is a one-char glyph string like its neighbours, not an int colour.
     */
    public static final String HIGHLIGHT_DEFAULT_COLOR = "\uE10E";
    public static final String HTML_WINDOW_DRAG_IC_TEXT = "\uE10F";
    /** Colour (ARGB) of the HTML window buttons. */
    public static final int HTML_WINDOW_IC_SELECTED_TEXT_COLOR = 0xFF333333;
    public static final String HTML_WINDOW_MINIMIZE_IC_TEXT = "\uE111";
    public static final String LISTENING_SESSION_IC_AUDIO_TEXT = "\uE112";
    public static final String LISTENING_TIME_PER_SESSION_IC_AUDIO_TEXT = "\uE113";
    public static final String OS_LINK_IC_ACTIVITY_TEXT = "\uE114";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_ACTIVITY_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_AUDIO_TEXT = "\uE116";
    public static final String OS_LINK_IC_COMMENT_TEXT = "\uE117";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_COMMENT_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_DOCUMENT_TEXT = "\uE119";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_DOCUMENT_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_IMAGE_TEXT = "\uE11B";
    public static final String OS_LINK_IC_JUMP_TO_BOOK_TEXT = "\uE11C";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_KITABOO_ACTIVITY_TEXT = "\uE11E";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_MULTILINK_TEXT = "\uE120";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_MULTILINK_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_S = "\uE122";
    public static final String OS_LINK_IC_SLIDESHOW_TEXT = "\uE123";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_SLIDESHOW_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_TOCGOTO_TEXT = "\uE125";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_TOCGOTO_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_VIDEO_TEXT = "\uE127";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_VIDEO_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_WEBLINK_TEXT = "\uE129";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_WEBLINK_UNSELECTED_FC = 0xFF555555;
    public static final String OS_LINK_IC_ZOOMIMAGE_TEXT = "\uE12B";
    public static final String PT_ERASER_IC_TEXT = "\uE12C";
    public static final String RATE_US_ICON = "\uE12D";
    public static final String RESORCE_CUSTOMIZED_AUDIO_SYNC = "\uE12E";
    public static final String SHARE_FEEDBACK_ICON = "\uE12F";
    public static final String SN_TEXT_IC_TEACHERCOMMENT_TEXT = "\uE130";
    public static final String SN_TEXT_IC_TEXT = "\uE131";
    public static final String TB_BOOK_DATA_IC_TEXT = "\uE132";
    public static final String TB_PROTRACTOR_IC_TEXT = "\uE133";
    public static final String TB_STICKYNOTE_IC_TEXT = "\uE134";
    public static final String TB_STUDENT_IC_TEXT = "\uE135";
    public static final String TB_TEACHER_IC_TEXT = "\uE136";
    public static final String TEACHER_ICON = "\uE137";
    public static final String TEXT_ADD_ANNOTATION = "\uE138";
    public static final String TEXT_ALIGNMENT_TEXT_ANNOTATION = "\uE139";
    /**
     * Also a glyph string, not a colour value, whatever the name says.
     */
    public static final String TEXT_ANNOTATION_BACKGROUND_COLOR = "\uE13A";
    public static final String TEXT_ANNOTATION_CENTRE_ALIGN_TEXT = "\uE13B";
    public static final String TEXT_ANNOTATION_DELETE_TEXT = "\uE13C";
    public static final String TEXT_ANNOTATION_LEFT_ALIGN_TEXT = "\uE13D";
    public static final String TEXT_ANNOTATION_RIGHT_ALIGN_TEXT = "\uE13E";
    public static final String TEXT_CLEAR_TEXT_ANNOTATION = "\uE13F";
    public static final String TEXT_DONE_TEXT_ANNOTATION = "\uE140";
    public static final String TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION = "\uE141";
    public static final String TEXT_KEYBOARD_UP_TEXT_ANNOTATION = "\uE142";
    public static final String TG_CLOSE_IC_TEXT = "\uE143";
    public static final String TIMER_IC_AUDIO_TEXT = "\uE144";
    public static final String TIMER_IC_VIDEO_TEXT = "\uE145";
    public static final String UNDO_PENTOOL_TEXT = "\uE146";
    public static final String WATCHING_SESSION_IC_VIDEO_TEXT = "\uE147";
    public static final String WATCHING_TIME_PER_SESSION_IC_VIDEO_TEXT = "\uE148";
    /**
     * Names are case-sensitive: this constant and its colour use mixed case, unlike the rest, and
     * callers must match that case exactly.
     */
    public static final String OS_LINK_IC_Standalone_Instruction_TEXT = "\uE149";
    /** Colour (ARGB) of the unselected markup icon. */
    public static final int OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC = 0xFF555555;

    /**
     * The private constructor keeps this holder of static values from being instantiated.
     */
    private PlayerUIConstants() {
    }
}
