/*
 * Pairs HitsX with a mutable status that defaults to 200.
 */
package com.rentalio.service.response.bookshelfsearch

data class SearchResultX(
    val hits: HitsX,
    var status: Int = 200
)
