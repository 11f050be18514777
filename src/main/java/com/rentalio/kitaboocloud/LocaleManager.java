/*
 * Reads the saved language once per call from private preferences and, when it is set, builds a
 * context with a copied configuration set to that locale. It also sets the JVM default locale.
 * With no saved language, the caller's context comes back untouched.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/** Applies the app language the user chose (pref myPrefs/locale) to a context, e.g. in attachBaseContext. */
public class LocaleManager {

    private final SharedPreferences prefs;

    public LocaleManager(Context context) {
        prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is saved, which setLocale treats as "keep the current language".
     */
    public String getLanguage() {
        return prefs.getString("locale", "");
    }

    /** Returns a context whose resources use the saved language, or the given context when none is saved. */
    public Context setLocale(Context context) {
        String language = getLanguage();
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        // Locale.forLanguageTag expects hyphens, so a saved value such as "pt_BR" is turned into
        // "pt-BR" first.
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        // Changes the process-wide default, so later formatting that uses Locale.getDefault
        // follows the chosen language too.
        Locale.setDefault(locale);
        // Copying the current configuration keeps every other setting; only locale and layout
        // direction are changed.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // Makes right-to-left languages mirror the layouts of the returned context.
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
