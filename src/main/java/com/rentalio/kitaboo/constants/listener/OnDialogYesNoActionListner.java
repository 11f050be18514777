/*
 * Redeclares both SDK methods unchanged, so an implementation fits wherever the SDK type is
 * expected. DialogUtils' two-button alerts, for example, return the alert's data object through
 * these methods.
 */
package com.rentalio.kitaboo.constants.listener;

/** Told which button of a yes/no alert was pressed; the app's name for the SDK's listener of the same name. */
public interface OnDialogYesNoActionListner extends com.rentalio.commons.listener.OnDialogYesNoActionListner {
    @Override
    void onPostiveClick(Object value);

    @Override
    void onNegativeClick(Object value);
}
