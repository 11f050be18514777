/*
 * Has one callback and no arguments, so the implementer tracks the speech state itself.
 */
package com.rentalio.customui.interfaces;

/** Callback when the user scrolls horizontally through pages while text to speech plays. */
public interface OnPageScrollListner {
    void pauseTTSOnHorizontalScroll();
}
