/*
 * Aggregation part of a search reply, holding the Docs bucket summary.
 */
package com.rentalio.service.response.bookshelfsearch

data class Aggregations(
    val docs: Docs
)
