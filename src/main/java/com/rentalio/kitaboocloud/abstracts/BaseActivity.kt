/*
 * Keeps the flow state in the companion, so every subclass and every caller shares one copy. Its
 * values live for the whole process and change only when a caller sets them. A book launch sets
 * isReaderOpen and the label flag, and the return from the reader or the opened book clears them.
 */
package com.rentalio.kitaboocloud.abstracts

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens. Its companion holds the app-wide state of the book-opening flow: whether a reader
 * is open (set when a book is launched, cleared on return) and whether the "loading" label of a book being
 * opened is on.
 */
abstract class BaseActivity : AppCompatActivity() {

    companion object {
        /** Whether a reader screen is open. */
        @JvmField
        var isReaderOpen = false

        /** Milliseconds to wait before the loading label is shown again while a book is still opening. */
        @JvmField
        var mWaitTime: Long = 1000L

        /**
         * Private, so it changes only through displayLoadingLbl and removeLoadingLbl;
         * displayProgressLbl reads it.
         */
        private var loadingLblShown = false

        /** Turns the loading label of a book being opened on. */
        @JvmStatic
        fun displayLoadingLbl() {
            // Calling this again while the label is already on changes nothing, because the flag
            // is simply set.
            loadingLblShown = true
        }

        /** Turns the loading label off (the book has opened). */
        @JvmStatic
        fun removeLoadingLbl() {
            // Calling this again is harmless, because the flag stays false.
            loadingLblShown = false
        }

        /** Whether the loading label is on. */
        @JvmStatic
        fun displayProgressLbl(): Boolean = loadingLblShown
    }
}
