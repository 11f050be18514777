/*
 * Stand-in for it.sephiroth.android.library.widget.AdapterView (the "HListView" library by
 * sephiroth74, not served by any registry): the base of the horizontal list, holding its adapter and
 * item click listener. Only the members the app calls are here.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * This stub extends HorizontalScrollView; the library's AdapterView is a ViewGroup.
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {
    /** Told when an item of the list is clicked. */
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /** Calls the item click listener; true when there is one. */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener != null) {
            // The library also plays a click sound first; this stub does not.
            onItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }
}
