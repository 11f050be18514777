/*
 * Seek bar for the page scroll bar that records in SDKManager whether the user is dragging or has
 * let go, and that always reports the current progress to its listener on release. It catches the
 * listener by overriding setOnSeekBarChangeListener, because the base class keeps its own copy
 * private. The thumb is rebuilt as a new drawable whenever its colour changes.
 */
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
    /**
     * Dark grey until setThumbColor is called.
     */
    private int thumbColor = Color.DKGRAY;

    public PageScrollSeekbar(Context context) {
        super(context);
        updateThumb();
    }

    public PageScrollSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateThumb();
    }

    private OnSeekBarChangeListener changeListener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        // Kept so onTouchEvent can call the listener itself on release.
        this.changeListener = listener;
    }

    /**
     * The page engine reads the touch from SDKManager's seek bar touch motion: while the thumb is dragged (2) it only
     * shows the chapter under the thumb; once let go (1) it goes to the place the thumb stands for, also when the
     * thumb is let go where the drag left it.
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        int action = event.getActionMasked();
        if (action == android.view.MotionEvent.ACTION_UP) {
            // Set before super runs, so any progress callback fired by the release already sees
            // the released state.
            com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setSeekbarTouchMotion(1);
            boolean handled = super.onTouchEvent(event);
            // SeekBar calls onProgressChanged only when the value changes, so this extra call
            // makes every release report, even without movement; it is skipped if something set a
            // different motion state during super.
            if (com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getSeekbarTouchMotion() == 1 && changeListener != null) {
                changeListener.onProgressChanged(this, getProgress(), true);
            }
            return handled;
        }
        if (action == android.view.MotionEvent.ACTION_DOWN || action == android.view.MotionEvent.ACTION_MOVE) {
            com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().setSeekbarTouchMotion(2);
        }
        return super.onTouchEvent(event);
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
        // The thumb is 6 x 24 dp with 3 dp corners; at density 2 that is 12 x 48 pixels.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.RECTANGLE);
        thumb.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        thumb.setColor(thumbColor);
        thumb.setSize((int) (6 * density), (int) (24 * density));
        // Progress is read before setThumb and set again afterwards, so the new thumb is placed at
        // the current value.
        int progress = getProgress();
        setThumb(thumb);
        setProgress(progress);
        invalidate();
    }
}
