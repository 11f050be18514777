/*
 * Contract for confirming a language; only the row position is passed.
 */
package com.rentalio.kitaboocloud.listener;

/** Called when the user confirms a language in a language picker; position is the chosen row. */
public interface LanguageChangeListener {
    void onChangeClicked(int position);
}
