/*
 * Two layouts: a single page, or two facing pages side by side.
 */
package layout;

/** Page layout of the fixed-layout EPUB reader: one page, or a two-page spread. */
public enum PageOrientation {
    PORTRAIT,
    LANDSCAPE
}
