/*
 * Declares the typed handle to the bookshelf search screen: one final field per view with an id,
 * plus static factories that inflate or bind that layout. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_bookshelf_search.
 * The library then builds whichever concrete subclass matches the layout variant the resources
 * resolved to, and that subclass's constructor fills these fields by id. Callers only ever see
 * this abstract type, so their code works for every variant as long as each variant keeps the same
 * ids with the same view types.
 */
package com.rentalio.kitaboocloud.databinding;

// Written by hand in the form the data-binding compiler generates; this Maven build has no
// data-binding compiler.

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.kitaboocloud.R;

/** Binding of the {@code activity_bookshelf_search} layout: its views with ids. */
public abstract class ActivityBookshelfSearchBinding extends ViewDataBinding {
  /**
   * The fields are in alphabetical order of id, which is also the constructor's parameter order.
   * Each is assigned once in the constructor and refers to a view inside the root tree.
   */
  @NonNull
  public final TextView aboutTv;

  @NonNull
  public final ImageView bookThumbImage;

  @NonNull
  public final TextView bookTitle;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final ConstraintLayout clOfflineBookInfo;

  @NonNull
  public final ConstraintLayout clSearchResult;

  /**
   * dummyLayout and dummyLayoutInsideBookSearches, like the two divider fields, are typed as plain
   * View, so only View methods are available on them without a cast.
   */
  @NonNull
  public final View dummyLayout;

  @NonNull
  public final View dummyLayoutInsideBookSearches;

  @NonNull
  public final ImageView ivNoBookLevelSearchResult;

  @NonNull
  public final ImageView ivNoSearchResult;

  @NonNull
  public final ConstraintLayout mAnalyticsContainer;

  @NonNull
  public final TextView mBtnBookStatus;

  @NonNull
  public final ProgressBar mCircularProgress;

  @NonNull
  public final ConstraintLayout mDownloadBookcontainer;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final TextView openKeyboardBtnn;

  @NonNull
  public final ConstraintLayout parentDelete;

  @NonNull
  public final TextView readBookIcon;

  @NonNull
  public final RecyclerView rvInsideBookSearches;

  @NonNull
  public final RecyclerView rvLastSearches;

  @NonNull
  public final RecyclerView rvSearchResult;

  @NonNull
  public final EditText searchCategoryBookShelf;

  @NonNull
  public final ScrollView svOfflineBookDetails;

  @NonNull
  public final TabLayout tbSearchTypes;

  @NonNull
  public final TextView tvBookTypeFilter;

  @NonNull
  public final TextView tvBookTypeIcon;

  @NonNull
  public final TextView tvCategoryFilter;

  @NonNull
  public final TextView tvCategoryIcon;

  @NonNull
  public final TextView tvClearAllLastSearches;

  @NonNull
  public final TextView tvLastSearches;

  @NonNull
  public final TextView tvNoBookLevelSearchResult;

  @NonNull
  public final TextView tvNoOfInsideSearches;

  @NonNull
  public final TextView tvNoOfSearches;

  @NonNull
  public final TextView tvNoSearchResult;

  @NonNull
  public final TextView txtBookType;

  @NonNull
  public final TextView txtCancel;

  @NonNull
  public final TextView txtSearchBookShelf;

  @NonNull
  public final TextView txtsize;

  @NonNull
  public final View vwHorizontalDivider;

  @NonNull
  public final View vwResultsDivider;

