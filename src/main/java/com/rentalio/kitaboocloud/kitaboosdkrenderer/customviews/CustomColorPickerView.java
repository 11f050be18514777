package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The colour button of the assessment (teacher review) bar: a glyph (getColorPopupText) and a row of
 * colour indicators, one per colour slot (getColorIndicator(index)); indicator 1 is the first slot.
 */
public class CustomColorPickerView extends LinearLayout {
    private static final int SLOTS = 6;

    private final TextView colorPopupText;
    private final TextView[] indicators = new TextView[SLOTS];

    public CustomColorPickerView(Context context) {
        this(context, null);
    }

    public CustomColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        colorPopupText = new TextView(context);
        colorPopupText.setGravity(Gravity.CENTER);
        addView(colorPopupText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < SLOTS; i++) {
            indicators[i] = new TextView(context);
            indicators[i].setGravity(Gravity.CENTER);
            row.addView(indicators[i], new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addView(row);
    }

    public TextView getColorPopupText() {
        return colorPopupText;
    }

    /** The indicator of the given slot (clamped to the slots there are). */
    public TextView getColorIndicator(int index) {
        return indicators[Math.max(0, Math.min(SLOTS - 1, index))];
    }

    public TextView getmColorIndicator1() {
        return indicators[1];
    }

    /** The view whose background marks the button selected. */
    public View getmParent() {
        return this;
    }
}
