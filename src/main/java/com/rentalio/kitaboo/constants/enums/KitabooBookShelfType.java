/*
 * Three shelf layout values whose declaration order fixes their ordinals as 0, 1 and 2.
 */
package com.rentalio.kitaboo.constants.enums;

/** KitabooBookShelfType: the bookshelf layouts (phone, book collection, tablet enterprise). */
public enum KitabooBookShelfType {
    MOBILE, BOOK_COLLECTION, TAB_ENTERPRISE
}
