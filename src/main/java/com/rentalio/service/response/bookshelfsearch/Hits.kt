/*
 * Holds Hit entries with their total, top score and search text.
 */
package com.rentalio.service.response.bookshelfsearch

data class Hits(
    val hits: List<Hit>,
    val max_score: Double,
    val searchText: String,
    val total: Int
)
