/*
 * Binds the sw720dp variant of the search result row, chosen when the smallest screen width is at
 * least 720dp. The same four ids are looked up as in the other variants, so the base-type fields
 * behave the same whichever variant is built. The constructor marks every binding pending, and
 * executeBindings just clears the mask because there are no variables or expressions.
 */
package com.rentalio.kitaboocloud.databinding;

// Written by hand in the form the data-binding compiler generates; this Maven build has no
// data-binding compiler.

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.rentalio.kitaboocloud.BR;
import com.rentalio.kitaboocloud.R;

/** {@link SearchInfoItemLayoutBinding} for the {@code layout-sw720dp/search_info_item_layout} variant: binds the views of that layout by id. */
public class SearchInfoItemLayoutBindingSw720dpImpl extends SearchInfoItemLayoutBinding {
  /**
   * All 64 bits are set at construction; any nonzero value means a pass is still pending.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public SearchInfoItemLayoutBindingSw720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // A missing id leaves the field null, and a view of another type under a text id fails at the
    // cast.
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.tvChapterTitle),
        (TextView) root.findViewById(R.id.tvPageNumber),
        (TextView) root.findViewById(R.id.tvSearchText),
        root.findViewById(R.id.vwDivider));
    // The "layout-sw720dp/search_info_item_layout_0" tag only told the mapper which variant this is.
    root.setTag(null);
    setRootTag(root);
    // Schedules the first rebind.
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
    // No variables are declared, so the result is always false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields in this layout.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Zeroing the mask completes the pass; there is nothing to copy into the views.
      mDirtyFlags = 0;
    }
  }
}
