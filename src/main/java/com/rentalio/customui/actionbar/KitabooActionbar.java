/*
 * A horizontal LinearLayout used as a reader action bar. addActionItem only sorts views into a
 * start list and an end list, and addEventCallback collects tap listeners. Nothing appears on
 * screen until build() rebuilds the children from those lists: start items, a weighted spacer,
 * then end items. removeAllActionBarItem empties both lists and the layout but keeps the
 * callbacks.
 */
package com.rentalio.customui.actionbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.rentalio.commons.iconify.Typefaces;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A horizontal reader action bar: items added with an end gravity go to the end, all others to the
 * start, with a flexible gap between; build() lays them out and wires their taps to the callbacks.
 */
public class KitabooActionbar extends LinearLayout implements KitabooActionbarBuilder {
    /** The icon font the action items draw their glyphs with. */
    public static final String ICON_FONT = "Kitaboo_6_0.ttf";

    /**
     * Both lists keep add order, and build() attaches the items in that order.
     */
    private final List<View> startItems = new ArrayList<>();
    private final List<View> endItems = new ArrayList<>();
    /**
     * The LinkedHashSet ignores a callback added twice and calls the callbacks in the order they
     * were added.
     */
    private final Set<KitabooActionBarMenuClick> callbacks = new LinkedHashSet<>();

    public KitabooActionbar(Context context) {
        super(context);
        init();
    }

    public KitabooActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KitabooActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void addActionItem(View item, int gravity) {
        // Null views and views already added are ignored, so each item sits in one list at its
        // first position.
        if (item == null || startItems.contains(item) || endItems.contains(item)) {
            return;
        }
        // Only the horizontal bits are compared, and those of RIGHT mean end. Gravity.END also
        // lands here because the mask drops its relative-direction flag. LEFT, START and
        // CENTER_HORIZONTAL go to the start.
        boolean atEnd = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        if (atEnd) {
            endItems.add(item);
        } else {
            startItems.add(item);
        }
    }

    @Override
    public void addEventCallback(KitabooActionBarMenuClick callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /** Lays out the added items: start items, a flexible gap, then end items. */
    @Override
    public void build() {
        // Clearing first makes build() repeatable: a second call rebuilds the children instead of
        // duplicating them.
        removeAllViews();
        for (View item : startItems) {
            attach(item);
        }
        // Zero width with weight 1 makes the spacer take all leftover width, which pushes the end
        // items to the right edge.
        View gap = new View(getContext());
        addView(gap, new LayoutParams(0, 1, 1f));
        for (View item : endItems) {
            attach(item);
        }
        requestLayout();
    }

    private void attach(View item) {
        // A view can have only one parent, and addView throws IllegalStateException if the item is
        // still attached elsewhere.
        if (item.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) item.getParent()).removeView(item);
        }
        // Each item is as wide as its content and as tall as the bar. Any layout params the item
        // had are replaced.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (item instanceof KitabooActionItemView) {
            params.leftMargin = ((KitabooActionItemView) item).getLeftMargin();
        }
        addView(item, params);
        // After the first build the item already has this listener, so a rebuild leaves it in
        // place. Because the listener reads the callbacks set at tap time, callbacks added later
        // are still called.
        if (!item.hasOnClickListeners()) {
            // Items the host gave a click listener of its own keep it; the others report to the callbacks.
            item.setOnClickListener(v -> {
                // Iterating over a copy lets a callback add callbacks during a tap without a
                // ConcurrentModificationException.
                for (KitabooActionBarMenuClick callback : new ArrayList<>(callbacks)) {
                    callback.onMenuItemClick(v);
                }
            });
        }
    }

    @Override
    public View getItem(int id) {
        // Added items are searched first, including ones build() has not attached yet. Then
        // findViewById searches the bar's children. The result is null when nothing has the id.
        for (View item : startItems) {
            if (item.getId() == id) {
                return item;
            }
        }
        for (View item : endItems) {
            if (item.getId() == id) {
                return item;
            }
        }
        return findViewById(id);
    }

    /** Removes every item (and the layout built from them). */
    @Override
    public void removeAllActionBarItem() {
        // Callbacks are kept, so items added and built afterwards still report taps to them.
        startItems.clear();
        endItems.clear();
        removeAllViews();
    }

    /** The icon font the items use. */
    public Typeface defaultActionbarTypeface(Context context) {
        return Typefaces.get(context, ICON_FONT);
    }

    /** This bar itself, the view that holds the items. */
    public View getActionBarView() {
        return this;
    }
}
