/*
 * Returns one Typeface per name for the whole process, building it on first request and reusing it
 * from a static map afterwards. A name that starts with "/" and names an existing file is read
 * from disk; every other name is looked up among the app's assets.
 */
package com.rentalio.kitaboo.iconify;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces: loads a font once and keeps it. The name is a file in the app's assets (for example the icon font
 * "Kitaboo_6_0.ttf") or a path on disk; a font that cannot be read gives the default typeface.
 */
public class Typefaces {
    private static final String TAG = "Typefaces";
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface get(Context context, String name) {
        // Locking the map makes lookup, load and store one step, so two threads asking for the
        // same new name never both build it.
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(name);
            if (typeface != null) {
                return typeface;
            }
            try {
                if (name != null && name.startsWith("/") && new File(name).isFile()) {
                    typeface = Typeface.createFromFile(name);
                } else {
                    typeface = Typeface.createFromAsset(context.getAssets(), name);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Font " + name + " could not be loaded: " + e.getMessage());
                typeface = Typeface.DEFAULT;
            }
            // The default face is stored as well, so a font that failed once is not retried on
            // later calls.
            CACHE.put(name, typeface);
            return typeface;
        }
    }
}
