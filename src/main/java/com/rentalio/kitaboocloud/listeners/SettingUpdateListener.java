/*
 * Contract with a single call that reports a change in the theme settings.
 */
package com.rentalio.kitaboocloud.listeners;

/** Told when the user's theme settings changed. */
public interface SettingUpdateListener {
    void themeUpdated(boolean isUpdated);
}
