/*
 * Lets a sub-screen replace the panel's list, return to the list, and ask it to redraw.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.view.View;

/** A My Data panel that can show a sub-screen (sharing, received items) in place of its list and go back. */
public interface MyDataHost {
    void buildViewForSharingSetting(View view);

    void openMainScreen();

    void refreshMyDataNoteFragment();
}
