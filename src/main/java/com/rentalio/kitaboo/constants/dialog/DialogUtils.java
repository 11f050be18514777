/*
 * Static helpers for toasts and alerts. The simple forms forward to the SDK class of the same
 * name, and every custom two-button form goes through showTwoButtonAlert, which builds a
 * non-cancellable AlertDialog. Those alerts share one slot, the SDK's static alertDialog field.
 * showTwoButtonAlert first dismisses whatever is showing there, then stores its own dialog, so a
 * new two-button alert replaces the old one. dismissAlertDialogInstanceDialog can close the stored
 * alert from anywhere.
 */
package com.rentalio.kitaboo.constants.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;

/**
 * DialogUtils of the app: toasts, OK alerts and yes/no alerts. Toasts, OK and plain yes/no alerts are the SDK's
 * {@link com.rentalio.commons.utils.DialogUtils}; alerts with their own button texts are built here. Listeners are
 * the SDK's types, so the app's listeners (which extend them) and the SDK's both fit.
 */
public final class DialogUtils {

    /**
     * A private constructor, because the class holds only static helpers.
     */
    private DialogUtils() {
    }

    public static void displayToast(Context context, String message, int duration, int gravity) {
        com.rentalio.commons.utils.DialogUtils.displayToast(context, message, duration, gravity);
    }

    public static void showOKAlert(View view, int tag, Context context, String header, String message,
            OnDialogOkActionListner listener) {
        com.rentalio.commons.utils.DialogUtils.showOKAlert(view, tag, context, header, message, listener);
    }

    /** Same as {@link #showOKAlert}. */
    public static void showAlert(View view, int tag, Context context, String header, String message,
            OnDialogOkActionListner listener) {
        // Kept as an alias, so callers of either name get the same SDK alert.
        showOKAlert(view, tag, context, header, message, listener);
    }

    /** Same as {@link #showOKAlert}. */
    public static void showOKAlert_Native(View view, int tag, Context context, String header, String message,
            OnDialogOkActionListner listener) {
        showOKAlert(view, tag, context, header, message, listener);
    }

    public static void showYesNoAlert(Object data, Context context, String header, String message,
            OnDialogYesNoActionListner listener) {
        com.rentalio.commons.utils.DialogUtils.showYesNoAlert(data, context, header, message, listener);
    }

    /** Same as {@link #showYesNoAlert}. */
    public static void showYesNoAlert_Native(Object data, Context context, String header, String message,
            OnDialogYesNoActionListner listener) {
        showYesNoAlert(data, context, header, message, listener);
    }

    /** A yes/no alert for a book download, with the given button texts. */
    public static void showDownloadAlert(Object data, Context context, String header, String message,
            String okText, String cancelText, OnDialogYesNoActionListner listener) {
        // The download and cancel/delete variants differ only in the data object handed back. Both
        // use a plain, non-bold title.
        showTwoButtonAlert(data, context, header, message, okText, cancelText, listener, false);
    }

    /** A yes/no alert for cancelling or deleting a download, with the given button texts. */
    public static void showCancelDeleteAlert(Object data, Context context, String header, String message,
            String okText, String cancelText, OnDialogYesNoActionListner listener) {
        showTwoButtonAlert(data, context, header, message, okText, cancelText, listener, false);
    }

    /**
     * The view itself is handed to the listener as its value, so one listener can tell which view
     * raised the alert.
     */
    public static void showOKCancelAlert(View view, Context context, String header, String message,
            String okText, String cancelText, OnDialogYesNoActionListner listener) {
        showTwoButtonAlert(view, context, header, message, okText, cancelText, listener, false);
    }

    public static void showAlertWithBoldTitle(View view, Context context, String header, String message,
            String okText, String cancelText, OnDialogYesNoActionListner listener) {
        // The bold title is the only difference from showOKCancelAlert. The multi-session variant
        // below passes exactly the same arguments.
        showTwoButtonAlert(view, context, header, message, okText, cancelText, listener, true);
    }

    /** The alert shown when the account is signed in on too many devices. */
    public static void showAlertWithBoldTitleForMultiSession(View view, Context context, String header, String message,
            String okText, String cancelText, OnDialogYesNoActionListner listener) {
        showTwoButtonAlert(view, context, header, message, okText, cancelText, listener, true);
    }

    /** Closes the alert on screen, if any. */
    public static void dismissAlertDialogInstanceDialog() {
        // The null check covers an alert that was never stored, and isShowing skips one the user
        // already closed.
        if (com.rentalio.commons.utils.DialogUtils.alertDialog != null
                && com.rentalio.commons.utils.DialogUtils.alertDialog.isShowing()) {
            com.rentalio.commons.utils.DialogUtils.alertDialog.dismiss();
        }
    }

    private static void showTwoButtonAlert(final Object data, Context context, String header, String message,
            String okText, String cancelText, final OnDialogYesNoActionListner listener, boolean boldTitle) {
        // Closing the previous alert before its reference is overwritten keeps an older dialog
        // from staying on screen with nothing left able to close it.
        dismissAlertDialogInstanceDialog();
        CharSequence title = header;
        // A null header skips the span and leaves the title null. For "Sign out" the span covers 0
        // to 8, which is the whole text.
        if (boldTitle && header != null) {
            SpannableString bold = new SpannableString(header);
            bold.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = bold;
        }
        // It cannot be cancelled, so back or an outside tap cannot close it. The user must press
        // one of the buttons, and the dialog closes itself after either click.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, (d, which) -> {
                    // A null listener is allowed, and the button then only closes the alert. The
                    // data given to the show method comes back unchanged, so one listener can
                    // serve several alerts.
                    if (listener != null) {
                        listener.onPostiveClick(data);
                    }
                })
                .setNegativeButton(cancelText, (d, which) -> {
                    if (listener != null) {
                        listener.onNegativeClick(data);
                    }
                })
                .create();
        // Stored before show so dismissAlertDialogInstanceDialog can reach it. The field still
        // holds the reference after the user closes the dialog, which is why that method also
        // checks isShowing.
        com.rentalio.commons.utils.DialogUtils.alertDialog = dialog;
        dialog.show();
    }
}
