package com.rentalio.bookreader.views.link;

import android.os.Bundle;

/**
 * A SCORM activity: shows the package's start page ("destinationFolder" + "indexFile" extras) full screen.
 */
public class ScormActivity extends LinkWebViewPlayer {

    @Override
    protected String urlFrom(Bundle extras) {
        String folder = extras.getString("destinationFolder");
        String index = extras.getString("indexFile");
        if (index == null) {
            return super.urlFrom(extras);
        }
        if (index.contains("://")) {
            return index;
        }
        String path = folder == null ? index : folder + (folder.endsWith("/") ? "" : "/") + index;
        return "file://" + path;
    }
}
