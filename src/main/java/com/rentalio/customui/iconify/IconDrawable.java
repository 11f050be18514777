/*
 * Draws one character of an icon font as a square drawable. The constructor prepares a centred,
 * filled TextPaint; sizeDp, sizePx and color return this drawable so calls can be chained. draw
 * scales the text to the current bounds and centres the glyph both ways.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

import com.rentalio.commons.iconify.Typefaces;

/** A drawable that draws one icon-font glyph, sized in dp and tinted with a colour. */
public class IconDrawable extends Drawable {
    private final Context context;
    private final String glyph;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 until a size is set, and the intrinsic width and height report it as-is, which tells
     * views the drawable has no intrinsic size.
     */
    private int size = -1;
    /**
     * Kept apart from the paint because Paint.setColor also replaces the alpha, so color()
     * reapplies it afterwards.
     */
    private int alpha = 255;

    public IconDrawable(Context context, String glyph, String fontFilePath) {
        this.context = context;
        // A null glyph becomes "", so draw measures and draws nothing instead of failing.
        this.glyph = glyph == null ? "" : glyph;
        Typeface typeface = fontFilePath == null ? null : Typefaces.get(context, fontFilePath);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(false);
        paint.setColor(Color.BLACK);
    }

    /** Sets the size in dp; returns this drawable. */
    public IconDrawable sizeDp(int sizeDp) {
        // Converts dp to pixels for the current screen, e.g. 24 dp at density 2.0 gives 48 px; the
        // int cast drops any fraction.
        return sizePx((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                context.getResources().getDisplayMetrics()));
    }

    /** Sets the size in pixels; returns this drawable. */
    public IconDrawable sizePx(int sizePx) {
        this.size = sizePx;
        // Sets square bounds from the origin, which the drawing code then scales to.
        setBounds(0, 0, sizePx, sizePx);
        invalidateSelf();
        return this;
    }

    /** Sets the glyph colour; returns this drawable. */
    public IconDrawable color(int color) {
        paint.setColor(color);
        paint.setAlpha(alpha);
        invalidateSelf();
        return this;
    }

    public String getGlyph() {
        return glyph;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int height = bounds.height();
        // The text size equals the bounds height, so the glyph grows with whatever bounds the view
        // assigns, not only with sizePx.
        paint.setTextSize(height);
        Rect textBounds = new Rect();
        paint.getTextBounds(glyph, 0, glyph.length(), textBounds);
        // Places the baseline so the glyph's measured box sits centred, e.g. top 0, height 48 and
        // glyph bounds -40 to 4 (height 44) give 0 + 2 + 44 - 4 = 42, so the ink spans 2 to 46.
        float textBottom = bounds.top + (height - textBounds.height()) / 2f + textBounds.height() - textBounds.bottom;
        canvas.drawText(glyph, bounds.exactCenterX(), textBottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since the glyph leaves pixels around it uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
