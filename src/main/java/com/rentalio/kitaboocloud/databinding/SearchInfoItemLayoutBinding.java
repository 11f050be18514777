/*
 * Gives typed access to one search result row: chapter title, page number, search text and a
 * divider, with no variables declared. inflate and bind go through ViewDataBinding. It builds the
 * subclass for whichever of the five layout variants the configuration selects: default, sw600dp,
 * sw600dp-land, sw720dp or sw720dp-land. Each of these fills the same four fields from the
 * inflated views.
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

/** Binding of the {@code search_info_item_layout} layout: its views with ids. */
public abstract class SearchInfoItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvChapterTitle;

  @NonNull
  public final TextView tvPageNumber;

  @NonNull
  public final TextView tvSearchText;

  /**
   * Held as a plain View, so no cast applies and a variant may put any view type under this id.
   */
  @NonNull
  public final View vwDivider;

  /**
   * The argument order is fixed: chapter title, page number, search text, divider. Every variant
   * passes its lookups in this order.
   */
  protected SearchInfoItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvChapterTitle, TextView tvPageNumber, TextView tvSearchText, View vwDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvChapterTitle = tvChapterTitle;
    this.tvPageNumber = tvPageNumber;
    this.tvSearchText = tvSearchText;
    this.vwDivider = vwDivider;
  }

  @NonNull
  public static SearchInfoItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component; when inflating a row, pass the parent and false so layout
    // params resolve against the parent without attaching.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchInfoItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchInfoItemLayoutBinding>inflateInternal(inflater, R.layout.search_info_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SearchInfoItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the root's layout params from the parent are not applied.
    return inflate(inflater, null, false);
  }

  public static SearchInfoItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchInfoItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be a root inflated from search_info_item_layout, or the cast fails.
    return (SearchInfoItemLayoutBinding) ViewDataBinding.bind(component, view, R.layout.search_info_item_layout);
  }
}
