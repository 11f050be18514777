/*
 * Holds the list of buckets and two integer totals reported alongside it.
 */
package com.rentalio.service.response.bookshelfsearch

data class Docs(
    val buckets: List<Bucket>,
    val doc_count_error_upper_bound: Int,
    val sum_other_doc_count: Int
)
