/*
 * Adds no behaviour to ViewPager: both constructors only forward to it, the second letting the
 * pager be inflated from layout XML.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the fixed-layout EPUB reader.
 */
public class CustomViewPagerFixedEpub extends ViewPager {
    public CustomViewPagerFixedEpub(Context context) {
        super(context);
    }

    public CustomViewPagerFixedEpub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
