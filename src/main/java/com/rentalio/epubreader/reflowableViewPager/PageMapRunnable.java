package com.rentalio.epubreader.reflowableViewPager;

import java.util.LinkedHashMap;

/**
 * Applies stored chapter offsets to the player on the main thread.
 */
class PageMapRunnable implements Runnable {
    final ReflowablePlayerFragment fragment;
    final LinkedHashMap<String, PageOffset> pageOffsets;

    PageMapRunnable(ReflowablePlayerFragment fragment, LinkedHashMap<String, PageOffset> pageOffsets) {
        this.fragment = fragment;
        this.pageOffsets = pageOffsets;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("not yet written");
    }
}
