/*
 * Declares the typed handle to one search category item: the single TextView tvCategoryName and
 * the nullable String variable category, held in mCategory. Writing the variable goes through the
 * abstract setCategory, which each layout variant's subclass implements to store the value and
 * schedule a rebind. getCategory only returns the stored value. The static inflate and bind
 * factories work like the search screen's, using R.layout.bookshelf_search_category_item.
 */
package com.rentalio.kitaboocloud.databinding;

// Written by hand in the form the data-binding compiler generates; this Maven build has no
// data-binding compiler.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.rentalio.kitaboocloud.R;

/** Binding of the {@code bookshelf_search_category_item} layout: its views with ids and its variables. */
public abstract class BookshelfSearchCategoryItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCategoryName;

  /**
   * Protected so subclasses can write it in setCategory. It stays null until the first setCategory
   * call.
   */
  @Nullable
  protected java.lang.String mCategory;

  protected BookshelfSearchCategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvCategoryName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCategoryName = tvCategoryName;
  }

  /**
   * Callers should go through this method rather than writing mCategory directly, because only the
   * subclasses' implementation marks the binding dirty and requests a rebind.
   */
  public abstract void setCategory(@Nullable java.lang.String category);

  @Nullable
  public java.lang.String getCategory() {
    // Returns the last value given to setCategory, even if no bind pass has copied it to the view
    // yet.
    return mCategory;
  }

  @NonNull
  public static BookshelfSearchCategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookshelfSearchCategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The runtime class of the result depends on which bookshelf_search_category_item variant the
    // resources resolve to.
    return ViewDataBinding.<BookshelfSearchCategoryItemBinding>inflateInternal(inflater, R.layout.bookshelf_search_category_item, root, attachToRoot, component);
  }

  @NonNull
  public static BookshelfSearchCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BookshelfSearchCategoryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BookshelfSearchCategoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (BookshelfSearchCategoryItemBinding) ViewDataBinding.bind(component, view, R.layout.bookshelf_search_category_item);
  }
}
