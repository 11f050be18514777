/*
 * Holds typed handles to the title text, the filter list and the done text of the portrait search
 * filter dialog; the layout declares no variables. Instances come only from inflate or bind, which
 * go through ViewDataBinding. It builds the variant that matches the configuration, either the
 * default or the sw600dp one, and that variant fills the three fields from the inflated views.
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

/** Binding of the {@code search_filter_dialog_layout_portrait} layout: its views with ids. */
public abstract class SearchFilterDialogLayoutPortraitBinding extends ViewDataBinding {
  /**
   * Assigned once by the variant's constructor from findViewById; it stays non-null only while
   * every variant of the layout keeps this id.
   */
  @NonNull
  public final TextView tvFilterTitle;

  /**
   * Only the view handle is bound; nothing here sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvFilterList;

  @NonNull
  public final TextView txtDone;

  /**
   * Receives views the variant has already looked up by id. The local field count is 0 because the
   * layout has no observable fields.
   */
  protected SearchFilterDialogLayoutPortraitBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvFilterTitle, RecyclerView rvFilterList, TextView txtDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvFilterTitle = tvFilterTitle;
    this.rvFilterList = rvFilterList;
    this.txtDone = txtDone;
  }

  @NonNull
  public static SearchFilterDialogLayoutPortraitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; this is the usual way to inflate into a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchFilterDialogLayoutPortraitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and the choice of variant happen in ViewDataBinding.inflateInternal, keyed by this
    // layout id.
    return ViewDataBinding.<SearchFilterDialogLayoutPortraitBinding>inflateInternal(inflater, R.layout.search_filter_dialog_layout_portrait, root, attachToRoot, component);
  }

  @NonNull
  public static SearchFilterDialogLayoutPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so parent layout params aren't applied and
    // the caller must add the root view itself.
    return inflate(inflater, null, false);
  }

  public static SearchFilterDialogLayoutPortraitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchFilterDialogLayoutPortraitBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails at the cast if the view came from a different layout.
    return (SearchFilterDialogLayoutPortraitBinding) ViewDataBinding.bind(component, view, R.layout.search_filter_dialog_layout_portrait);
  }
}
