/*
 * Each constant's value string is identical to the constant's own name.
 */
package com.rentalio.kitaboocloud.views

/** Asset types of a book, with the name the server and the book records use for each. */
enum class BookAssetTypeEnum(val value: String) {
    EPUB("EPUB"),
    AUDIO("AUDIO"),
    VIDEO("VIDEO"),
    HTML("HTML"),
    PDF("PDF")
}
