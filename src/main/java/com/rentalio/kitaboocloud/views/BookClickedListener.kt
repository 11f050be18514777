package com.rentalio.kitaboocloud.views

/**
 * The preview screen's handler for the getUserBookDownload reply is [OnBookClickedListener]; the
 * screen names it BookClickedListener.
 */
typealias BookClickedListener = OnBookClickedListener
