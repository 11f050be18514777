/*
 * Accepts only "#" followed by exactly 8, 6 or 3 hex digits, in either case.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import java.util.regex.Pattern;

/** Checks that a string is a hex colour: "#" followed by 3, 6 or 8 hex digits. */
public class HexValidator {
    private static final Pattern HEX = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");

    public boolean validate(String color) {
        // A null colour is rejected instead of throwing.
        return color != null && HEX.matcher(color).matches();
    }
}
