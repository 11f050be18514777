/*
 * Two constants, EPUB and FIXED_EPUB, name the kinds of book.
 */
package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Kinds of book the EPUB loader reads.
 */
public enum BOOK_TYPE {
    EPUB,
    FIXED_EPUB
}
