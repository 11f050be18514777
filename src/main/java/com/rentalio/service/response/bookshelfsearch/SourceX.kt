/*
 * Holds a book record with mutable fields, and provides a data-binding adapter that loads a
 * thumbnail URL into an ImageView through Picasso. The image is resized to the view's size and
 * gets a rounded transformation. If the view has not been measured yet, the load waits until the
 * view is about to draw. After a successful load, any bitmap taller than it is wide switches the
 * view to FIT_XY scaling.
 */
package com.rentalio.service.response.bookshelfsearch

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.rentalio.epubreader.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * Every field has a default (an empty string, an empty list or zero), so an instance can be built
 * with no arguments.
 */
data class SourceX(
    var Enableprint_reflow: String = "",
    var ISBN: String = "",
    var author: String = "",
    var bookReferenceId: String = "",
    var bookThumbnail: String = "",
    var bookTitle: String = "",
    var category: List<String> = arrayListOf(),
    var categoryId: String = "",
    var date: String = "",
    var deeplinkurl: String = "",
    var description: String = "",
    var format: String = "",
    var identifier: String = "",
    var keywords: String = "",
    var language: String = "",
    var pages: Int = 0,
    var publisher: String = "",
    var rights: String = ""
)

/**
 * Data binding calls this for each ImageView whose layout binds the "thumbnail" attribute, passing
 * the bound URL string.
 */
@BindingAdapter("thumbnail")
public fun loadImage(imageview: ImageView, thumbnailUrl: String) {
    /**
     * These are vars because the pre-draw listener reassigns them once the view has been laid out.
     */
    var sizeX = imageview.width
    var sizeY = imageview.height
    /**
     * Only the width is tested, so a view with a nonzero width and a zero height takes the
     * immediate branch.
     */
    if (sizeX == 0) {
        // Not measured yet: load once the view is about to draw, falling back to 400px
        val viewTreeObserver = imageview.getViewTreeObserver()
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first so the image loads once rather than on every
                // frame.
                imageview.getViewTreeObserver().removeOnPreDrawListener(this)
                // For example, a view that is still 0 wide at its first draw requests a 400x400
                // image.
                sizeX = if (imageview.getWidth() != 0) imageview.getWidth() else 400
                sizeY = if (imageview.getHeight() != 0) imageview.getHeight() else 400

                try {
                    // Tagging the request with the view's context lets Picasso pause or cancel all
                    // requests from that context together.
                    Picasso.get().load(Uri.parse(thumbnailUrl)).tag(imageview.context).resize(sizeX, sizeY)
                            .placeholder(R.drawable.placeholder).transform(RoundedTransformation(8, 0))
                            .centerInside().placeholder(R.drawable.placeholder)
                            .into(imageview, object : Callback {
                                override fun onSuccess() {
                                    // For example, a 300x450 bitmap switches the view to FIT_XY,
                                    // while a 450x300 bitmap keeps the centerInside result.
                                    val bitmap = (imageview.getDrawable() as BitmapDrawable).getBitmap()
                                    if (bitmap.getHeight() > bitmap.getWidth()) {
                                        imageview.scaleType = ImageView.ScaleType.FIT_XY
                                    }
                                }

                                // Load failures are silently ignored.
                                override fun onError(e: Exception) {}
                            })
                } catch (e: OutOfMemoryError) {
                    // An OutOfMemoryError raised while starting the request is printed and
                    // swallowed, so binding continues.
                    e.printStackTrace()
                }


                // Returning true lets the current draw pass go ahead.
                return true
            }
        })

    } else {
        try {

            // This is the same request as the deferred path, but it uses the measured size
            // directly.
            Picasso.get().load(Uri.parse(thumbnailUrl)).tag(imageview.context).resize(sizeX, sizeY)
                    .placeholder(R.drawable.placeholder).transform(RoundedTransformation(8, 0))
                    .centerInside().placeholder(R.drawable.placeholder)
                    .into(imageview, object : Callback {
                        override fun onSuccess() {
                            // Portrait images are stretched to fill the view
                            val bitmap = (imageview.getDrawable() as BitmapDrawable).getBitmap()
                            if (bitmap.getHeight() > bitmap.getWidth()) {
                                imageview.scaleType = ImageView.ScaleType.FIT_XY
                            }
                        }

                        override fun onError(e: Exception) {}
                    })
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }


    }
}
