/*
 * Builds a Picasso request from a thumbnail location and loads it into a view. The same
 * placeholder shows while loading, on error and when there is no location. Constructing a loader
 * also sets the static extractFolder from the app's external files folder.
 */
package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentalio.kitaboo.constants.Constants;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/** LrImageLoader: loads book thumbnails (a web address or a file on disk) into image views through Picasso. */
public class LrImageLoader {
    /** Folder for thumbnails unpacked on disk; set when a loader is made. */
    public static String extractFolder = "";

    private final Context mContext;

    public LrImageLoader(Context context) {
        mContext = context;
        File base = context.getExternalFilesDir("");
        if (base != null) {
            // When external storage is unavailable, getExternalFilesDir gives null and
            // extractFolder keeps its earlier value.
            extractFolder = base.getAbsolutePath() + Constants.ROOTFOLDER + "thumbnailcache";
        }
    }

    /** Shows the book's thumbnail in the view, with the placeholder until it has loaded (or if it cannot). */
    public void display(long bookId, String thumbUri, ImageView imageView, int placeholderRes) {
        // A null or empty location shows the placeholder without starting any request.
        if (TextUtils.isEmpty(thumbUri)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        RequestCreator request;
        // Text with one of these schemes goes to Picasso as a URI; anything else, such as a bare
        // path, is wrapped as a File.
        if (thumbUri.startsWith("http://") || thumbUri.startsWith("https://") || thumbUri.startsWith("file:")
                || thumbUri.startsWith("content:")) {
            request = Picasso.get().load(thumbUri);
        } else {
            request = Picasso.get().load(new File(thumbUri));
        }
        request.placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
