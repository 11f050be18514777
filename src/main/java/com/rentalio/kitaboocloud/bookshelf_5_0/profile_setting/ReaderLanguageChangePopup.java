/*
 * Builds a plain AlertDialog on the fragment's own context. The message comes from this app's
 * strings and the OK and Cancel labels from the reader module's strings. Each button passes the
 * dialog to the listener, which decides what the answer does. The listener must not be null,
 * because both lambdas call it unconditionally.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.R;

/**
 * Asks for confirmation before the app language changes while a book is open (the reader restarts in the new
 * language): "OK" calls {@link OnDialogYesNoActionListner#onPostiveClick}, "Cancel" {@code onNegativeClick}.
 */
public class ReaderLanguageChangePopup extends DialogFragment {

    private final Context context;
    private final Typeface typeface;
    private final OnDialogYesNoActionListner listener;

    public ReaderLanguageChangePopup(Context context, Typeface typeface, OnDialogYesNoActionListner listener) {
        this.context = context;
        this.typeface = typeface;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialog closes itself after either button, so the listener need not dismiss it.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.language_change_alert_dialog_title)
                .setPositiveButton(com.rentalio.epubreader.R.string.ok, (d, w) -> listener.onPostiveClick(d))
                .setNegativeButton(com.rentalio.epubreader.R.string.cancel, (d, w) -> listener.onNegativeClick(d))
                .create();
    }
}
