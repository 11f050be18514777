/*
 * Immutable holder for six search parameters, compared and copied by value.
 */
package com.rentalio.service.request

data class BookshelfSearchRequestModel(
    val category: String,
    val from: Int,
    val orderBy: String,
    val orderOn: String,
    val searchText: String,
    val size: Int
)
