/*
 * WebView subclass whose only addition is the public, writable audioSyncListener field, null by
 * default; nothing in this class calls it, so the code that creates the page sets and fires it.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of a reflowable chapter page; forwards taps on read-aloud words.
 */
public class ReflowPage extends WebView {
    /** Told when the user taps a read-aloud word. */
    public interface AudioSyncTapListener {
        void onAudioSyncTap(String wordId);
    }

    public AudioSyncTapListener audioSyncListener;

    public ReflowPage(Context context) {
        super(context);
    }

    public ReflowPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
