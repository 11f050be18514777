/*
 * Immutable holder for search parameters, adding a list of fields and a searchOn value.
 */
package com.rentalio.service.request

data class BookshelfSearchVSevenRequest(
    val category: String,
    val from: Int,
    val orderBy: String,
    val orderOn: String,
    val searchField: List<String>,
    val searchOn: String,
    val searchText: String,
    val size: Int
)
