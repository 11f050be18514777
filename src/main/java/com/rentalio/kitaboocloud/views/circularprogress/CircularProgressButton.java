/*
 * Draws the progress ring on top of the normal button drawing. setProgress clamps and stores the
 * value, and invalidate makes onDraw redraw the arc from it. All constructors share init, which
 * sets up the stroke once.
 */
package com.rentalio.kitaboocloud.views.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that can show a download's progress as an arc drawn around its label: 0 shows the plain
 * button, 1 to 99 the arc, 100 a full ring.
 */
public class CircularProgressButton extends AppCompatButton {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF bounds = new RectF();
  private int progress;

  public CircularProgressButton(Context context) {
    super(context);
    init();
  }

  public CircularProgressButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    paint.setStyle(Paint.Style.STROKE);
    // A 4 dp stroke converted to pixels by screen density, so 12 px at density 3.
    paint.setStrokeWidth(4f * getResources().getDisplayMetrics().density);
    // The ring takes the text colour at construction time; later changes to the text colour do not
    // reach it.
    paint.setColor(getCurrentTextColor());
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    // Clamped to 0..100, so 150 is stored as 100 and -5 as 0.
    this.progress = Math.max(0, Math.min(100, progress));
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (progress > 0) {
      // Inset by half the stroke so the outer edge of the ring stays inside the view rather than
      // being clipped.
      float inset = paint.getStrokeWidth() / 2f;
      bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
      // Starts at the top (-90 degrees) and sweeps clockwise, so progress 25 draws a 90-degree
      // arc.
      canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, paint);
    }
  }
}
