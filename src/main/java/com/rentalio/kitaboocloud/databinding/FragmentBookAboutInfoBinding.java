/*
 * Exposes the single description text view with an id in fragment_book_about_info, and offers
 * static factories that inflate that layout or attach to a view already inflated from it. All
 * factories route to ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id.
 * The mapper chooses the concrete subclass, which finds the view by id and passes it to the
 * protected constructor. With no layout variables, callers set the description text directly
 * through the field.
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

/** Binding of the {@code fragment_book_about_info} layout: its views with ids. */
public abstract class FragmentBookAboutInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvBookDescription;

  /**
   * Subclass-only. A zero local field count means no observable fields are tracked, and
   * tvBookDescription is the view found by id under the same root.
   */
  protected FragmentBookAboutInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvBookDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvBookDescription = tvBookDescription;
  }

  @NonNull
  public static FragmentBookAboutInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component, null unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBookAboutInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBookAboutInfoBinding>inflateInternal(inflater, R.layout.fragment_book_about_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBookAboutInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no parent layout params until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  public static FragmentBookAboutInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBookAboutInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only when the view was inflated from this layout, since the mapper picks
    // the subclass by layout id and tag.
    return (FragmentBookAboutInfoBinding) ViewDataBinding.bind(component, view, R.layout.fragment_book_about_info);
  }
}
