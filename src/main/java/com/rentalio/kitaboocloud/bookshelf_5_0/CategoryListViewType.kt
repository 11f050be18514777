/*
 * Process-wide mutable flag that starts as grid; every reader sees the latest write.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0

/** Whether the bookshelf's category tabs show books as a grid (true) or a list; shared by the screen and its adapters. */
object CategoryListViewType {
    var isGrid: Boolean = true
}
