/*
 * A ViewPager that also carries a reading direction and offers an unanimated jump for search
 * results.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the reflowable EPUB reader: one chapter per item, paged horizontally or scrolled vertically.
 */
public class ReflowablePlayerViewpager extends ViewPager {
    /** Reading direction. */
    public enum Direction {
        HORIZONTAL,
        VERTICAL
    }

    /** Page change callbacks of this pager. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * Starts horizontal; it is only stored and read back through the accessors below, and the
     * paging of the base class is left as it is.
     */
    private Direction direction = Direction.HORIZONTAL;

    public ReflowablePlayerViewpager(Context context) {
        super(context);
    }

    public ReflowablePlayerViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /** Moves to the chapter of a search hit without the smooth scroll. */
    public void setCurrentItemForSearch(int item) {
        // false jumps straight to the item without the scroll animation.
        setCurrentItem(item, false);
    }
}
