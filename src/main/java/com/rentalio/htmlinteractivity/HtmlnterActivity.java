package com.rentalio.htmlinteractivity;

import android.os.Bundle;

import com.rentalio.bookreader.views.link.LinkWebViewPlayer;

/**
 * HTML interactivity book: shows the book's local HTML ("path" extra) full screen.
 */
public class HtmlnterActivity extends LinkWebViewPlayer {

    @Override
    protected String urlFrom(Bundle extras) {
        if (extras.getBoolean("isBookEncrypted", false)) {
            throw new UnsupportedOperationException("not yet written");
        }
        return super.urlFrom(extras);
    }
}
