/*
 * Holds one search hit: its identifiers, score, source document, highlight and sort keys.
 */
package com.rentalio.service.response.bookshelfsearch

data class HitXX(
    val _id: String,
    val _index: String,
    val _routing: String,
    val _score: Any,
    val _source: SourceXX,
    val _type: String,
    val highlight: HighlightXX,
    val sort: List<Any>
)
