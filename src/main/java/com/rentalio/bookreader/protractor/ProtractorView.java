/*
 * A plain WebView subclass for the protractor tool; both constructors only forward to WebView and
 * load nothing themselves.
 */
package com.rentalio.bookreader.protractor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The protractor tool: a WebView that shows file:///android_asset/protractor-tool/index.html.
 */
public class ProtractorView extends WebView {
    public ProtractorView(Context context) {
        super(context);
    }

    public ProtractorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
