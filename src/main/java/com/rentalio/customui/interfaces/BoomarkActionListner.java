/*
 * Every callback passes the bookmark view that raised it, so one listener can serve several
 * bookmark icons.
 */
package com.rentalio.customui.interfaces;

import android.view.View;

/** Callbacks from a bookmark icon view (BookMarkView) to the reader. */
public interface BoomarkActionListner {
    void onBookmarkTap(View bookmarkView);

    void bookmarkAccessibility(View bookmarkView);

    void bookmarkFixedEpubAccessibility(View bookmarkView);
}
