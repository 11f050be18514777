/*
 * Groups a list of Hit with max_score and total; not Parcelable.
 */
package com.rentalio.service.response.bookshelfsearch.searchinforesponse

data class Hits(
        val hits: List<Hit>,
        val max_score: Double,
        val total: Int
)
