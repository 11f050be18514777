/*
 * Thin wrappers over ChapterTextIndexer.decryptBytes: decrypt passes the caller's key size, while
 * decryptString always uses 128.
 */
package com.rentalio.bookreader.encryption;

import app.crypto.ChapterTextIndexer;

/**
 * Decrypts encrypted book content: bytes with the book key (the same decryption as
 * ChapterTextIndexer.decryptBytes) and TOC strings.
 */
public class EncryptionManager {
    public static byte[] decrypt(byte[] data, String key, int keySize) throws Exception {
        return ChapterTextIndexer.decryptBytes(data, key, keySize);
    }

    /** The decrypted text of an encrypted TOC/XHTML string. */
    public static String decryptString(String data, String key) throws Exception {
        // Surrounding whitespace is trimmed before the text's UTF-8 bytes are decrypted, and the
        // plain bytes are read back as UTF-8.
        byte[] plain = ChapterTextIndexer.decryptBytes(data.trim().getBytes(java.nio.charset.StandardCharsets.UTF_8), key, 128);
        return new String(plain, java.nio.charset.StandardCharsets.UTF_8);
    }
}
