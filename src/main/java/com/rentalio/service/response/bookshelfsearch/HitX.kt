/*
 * Search hit variant carrying a SourceX payload, title highlights and document and term count
 * integers.
 */
package com.rentalio.service.response.bookshelfsearch

data class HitX(
    val _id: String,
    val _index: String,
    val _score: Double,
    val _source: SourceX,
    val _type: String,
    val documentCount: Int,
    val highlight: HighlightX,
    val termCount: Int
)
