/*
 * Exposes the title, the list and the done text view with ids in bookshelf_search_filter_layout,
 * and offers static factories that inflate the layout or attach to an existing view of it. The
 * factories pass this layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind, and
 * the mapper picks the concrete subclass. That subclass finds the views by id and passes them up
 * through the protected constructor. The layout declares no variables, so the views are filled by
 * callers through these fields.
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
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.kitaboocloud.R;

/** Binding of the {@code bookshelf_search_filter_layout} layout: its views with ids. */
public abstract class BookshelfSearchFilterLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvFilterTitle;

  @NonNull
  public final RecyclerView rvFilterList;

  @NonNull
  public final TextView txtDone;

  /**
   * Subclass-only. Zero local fields means no observables are watched, and the three views come
   * from findViewById on the same root.
   */
  protected BookshelfSearchFilterLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvFilterTitle, RecyclerView rvFilterList, TextView txtDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvFilterTitle = tvFilterTitle;
    this.rvFilterList = rvFilterList;
    this.txtDone = txtDone;
  }

  @NonNull
  public static BookshelfSearchFilterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which is null unless the app installs one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BookshelfSearchFilterLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.bookshelf_search_filter_layout. When attachToRoot is true the new view is
    // added to root; otherwise root only supplies layout params.
    return ViewDataBinding.<BookshelfSearchFilterLayoutBinding>inflateInternal(inflater, R.layout.bookshelf_search_filter_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BookshelfSearchFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false attach give a detached view that the caller must add itself.
    return inflate(inflater, null, false);
  }

  public static BookshelfSearchFilterLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BookshelfSearchFilterLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from this layout, because the mapper decides which subclass
    // to build from the layout id and the view's tag.
    return (BookshelfSearchFilterLayoutBinding) ViewDataBinding.bind(component, view, R.layout.bookshelf_search_filter_layout);
  }
}
