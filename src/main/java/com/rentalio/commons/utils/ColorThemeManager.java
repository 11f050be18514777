/*
 * Process-wide holder of the current icon colour. getInstance lazily creates one shared instance,
 * and every later getIconColor call sees what the theme code last set.
 */
package com.rentalio.commons.utils;

/** ColorThemeManager: the reader's current theme colours (icon colour as "#rrggbb"), set by the theme in use. */
public class ColorThemeManager {
    private static ColorThemeManager sInstance;

    /**
     * Black until setIconColor runs. The setter stores any string, null included, without checks.
     */
    private String mIconColor = "#000000";

    private ColorThemeManager() {
    }

    /** Returns the one instance for the process. */
    public static synchronized ColorThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ColorThemeManager();
        }
        return sInstance;
    }

    public String getIconColor() {
        return mIconColor;
    }

    public void setIconColor(String iconColor) {
        mIconColor = iconColor;
    }
}
