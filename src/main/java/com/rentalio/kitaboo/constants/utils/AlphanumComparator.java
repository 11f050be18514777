/*
 * Splits each string into alternating runs of digits and non-digits with chunk, then compares the
 * strings run by run. Digit runs drop their leading zeros and compare first by length and then as
 * text, which matches numeric order at any length without overflow. All other runs use
 * String.compareTo. The first unequal pair decides; otherwise the shorter string sorts first.
 */
package com.rentalio.kitaboo.constants.utils;

import java.util.Comparator;

/**
 * AlphanumComparator: orders text the way people expect ("page2" before "page10"): runs of digits compare by
 * value, other runs as text. Objects are compared through toString(); callers override compare(Object, Object)
 * to pick the field.
 */
@SuppressWarnings("rawtypes")
public class AlphanumComparator implements Comparator {

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * Returns the longest run from marker whose characters all share the first character's digit
     * status. Marker must be below length, so the run is never empty.
     */
    private static String chunk(String s, int length, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        boolean digits = isDigit(c);
        while (marker < length) {
            c = s.charAt(marker);
            if (isDigit(c) != digits) {
                break;
            }
            chunk.append(c);
            marker++;
        }
        return chunk.toString();
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            // Nulls sort before everything else, and two nulls compare equal.
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        String s1 = o1.toString();
        String s2 = o2.toString();
        int marker1 = 0;
        int marker2 = 0;
        int length1 = s1.length();
        int length2 = s2.length();
        while (marker1 < length1 && marker2 < length2) {
            String chunk1 = chunk(s1, length1, marker1);
            marker1 += chunk1.length();
            String chunk2 = chunk(s2, length2, marker2);
            marker2 += chunk2.length();
            int result;
            if (isDigit(chunk1.charAt(0)) && isDigit(chunk2.charAt(0))) {
                // The lookahead keeps the last zero, so "000" becomes "0" rather than empty. For
                // example, "007" against "12" compares "7" with "12"; the length difference 1
                // minus 2 is negative, so 7 sorts first.
                String n1 = chunk1.replaceFirst("^0+(?=.)", "");
                String n2 = chunk2.replaceFirst("^0+(?=.)", "");
                result = n1.length() - n2.length();
                if (result == 0) {
                    result = n1.compareTo(n2);
                }
            } else {
                // Two text runs, or a digit run against a text run, compare as plain text. So "1a"
                // sorts before "a" because '1' is below 'a'.
                result = chunk1.compareTo(chunk2);
            }
            if (result != 0) {
                return result;
            }
        }
        // Reached when one string runs out with all runs equal. "page" against "page2" gives 4
        // minus 5, putting the shorter first. Padded equals such as "a01" and "a1" also end here
        // and differ only by length, 3 minus 2.
        return length1 - length2;
    }
}
