/*
 * Dialog fragment that builds a grid of round colour swatches inside an alert dialog, using only
 * its arguments. newInstance packs title, colours, selected colour, column count and pen flag into
 * the arguments, so these survive recreation of the fragment. The listener is a plain field and
 * must be set again after recreation. A swatch tap reports the colour with the pen flag and then
 * dismisses, so the listener hears onColorSelected before onDismiss.
 */
package com.rentalio.customui.pentool;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A dialog with a grid of colour swatches; the picked colour is reported to the OnColorSelectedListener. */
public class ColorPickerDialogDash extends DialogFragment {

    /** Told the picked colour (and whether it was picked for the pen) and when the picker closes. */
    public interface OnColorSelectedListener {
        void onColorSelected(int color, boolean isPenMode);

        void onDismiss();
    }

    private static final String KEY_TITLE = "title";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED = "selected";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_PEN_MODE = "penMode";

    /**
     * Not kept in the arguments, so a recreated fragment starts with none; every call on it is
     * null-checked.
     */
    private OnColorSelectedListener listener;

    public static ColorPickerDialogDash newInstance(int titleResId, int[] colors, int selectedColor, int columns, boolean isPenMode) {
        ColorPickerDialogDash dialog = new ColorPickerDialogDash();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putBoolean(KEY_PEN_MODE, isPenMode);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments count as an empty bundle, which gives no swatches and no title.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int[] colors = args.getIntArray(KEY_COLORS);
        int selected = args.getInt(KEY_SELECTED);
        // Missing columns default to 4, and 0 or a negative count becomes 1.
        int columns = Math.max(1, args.getInt(KEY_COLUMNS, 4));
        final boolean penMode = args.getBoolean(KEY_PEN_MODE);
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(columns);
        float density = getResources().getDisplayMetrics().density;
        // Each swatch is 40 dp with 6 dp margins, so a cell takes 52 dp and four columns span 208
        // dp.
        int size = (int) (40 * density);
        int margin = (int) (6 * density);
        if (colors != null) {
            for (final int color : colors) {
                TextView swatch = new TextView(requireContext());
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(color);
                // An exact int match, alpha included, so a selected colour that is not in the list
                // rings no swatch.
                if (color == selected) {
                    circle.setStroke((int) (3 * density), Color.DKGRAY);
                }
                swatch.setBackground(circle);
                swatch.setGravity(Gravity.CENTER);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(margin, margin, margin, margin);
                swatch.setLayoutParams(params);
                swatch.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onColorSelected(color, penMode);
                    }
                    // Dismissing after the report triggers onDismiss, which calls the listener's
                    // onDismiss.
                    dismiss();
                });
                grid.addView(swatch);
            }
        }
        LinearLayout root = new LinearLayout(requireContext());
        root.setGravity(Gravity.CENTER);
        root.addView(grid);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(root);
        int title = args.getInt(KEY_TITLE);
        // getInt returns 0 when the key is absent, and 0 is taken to mean no title.
        if (title != 0) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs however the dialog closes, swatch taps included.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /** The swatch views, for hosts that style them. */
    public View getSwatchContainer() {
        return getDialog() == null ? null : getDialog().findViewById(android.R.id.content);
    }
}
