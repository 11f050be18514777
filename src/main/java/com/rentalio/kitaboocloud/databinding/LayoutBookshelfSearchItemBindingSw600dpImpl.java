/*
 * Fills a search result row for the sw600dp variant of the layout, chosen on screens at least
 * 600dp wide. It finds the same six views by id and starts fully dirty. The two setters, directly
 * or through setVariable, store their value, raise bit 1 and request a rebind. executeBindings
 * then zeroes the flags and reads mHit and mCategory once. It sets the title and thumbnail from
 * the hit's source, or clears them, and then the category text. tvBookIcon, tvBookLevelSearchIcon
 * and topContainer are only exposed here and never written.
 */
package com.rentalio.kitaboocloud.databinding;

// Written by hand in the form the data-binding compiler generates; this Maven build has no
// data-binding compiler.

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import com.rentalio.kitaboocloud.BR;
import com.rentalio.kitaboocloud.R;

/** {@link LayoutBookshelfSearchItemBinding} for the {@code layout-sw600dp/layout_bookshelf_search_item} variant: binds the views of that layout by id. */
public class LayoutBookshelfSearchItemBindingSw600dpImpl extends LayoutBookshelfSearchItemBinding {
  /**
   * All bits on (-1L) at construction; bit 1 is raised by either setter, and the whole value is
   * zeroed by executeBindings.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public LayoutBookshelfSearchItemBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        (ConstraintLayout) root.findViewById(R.id.topContainer),
        (ImageView) root.findViewById(R.id.ivBookThumbnail),
        (TextView) root.findViewById(R.id.tvBookIcon),
        (TextView) root.findViewById(R.id.tvBookLevelSearchIcon),
        (TextView) root.findViewById(R.id.tvBookTitle),
        (TextView) root.findViewById(R.id.tvCategoryName));
    // The "layout-sw600dp/layout_bookshelf_search_item_0" tag only told the mapper which variant this is.
    root.setTag(null);
    setRootTag(root);
    // Requests the first binding pass, which fills the row from the variables or empties it when
    // both are still null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0xffffffffffffffffL;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // BR.hit and BR.category are the only ids accepted. A value of the wrong type fails the cast,
    // while null is stored as is.
    if (BR.hit == variableId) {
      setHit((com.rentalio.service.response.bookshelfsearch.HitX) variable);
      return true;
    }
    if (BR.category == variableId) {
      setCategory((java.lang.String) variable);
      return true;
    }
    // False for any other id, so a caller can detect a variable this layout does not declare.
    return false;
  }

  @Override
  public void setHit(@Nullable com.rentalio.service.response.bookshelfsearch.HitX hit) {
    this.mHit = hit;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(BR.hit);
    // Calls the base requestRebind, which waits for the next frame, so setting both variables in a
    // row leads to one pass.
    super.requestRebind();
  }

  @Override
  public void setCategory(@Nullable java.lang.String category) {
    this.mCategory = category;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(BR.category);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields in this layout.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Zeroing before the reads means a setter running mid-pass re-marks the binding dirty, and
      // its new value is bound on the following pass.
      mDirtyFlags = 0;
    }
    // Taking local copies keeps the null checks and the writes below on one consistent pair of
    // values.
    com.rentalio.service.response.bookshelfsearch.HitX hit = mHit;
    java.lang.String category = mCategory;
    // Both the hit and its source must be non-null to show anything; otherwise the title is set to
    // null and the image drawable removed.
    if (hit != null && hit.get_source() != null) {
      this.tvBookTitle.setText(hit.get_source().getBookTitle());
      // Example: a thumbnail string "x" is passed to SourceXKt.loadImage with the image view,
      // while "" clears the drawable instead.
      if (!hit.get_source().getBookThumbnail().isEmpty()) {
        com.rentalio.service.response.bookshelfsearch.SourceXKt.loadImage(this.ivBookThumbnail, hit.get_source().getBookThumbnail());
      } else {
        this.ivBookThumbnail.setImageDrawable(null);
      }
    } else {
      this.tvBookTitle.setText(null);
      this.ivBookThumbnail.setImageDrawable(null);
    }
    // Written on every pass. A null category shows as empty text.
    this.tvCategoryName.setText(category);
  }
}
