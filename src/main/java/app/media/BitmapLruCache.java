/*
 * Caches thumbnail bitmaps by key in an LruCache whose size is counted in kilobytes.
 */
package app.media;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of thumbnails by key, sized in kilobytes of bitmap memory.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {
    private BitmapLruCache(int maxSizeKb) {
        super(maxSizeKb);
    }

    /** A cache holding up to maxSizeKb kilobytes of bitmaps. */
    public static BitmapLruCache create(int maxSizeKb) {
        // LruCache rejects sizes of zero or less, so the cache gets at least 1 KB.
        return new BitmapLruCache(Math.max(1, maxSizeKb));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // A 100 x 100 ARGB_8888 bitmap (40000 bytes) counts as 39 KB; smaller ones count as 1.
        return Math.max(1, value.getByteCount() / 1024);
    }
}
