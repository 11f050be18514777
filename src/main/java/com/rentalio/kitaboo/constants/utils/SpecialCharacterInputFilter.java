/*
 * An InputFilter that rebuilds each typed or pasted range from its allowed characters only.
 */
package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * SpecialCharacterInputFilter: lets letters, digits and the given special characters through and drops every
 * other character typed or pasted.
 */
public class SpecialCharacterInputFilter implements InputFilter {
    private final String mWhiteList;

    public SpecialCharacterInputFilter(Context context, String whiteList) {
        // A null whitelist allows only letters and digits.
        mWhiteList = whiteList == null ? "" : whiteList;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // isLetterOrDigit accepts letters and digits of any script, such as Arabic letters,
            // not only ASCII.
            if (Character.isLetterOrDigit(c) || mWhiteList.indexOf(c) >= 0) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // null tells the framework to keep the input as typed. With whitelist "@.", typing "a#b.c"
        // gives "ab.c".
        return changed ? kept.toString() : null;
    }
}
