/*
 * Wraps a focusable PopupWindow around a vertical column of up arrow, content and down arrow, and
 * show decides which arrow is visible. Touches outside the window dismiss it, and every dismissal
 * is forwarded to whatever listener is set at that moment. findViewById finds content views only
 * after setAlertLayout has inflated them.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A small popup anchored to a view, with an arrow above or below its content pointing at the
 * anchor (used for the bookshelf's "add category" box). The content comes from a layout set with
 * {@link #setAlertLayout(int)}; its views are reached with {@link #findViewById(int)}.
 */
public class QuickAction {

  /** Told when the popup closes, by any route. */
  public interface OnDismissListener {
    void onDismiss();
  }

  private final Context context;
  private final PopupWindow window;
  private final LinearLayout root;
  private final ImageView arrowUp;
  private final ImageView arrowDown;
  private final FrameLayout content;
  private OnDismissListener dismissListener;

  public QuickAction(Context context) {
    this.context = context;
    root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    arrowUp = new ImageView(context);
    arrowDown = new ImageView(context);
    content = new FrameLayout(context);
    root.addView(arrowUp, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    root.addView(content, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    root.addView(arrowDown, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // The background is transparent, so only the inflated content and the arrows are seen.
    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    window.setOutsideTouchable(true);
    // Reads the listener field at dismissal time, so a listener set after construction still
    // works; with none set, no one is told.
    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        if (dismissListener != null) {
          dismissListener.onDismiss();
        }
      }
    });
  }

  /** Inflates the popup's content from a layout resource. */
  public void setAlertLayout(int layoutId) {
    // Clears the previous content so that a second call replaces the layout instead of stacking
    // it.
    content.removeAllViews();
    LayoutInflater.from(context).inflate(layoutId, content, true);
  }

  public ImageView getArrowUp() {
    return arrowUp;
  }

  public ImageView getArrowDown() {
    return arrowDown;
  }

  public void setOnDismissListener(OnDismissListener listener) {
    this.dismissListener = listener;
  }

  public View findViewById(int id) {
    return root.findViewById(id);
  }

  /**
   * Shows the popup below the anchor with the upper arrow, or above it with the lower arrow when
   * the anchor sits in the lower half of the screen.
   */
  public void show(View anchor) {
    Rect anchorRect = new Rect();
    anchor.getGlobalVisibleRect(anchorRect);
    // Measured without constraints to get the popup's full height, which decides its placement
    // before it is shown.
    root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    // Below wins when the popup fits under the anchor, or when the anchor's centre is in the upper
    // half. With a 1920 px screen, an anchor spanning 1400 to 1500 and a 600 px popup, the popup
    // does not fit and the centre of 1450 is in the lower half, so it goes above.
    boolean below = anchorRect.bottom + root.getMeasuredHeight() <= screenHeight
        || anchorRect.centerY() < screenHeight / 2;
    arrowUp.setVisibility(below ? View.VISIBLE : View.GONE);
    arrowDown.setVisibility(below ? View.GONE : View.VISIBLE);
    int y = below ? anchorRect.bottom : anchorRect.top - root.getMeasuredHeight();
    // In that example y is 1400 minus 600, which is 800. The clamp at 0 keeps a tall popup above a
    // high anchor on screen, and x is always the anchor's left edge.
    window.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.left, Math.max(0, y));
  }

  public void dismiss() {
    window.dismiss();
  }

  public boolean isShowing() {
    return window.isShowing();
  }
}
