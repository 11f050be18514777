/*
 * Horizontal row that builds its own seek bar and percentage text in code; layout attributes apply
 * only to the LinearLayout itself. Callers reach the two children through the getters and recolour
 * both at once with setViewDetails.
 */
package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The reflowable page scroll bar handed to the page engine: child 0 is the PageScrollSeekbar, child
 * 1 the text that shows how far through the chapter the reader is.
 */
public class ParentPageScrollSeekbarView extends LinearLayout {
    private final PageScrollSeekbar seekbar;
    private final TextView percentText;

    public ParentPageScrollSeekbarView(Context context) {
        this(context, null);
    }

    public ParentPageScrollSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekbar = new PageScrollSeekbar(context);
        percentText = new TextView(context);
        percentText.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives the seek bar all the width the text does not need.
        addView(seekbar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(percentText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Colours the bar, its thumb and its text with the given colour resource. */
    public void setViewDetails(int colorResId) {
        // The argument is a colour resource id, not a colour value, and is resolved here.
        int color = ContextCompat.getColor(getContext(), colorResId);
        seekbar.setThumbColor(color);
        if (seekbar.getProgressDrawable() != null) {
            // SRC_ATOP tints the track drawable's existing shape with the colour; a bar without a
            // progress drawable is left untinted.
            seekbar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        percentText.setTextColor(color);
    }

    public PageScrollSeekbar getSeekbar() {
        return seekbar;
    }

    public TextView getPercentText() {
        return percentText;
    }
}
