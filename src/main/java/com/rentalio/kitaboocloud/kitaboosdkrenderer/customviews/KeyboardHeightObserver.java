/*
 * Receives the keyboard height in pixels, the visible window width, and its left and right
 * margins.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/** Callback from KeyboardHeightProvider when the soft keyboard height changes. */
public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int width, int marginLeft, int marginRight);
}
