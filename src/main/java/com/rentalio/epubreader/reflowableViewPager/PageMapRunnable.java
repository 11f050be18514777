/*
 * When run, it builds a WidthMeasureRunnable from the fragment and offset map given at
 * construction and runs it straight away on the same thread. It does no other work of its own, and
 * the map is passed on unchanged.
 */
package com.rentalio.epubreader.reflowableViewPager;

import java.util.LinkedHashMap;

/**
 * Applies stored chapter offsets to the player on the main thread: once the chapter has been laid out, the page
 * count of the current page is worked out from them (the measuring WidthMeasureRunnable starts).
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
        new WidthMeasureRunnable(fragment, pageOffsets).run();
    }
}
