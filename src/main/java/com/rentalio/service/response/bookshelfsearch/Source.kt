/*
 * Holds one book record's identifiers, title, thumbnail, category, count, description, first page
 * folio and searchPara text.
 */
package com.rentalio.service.response.bookshelfsearch

data class Source(
    val ISBN: String,
    val bookReferenceId: String,
    val bookThumbnail: String,
    val bookTitle: String,
    val category: String,
    val count: Int,
    val description: String,
    val firstPageFolio: Int,
    val searchPara: String
)
