/*
 * Declaration order fixes each ordinal, so inserting a constant shifts the ordinals of those after
 * it.
 */
package com.rentalio.kitaboocloud.enums;

/**
 * EBookType: the kinds of books the app opens (reflowable and fixed-layout EPUB, fixed page books, PDF, audio,
 * video).
 */
public enum EBookType {
    REFLOWEPUB, FIXEDEPUB, FIXEDKITABOO, EPUB, NONEPUB, PDF, AUDIO, VIDEO, VISUALLY_IMPAIRED, DEFAULT
}
