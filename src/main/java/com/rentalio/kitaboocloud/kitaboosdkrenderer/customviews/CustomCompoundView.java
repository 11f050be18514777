package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pen colour button of the pen tool bar: a glyph (getColorPopupText) over a colour bar
 * (getColorIndicator) that shows the current pen colour, drawn as thick as the pen size.
 */
public class CustomCompoundView extends LinearLayout {
    private final TextView colorPopupText;
    private final TextView colorIndicator;
    private int leftMargin;

    public CustomCompoundView(Context context) {
        this(context, null);
    }

    public CustomCompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        colorPopupText = new TextView(context);
        colorPopupText.setGravity(Gravity.CENTER);
        colorPopupText.setTextSize(22);
        addView(colorPopupText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colorIndicator = new TextView(context);
        addView(colorIndicator, new LayoutParams(dp(24), dp(3)));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** The glyph of the button. */
    public TextView getColorPopupText() {
        return colorPopupText;
    }

    /** The colour bar, sized for the given pen size. */
    public TextView getColorIndicator(int penSize) {
        ViewGroup.LayoutParams params = colorIndicator.getLayoutParams();
        int height = dp(Math.max(2, Math.min(8, penSize / 2 + 2)));
        if (params.height != height) {
            params.height = height;
            colorIndicator.setLayoutParams(params);
        }
        return colorIndicator;
    }

    /** The button itself (the view whose background marks it selected). */
    public View getParnet() {
        return this;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        if (getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) getLayoutParams()).leftMargin = leftMargin;
            requestLayout();
        }
    }
}
