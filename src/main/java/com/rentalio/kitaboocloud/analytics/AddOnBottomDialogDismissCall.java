/*
 * One-method hook that lets another object close the sheet without holding a reference to the
 * sheet.
 */
package com.rentalio.kitaboocloud.analytics;

/** Lets GlobalDataManager close the phone's student picker sheet (StudentBottomSwipeDialogFragment). */
public interface AddOnBottomDialogDismissCall {
    void onDismissBottomDialog();
}
