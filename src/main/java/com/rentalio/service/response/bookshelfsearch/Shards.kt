/*
 * Holds four shard counts: failed, skipped, successful and total.
 */
package com.rentalio.service.response.bookshelfsearch

data class Shards(
    val failed: Int,
    val skipped: Int,
    val successful: Int,
    val total: Int
)
