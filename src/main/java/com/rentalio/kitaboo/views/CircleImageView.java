/*
 * Shows an image clipped to a circle and loads it through Picasso from a URL or a local file. The
 * circle is rebuilt on every draw from the current size, so it follows layout changes.
 */
package com.rentalio.kitaboo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/** CircleImageView: an image view drawn inside a circle (profile pictures). */
public class CircleImageView extends AppCompatImageView {
    /**
     * Reused on every draw instead of allocating a new path per frame.
     */
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the user's profile picture from a web address or a file path. With useCache false the picture is
     * read again instead of taken from memory (after the user changed it).
     */
    public void setImage(String picture, String userId, boolean useCache) {
        // A null or empty picture leaves whatever image is already shown.
        if (TextUtils.isEmpty(picture)) {
            return;
        }
        // Only strings starting with http or https go to Picasso as URLs; anything else, such as
        // "/sdcard/me.jpg", is treated as a file path.
        RequestCreator request = picture.startsWith("http://") || picture.startsWith("https://")
                ? Picasso.get().load(picture) : Picasso.get().load(new File(picture));
        if (!useCache) {
            // NO_CACHE skips the memory lookup, and NO_STORE keeps the fresh picture out of memory
            // too.
            request = request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        request.into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: a 200 by 100 view gets a circle of radius 50
        // centred at (100, 50), so the circle always fits.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving first and restoring after the draw keeps the clip from affecting anything drawn
        // later on this canvas.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
