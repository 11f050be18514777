/*
 * Wraps a single Hits block as the result payload.
 */
package com.rentalio.service.response.bookshelfsearch

data class SearchResult(
    val hits: Hits
)
