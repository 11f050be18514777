/*
 * Holds a listener and a category name set by the host after construction, and answers whether its
 * content is actually on screen.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import androidx.fragment.app.Fragment;

import com.rentalio.kitaboocloud.listener.ProfileListener;

/** The Profile tab of the bookshelf (index 4): profile card and settings entries. */
public class NewProfileFragment extends Fragment {

    private ProfileListener listener;
    private String categoryName;

    public NewProfileFragment() {
    }

    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /** Whether the profile content is on screen (added, visible and laid out). */
    public boolean isViewVisible() {
        // isShown also requires every ancestor to be visible, so a hidden container makes this
        // false even while the fragment itself reports visible.
        return isAdded() && isVisible() && getView() != null && getView().isShown();
    }
}
