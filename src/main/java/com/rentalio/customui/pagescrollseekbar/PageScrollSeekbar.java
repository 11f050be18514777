package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar of the reflowable page scroll bar; its thumb is a small rounded bar in the bar's
 * colour, redrawn by updateThumb() when the colour or size changes.
 */
public class PageScrollSeekbar extends AppCompatSeekBar {
    private int thumbColor = Color.DKGRAY;

    public PageScrollSeekbar(Context context) {
        super(context);
        updateThumb();
    }

    public PageScrollSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateThumb();
    }

    public void setThumbColor(int color) {
        this.thumbColor = color;
        updateThumb();
    }

    public int getThumbColor() {
        return thumbColor;
    }

    /** Redraws the thumb in the current colour. */
    public void updateThumb() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.RECTANGLE);
        thumb.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        thumb.setColor(thumbColor);
        thumb.setSize((int) (6 * density), (int) (24 * density));
        int progress = getProgress();
        setThumb(thumb);
        setProgress(progress);
        invalidate();
    }
}
