/*
 * Tracks one finger drag to keep a normalized rectangle, redraws it as a translucent fill plus
 * outline, and hands a copy to the listener on release. Touch handling and drawing share the rect
 * field and the drawing flag: ACTION_DOWN starts a selection, MOVE and UP reshape it only while
 * drawing is set, and CANCEL or invalidateView clear both. The folio id is only held here; the
 * listener receives the view itself and can read it.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listeners.RectSelectionListener;

/**
 * A transparent overlay on a page on which the reader drags out a rectangle (area selection for
 * print or search); when the finger lifts the rectangle is reported to the RectSelectionListener.
 */
public class DragRectView extends View {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private boolean drawing;
    private int startX;
    private int startY;
    private String folioID;
    private RectSelectionListener listener;

    public DragRectView(Context context) {
        super(context);
        init();
    }

    public DragRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.rgb(12, 123, 200));
        // A 3 dp stroke, scaled by screen density so the outline looks the same on every display;
        // at density 2.0 it is 6 px.
        strokePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        fillPaint.setStyle(Paint.Style.FILL);
        // Same blue as the outline at alpha 40 of 255, so the page stays visible under the
        // selection.
        fillPaint.setColor(Color.argb(40, 12, 123, 200));
    }

    public void setRectSelectionListener(RectSelectionListener listener) {
        this.listener = listener;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    /** The rectangle drawn so far, in this view's coordinates. */
    public Rect getRect() {
        // Returns a copy, so callers cannot move the rectangle this view draws.
        return new Rect(rect);
    }

    /** Clears the drawn rectangle and redraws. */
    public void invalidateView() {
        drawing = false;
        rect.setEmpty();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                startX = x;
                startY = y;
                // Starts as a zero-size rect at the touch point, which isEmpty treats as empty, so
                // nothing is drawn until the finger moves.
                rect.set(x, y, x, y);
                invalidate();
                // Returning true claims the gesture so the MOVE and UP events that follow are
                // delivered to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    // min and max keep left before right and top above bottom whichever way the
                    // finger goes; dragging from (200,300) to (50,100) gives left 50, top 100,
                    // right 200, bottom 300.
                    rect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    rect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                    invalidate();
                    // A tap or a purely horizontal or vertical line leaves the rect empty and is
                    // not reported; the listener gets its own copy, and the drawn rect stays on
                    // screen until invalidateView.
                    if (listener != null && !rect.isEmpty()) {
                        listener.onRectFinished(new Rect(rect), this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the selection entirely without telling the
                // listener.
                invalidateView();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rect.isEmpty()) {
            canvas.drawRect(rect, fillPaint);
            canvas.drawRect(rect, strokePaint);
        }
    }
}
