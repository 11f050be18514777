/*
 * Defines what a host needs from a reader action bar. Items and callbacks can be added in any
 * order, and build() then puts the items on screen. getItem finds an item by view id, and
 * removeAllActionBarItem clears the items.
 */
package com.rentalio.customui.actionbar;

import android.view.View;

/**
 * What a reader action bar offers its host: items are added with a gravity (start or end), then
 * build() lays them out; taps on items are reported to the KitabooActionBarMenuClick callbacks.
 */
public interface KitabooActionbarBuilder {

    /** Receives taps on action bar items. */
    interface KitabooActionBarMenuClick {
        void onMenuItemClick(View v);
    }

    void addActionItem(View item, int gravity);

    void addEventCallback(KitabooActionBarMenuClick callback);

    void build();

    View getItem(int id);

    void removeAllActionBarItem();
}
