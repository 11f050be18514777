/*
 * Immutable value pairing a locale code with its display title; both are fixed at construction and
 * passed through as given, including null. Lists of these feed the language pickers and their
 * adapters.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

/** One selectable app language: its locale code (e.g. "en") and its display title. */
public class LanguageModel {

    private final String languageCode;
    private final String languageTitle;

    public LanguageModel(String languageCode, String languageTitle) {
        this.languageCode = languageCode;
        this.languageTitle = languageTitle;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageTitle() {
        return languageTitle;
    }
}
