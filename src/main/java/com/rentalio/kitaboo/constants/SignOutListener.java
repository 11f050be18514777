/*
 * Callback with one method per button of the sign-out confirmation; the implementer handles each
 * choice.
 */
package com.rentalio.kitaboo.constants;

/** Told which button of the sign-out confirmation was pressed. */
public interface SignOutListener {
    void onCancelClicked();

    void onSignOutClicked();
}
