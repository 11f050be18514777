/*
 * Holds highlighted textData fragments as a list of strings.
 */
package com.rentalio.service.response.bookshelfsearch

data class HighlightXX(
    val textData: List<String>
)
