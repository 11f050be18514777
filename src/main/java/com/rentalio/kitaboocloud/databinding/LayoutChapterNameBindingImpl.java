/*
 * Concrete binding for the default variant of the chapter name layout. The constructor finds the
 * four views by id, records the binding on the root and sets every dirty bit, which requests a
 * first rebind. No variables or observable fields exist, so setVariable refuses every id and
 * executeBindings only zeroes the flags. Those flags are what hasPendingBindings reports, true
 * from construction until the first pass.
 */
package com.rentalio.kitaboocloud.databinding;

// Written by hand in the form the data-binding compiler generates; this Maven build has no
// data-binding compiler.

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.rentalio.kitaboocloud.BR;
import com.rentalio.kitaboocloud.R;

/** {@link LayoutChapterNameBinding} for the {@code layout/layout_chapter_name} variant: binds the views of that layout by id. */
public class LayoutChapterNameBindingImpl extends LayoutChapterNameBinding {
  /**
   * -1L, all bits set, marks the binding as pending until executeBindings zeroes it.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public LayoutChapterNameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The divider is passed without a cast because the base constructor takes it as a plain View.
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.tvChapterName),
        (TextView) root.findViewById(R.id.tvSubList),
        root.findViewById(R.id.tvTOCDivider),
        (RecyclerView) root.findViewById(R.id.rvChapterList));
    // The "layout/layout_chapter_name_0" tag only told the mapper which variant this is.
    root.setTag(null);
    // Makes the binding retrievable from the root view once the variant tag has been removed.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0xffffffffffffffffL;
    }
    // Defers executeBindings to the next frame, so repeated invalidations run it once.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // This layout has no variables, so every id is refused.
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
      // Resetting under the lock keeps hasPendingBindings consistent; no view is written here.
      mDirtyFlags = 0;
    }
  }
}
