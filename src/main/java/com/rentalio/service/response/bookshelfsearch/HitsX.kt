/*
 * Holds HitX entries with a total count, without score or text.
 */
package com.rentalio.service.response.bookshelfsearch

data class HitsX(
    val hits: List<HitX>,
    val total: Int
)
