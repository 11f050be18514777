/*
 * Static-only wrapper whose applyStyle forwards the view unchanged to the accessibility
 * controller, adding nothing else.
 */
package com.rentalio.commons;

import android.view.View;

import com.rentalio.kitaboocloud.common.AccessibilityController;

/** ViewStyler: makes a tappable view read as a button by screen readers (see {@link AccessibilityController}). */
public final class ViewStyler {

    private ViewStyler() {
    }

    public static void applyStyle(View view) {
        AccessibilityController.setViewAccessibility(view);
    }
}
