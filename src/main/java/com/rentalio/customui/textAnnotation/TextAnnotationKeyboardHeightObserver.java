/*
 * One callback taking the keyboard height in pixels, the orientation constant, and the visible
 * frame's left and right edges.
 */
package com.rentalio.customui.textAnnotation;

/** Callback from TextAnnotationKeyboardHeightProvider when the soft keyboard height changes. */
public interface TextAnnotationKeyboardHeightObserver {
    void onTextAnnotationKeyboardHeightChanged(int height, int orientation, int startX, int endX);
}
