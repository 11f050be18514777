package com.rentalio.kitaboocloud.views;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;

/**
 * The reader as the book preview screen starts it for a downloaded book (extras BookID, ISBN,
 * path, CUSTOM_BOOK_DETAILS, currPageNo, ...). It is the app's reader, {@link PlayerActivity},
 * under the name the preview screen uses.
 */
public class ReaderTocActivity extends PlayerActivity {
}
