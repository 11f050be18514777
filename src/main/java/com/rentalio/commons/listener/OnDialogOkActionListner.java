package com.rentalio.commons.listener;

import android.view.View;

/** OnDialogOkActionListner. */
public interface OnDialogOkActionListner {
    void onOKClick(android.view.View view);

}