  /**
   * Receives every view already looked up by the subclass and stores it under the same name.
   * Subclasses pass the views by position, so two parameters of the same type swapped in a
   * subclass would still compile and silently bind the wrong views.
   */
  protected ActivityBookshelfSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView aboutTv, ImageView bookThumbImage, TextView bookTitle, ConstraintLayout bottomContainer, ConstraintLayout clOfflineBookInfo, ConstraintLayout clSearchResult, View dummyLayout, View dummyLayoutInsideBookSearches, ImageView ivNoBookLevelSearchResult, ImageView ivNoSearchResult, ConstraintLayout mAnalyticsContainer, TextView mBtnBookStatus, ProgressBar mCircularProgress, ConstraintLayout mDownloadBookcontainer, ConstraintLayout mainContainer, TextView openKeyboardBtnn, ConstraintLayout parentDelete, TextView readBookIcon, RecyclerView rvInsideBookSearches, RecyclerView rvLastSearches, RecyclerView rvSearchResult, EditText searchCategoryBookShelf, ScrollView svOfflineBookDetails, TabLayout tbSearchTypes, TextView tvBookTypeFilter, TextView tvBookTypeIcon, TextView tvCategoryFilter, TextView tvCategoryIcon, TextView tvClearAllLastSearches, TextView tvLastSearches, TextView tvNoBookLevelSearchResult, TextView tvNoOfInsideSearches, TextView tvNoOfSearches, TextView tvNoSearchResult, TextView txtBookType, TextView txtCancel, TextView txtSearchBookShelf, TextView txtsize, View vwHorizontalDivider, View vwResultsDivider) {
    // The base class keeps the component, the root and the count of observed local fields. The
    // subclasses here pass 0 because they observe nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutTv = aboutTv;
    this.bookThumbImage = bookThumbImage;
    this.bookTitle = bookTitle;
    this.bottomContainer = bottomContainer;
    this.clOfflineBookInfo = clOfflineBookInfo;
    this.clSearchResult = clSearchResult;
    this.dummyLayout = dummyLayout;
    this.dummyLayoutInsideBookSearches = dummyLayoutInsideBookSearches;
    this.ivNoBookLevelSearchResult = ivNoBookLevelSearchResult;
    this.ivNoSearchResult = ivNoSearchResult;
    this.mAnalyticsContainer = mAnalyticsContainer;
    this.mBtnBookStatus = mBtnBookStatus;
    this.mCircularProgress = mCircularProgress;
    this.mDownloadBookcontainer = mDownloadBookcontainer;
    this.mainContainer = mainContainer;
    this.openKeyboardBtnn = openKeyboardBtnn;
    this.parentDelete = parentDelete;
    this.readBookIcon = readBookIcon;
    this.rvInsideBookSearches = rvInsideBookSearches;
    this.rvLastSearches = rvLastSearches;
    this.rvSearchResult = rvSearchResult;
    this.searchCategoryBookShelf = searchCategoryBookShelf;
    this.svOfflineBookDetails = svOfflineBookDetails;
    this.tbSearchTypes = tbSearchTypes;
    this.tvBookTypeFilter = tvBookTypeFilter;
    this.tvBookTypeIcon = tvBookTypeIcon;
    this.tvCategoryFilter = tvCategoryFilter;
    this.tvCategoryIcon = tvCategoryIcon;
    this.tvClearAllLastSearches = tvClearAllLastSearches;
    this.tvLastSearches = tvLastSearches;
    this.tvNoBookLevelSearchResult = tvNoBookLevelSearchResult;
    this.tvNoOfInsideSearches = tvNoOfInsideSearches;
    this.tvNoOfSearches = tvNoOfSearches;
    this.tvNoSearchResult = tvNoSearchResult;
    this.txtBookType = txtBookType;
    this.txtCancel = txtCancel;
    this.txtSearchBookShelf = txtSearchBookShelf;
    this.txtsize = txtsize;
    this.vwHorizontalDivider = vwHorizontalDivider;
    this.vwResultsDivider = vwResultsDivider;
  }

  /**
   * Uses the process-wide default component from DataBindingUtil. With attachToRoot false, root
   * only supplies layout parameters, and the returned binding's root is not added to it.
   */
  @NonNull
  public static ActivityBookshelfSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBookshelfSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_bookshelf_search and lets the library construct the subclass for
    // the resolved variant. The runtime class of the result therefore depends on the device's
    // smallest width and orientation.
    return ViewDataBinding.<ActivityBookshelfSearchBinding>inflateInternal(inflater, R.layout.activity_bookshelf_search, root, attachToRoot, component);
  }

  /**
   * Shorthand for a detached inflate with no parent, so no parent layout parameters are applied to
   * the root.
   */
  @NonNull
  public static ActivityBookshelfSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one. The view should be the
   * root of this layout, because the library reads its layout tag to choose the subclass.
   */
  public static ActivityBookshelfSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBookshelfSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here selects one of this class's subclasses, which is what the downcast
    // relies on.
    return (ActivityBookshelfSearchBinding) ViewDataBinding.bind(component, view, R.layout.activity_bookshelf_search);
  }
}
