package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/**
 * The icon-font glyphs of the reader's action bar and panels. Each value is the character that the
 * icon font (Kitaboo_6_0.ttf, private use area) draws as the named icon; states that the reader
 * compares (play/pause, selected/unselected) have distinct glyphs.
 */
public final class CustomPlayerUIConstants {
    private CustomPlayerUIConstants() {
    }

    public static final String TOP_ACTION_HOME_TEXT = "\ue900";
    public static final String ACTION_TOC_TEXT = "\ue901";
    public static final String ACTION_MYDATA_TEXT = "\ue902";
    public static final String ACTION_SEARCH_TEXT = "\ue903";
    public static final String ACTION_PEN_TEXT = "\ue904";
    public static final String NOTE_ICON_TEXT = "\ue905";
    public static final String ACTION_THUMBNAIL_TEXT = "\ue906";
    public static final String ACTION_FONT_SETTING = "\ue907";
    public static final String ACTION_ANNOTATION_TEXT = "\ue908";
    public static final String ACTION_DOWNLOAD_TEXT = "\ue909";
    public static final String ACTION_GROUP_SELECTION = "\ue90a";
    public static final String ACTION_PEN_DONE_TEXT = "\ue90b";
    public static final String ACTIONBAR_DOUBLE_PAGE_ICON = "\ue90c";
    public static final String ACTIONBAR_SNGLE_PAGE_ICON = "\ue90d";
    public static final String ACTIONBAR_PAGE_ZOOM = "\ue90e";
    public static final String ACTIONBAR_PAGE_ZOOM_OUT = "\ue90f";
    public static final String AS_COLOR_PICKER = "\ue910";
    public static final String AS_SELECTED_COLOR = "\ue911";
    public static final String AS_UNSELECTED_COLOR = "\ue912";
    public static final String HIGHLIGHT_POPUP_COLOR_ICON = "\ue913";
    public static final String PP_IC_TEXT = "\ue914";
    public static final String PT_CLEAR_ALL_TEXT = "\ue915";
    public static final String PT_DEFAULT_IC_TEXT = "\ue916";
    public static final String PT_THICKNESS_BIG_IC_TEXT = "\ue917";
    public static final String READ_AUDIO = "\ue918";
    public static final String READ_CLOSE = "\ue919";
    public static final String READ_NEXT = "\ue91a";
    public static final String READ_PAUSE = "\ue91b";
    public static final String READ_PLAY = "\ue91c";
    public static final String READ_PREVIOUS = "\ue91d";
    public static final String SPEED_DEC = "\ue91e";
    public static final String SPEED_INC = "\ue91f";
    public static final String TB_MAG_SEARCH_ICON = "\ue920";
    public static final String TEACHER_ACTIONBAR_CLEARALL = "\ue921";
    public static final String TEACHER_ACTIONBAR_ERASER = "\ue922";
    public static final String TEACHER_ACTIONBAR_NEXT = "\ue923";
    public static final String TEACHER_ACTIONBAR_PREVIOUS = "\ue924";
}
