package app.crypto;

import android.content.Context;

import java.io.File;

/**
 * Decryption of encrypted book files with the key derived from the book's ISBN: the content-integrity
 * check of chapter files (index) and the decryption of media and thumbnails to temporary files.
 */
public class ChapterTextIndexer {
    /** Checks the chapter text at path with the key and records whether it was tampered with. */
    public static void index(String content, String key, String path) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Decrypts the book file at path to a temporary file. */
    public static File findFile(Context context, String path, String key, int keySize) throws Exception {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Decrypts the thumbnail at path to a temporary file. */
    public static File findThumbFile(Context context, String path, String key, int keySize) throws Exception {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Decrypts the video at path to a temporary file. */
    public static File findVideoFile(Context context, String path, String key, int keySize) throws Exception {
        throw new UnsupportedOperationException("not yet written");
    }

    public static byte[] decryptBytes(byte[] data, String key, int keySize) throws Exception {
        throw new UnsupportedOperationException("not yet written");
    }
}
