/*
 * An Animation that rewrites a view's layout height on every frame instead of transforming how it
 * is drawn. When expanding, the constructor sets the height to 0 and makes the view visible, so
 * the view must already have layout params. When collapsing, the view is set to GONE as the
 * animation ends, just before the end action runs.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens (mode 0) or closes (mode 1) a shelf row by animating its height between 0 and the given
 * height, then runs the optional end action.
 */
public class BookShelfAnimation extends Animation {
  public static final int MODE_EXPAND = 0;
  public static final int MODE_COLLAPSE = 1;

  private final View view;
  private final int mode;
  private final int height;

  public BookShelfAnimation(Context context, final Runnable end, View view, int duration, int mode, int height) {
    this.view = view;
    this.mode = mode;
    this.height = height;
    setDuration(duration);
    if (mode == MODE_EXPAND) {
      view.getLayoutParams().height = 0;
      view.setVisibility(View.VISIBLE);
    }
    setAnimationListener(new AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (BookShelfAnimation.this.mode == MODE_COLLAPSE) {
          BookShelfAnimation.this.view.setVisibility(View.GONE);
        }
        if (end != null) {
          end.run();
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // The height changes linearly with interpolated time. With height 300, both modes give 150 at
    // 0.5; at 1.0, expand gives 300 and collapse gives 0.
    params.height = mode == MODE_EXPAND
        ? (int) (height * interpolatedTime)
        : (int) (height * (1f - interpolatedTime));
    view.requestLayout();
  }

  @Override
  public boolean willChangeBounds() {
    // Tells the framework that the view's bounds change, since the height is rewritten on each
    // frame.
    return true;
  }
}
