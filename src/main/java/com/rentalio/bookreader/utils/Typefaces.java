/*
 * Resolves a font name to a Typeface and keeps each successful load in a static map shared by all
 * callers, so a font that loads is read only once per process. An absolute path to an existing
 * file is loaded from disk; any other name is searched in the assets. A null name or a failed load
 * yields Typeface.DEFAULT.
 */
package com.rentalio.bookreader.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads and caches typefaces by name: an absolute font file path, or a font file in the app assets
 * (as given, or under "fonts/"). A font that cannot be found gives the default typeface.
 */
public class Typefaces {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface get(Context context, String name) {
        if (name == null) {
            return Typeface.DEFAULT;
        }
        // The lookup and the load run under one lock on the map, so two threads asking for the
        // same name cannot both load it; in exchange, all loads run one after another.
        synchronized (CACHE) {
            Typeface cached = CACHE.get(name);
            if (cached != null) {
                return cached;
            }
            Typeface typeface = null;
            File file = new File(name);
            if (file.isAbsolute() && file.exists()) {
                typeface = Typeface.createFromFile(file);
            } else {
                // Tries the name as an asset path first, then under fonts/: "a.ttf" is tried as
                // a.ttf, then as fonts/a.ttf, and the first one that loads wins.
                for (String path : new String[]{name, "fonts/" + name}) {
                    try {
                        typeface = Typeface.createFromAsset(context.getAssets(), path);
                        break;
                    } catch (RuntimeException e) {
                        typeface = null;
                    }
                }
            }
            // Failures are not cached, so a missing font is searched for again on every call and
            // each time yields Typeface.DEFAULT.
            if (typeface == null) {
                return Typeface.DEFAULT;
            }
            CACHE.put(name, typeface);
            return typeface;
        }
    }
}
