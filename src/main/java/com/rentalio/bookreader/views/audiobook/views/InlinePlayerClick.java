/*
 * One-method callback, so a lambda can implement it.
 */
package com.rentalio.bookreader.views.audiobook.views;

/** Told when an inline video player asks to go back inline from full screen. */
public interface InlinePlayerClick {
    void openInline();
}
