package com.rentalio.kitaboocloud.controller;

import android.content.Context;

/** Book packaging requests (the server packs an encrypted copy of a book before it is downloaded). */
public class BookController {

    /** Request type of checkBookPackaging: pack an encrypted copy of the book. */
    public static final int Create_BOOK_PACKAGING_ENCRYPTED = 1;

    public void checkBookPackaging(int requestType, Context context, String bookId) {
        throw new UnsupportedOperationException("not yet written");
    }

    public void checkBookPackaging(Context context, String bookId, String bookURI, String folderPath, String flag) {
        throw new UnsupportedOperationException("not yet written");
    }
}
