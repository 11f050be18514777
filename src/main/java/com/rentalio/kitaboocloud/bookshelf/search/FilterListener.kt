package com.rentalio.kitaboocloud.bookshelf.search

/**
 * Told the choices made in the search filter ([BookshelfSearchFilterFragment]). Both callbacks
 * are optional: a screen overrides the ones it uses.
 */
interface FilterListener {
    /** The categories now selected, and the one the user picked last. */
    fun onCategorySetListener(categoryList: ArrayList<String>, categorySelected: String) {}

    /** The book types now selected. */
    fun onBookTypeSetListener(list: java.util.ArrayList<String>) {}
}
