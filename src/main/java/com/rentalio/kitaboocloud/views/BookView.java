/*
 * A FrameLayout holding one full-size ImageView, which fits the cover inside the view while
 * keeping its aspect ratio, plus a book reference that the shelf code sets and reads. setData does
 * not touch the image, so the cover and the book must be set separately.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * A book on the shelf: a cover image that carries the book it shows ({@link #getData()}), so a tap
 * on the view can be turned back into the book.
 */
public class BookView extends FrameLayout {
  private final ImageView bookThumbImage;
  private IBook data;

  public BookView(Context context) {
    // Delegates with no attributes so both constructors build the same image child.
    this(context, null);
  }

  public BookView(Context context, AttributeSet attrs) {
    super(context, attrs);
    bookThumbImage = new ImageView(context);
    bookThumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    addView(bookThumbImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public IBook getData() {
    return data;
  }

  public void setData(IBook data) {
    this.data = data;
  }

  public ImageView get_bookThumbImage() {
    return bookThumbImage;
  }
}
