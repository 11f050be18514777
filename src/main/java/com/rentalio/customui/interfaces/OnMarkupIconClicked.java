/*
 * Taps pass a plain view, but long presses come only from LinkVideoView instances, together with
 * their link data.
 */
package com.rentalio.customui.interfaces;

import android.view.View;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.bookreader.views.link.LinkVideoView;

/** Callbacks from markup icons (links, inline videos) on a page. */
public interface OnMarkupIconClicked {
    void OnMarkupClick(LinkVO linkVO, View linkView);

    void onMarkupLongPress(LinkVO data, LinkVideoView videoView);
}
