/*
 * Has a single method, so it can be implemented with a lambda.
 */
package com.rentalio.bookreader.views.audiobook.views;

/** Told when an inline 3D animation player asks to go back inline from full screen. */
public interface InlineVideoAnimationClick {
    void openInline();
}
