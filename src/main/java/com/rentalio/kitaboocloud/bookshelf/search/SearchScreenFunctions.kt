/*
 * Top-level helpers for the bookshelf search screen, exposed to Java as static methods of
 * SearchScreenFunctions. They act on the screen's views, its in-book results adapter and
 * SearchHelper's shared paging offset.
 */
@file:JvmName("SearchScreenFunctions")

package com.rentalio.kitaboocloud.bookshelf.search

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.Hit

/** Small helpers of the bookshelf search screen. */

/** Closes the soft keyboard opened for this view. */
fun hideKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Focuses this view and opens the soft keyboard for it. */
fun showKeyboard(view: View) {
    // Focus is taken first, because the input method opens only for the view that has focus.
    view.requestFocus()
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/** Shows the in-book (chapter-level) hits in the in-book results list of the search screen. */
fun showChapterLevelResults(activity: BookshelfSearchActivity, hits: List<Hit>) {
    // Does nothing when the list is absent or its adapter is not a SearchInfoAdapter.
    val adapter = activity.binding.rvInsideBookSearches?.adapter as? SearchInfoAdapter ?: return
    adapter.setData(activity, hits)
}

/**
 * Called when a further page of results comes back empty while scrolling: the offset steps back to
 * the last page that had results (the list already shows all there is), and the search-type tabs,
 * locked while the request ran, take taps again.
 */
fun clearAfterEmptyResults(activity: BookshelfSearchActivity) {
    // Steps back 50 and stops at 0. For example, 100 becomes 50 and 30 becomes 0.
    SearchHelper.searchResultFrom = maxOf(0, SearchHelper.searchResultFrom - 50)
    activity.binding.tbSearchTypes.isEnabled = true
}
