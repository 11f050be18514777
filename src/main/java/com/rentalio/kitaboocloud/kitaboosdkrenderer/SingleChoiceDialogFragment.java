/*
 * Builds a two-option single-choice alert (notes, highlights) and reports the pick to the hosting
 * activity. The activity is captured in onAttach only when it implements SingleChoiceListener.
 * Tapping a row only records its index in selectedPosition. The choice is delivered only when OK
 * is pressed, together with the option array so the receiver can read the chosen label.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rentalio.kitaboocloud.R;

/**
 * Asks which of the user's data to print from My Data: notes or highlights. The hosting activity
 * implements {@link SingleChoiceListener} and gets the chosen option.
 */
public class SingleChoiceDialogFragment extends DialogFragment {

    /** Told which option the user chose, or that the user cancelled. */
    public interface SingleChoiceListener {
        void onPositiveButtonClicked(String[] list, int positionId);

        void onNegativeButtonClicked();
    }

    private SingleChoiceListener listener;
    /**
     * Starts at 0, so the first option (notes) is preselected and pressing OK without tapping a
     * row reports position 0.
     */
    private int selectedPosition = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, so both buttons then
        // just close the dialog.
        if (context instanceof SingleChoiceListener) {
            listener = (SingleChoiceListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order is fixed: index 0 is notes and index 1 is highlights, and the receiver reads
        // positionId against this same array.
        final String[] list = new String[]{getString(R.string.ugc_tab_notes), getString(R.string.ugc_tab_highlights)};
        return new AlertDialog.Builder(requireActivity())
                .setSingleChoiceItems(list, selectedPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only remembers the row; nothing reaches the listener until OK.
                        selectedPosition = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // For example, if the user taps highlights and then OK, positionId is
                            // 1 and list[1] is the highlights label.
                            listener.onPositiveButtonClicked(list, selectedPosition);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClicked();
                        }
                    }
                })
                .create();
    }
}
