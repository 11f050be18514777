/*
 * Holds a search response's shard counts: failed, skipped, successful and total.
 */
package com.rentalio.service.response.bookshelfsearch.searchinforesponse

data class Shards(
    val failed: Int,
    val skipped: Int,
    val successful: Int,
    val total: Int
)
