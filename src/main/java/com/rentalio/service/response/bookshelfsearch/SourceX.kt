package com.rentalio.service.response.bookshelfsearch

/**
 * Every property has a default, so the class has a no-argument constructor and any value left
 * unset stays an empty string, empty list or zero. Category is a list here, unlike the single
 * string in Source.
 */
data class SourceX(
    var Enableprint_reflow: String = "",
    var ISBN: String = "",
    var author: String = "",
    var bookReferenceId: String = "",
    var bookThumbnail: String = "",
    var bookTitle: String = "",
    var category: List<String> = arrayListOf(),
    var categoryId: String = "",
    var date: String = "",
    var deeplinkurl: String = "",
    var description: String = "",
    var format: String = "",
    var identifier: String = "",
    var keywords: String = "",
    var language: String = "",
    var pages: Int = 0,
    var publisher: String = "",
    var rights: String = ""
)
