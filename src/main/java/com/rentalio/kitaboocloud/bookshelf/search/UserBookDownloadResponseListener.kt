package com.rentalio.kitaboocloud.bookshelf.search

/**
 * The search screen's handler for the getUserBookDownload reply is [BookClickDownloadListener];
 * the screen names it UserBookDownloadResponseListener.
 */
typealias UserBookDownloadResponseListener = BookClickDownloadListener
