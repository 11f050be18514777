/*
 * Has no state: the companion's loadImage gives one URL to Picasso's shared instance, which fills
 * the view later.
 */
package com.rentalio.kitaboocloud.bookshelf

import android.net.Uri
import android.widget.ImageView
import com.rentalio.kitaboocloud.R
import com.squareup.picasso.Picasso

/** Loads book covers into shelf thumbnails with Picasso, showing the placeholder meanwhile. */
class BookshelfImageLoader {
    companion object {
        /** Loads the cover at [url] into [imageView], centred inside it. */
        fun loadImage(imageView: ImageView, url: String) {
            // The same placeholder is shown while loading and after a failure. fit() defers the
            // load until the view has been measured.
            Picasso.get().load(Uri.parse(url))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .fit()
                .centerInside()
                .into(imageView)
        }
    }
}
