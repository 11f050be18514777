/*
 * Gives a ViewPager exactly one page. instantiateItem builds a new ImageView for it and
 * destroyItem removes that view, and isViewFromObject uses the view itself as the page key,
 * compared by identity. Glide loads the cover asynchronously, and the book id is set as the view's
 * tag.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

/** Preview pager with a single page: the book's cover thumbnail (used when the book has no preview pages). */
public class LruStackAdapter extends PagerAdapter {

    private final long bookId;
    private final String thumbUri;
    private final Context context;

    public LruStackAdapter(long bookId, String thumbUri, Context context) {
        this.bookId = bookId;
        this.thumbUri = thumbUri;
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cover.setTag(bookId);
        // With no thumbnail URI the page stays an empty image view and Glide is never called.
        if (thumbUri != null) {
            Glide.with(context).load(thumbUri).into(cover);
        }
        container.addView(cover);
        return cover;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
