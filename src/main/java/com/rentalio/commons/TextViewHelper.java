/*
 * Static-only helper that passes the given view straight to the accessibility controller and adds
 * no behaviour of its own.
 */
package com.rentalio.commons;

import android.view.View;

import com.rentalio.kitaboocloud.common.AccessibilityController;

/** TextViewHelper: makes a tappable view read as a button by screen readers (see {@link AccessibilityController}). */
public final class TextViewHelper {

    private TextViewHelper() {
    }

    public static void setupTextView(View view) {
        AccessibilityController.setViewAccessibility(view);
    }
}
