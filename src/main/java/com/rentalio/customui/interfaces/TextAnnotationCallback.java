/*
 * The box reports long presses with itself, forwards raw touch events, passes keyboard button
 * visibility as a View visibility constant, and asks its holder to remove a view.
 */
package com.rentalio.customui.interfaces;

import android.view.MotionEvent;
import com.rentalio.customui.views.ScalableEditText;

/** Callbacks from a text annotation box (ScalableEditText) to the page that holds it. */
public interface TextAnnotationCallback {
    void onAnnotationLongPressed(ScalableEditText annotationView);

    void onUpdateKeyboardButtonVisibility(int visibility);

    void touchEventCalled(MotionEvent event);

    void removeView();
}
