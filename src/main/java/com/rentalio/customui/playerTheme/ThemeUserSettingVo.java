/*
 * Holds two colour strings with defaults that are read and replaced through plain getters and
 * setters. Being Serializable, it can be passed whole between components. No setter checks the
 * format, so a null or malformed value is stored as given.
 */
package com.rentalio.customui.playerTheme;

import java.io.Serializable;

/** The user's reader theme colours (main colour used for icons and accents in the reader panels). */
public class ThemeUserSettingVo implements Serializable {
    private String mKitabooMainColor = "#0C7BC8";
    private String mKitabooSecondaryColor = "#FFFFFF";

    public String getmKitabooMainColor() {
        return mKitabooMainColor;
    }

    public void setmKitabooMainColor(String color) {
        this.mKitabooMainColor = color;
    }

    public String getmKitabooSecondaryColor() {
        return mKitabooSecondaryColor;
    }

    public void setmKitabooSecondaryColor(String color) {
        this.mKitabooSecondaryColor = color;
    }
}
