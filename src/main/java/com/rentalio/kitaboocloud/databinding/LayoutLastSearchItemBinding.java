/*
 * Declares typed handles to the delete icon and the name text of one last-search row, plus the
 * search item variable; a concrete subclass does the wiring. Callers get an instance only through
 * inflate or bind. Both go through ViewDataBinding, which uses the root view's layout tag to pick
 * the concrete binding. That binding fills the view fields and stores the item in mSearch when
 * setSearch is called.
 */
package com.rentalio.kitaboocloud.databinding;

// Written by hand in the form the data-binding compiler generates; this Maven build has no
// data-binding compiler.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.rentalio.kitaboocloud.R;

/** Binding of the {@code layout_last_search_item} layout: its views with ids and its variables. */
public abstract class LayoutLastSearchItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDeleteLastSearch;

  @NonNull
  public final TextView tvLastSearchName;

  /**
   * Null until the first setSearch call. After that it holds the item that the subclass's
   * setSearch stored, and both getSearch and the subclass's binding pass read it.
   */
  @Nullable
  protected com.rentalio.kitaboocloud.bookshelf.search.LastSearchAdapter.LastSearchItem mSearch;

  /**
   * _localFieldCount tells the base class how many observable fields to watch; the shown subclass
   * passes 0.
   */
  protected LayoutLastSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivDeleteLastSearch, TextView tvLastSearchName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDeleteLastSearch = ivDeleteLastSearch;
    this.tvLastSearchName = tvLastSearchName;
  }

  public abstract void setSearch(@Nullable com.rentalio.kitaboocloud.bookshelf.search.LastSearchAdapter.LastSearchItem search);

  @Nullable
  public com.rentalio.kitaboocloud.bookshelf.search.LastSearchAdapter.LastSearchItem getSearch() {
    return mSearch;
  }

  /**
   * Fills in the default binding component, so callers only choose the parent and whether to
   * attach.
   */
  @NonNull
  public static LayoutLastSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLastSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation, and the choice of concrete binding, happen in ViewDataBinding.inflateInternal,
    // keyed by this layout id.
    return ViewDataBinding.<LayoutLastSearchItemBinding>inflateInternal(inflater, R.layout.layout_last_search_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLastSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // somewhere itself.
    return inflate(inflater, null, false);
  }

  public static LayoutLastSearchItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLastSearchItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be a root inflated from layout_last_search_item, or the cast fails.
    return (LayoutLastSearchItemBinding) ViewDataBinding.bind(component, view, R.layout.layout_last_search_item);
  }
}
