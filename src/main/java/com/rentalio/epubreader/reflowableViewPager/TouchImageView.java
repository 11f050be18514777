/*
 * An image view whose pinch zoom and drag are handled by an ImageZoomAttacher bound to the view,
 * with a settable zoom ceiling.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import zoom.ImageZoomAttacher;

/**
 * Image view for book images shown in a popup, zoomed with pinch and moved by dragging, up to a
 * maximum zoom.
 */
public class TouchImageView extends AppCompatImageView {
    private final ImageZoomAttacher zoomAttacher;

    public TouchImageView(Context context) {
        super(context);
        // Both constructors bind the zoom handler only after super has run, so it always gets a
        // constructed view.
        zoomAttacher = new ImageZoomAttacher(this);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomAttacher = new ImageZoomAttacher(this);
    }

    /** The largest zoom, as a multiple of the fitted size. */
    public void setMaxZoom(float maxZoom) {
        // Forwards the limit to the attacher, which applies it.
        zoomAttacher.setMaxScale(maxZoom);
    }
}
