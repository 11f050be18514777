/*
 * Builds a colour picker that reuses the arguments of a plain ColorPickerDialogDash and routes the
 * single picked colour to one of two listener methods. The method is chosen once, at creation, by
 * the Target value.
 */
package com.rentalio.customui.textAnnotation;

import com.rentalio.customui.pentool.ColorPickerDialogDash;

/**
 * The colour picker of a text annotation (text or background colour): a ColorPickerDialogDash whose
 * picked colour is reported to the TextAnnotationRecyclerItemClick as a text or background change.
 */
public class TextAnnotationTextColorPickerDialog extends ColorPickerDialogDash {

    /** Which colour of the annotation the picker changes. */
    public enum Target {
        TEXT,
        BACKGROUND
    }

    public static TextAnnotationTextColorPickerDialog newInstance(int[] colors, int selectedColor, int columns,
                                                                  final Target target,
                                                                  final TextAnnotationRecyclerItemClick listener) {
        TextAnnotationTextColorPickerDialog dialog = new TextAnnotationTextColorPickerDialog();
        // Borrows the argument bundle a parent-class instance would get for these colours,
        // selection and column count; the leading 0 and trailing false are passed as they stand,
        // and the throwaway instance is not kept.
        dialog.setArguments(ColorPickerDialogDash.newInstance(0, colors, selectedColor, columns, false).getArguments());
        dialog.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color, boolean isPenMode) {
                // With no listener the pick is dropped silently.
                if (listener == null) {
                    return;
                }
                // The target is captured in the closure, so one dialog only ever reports one kind
                // of colour; the picked colour int travels in the parameter the listener names id.
                if (target == Target.TEXT) {
                    listener.onTextAnnotationTextColorChanged(color);
                } else {
                    listener.onTextAnnotationBackgroundColorChanged(color);
                }
            }

            // Dismissal needs no action here.
            @Override
            public void onDismiss() {
            }
        });
        return dialog;
    }
}
