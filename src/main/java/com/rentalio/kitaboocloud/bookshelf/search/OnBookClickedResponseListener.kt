package com.rentalio.kitaboocloud.bookshelf.search

/**
 * The book-info screen's handler for the getUserBookDownload reply is
 * [SearchInfoActivityOnBookClicked1]; the screen names it OnBookClickedResponseListener.
 */
typealias OnBookClickedResponseListener = SearchInfoActivityOnBookClicked1
