/*
 * Book title highlight fragments, attached to each HitX.
 */
package com.rentalio.service.response.bookshelfsearch

data class HighlightX(
        val bookTitle: List<String>
)
