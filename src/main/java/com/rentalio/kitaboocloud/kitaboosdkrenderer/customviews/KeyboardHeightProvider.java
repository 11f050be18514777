/*
 * Measures the soft keyboard with a transparent, zero-width, full-height popup. The soft-input
 * mode makes the popup's window resize with the keyboard. A global-layout listener on the popup's
 * view then reads the visible frame after every layout pass. Each new covered height is sent to
 * the observer. start() must run once the activity's window has a token, and close() undoes it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard (for the search panel): an invisible full-height popup resizes with
 * the keyboard, and each change of the covered height is reported to the KeyboardHeightObserver
 * with the visible window's width and its left and right margins.
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final Activity activity;
    private final View popupView;
    private KeyboardHeightObserver observer;
    private int lastHeight = -1;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::measure;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE lets the keyboard shrink this popup's window, and that shrinking is what
        // measure() reads.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width keeps the popup off-screen horizontally, while full height lets its bottom
        // edge follow the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /** Starts measuring (once the activity's window is attached). */
    public void start() {
        View parent = activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        // Removing before adding keeps repeated start() calls from registering the listener twice.
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // When the window has no token yet, the listener is registered but the popup is not shown,
        // so start() must be called again after the window attaches.
        if (!isShowing() && parent.getWindowToken() != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /** Stops measuring. */
    public void close() {
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // With the observer cleared, any layout pass still pending reports nothing.
        observer = null;
        dismiss();
    }

    private void measure() {
        Rect visible = new Rect();
        popupView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The covered height is the screen height minus the visible bottom. For example, 2200 -
        // 1400 = 800 px. A visible bottom below the screen height's edge is clamped to 0.
        int keyboardHeight = Math.max(0, screenHeight - visible.bottom);
        // lastHeight starts at -1, so the first measurement with an observer is always reported,
        // even when it is 0. It changes only when a report is made, and close() does not reset it.
        if (keyboardHeight != lastHeight && observer != null) {
            lastHeight = keyboardHeight;
            // The right margin is the screen width minus the visible right edge. For example, 1080
            // - 1000 = 80, clamped at 0.
            observer.onKeyboardHeightChanged(keyboardHeight, visible.width(), visible.left, Math.max(0, screenWidth - visible.right));
        }
    }
}
