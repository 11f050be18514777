/*
 * Wraps a single Double in an immutable data class compared by value.
 */
package com.rentalio.service.response.bookshelfsearch

data class TermCount(
        val value: Double
)
