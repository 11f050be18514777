/*
 * Only on a finger lift, and only with a listener set, checks the compound drawables in the order
 * right, left, top, bottom, and reports just the first one the touch lands on. A reported touch is
 * changed to ACTION_CANCEL before the EditText handles it, so the field sees a cancelled gesture
 * rather than a tap.
 */
package com.rentalio.kitaboocloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The bookshelf search box: an EditText that reports taps on its compound drawables (the clear
 * icon on the right, for example) to a {@link DrawableClickListener}.
 */
public class BookshelfEditSerach extends AppCompatEditText {
  /** Extra touch slop, in pixels, around each drawable. */
  private static final int FUZZ = 10;

  private DrawableClickListener clickListener;

  public BookshelfEditSerach(Context context) {
    super(context);
  }

  public BookshelfEditSerach(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BookshelfEditSerach(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setDrawableClickListener(DrawableClickListener listener) {
    this.clickListener = listener;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
      // The array order is left, top, right, bottom, which is why right is index 2 and left is
      // index 0.
      Drawable[] drawables = getCompoundDrawables();
      int x = (int) event.getX();
      int y = (int) event.getY();
      // The inner edge of a right drawable is the width minus the right padding. With width 400,
      // padding 16 and a 48 px icon, any x of 326 or more counts once FUZZ is added.
      if (hit(drawables[2], x, y, getWidth() - getPaddingRight(), true)) {
        clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
        event.setAction(MotionEvent.ACTION_CANCEL);
      } else if (hit(drawables[0], x, y, getPaddingLeft(), false)) {
        clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
        event.setAction(MotionEvent.ACTION_CANCEL);
      } else if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height() + FUZZ) {
        clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
        event.setAction(MotionEvent.ACTION_CANCEL);
      } else if (drawables[3] != null
          && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height() - FUZZ) {
        clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
        event.setAction(MotionEvent.ACTION_CANCEL);
      }
    }
    // The event is always passed on, so the return value is always the EditText's own.
    return super.onTouchEvent(event);
  }

  /** True when (x, y) falls on a drawable whose inner edge is at {@code edge}. */
  private boolean hit(Drawable drawable, int x, int y, int edge, boolean right) {
    if (drawable == null) {
      return false;
    }
    Rect bounds = drawable.getBounds();
    // For a right drawable the band runs from the inner edge minus its width and FUZZ up to the
    // view's right side; for a left one it runs from the left side up to the inner edge plus its
    // width and FUZZ. The vertical band is the padded area widened by FUZZ on both ends.
    boolean inX = right ? x >= edge - bounds.width() - FUZZ : x <= edge + bounds.width() + FUZZ;
    return inX && y >= getPaddingTop() - FUZZ && y <= getHeight() - getPaddingBottom() + FUZZ;
  }
}
