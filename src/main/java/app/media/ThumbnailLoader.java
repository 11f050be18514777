/*
 * Loads cover thumbnails into ImageViews with Picasso. It applies a rounded-corner transformation
 * and picks a scale type from the loaded bitmap's shape. It also answers system memory callbacks
 * by trimming a bitmap cache. That cache is a static field replaced by every constructor call, so
 * all instances share whichever cache was made last. loadThumbnail is synchronized, records the
 * view size in instance fields, then chooses between an unsized and a resized request.
 */
package app.media;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.service.response.bookshelfsearch.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ThumbnailLoader implements ComponentCallbacks2 {

    private int viewWidth;
    private int viewHeight;

    private static BitmapLruCache sharedCache;

    public static String thumbnailCachePath = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";

    private Context context;

    public ThumbnailLoader(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        this.context = context;

        // One eighth of the memory class, times 1024: a 256 MB class gives 32768.
        sharedCache = BitmapLruCache.create(1024 * am.getMemoryClass() / 8);
    }

    public void clearCache() {
        if (sharedCache != null) sharedCache.evictAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    /**
     * Moderate or worse empties the cache, and background level halves it. Lower levels such as
     * the running-low levels or UI hidden leave it untouched.
     */
    @Override
    public void onTrimMemory(int level) {
        if (level >= TRIM_MEMORY_MODERATE) {
            sharedCache.evictAll();
        } else {
            if (level >= TRIM_MEMORY_BACKGROUND) {
                sharedCache.trimToSize(sharedCache.size() / 2);
            }
        }
    }

    Bitmap bitmap = null;

    /**
     * Returns the view height read on entry, or 0 for a null view; the image itself arrives
     * asynchronously.
     */
    public synchronized int loadThumbnail(String thumbnailPath, final ImageView imageView, final int placeholderResId) {

        if (imageView == null)
            return 0;
        // A one-element array lets the anonymous callbacks write to it.
        final int[] height = {0};

        this.viewWidth = imageView.getWidth();
        height[0] = this.viewHeight = imageView.getHeight();

        // A width of 0 means the view has not been laid out yet, so no target size is given and
        // the image loads at its own size.
        if (viewWidth == 0) {
            ViewTreeObserver vto2 = imageView.getViewTreeObserver();
            try {
                Picasso.get()
                        .load(Uri.parse(thumbnailPath))
                        .tag(context)
                        .placeholder(placeholderResId)
                        .transform(new RoundedTransformation(8, 0))
                        .placeholder(placeholderResId)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                Drawable dr = imageView.getDrawable();
                                Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                                // Portrait bitmaps are stretched to fill the view. Landscape or
                                // square ones keep their aspect ratio and are aligned to the
                                // bottom right.
                                if (bitmap.getHeight() > bitmap.getWidth()) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                                    height[0] = bitmap.getHeight();
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError while building the request is printed and the view keeps
                // whatever it showed.
                e.printStackTrace();
            }
        } else {
            try {
                // centerInside keeps the whole image within viewWidth by viewHeight: a 600x900
                // source into 300x300 is scaled to 200x300.
                Picasso.get()
                        .load(Uri.parse(thumbnailPath))
                        .tag(context)
                        .resize(viewWidth, viewHeight)
                        .placeholder(placeholderResId)
                        .transform(new RoundedTransformation(8, 0))
                        .centerInside().placeholder(placeholderResId)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                Drawable dr = imageView.getDrawable();
                                Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                                if (bitmap.getHeight() > bitmap.getWidth()) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                                    height[0] = bitmap.getHeight();
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return height[0];
    }
}
