package com.rentalio.commons.listener;

/** OnDialogYesNoActionListner. */
public interface OnDialogYesNoActionListner {
    void onNegativeClick(Object value);

    void onPostiveClick(Object value);
}
