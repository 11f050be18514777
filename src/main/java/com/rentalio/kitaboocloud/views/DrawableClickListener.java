/*
 * BookshelfEditSerach calls onClick at most once per finger lift, with the side whose drawable was
 * hit.
 */
package com.rentalio.kitaboocloud.views;

/** Told which compound drawable of a {@link BookshelfEditSerach} was tapped. */
public interface DrawableClickListener {

  /** The side of the text field a compound drawable sits on. */
  enum DrawablePosition {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
  }

  void onClick(DrawablePosition target);
}
