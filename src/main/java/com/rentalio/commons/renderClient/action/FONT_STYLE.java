/*
 * Names the three text styles a reader action can apply.
 */
package com.rentalio.commons.renderClient.action;

/** FONT_STYLE: text styles the reader can apply. */
public enum FONT_STYLE {
    BOLD, ITALIC, UNDERLINE
}
