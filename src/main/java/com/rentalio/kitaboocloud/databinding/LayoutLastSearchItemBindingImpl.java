/*
 * Binds the last-search row: the constructor looks up the two views by id, attaches itself to the
 * root and marks everything dirty. A 64-bit mask records pending work. setSearch, or setVariable
 * with BR.search, stores the item, sets bit 0 and asks for a rebind. executeBindings then clears
 * the mask and copies the item's last-search text into the name view.
 */
package com.rentalio.kitaboocloud.databinding;

// Written by hand in the form the data-binding compiler generates; this Maven build has no
// data-binding compiler.

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.rentalio.kitaboocloud.BR;
import com.rentalio.kitaboocloud.R;

/** {@link LayoutLastSearchItemBinding} for the {@code layout/layout_last_search_item} variant: binds the views of that layout by id. */
public class LayoutLastSearchItemBindingImpl extends LayoutLastSearchItemBinding {
  /**
   * Starts with all 64 bits set, so a rebind is pending even before any item is given; bit 0
   * stands for the search variable.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public LayoutLastSearchItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        (ImageView) root.findViewById(R.id.ivDeleteLastSearch),
        (TextView) root.findViewById(R.id.tvLastSearchName));
    // The "layout/layout_last_search_item_0" tag only told the mapper which variant this is.
    root.setTag(null);
    // Attaches this binding to the root, so later lookups of the binding from that view return
    // this instance.
    setRootTag(root);
    // Marks everything dirty so the first scheduled pass fills the views.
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
    // BR.search is the only id this layout accepts. Any other id returns false, which tells the
    // caller the variable isn't declared here. A value of another type fails at the cast.
    if (BR.search == variableId) {
      setSearch((com.rentalio.kitaboocloud.bookshelf.search.LastSearchAdapter.LastSearchItem) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setSearch(@Nullable com.rentalio.kitaboocloud.bookshelf.search.LastSearchAdapter.LastSearchItem search) {
    this.mSearch = search;
    synchronized (this) {
      // Updated under the same lock that executeBindings takes when it resets the mask.
      mDirtyFlags |= 1L;
    }
    // Tells callbacks registered on this binding that the search property changed; the text view
    // is updated only in the later rebind.
    notifyPropertyChanged(BR.search);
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
      // The mask is cleared before the item is read. A setSearch that arrives during this pass
      // therefore sets bit 0 again and schedules another pass.
      mDirtyFlags = 0;
    }
    // Reads the field once, so the null check and the text update use the same item.
    com.rentalio.kitaboocloud.bookshelf.search.LastSearchAdapter.LastSearchItem search = mSearch;
    if (search != null) { this.tvLastSearchName.setText(search.getLastSearch()); }
  }
}
