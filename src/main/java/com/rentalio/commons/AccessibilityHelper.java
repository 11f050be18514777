/*
 * A static-only wrapper that forwards to AccessibilityController, so callers depend on this one
 * method; the private constructor prevents instances.
 */
package com.rentalio.commons;

import android.view.View;

import com.rentalio.kitaboocloud.common.AccessibilityController;

/** AccessibilityHelper: makes a tappable view read as a button by screen readers (see {@link AccessibilityController}). */
public final class AccessibilityHelper {

    private AccessibilityHelper() {
    }

    public static void setViewAccessibility(View view) {
        AccessibilityController.setViewAccessibility(view);
    }
}
