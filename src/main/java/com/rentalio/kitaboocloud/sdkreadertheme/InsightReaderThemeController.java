/*
 * Keeps one holder of the reader theme for the process. getInstance creates it with the
 * application context, parseInsightReaderTheme reads the asset named by a string resource through
 * Gson, and getReaderThemeUserSettingVo returns the result. Parsing must run first for the getter
 * to return anything.
 */
package com.rentalio.kitaboocloud.sdkreadertheme;

import android.content.Context;

import com.google.gson.Gson;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Holds the reader's theme settings ({@link ReaderThemeSettingVo}); the application parses them once at start
 * from the SDK theme file (R.string.kitaboo_theme_file_name, an asset), whose "reader" and "markupGlossary"
 * sections hold the reader's colours.
 */
public class InsightReaderThemeController {

    private static InsightReaderThemeController instance;

    /**
     * The application context whenever one exists, so the singleton does not hold on to an
     * activity.
     */
    private final Context context;
    private ReaderThemeSettingVo readerThemeUserSettingVo;

    private InsightReaderThemeController(Context context) {
        this.context = context;
    }

    public static synchronized InsightReaderThemeController getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed in later calls are ignored.
            instance = new InsightReaderThemeController(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Parses the reader theme into the settings returned by {@link #getReaderThemeUserSettingVo()}. */
    public void parseInsightReaderTheme() throws IOException {
        String fileName = context.getString(R.string.kitaboo_theme_file_name);
        // try-with-resources closes the stream even when Gson throws. A missing asset surfaces as
        // the IOException from open.
        try (Reader in = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            // Each call replaces the earlier settings. JSON keys missing from the file leave the
            // matching fields null.
            readerThemeUserSettingVo = new Gson().fromJson(in, ReaderThemeSettingVo.class);
        }
    }

    /** The parsed reader theme settings; null until parsed. */
    public ReaderThemeSettingVo getReaderThemeUserSettingVo() {
        return readerThemeUserSettingVo;
    }
}
