/*
 * Stores the popup's look (image and separator visibility, seekbar drawable, border colour) along
 * with the current value. Each time openSizePopup runs, all of these are applied to a freshly
 * built popup. The setters only record values, except the border colour, which also updates a
 * popup already created. Every value change from the popup is written to currentValue before being
 * forwarded, so the next popup starts where the last one left off.
 */
package com.rentalio.customui.readaloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/** Opens the read aloud slider popup (ColorSizeDialogDashReadAloud) and keeps the last value chosen. */
public class ReadAloudHelper {
    private static final String TAG = "read_aloud_size";

    private final Context context;
    private final ThemeUserSettingVo theme;
    private ColorSizeDialogDashReadAloud sizePopup;
    /**
     * The starting value used before any popup has reported a change.
     */
    private int currentValue = 5;
    private int imageVisibility = View.VISIBLE;
    private int separatorVisibility = View.VISIBLE;
    private Drawable seekbarDrawable;
    private String borderColor;

    public ReadAloudHelper(Context context, ThemeUserSettingVo theme) {
        this.context = context;
        this.theme = theme;
    }

    public void openSizePopupImagePenSizeVisibility(int visibility) {
        imageVisibility = visibility;
    }

    public void openSizePopupSeparatorLineVisibility(int visibility) {
        separatorVisibility = visibility;
    }

    public void openSizePopupSeekbarDrawable(Drawable drawable) {
        seekbarDrawable = drawable;
    }

    /** Colour (#RRGGBB) of the popup's border. */
    public void setOpenSizePopupBackgroundColor(String color) {
        borderColor = color;
        if (sizePopup != null) {
            sizePopup.setBorderColor(color);
        }
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /** Opens the slider popup; each new value is remembered and reported to listener. */
    public void openSizePopup(View anchor, FragmentManager fragmentManager,
                              final ColorSizeDialogDashReadAloud.OnSizeChangedListener listener) {
        // An open popup is closed first, so at most one is shown; a popup that exists but is not
        // showing is simply replaced.
        if (sizePopup != null && sizePopup.getDialog() != null && sizePopup.getDialog().isShowing()) {
            sizePopup.dismiss();
        }
        sizePopup = ColorSizeDialogDashReadAloud.newInstanceReadAloud(currentValue);
        sizePopup.setImagePenSizeVisibility(imageVisibility);
        sizePopup.setSeparatorLineVisibility(separatorVisibility);
        sizePopup.setSeekbarDrawable(seekbarDrawable);
        sizePopup.setBorderColor(borderColor);
        // Called only after all the look settings above have been applied to the new popup.
        sizePopup.createSeekbar(context);
        sizePopup.setOnSizeChangedListener(new ColorSizeDialogDashReadAloud.OnSizeChangedListener() {
            @Override
            public void OnSizeChanged(int value) {
                // Remembered even when no listener is given.
                currentValue = value;
                if (listener != null) {
                    listener.OnSizeChanged(value);
                }
            }

            @Override
            public void onSizeDismiss() {
                if (listener != null) {
                    listener.onSizeDismiss();
                }
            }
        });
        // Every popup is shown under the same fixed tag.
        sizePopup.show(fragmentManager, TAG);
    }

    public ColorSizeDialogDashReadAloud getSizePopup() {
        return sizePopup;
    }
}
