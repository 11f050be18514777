// Stand-in for ML Kit's com.google.mlkit.nl.translate.TranslateLanguage (com.google.mlkit:translate is
// not served to this build). Holds the BCP-47 codes of the languages ML Kit translation supports.
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The languages on-device translation knows, by BCP-47 code. */
public final class TranslateLanguage {
    /**
     * ML Kit's class also declares a named constant for each language code, such as ENGLISH; this
     * stub has only the list.
     */
    private static final List<String> ALL = Collections.unmodifiableList(Arrays.asList(
            "af", "ar", "be", "bg", "bn", "ca", "cs", "cy", "da", "de", "el", "en", "eo", "es", "et",
            "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr", "ht", "hu", "id", "is", "it", "ja",
            "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl", "no", "pl", "pt", "ro", "ru",
            "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "vi", "zh"));

    private TranslateLanguage() {
    }

    public static List<String> getAllLanguages() {
        return ALL;
    }

    /** The supported code for a language tag ("en-US" gives "en"), or null when it is not supported. */
    public static String fromLanguageTag(String languageTag) {
        if (languageTag == null) {
            return null;
        }
        String code = languageTag.split("[-_]")[0].trim().toLowerCase(java.util.Locale.ROOT);
        if (code.equals("iw")) {
            code = "he";
        }
        return ALL.contains(code) ? code : null;
    }
}
