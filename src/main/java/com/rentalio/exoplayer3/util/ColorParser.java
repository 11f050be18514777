package com.rentalio.exoplayer3.util;

/**
 * ColorParser: parses CSS colour strings; delegates to ExoPlayer 2's {@link
 * com.google.android.exoplayer2.util.ColorParser}.
 */
public final class ColorParser {

    private ColorParser() {
    }

    /** Parses a CSS colour ("#rgb", "#rrggbb", "rgb(..)", "rgba(..)" or a colour name) into an ARGB int. */
    public static int parseCssColor(String colorExpression) {
        return com.google.android.exoplayer2.util.ColorParser.parseCssColor(colorExpression);
    }

    /** Parses a TTML colour string into an ARGB int. */
    public static int parseTtmlColor(String colorExpression) {
        return com.google.android.exoplayer2.util.ColorParser.parseTtmlColor(colorExpression);
    }
}
