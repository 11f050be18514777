/*
 * Exposes the checkbox and two text views with ids in bookshelf_search_filter_item as final
 * fields, and offers static factories that either inflate that layout or attach to a view already
 * inflated from it. Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with this layout id. The mapper behind those calls builds the concrete subclass for the matching
 * layout variant. That subclass looks the views up by id and hands them to the protected
 * constructor.
 */
package com.rentalio.kitaboocloud.databinding;

// Written by hand in the form the data-binding compiler generates; this Maven build has no
// data-binding compiler.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.rentalio.kitaboocloud.R;

/** Binding of the {@code bookshelf_search_filter_item} layout: its views with ids. */
public abstract class BookshelfSearchFilterItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox chkCategory;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCategoryChecked;

  /**
   * Called only by subclasses. A local field count of zero means no observable fields are tracked,
   * and the three views are the ones found by id under the same root.
   */
  protected BookshelfSearchFilterItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox chkCategory, TextView tvCategory, TextView tvCategoryChecked) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chkCategory = chkCategory;
    this.tvCategory = tvCategory;
    this.tvCategoryChecked = tvCategoryChecked;
  }

  @NonNull
  public static BookshelfSearchFilterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default binding component, which stays null unless the app sets one
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookshelfSearchFilterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BookshelfSearchFilterItemBinding>inflateInternal(inflater, R.layout.bookshelf_search_filter_item, root, attachToRoot, component);
  }

  @NonNull
  public static BookshelfSearchFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  public static BookshelfSearchFilterItemBinding bind(@NonNull View view) {
    // Attaches to an existing view instead of inflating, using the same default component as
    // inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BookshelfSearchFilterItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from this layout, because the mapper picks the
    // subclass from the layout id and the view's tag.
    return (BookshelfSearchFilterItemBinding) ViewDataBinding.bind(component, view, R.layout.bookshelf_search_filter_item);
  }
}
