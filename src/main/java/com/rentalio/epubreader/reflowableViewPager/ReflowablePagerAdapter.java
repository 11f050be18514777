/*
 * Feeds the reader pager one page fragment per spine entry and keeps each in a list indexed by
 * position. getItem creates a slot's fragment the first time it is asked for, instantiateItem
 * stores whichever instance the base adapter really uses, and getFragments hands that list to the
 * player.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the reflowable EPUB reader: one ReflowablePageFragment per spine item, kept so
 * the player can restyle every created page.
 */
public class ReflowablePagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> spines;
    private final String baseUrl;
    private final long bookId;
    private final ReflowablePlayerFragment player;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public ReflowablePagerAdapter(FragmentManager fm, List<String> spines, String baseUrl, long bookId, ReflowablePlayerFragment player) {
        // Only the visible page is resumed; the neighbouring pages the pager keeps stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.spines = spines;
        this.baseUrl = baseUrl;
        this.bookId = bookId;
        this.player = player;
        // One null per spine entry, so get and set by position always stay in range.
        for (int i = 0; i < spines.size(); i++) {
            fragments.add(null);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = ReflowablePageFragment.newInstance(spines.get(position), baseUrl, bookId, position, player);
            fragments.set(position, fragment);
        }
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base adapter can return a fragment restored from saved state instead of calling
        // getItem, so the slot is overwritten with that instance.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return spines.size();
    }

    /** The page fragments created so far (null where not yet created). */
    public List<Fragment> getFragments() {
        // The live list, not a copy; this class never clears a slot back to null, so callers only
        // need to skip pages that were never created.
        return fragments;
    }
}
