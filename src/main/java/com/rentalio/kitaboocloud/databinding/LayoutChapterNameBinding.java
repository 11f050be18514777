/*
 * Exposes the chapter name, the sub-list text, a divider and the chapter list with ids in
 * layout_chapter_name, and offers static factories that inflate this layout or bind to a view of
 * it. The factories pass the layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind,
 * and the mapper builds the concrete subclass. That subclass finds the four views by id and passes
 * them up through the protected constructor. There are no layout variables, so callers fill these
 * views themselves through the fields.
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

/** Binding of the {@code layout_chapter_name} layout: its views with ids. */
public abstract class LayoutChapterNameBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvChapterName;

  @NonNull
  public final TextView tvSubList;

  @NonNull
  public final View tvTOCDivider;

  /**
   * A nested list inside this layout; callers give it its own adapter and layout manager.
   */
  @NonNull
  public final RecyclerView rvChapterList;

  /**
   * tvTOCDivider is typed as a plain View, so despite its name only View methods are available on
   * it.
   */
  protected LayoutChapterNameBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvChapterName, TextView tvSubList, View tvTOCDivider, RecyclerView rvChapterList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvChapterName = tvChapterName;
    this.tvSubList = tvSubList;
    this.tvTOCDivider = tvTOCDivider;
    this.rvChapterList = rvChapterList;
  }

  @NonNull
  public static LayoutChapterNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which is null unless one is set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChapterNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutChapterNameBinding>inflateInternal(inflater, R.layout.layout_chapter_name, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutChapterNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent layout params; the caller must attach it.
    return inflate(inflater, null, false);
  }

  public static LayoutChapterNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutChapterNameBinding bind(@NonNull View view, @Nullable Object component) {
    // Holds only for a view inflated from this layout, because the mapper selects the subclass by
    // layout id and the view's tag.
    return (LayoutChapterNameBinding) ViewDataBinding.bind(component, view, R.layout.layout_chapter_name);
  }
}
