/*
 * Declares a single operation that removes a book, given the location of its files and its guid.
 */
package com.rentalio.kitaboocloud.views

import java.io.File

/**
 * A list of downloaded books that can drop a book's files, as the unreached delete callback of
 * [NewMobilePreviewActivity] (onYesDialogYesNoAction) expects. No implementation exists yet.
 */
interface PreviewBookList {
    fun removeBook(bookFile: File, guid: String)
}
