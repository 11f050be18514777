package app.highlight;

import android.content.Context;

/** Decrypts the OPF package of a V1-encrypted EPUB. */
public class EpubDecryptor {
    public static String decrypt(String bookPath, Context context) {
        throw new UnsupportedOperationException("not yet written");
    }
}
