/*
 * Both callbacks receive the same untyped value, so implementers must cast it themselves.
 */
package com.rentalio.commons.listener;

/** Told which button of a yes/no alert was pressed; gets the data the alert was shown for. */
public interface OnDialogYesNoActionListner {
    void onNegativeClick(Object value);

    void onPostiveClick(Object value);
}
