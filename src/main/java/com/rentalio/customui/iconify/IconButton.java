/*
 * Makes a button draw its text with the icon font loaded through Typefaces, so the characters of
 * its text appear as glyphs. If the font can't be loaded, or in the layout editor, it keeps the
 * default typeface.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.rentalio.commons.iconify.Typefaces;

/** A button whose text is drawn with the app's icon font (for glyph buttons such as the equation keyboard). */
public class IconButton extends AppCompatButton {
    public static final String ICON_FONT = "Kitaboo_6_0.ttf";

    public IconButton(Context context) {
        super(context);
        init();
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // All-caps is turned off because uppercasing would change the characters and so draw
        // different glyphs.
        setAllCaps(false);
        // In the layout editor the font is not loaded; a null typeface leaves the button's default
        // font in place.
        if (!isInEditMode()) {
            android.graphics.Typeface typeface = Typefaces.get(getContext(), ICON_FONT);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
