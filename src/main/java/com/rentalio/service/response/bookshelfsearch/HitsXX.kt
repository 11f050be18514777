/*
 * Holds HitXX entries and a total; max_score is typed Any, so callers must cast it.
 */
package com.rentalio.service.response.bookshelfsearch

data class HitsXX(
    val hits: List<HitXX>,
    val max_score: Any,
    val total: Int
)
