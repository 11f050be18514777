/*
 * Base class for page icons: subclasses supply only the tap action, while construction centres the
 * text, makes the view clickable and routes every click to onIconTap. The icon font is applied
 * separately through setUpIconFonts once its path is known.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentalio.commons.iconify.Typefaces;

/**
 * An icon on a page (bookmark, print) drawn as a glyph of the icon font; a tap calls {@link #onIconTap()}.
 */
public abstract class PageIconView extends AppCompatTextView {

    protected PageIconView(Context context) {
        super(context);
        init();
    }

    protected PageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnClickListener(v -> onIconTap());
    }

    /** The user tapped the icon. */
    protected abstract void onIconTap();

    /** Gives the view an id of its own so the page can find it again. */
    public void setResourceId(View view) {
        // Acts on the view passed in, which may be other than this one, and keeps an id that is
        // already set; generateViewId gives a value that does not clash with other generated ids.
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
    }

    /** Draws the glyph with the icon font at the given asset path. */
    public void setUpIconFonts(String fontFilePath) {
        if (fontFilePath != null) {
            android.graphics.Typeface typeface = Typefaces.get(getContext(), fontFilePath);
            // If the font cannot be loaded the current typeface is kept; a null path does nothing.
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
