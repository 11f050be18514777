/*
 * Passes both arguments straight to the reader module's decryptString and returns its result; any
 * exception it throws reaches the caller unchanged.
 */
package com.rentalio.kitaboocloud.common.encryption;

/**
 * Decrypts encrypted book TOC/XHTML strings for the book-info screens; the same decryption as
 * {@link com.rentalio.bookreader.encryption.EncryptionManager}.
 */
public class EncryptionManager {
    /** The decrypted text of an encrypted TOC/XHTML string, using the given key. */
    public static String decryptString(String data, String key) throws Exception {
        return com.rentalio.bookreader.encryption.EncryptionManager.decryptString(data, key);
    }
}
