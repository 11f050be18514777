/*
 * A text view holding two flags fixed when it is built and read back by its getters.
 * callAudioOnclick fires whatever click listener the owner has set on it.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The icon of a link markup on a page (video, audio, web link and other link types); the reader
 * opens the link's player when it is tapped.
 */
public class LinkVideoView extends AppCompatTextView {
    private final boolean isInline;
    private final boolean isMobile;

    public LinkVideoView(Context context, boolean isInline, boolean isMobile) {
        super(context);
        this.isInline = isInline;
        this.isMobile = isMobile;
    }

    public boolean isInline() {
        return isInline;
    }

    public boolean isMobile() {
        return isMobile;
    }

    /** Acts as if the markup was tapped (plays the link's audio or video). */
    public void callAudioOnclick() {
        // performClick returns false and runs no handler when no OnClickListener is set.
        performClick();
    }
}
