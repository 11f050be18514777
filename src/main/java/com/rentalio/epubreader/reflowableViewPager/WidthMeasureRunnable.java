/*
 * Posts a DelayedWidthRunnable onto the fragment's dummy web view, giving it this instance so it
 * can reach both the fragment and the shared page offset map.
 */
package com.rentalio.epubreader.reflowableViewPager;

import java.util.LinkedHashMap;

/**
 * Starts measuring the page width of the current chapter (then DelayedWidthRunnable, WidthQueryRunnable
 * and PageCountCallback compute the page numbers).
 */
class WidthMeasureRunnable implements Runnable {
    final ReflowablePlayerFragment fragment;
    final LinkedHashMap<String, PageOffset> pageOffsets;

    WidthMeasureRunnable(ReflowablePlayerFragment fragment, LinkedHashMap<String, PageOffset> pageOffsets) {
        this.fragment = fragment;
        this.pageOffsets = pageOffsets;
    }

    @Override
    public void run() {
        // When the dummy web view is null nothing is posted, so no width is measured for this run.
        if (fragment.dummyWebView != null) {
            fragment.dummyWebView.post(new DelayedWidthRunnable(this));
        }
    }
}
