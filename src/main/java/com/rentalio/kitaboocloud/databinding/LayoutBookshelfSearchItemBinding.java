/*
 * Exposes the six views with ids in layout_bookshelf_search_item and holds two layout variables, a
 * HitX and a category string, that the concrete subclasses turn into view content. Callers set the
 * variables through setHit and setCategory, or generically through setVariable with BR ids. A
 * subclass then stores the value in mHit or mCategory, marks itself dirty and requests a rebind.
 * Its executeBindings later reads both fields into the title, thumbnail and category views. The
 * static factories return whichever subclass the mapper picks for the device's layout variant, so
 * callers only see this abstract type.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.rentalio.kitaboocloud.R;

/** Binding of the {@code layout_bookshelf_search_item} layout: its views with ids and its variables. */
public abstract class LayoutBookshelfSearchItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final ImageView ivBookThumbnail;

  @NonNull
  public final TextView tvBookIcon;

  @NonNull
  public final TextView tvBookLevelSearchIcon;

  @NonNull
  public final TextView tvBookTitle;

  @NonNull
  public final TextView tvCategoryName;

  /**
   * Current hit. It is written only by the subclass setters, read by getHit and executeBindings,
   * and may be null, which empties the title and thumbnail.
   */
  @Nullable
  protected com.rentalio.service.response.bookshelfsearch.HitX mHit;

  /**
   * Category text for tvCategoryName. A null value leaves that view empty after the next binding
   * pass.
   */
  @Nullable
  protected java.lang.String mCategory;

  /**
   * The six views are supplied by a subclass after its findViewById calls. Zero local fields means
   * nothing observable is watched.
   */
  protected LayoutBookshelfSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout topContainer, ImageView ivBookThumbnail, TextView tvBookIcon, TextView tvBookLevelSearchIcon, TextView tvBookTitle, TextView tvCategoryName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topContainer = topContainer;
    this.ivBookThumbnail = ivBookThumbnail;
    this.tvBookIcon = tvBookIcon;
    this.tvBookLevelSearchIcon = tvBookLevelSearchIcon;
    this.tvBookTitle = tvBookTitle;
    this.tvCategoryName = tvCategoryName;
  }

  /**
   * Abstract so each variant can mark its own dirty flags and request a rebind. The new hit
   * reaches the views only when that rebind runs.
   */
  public abstract void setHit(@Nullable com.rentalio.service.response.bookshelfsearch.HitX hit);

  @Nullable
  public com.rentalio.service.response.bookshelfsearch.HitX getHit() {
    // Returns the last value passed to setHit, even if the views have not been rebound to it yet.
    return mHit;
  }

  /**
   * Like setHit: the value is stored at once but shown only after the requested rebind.
   */
  public abstract void setCategory(@Nullable java.lang.String category);

  @Nullable
  public java.lang.String getCategory() {
    // Returns the stored category, which can be ahead of what tvCategoryName currently shows.
    return mCategory;
  }

  @NonNull
  public static LayoutBookshelfSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, null unless the app sets one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBookshelfSearchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The mapper builds the subclass for the current configuration, for example the sw600dp or
    // sw720dp one, and returns it as this abstract type.
    return ViewDataBinding.<LayoutBookshelfSearchItemBinding>inflateInternal(inflater, R.layout.layout_bookshelf_search_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutBookshelfSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  public static LayoutBookshelfSearchItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBookshelfSearchItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from one of this layout's variants; the tag on the view tells
    // the mapper which subclass to build.
    return (LayoutBookshelfSearchItemBinding) ViewDataBinding.bind(component, view, R.layout.layout_bookshelf_search_item);
  }
}
