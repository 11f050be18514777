/*
 * Schedules a WidthQueryRunnable on the fragment's dummyWebView to run one second later, doing
 * nothing when that view is null; it starts the width-to-page-count chain.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.view.View;

class DelayedWidthRunnable implements Runnable {
    final WidthMeasureRunnable measure;

    DelayedWidthRunnable(WidthMeasureRunnable widthMeasureRunnable) {
        this.measure = widthMeasureRunnable;
    }

    @Override
    public void run() {
        View dummyWebView = this.measure.fragment.dummyWebView;
        if (dummyWebView != null) {
            dummyWebView.postDelayed(new WidthQueryRunnable(this), 1000L);
        }
    }
}
