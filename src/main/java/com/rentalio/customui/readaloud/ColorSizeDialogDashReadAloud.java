/*
 * Builds the read aloud slider by creating a ColorSizeDialogDash for the starting value only to
 * read its size. That size is copied into a fresh instance of this subclass. The listener
 * interface adds nothing to the base one.
 */
package com.rentalio.customui.readaloud;

import com.rentalio.customui.pentool.ColorSizeDialogDash;

/** The read aloud speed/size slider popup; it works like the pen size popup. */
public class ColorSizeDialogDashReadAloud extends ColorSizeDialogDash {

    /** Told the new value as the slider moves, and when the popup closes. */
    public interface OnSizeChangedListener extends ColorSizeDialogDash.OnSizeChangedListener {
    }

    public static ColorSizeDialogDashReadAloud newInstanceReadAloud(int current) {
        ColorSizeDialogDashReadAloud dialog = new ColorSizeDialogDashReadAloud();
        ColorSizeDialogDash base = ColorSizeDialogDash.newInstance(current);
        dialog.setInitialSize(base.getSize());
        return dialog;
    }
}
