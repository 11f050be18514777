/*
 * Concrete binding for the layout-sw600dp variant of bookshelf_search_category_item. It holds one
 * category name and binds it into tvCategoryName. setCategory stores the string, marks bit 1
 * dirty, notifies listeners and schedules a rebind. executeBindings then resets the flags and
 * copies the string into the view when it is non-null.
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

/** {@link BookshelfSearchCategoryItemBinding} for the {@code layout-sw600dp/bookshelf_search_category_item} variant: binds the views of that layout by id. */
public class BookshelfSearchCategoryItemBindingSw600dpImpl extends BookshelfSearchCategoryItemBinding {
  private long mDirtyFlags = 0xffffffffffffffffL;

  public BookshelfSearchCategoryItemBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.tvCategoryName));
    // The "layout-sw600dp/bookshelf_search_category_item_0" tag only told the mapper which variant this is.
    root.setTag(null);
    setRootTag(root);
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
    // Only BR.category is accepted. A value of the wrong type fails the String cast with
    // ClassCastException.
    if (BR.category == variableId) {
      setCategory((java.lang.String) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setCategory(@Nullable java.lang.String category) {
    this.mCategory = category;
    synchronized (this) {
      // Marks the category as changed. The pass itself does not test this bit and always copies
      // mCategory.
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(BR.category);
    // Posts the rebind, so rapid successive calls end with a single setText of the latest value.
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
      mDirtyFlags = 0;
    }
    java.lang.String category = mCategory;
    // A null category skips setText and keeps the old text. With "History" bound first, setting
    // null afterwards still shows History.
    if (category != null) { this.tvCategoryName.setText(category); }
  }
}
