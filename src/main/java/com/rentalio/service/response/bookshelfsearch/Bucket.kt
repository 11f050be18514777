/*
 * One aggregation bucket: its key, document count and term counts.
 */
package com.rentalio.service.response.bookshelfsearch

data class Bucket(
    val doc_count: Int,
    val key: String,
    val term_count: TermCount
)
