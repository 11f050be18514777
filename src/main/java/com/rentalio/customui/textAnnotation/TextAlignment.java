/*
 * Three alignment values with no data or behaviour of their own.
 */
package com.rentalio.customui.textAnnotation;

/** Horizontal alignment of the text inside a text annotation box. */
public enum TextAlignment {
    LEFT_ALIGN,
    CENTRE_ALIGN,
    RIGHT_ALIGN
}
