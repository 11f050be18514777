/*
 * Interface only; what scrollY, path and the two status strings hold is decided by callers.
 */
package com.rentalio.epubreader.reflowableViewPager;

/** Callbacks from a reflowable chapter page: scroll and status changes. */
public interface ReflowPageListener {
    void onWebPageScroll(float scrollY, String path);

    void onStatusChanged(String first, String second);
}
