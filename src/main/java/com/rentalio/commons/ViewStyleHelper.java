/*
 * Thin static wrapper: applyStyle only forwards the view to the accessibility controller and sets
 * no visual style itself.
 */
package com.rentalio.commons;

import android.view.View;

import com.rentalio.kitaboocloud.common.AccessibilityController;

/**
 * ViewStyleHelper: makes a tappable view read as a button by screen readers (see {@link AccessibilityController}).
 */
public final class ViewStyleHelper {

    private ViewStyleHelper() {
    }

    public static void applyStyle(View view) {
        AccessibilityController.setViewAccessibility(view);
    }
}
