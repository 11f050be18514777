/*
 * A single callback that receives a View when OK is pressed.
 */
package com.rentalio.commons.listener;

import android.view.View;

/** Told when OK is pressed in an alert. */
public interface OnDialogOkActionListner {
    void onOKClick(android.view.View view);

}
