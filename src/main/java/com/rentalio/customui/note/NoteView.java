/*
 * Dialog subclass that removes the title bar when it is built and lets callers size its window in
 * pixels afterwards.
 */
package com.rentalio.customui.note;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** Base of the sticky note dialogs: a dialog without a title whose window size can be set. */
public class NoteView extends Dialog {

    public NoteView(Context context) {
        super(context);
        // The feature must be requested here, before any content is set, because the framework
        // rejects the request once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NoteView(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Sets the dialog window's width and height in pixels. */
    public void setLayoutParams(int width, int height) {
        // Without a window the call does nothing.
        if (getWindow() != null) {
            getWindow().setLayout(width, height);
        }
    }
}
