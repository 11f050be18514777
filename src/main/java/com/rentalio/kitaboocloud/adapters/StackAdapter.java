/*
 * Backs a ViewPager with one ImageView per list entry, built in instantiateItem and removed in
 * destroyItem; each view is its own page key. The list is kept by reference rather than copied and
 * is returned by getCollection, and a null list gives zero pages.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.rentalio.kitaboocloud.model.ThumbTuple;

import java.util.ArrayList;

/** Preview pager of a book's preview pages: one page per {@link ThumbTuple}, showing its low-resolution thumbnail. */
public class StackAdapter extends PagerAdapter {

    private final ArrayList<ThumbTuple> collection;
    private final Context context;

    public StackAdapter(ArrayList<ThumbTuple> collection, Context context) {
        this.collection = collection;
        this.context = context;
    }

    public ArrayList<ThumbTuple> getCollection() {
        return collection;
    }

    @Override
    public int getCount() {
        return collection == null ? 0 : collection.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ThumbTuple thumb = collection.get(position);
        // Uses the low-resolution image and falls back to the high-resolution one only when the
        // low one is null.
        String url = thumb.getLowResThumb() != null ? thumb.getLowResThumb() : thumb.getHighResThumb();
        // Dummy entries, and entries with no URL at all, keep a blank page, so the page count
        // still matches the list size.
        if (url != null && !thumb.isDummy()) {
            Glide.with(context).load(url).into(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
