/*
 * Immutable holder pairing a book ID with search text and from/size values.
 */
package com.rentalio.service.request

data class SearchInfoRequestModel(
    val bookID: Long,
    val from: Int,
    val searchText: String,
    val size: Int
)
