/*
 * Declares what a table of contents panel tells its host: navigation to a page or URI, the layout,
 * tab host and dialog it builds, and bottom sheet and back events.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.view.View;
import android.widget.TabHost;

/** Callbacks from the table of contents panels (CustomTocView, TOCBottomDialogFrag). */
public interface CustomTocListner {
    void onGotoClick(String pageId);

    /**
     * CustomTocView closes its dialog right after passing this call on.
     */
    void navigate(String uri);

    void setTocLayout(View view);

    void initialiseTabHost(TabHost tabHost);

    void setDialogPosition(Dialog dialog);

    void onBottomSheetExpanded();

    void onBottomSheetCollapsed();

    void onDialogBackpressed();
}
