/*
 * Static forwarders for the bookshelf's toasts and alerts. Each method passes its arguments
 * unchanged to the matching method of the shared constants DialogUtils, so both modules show the
 * same dialogs.
 */
package com.rentalio.kitaboocloud.utils;

import android.content.Context;
import android.view.View;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;

/**
 * DialogUtils of the bookshelf: the same toasts and alerts as {@link
 * com.rentalio.kitaboo.constants.dialog.DialogUtils}.
 */
public final class DialogUtils {

    /**
     * Private so the class is never instantiated; only its static methods are used.
     */
    private DialogUtils() {
    }

    public static void displayToast(Context context, String message, int duration, int gravity) {
        // Duration and gravity are passed on as given.
        com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(context, message, duration, gravity);
    }

    public static void showOKAlert(View view, int tag, Context context, String header, String message,
            OnDialogOkActionListner listener) {
        com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(view, tag, context, header, message, listener);
    }

    /** A yes/no alert with the given button texts. */
    public static void showCancelDeleteAlert(Object data, Context context, String header, String message,
            String okText, String cancelText, OnDialogYesNoActionListner listener) {
        com.rentalio.kitaboo.constants.dialog.DialogUtils.showCancelDeleteAlert(data, context, header, message, okText,
                cancelText, listener);
    }

    /** Closes the alert on screen, if any. */
    public static void dismissAlertDialogInstance() {
        // The shared helper's method has a different name, dismissAlertDialogInstanceDialog.
        com.rentalio.kitaboo.constants.dialog.DialogUtils.dismissAlertDialogInstanceDialog();
    }
}
