/*
 * A FrameLayout with a refreshing flag that is only stored and returned. Setting the flag draws
 * nothing, starts no refresh and notifies no listener.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bookshelf's pull-to-refresh container. The shelf only declares a field of this type; the
 * androidx swiperefreshlayout artifact is not on this build's class path, so it is a plain
 * container holding its refreshing state.
 */
public class KitabooSwipeRefreshLayout extends FrameLayout {
  /**
   * Starts false and changes only through setRefreshing.
   */
  private boolean refreshing;

  public KitabooSwipeRefreshLayout(Context context) {
    super(context);
  }

  public KitabooSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public boolean isRefreshing() {
    return refreshing;
  }

  public void setRefreshing(boolean refreshing) {
    this.refreshing = refreshing;
  }
}
