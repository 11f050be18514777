/*
 * Two touch callbacks: one signals that a touch switched on the text annotation tool, the other
 * passes on the raw MotionEvent.
 */
package com.rentalio.customui.textAnnotation;

import android.view.MotionEvent;

/** Callbacks when a touch activates the text annotation tool. */
public interface AddActivateTextAnnotationOnTouchListener {
    void onActivateTextAnnotationOnTouch();

    void onTouchCalledTextAnnotation(MotionEvent event);
}
