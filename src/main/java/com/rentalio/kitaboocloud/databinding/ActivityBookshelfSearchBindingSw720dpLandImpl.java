/*
 * Concrete binding for the layout-sw720dp-land variant of activity_bookshelf_search, constructed
 * by the library when that resource variant is inflated. The constructor resolves every view by id
 * under the root, passes them to the abstract parent, registers itself on the root and marks
 * itself dirty. No variables or observable fields exist, so mDirtyFlags just records a pending
 * pass. invalidateAll sets all bits and schedules a rebind, executeBindings clears them and binds
 * nothing, and hasPendingBindings checks for non-zero.
 */
package com.rentalio.kitaboocloud.databinding;

// Written by hand in the form the data-binding compiler generates; this Maven build has no
// data-binding compiler.

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.rentalio.kitaboocloud.BR;
import com.rentalio.kitaboocloud.R;

/** {@link ActivityBookshelfSearchBinding} for the {@code layout-sw720dp-land/activity_bookshelf_search} variant: binds the views of that layout by id. */
public class ActivityBookshelfSearchBindingSw720dpLandImpl extends ActivityBookshelfSearchBinding {
  /**
   * Every bit is set initially, so the binding is reported as pending until executeBindings first
   * runs. No single bit carries its own meaning.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityBookshelfSearchBindingSw720dpLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The landscape layout must contain each id as the cast view class, or construction throws
    // ClassCastException. The argument positions must line up with the parent constructor's
    // parameters.
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.aboutTv),
        (ImageView) root.findViewById(R.id.bookThumbImage),
        (TextView) root.findViewById(R.id.bookTitle),
        (ConstraintLayout) root.findViewById(R.id.bottomContainer),
        (ConstraintLayout) root.findViewById(R.id.clOfflineBookInfo),
        (ConstraintLayout) root.findViewById(R.id.clSearchResult),
        root.findViewById(R.id.dummyLayout),
        root.findViewById(R.id.dummyLayoutInsideBookSearches),
        (ImageView) root.findViewById(R.id.ivNoBookLevelSearchResult),
        (ImageView) root.findViewById(R.id.ivNoSearchResult),
        (ConstraintLayout) root.findViewById(R.id.mAnalyticsContainer),
        (TextView) root.findViewById(R.id.mBtnBookStatus),
        (ProgressBar) root.findViewById(R.id.mCircularProgress),
        (ConstraintLayout) root.findViewById(R.id.mDownloadBookcontainer),
        (ConstraintLayout) root.findViewById(R.id.mainContainer),
        (TextView) root.findViewById(R.id.openKeyboardBtnn),
        (ConstraintLayout) root.findViewById(R.id.parentDelete),
        (TextView) root.findViewById(R.id.readBookIcon),
        (RecyclerView) root.findViewById(R.id.rvInsideBookSearches),
        (RecyclerView) root.findViewById(R.id.rvLastSearches),
        (RecyclerView) root.findViewById(R.id.rvSearchResult),
        (EditText) root.findViewById(R.id.searchCategoryBookShelf),
        (ScrollView) root.findViewById(R.id.svOfflineBookDetails),
        (TabLayout) root.findViewById(R.id.tbSearchTypes),
        (TextView) root.findViewById(R.id.tvBookTypeFilter),
        (TextView) root.findViewById(R.id.tvBookTypeIcon),
        (TextView) root.findViewById(R.id.tvCategoryFilter),
        (TextView) root.findViewById(R.id.tvCategoryIcon),
        (TextView) root.findViewById(R.id.tvClearAllLastSearches),
        (TextView) root.findViewById(R.id.tvLastSearches),
        (TextView) root.findViewById(R.id.tvNoBookLevelSearchResult),
        (TextView) root.findViewById(R.id.tvNoOfInsideSearches),
        (TextView) root.findViewById(R.id.tvNoOfSearches),
        (TextView) root.findViewById(R.id.tvNoSearchResult),
        (TextView) root.findViewById(R.id.txtBookType),
        (TextView) root.findViewById(R.id.txtCancel),
        (TextView) root.findViewById(R.id.txtSearchBookShelf),
        (TextView) root.findViewById(R.id.txtsize),
        root.findViewById(R.id.vwHorizontalDivider),
        root.findViewById(R.id.vwResultsDivider));
    // The "layout-sw720dp-land/activity_bookshelf_search_0" tag only told the mapper which variant this is.
    root.setTag(null);
    // Attaches this binding to the root view so DataBindingUtil can return it for that view later.
    setRootTag(root);
    // Schedules the first pass. Since nothing is bound, that pass only clears the flags.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock makes this write and the clear in executeBindings atomic with respect to each
    // other.
    synchronized (this) {
      mDirtyFlags = 0xffffffffffffffffL;
    }
    // Defers executeBindings to the next scheduled pass, so back-to-back invalidations are merged
    // into one.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Returns true whenever any flag bit is still set, which holds from construction or
      // invalidateAll until the next pass.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Every variable id is rejected with false, because the landscape layout defines no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields in this layout.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The only work of the pass is resetting the flags. Views keep the content the activity
      // gives them.
      mDirtyFlags = 0;
    }
  }
}
