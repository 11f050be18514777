/*
 * Hands asset loading straight to EncryptedMediaLoader, and encrypts external-link tokens with a
 * key held in a static field.
 */
package com.rentalio.bookreader.encryption;

import android.content.Context;

import app.crypto.EncryptedMediaLoader;

/**
 * Book asset conversion for the link players: same job and type codes as
 * {@link EncryptedMediaLoader#loadByType} (4 image, 0 audio, 1 video, 5 svg), to which it hands over;
 * plus the token encryption of external links.
 */
public class ConversionUtils {
    /**
     * Shared by all callers; setKey must run before encrypt_external_link, which reads whatever
     * value is set at the time.
     */
    private static String key;

    public static Object getAssetFromPath(Context context, String path, int type, String indexPath) throws Exception {
        return EncryptedMediaLoader.loadByType(context, path, type, indexPath);
    }

    /** The key used by encrypt_external_link. */
    public static void setKey(String newKey) {
        key = newKey;
    }

    /** The encrypted form of an external link's token. */
    public static String encrypt_external_link(String token) throws Exception {
        // Encrypts the token's UTF-8 bytes with key size 128, then maps the result to a string
        // byte for byte as US-ASCII.
        byte[] sealed = app.crypto.ChapterTextIndexer.encryptBytes(token.getBytes(java.nio.charset.StandardCharsets.UTF_8), key, 128);
        return new String(sealed, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
