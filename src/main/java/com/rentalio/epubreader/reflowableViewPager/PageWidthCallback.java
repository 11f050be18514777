/*
 * Stores a JavaScript width result as the fragment's pageWidth; Integer.parseInt throws
 * NumberFormatException for null, "null" or text with a decimal point.
 */
package com.rentalio.epubreader.reflowableViewPager;

import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment.ReaderWebViewClient;

import android.webkit.ValueCallback;

class PageWidthCallback implements ValueCallback<String> {
    final ReaderWebViewClient client;

    PageWidthCallback(ReaderWebViewClient readerWebViewClient) {
        this.client = readerWebViewClient;
    }

    @Override
    public void onReceiveValue(String width) {
        this.client.fragment.pageWidth = Integer.parseInt(width);
    }
}
