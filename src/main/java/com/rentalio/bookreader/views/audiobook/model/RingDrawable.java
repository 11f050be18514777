/*
 * Draws a stroked circle inside its bounds, either whole or as a clockwise arc from twelve
 * o'clock. The colour, the useLevel setting and any level change all cause a redraw, so a host
 * only calls setLevel to move the progress.
 */
package com.rentalio.bookreader.views.audiobook.model;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring (progress circle) drawable: stroke thickness and ring size in pixels; with useLevel the arc
 * follows the drawable's level (0..10000), else the whole ring is drawn.
 */
public class RingDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thickness;
    private final float size;
    private boolean useLevel;

    public RingDrawable(float thickness, float size) {
        this.thickness = thickness;
        this.size = size;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setUseLevel(boolean useLevel) {
        this.useLevel = useLevel;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float half = thickness / 2f;
        // The stroke is centred on the path, so the oval is inset by half the thickness to keep
        // the ring inside the bounds. Bounds from 0 to 100 with thickness 10 give an oval from 5
        // to 95.
        RectF oval = new RectF(b.left + half, b.top + half, b.right - half, b.bottom - half);
        // The level maps linearly to degrees: level 2500 sweeps 90 degrees and level 10000 sweeps
        // the full circle.
        float sweep = useLevel ? 360f * getLevel() / 10000f : 360f;
        canvas.drawArc(oval, -90f, sweep, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true tells the framework that the drawable's look changed with the level.
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) size;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring leaves the centre and the corners transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
