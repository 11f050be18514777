/*
 * Highlighted description fragments for one Hit, as a list of strings.
 */
package com.rentalio.service.response.bookshelfsearch

data class Highlight(
    val description: List<String>
)
