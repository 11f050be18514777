/*
 * Keeps one process-wide copy of the parsed main theme. getInstance creates the single controller.
 * parseMainTheme reads a JSON asset into a string and feeds it to the theme parser on the calling
 * thread. getAudioVideoBookPlayerTheme hands the result to the players. Readers see null until
 * parseMainTheme has finished, and a later call replaces the stored theme.
 */
package com.rentalio.bookreader.views.Kitaboothemeparser;

import android.content.Context;

import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the app's main theme (the theme JSON asset parsed into {@link KitabooThemeParserParent}) for the
 * audio/video players. The application parses it once at start ({@link #parseMainTheme(String)}).
 */
public class BookshelfThemeController {

    private static BookshelfThemeController instance;

    private final Context context;
    private KitabooThemeParserParent mainTheme;

    private BookshelfThemeController(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to
        // whichever Activity asked for it first.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that concurrent first calls create only one controller; the context passed
     * on any later call is ignored.
     */
    public static synchronized BookshelfThemeController getInstance(Context context) {
        if (instance == null) {
            instance = new BookshelfThemeController(context);
        }
        return instance;
    }

    /** Reads the asset {@code themeFileName} and parses it with the theme parser, on the calling thread. */
    public void parseMainTheme(String themeFileName) throws IOException {
        String json;
        try (InputStream in = context.getAssets().open(themeFileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies the asset in chunks until read reports no bytes, then decodes all bytes at
            // once as UTF-8, so a multibyte character split across two chunks stays intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            json = out.toString("UTF-8");
        }
        // If opening or reading throws an IOException, the previous theme stays in place, because
        // mainTheme is assigned only after the whole file has been read.
        mainTheme = new SyncParser().parse(json);
    }

    /** The parsed main theme (its AudioVideoBookPlayer section styles the players); null before parsing. */
    public KitabooThemeParserParent getAudioVideoBookPlayerTheme() {
        return mainTheme;
    }

    /** Runs the AsyncTask's parsing directly, without a thread. */
    private static class SyncParser extends KitabooThemeParserAsyncTask {
        SyncParser() {
            super(null);
        }

        /**
         * Calls the task's doInBackground directly on the caller's thread, so parsing blocks the
         * caller; the task is never executed as an AsyncTask.
         */
        KitabooThemeParserParent parse(String json) {
            return doInBackground(json);
        }
    }
}
