/*
 * A single-method interface, so an implementation can be a lambda that takes the parsed
 * KitabooThemeParserParent.
 */
package com.rentalio.kitaboocloud;

import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;

/**
 * Callback of {@link com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask}: receives the
 * parsed theme on the main thread once parsing ends.
 */
public interface AddThemeParseCallback {
    void onThemeParseCompleted(KitabooThemeParserParent theme);
}
