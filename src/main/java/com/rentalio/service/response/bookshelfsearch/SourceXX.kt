/*
 * Holds three string fields, foliono, pageno and pagenoindex, as one immutable value.
 */
package com.rentalio.service.response.bookshelfsearch

data class SourceXX(
        val foliono: String,
        val pageno: String,
        val pagenoindex: String
)
