/*
 * Read-only contract for a page markup: the icon text, tooltip and typeface a player view draws it
 * with.
 */
package markup;

import android.graphics.Typeface;

/**
 * What a markup (link) shown on a page gives its player view: icon text, tooltip and icon typeface.
 */
public interface MarkupData {
    String getMarkupText();

    String getTooltip();

    Typeface getTypeface();
}
