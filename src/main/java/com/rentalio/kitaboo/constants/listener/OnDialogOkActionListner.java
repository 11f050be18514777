/*
 * Redeclares the SDK's single method unchanged, so any implementation is also an SDK listener and
 * can be passed straight to the SDK alert helpers.
 */
package com.rentalio.kitaboo.constants.listener;

/** Told when OK is pressed in an alert; the app's name for the SDK's listener of the same name. */
public interface OnDialogOkActionListner extends com.rentalio.commons.listener.OnDialogOkActionListner {
    @Override
    void onOKClick(android.view.View view);
}
