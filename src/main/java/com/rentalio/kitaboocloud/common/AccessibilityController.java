/*
 * Marks the view important for accessibility and gives it a delegate that reports the Button class
 * in its node info, so a screen reader announces it as a button. The view's text and description
 * stay as they were set. A null view is ignored.
 */
package com.rentalio.kitaboocloud.common;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/**
 * AccessibilityController: makes a tappable view read by screen readers (TalkBack) as a button with its content
 * description.
 */
public final class AccessibilityController {

    private AccessibilityController() {
    }

    public static void setViewAccessibility(View view) {
        if (view == null) {
            return;
        }
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }
}
