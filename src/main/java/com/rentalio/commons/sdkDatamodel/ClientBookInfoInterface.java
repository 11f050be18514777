/*
 * Lets the host describe the book to open: its file path, ISBN, numeric id, and its encryption
 * flag and kind.
 */
package com.rentalio.commons.sdkDatamodel;

/** ClientBookInfoInterface: what the host tells the reader about the book to open (path, ISBN, id, encryption). */
public interface ClientBookInfoInterface {
    String encryptType();

    long getBookID();

    String getBookISBN();

    String getBookPath();

    boolean isEncrypt();
}
