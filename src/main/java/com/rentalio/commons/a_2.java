package com.rentalio.commons;

import android.view.View;

import com.rentalio.kitaboocloud.common.AccessibilityController;

/** a_2: makes a tappable view read as a button by screen readers (see {@link AccessibilityController}). */
public final class a_2 {

    private a_2() {
    }

    public static void a(View view) {
        AccessibilityController.setViewAccessibility(view);
    }
}
