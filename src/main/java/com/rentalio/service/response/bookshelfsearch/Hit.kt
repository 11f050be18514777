/*
 * One search hit: id, index, score, type, Source payload and description highlights.
 */
package com.rentalio.service.response.bookshelfsearch

data class Hit(
    val _id: String,
    val _index: String,
    val _score: Double,
    val _source: Source,
    val _type: String,
    val highlight: Highlight
)
