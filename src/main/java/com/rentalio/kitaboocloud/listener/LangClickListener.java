/*
 * Contract for a language row tap; it passes the row position and the language model.
 */
package com.rentalio.kitaboocloud.listener;

import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.LanguageModel;

/** Called when the user taps a language row (SelectLanguageAdapter). */
public interface LangClickListener {
    void onLangClick(int position, LanguageModel languageModel);
}
