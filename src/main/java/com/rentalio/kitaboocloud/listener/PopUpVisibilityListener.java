/*
 * Contract with a single call that asks the host to close its popup.
 */
package com.rentalio.kitaboocloud.listener;

/** Asks the host to close its open popup. */
public interface PopUpVisibilityListener {
    void closePopUp();
}
