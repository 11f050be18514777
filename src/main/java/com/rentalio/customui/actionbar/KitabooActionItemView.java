/*
 * A centred, clickable, focusable text view used as one action bar item. It stores the glyph it
 * shows, a unique name mirrored into the view tag, and a left margin that KitabooActionbar reads
 * when it builds the bar. If the view already has margin layout params, setting the margin also
 * updates them and asks for a new layout.
 */
package com.rentalio.customui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One action bar item: a text view that shows an icon-font glyph (its "manning char"), with a
 * unique name and the left margin it wants in the bar.
 */
public class KitabooActionItemView extends AppCompatTextView {
    private String uniqueName;
    private String manningChar;
    private int leftMargin;

    public KitabooActionItemView(Context context) {
        super(context);
        init();
    }

    public KitabooActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so every item is centred, clickable and focusable however it is
     * created.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
    }

    /** Sets the view id; the second argument is the view the id is given to (this item). */
    public void setId(int id, View view) {
        // A null view, or this item, gives the id to this item. Any other view gets the id
        // instead, and this item's id stays as it was.
        if (view == null || view == this) {
            setId(id);
        } else {
            view.setId(id);
        }
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
        // Mirrored into the tag so the item can be found by its name with findViewWithTag.
        setTag(uniqueName);
    }

    public String getCharatorManningChar() {
        return manningChar;
    }

    /** Shows the given icon-font glyph. */
    public void setCharatorManningChar(String glyph) {
        this.manningChar = glyph;
        setText(glyph);
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        // Before the view has a parent there are no layout params, so the value is only stored.
        // KitabooActionbar.attach applies it later through getLeftMargin.
        if (getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
            ((android.view.ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin = leftMargin;
            requestLayout();
        }
    }
}
