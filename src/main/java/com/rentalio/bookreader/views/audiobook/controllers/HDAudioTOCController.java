/*
 * Static state shared by the player's TOC and bookmark screens, used without any instance. The
 * player registers itself in player. The panels call playBookMark and deleteBookMark, which
 * forward to it, and read the bookmarks, themes and typeface from the static fields.
 */
package com.rentalio.bookreader.views.audiobook.controllers;

import android.graphics.Typeface;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.kitaboocloud.Kitaboothemeparser.AllPopups;
import com.rentalio.kitaboocloud.Kitaboothemeparser.Sidepanel;

import java.util.ArrayList;

/**
 * State of the audio/video book player's TOC and bookmark panels (shared with their adapters and
 * fragment): bookmarks, theme, icon typeface, and the player that plays a chosen bookmark.
 */
public class HDAudioTOCController {
    /** The player side that plays or deletes bookmarks. */
    public interface BookMarkPlayer {
        void playBookMark(BookMarkVO bookMark);

        void deleteBookMark(BookMarkVO bookMark);
    }

    public static ArrayList<BookMarkVO> bookMArkData = new ArrayList<>();
    public static AllPopups allPopUpTheme;
    public static Sidepanel theme;
    public static Typeface typeface;
    public static BookMarkPlayer player;

    public static Typeface getTypeface() {
        return typeface;
    }

    /** Seeks the player to the bookmark's time. */
    public static void playBookMark(BookMarkVO bookMark) {
        // A call made before a player is registered does nothing.
        if (player != null) {
            player.playBookMark(bookMark);
        }
    }

    /** Removes the bookmark from the list and the player. */
    public static void deleteBookMark(BookMarkVO bookMark) {
        // Removes the first element that is equal by equals, whether or not a player is set, so
        // the shared list changes even when nothing else is told.
        bookMArkData.remove(bookMark);
        if (player != null) {
            player.deleteBookMark(bookMark);
        }
    }
}
