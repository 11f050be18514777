package app.highlight;

import android.content.Context;

/** Decrypts the OPF package of a V3-encrypted EPUB with the ISBN-derived key. */
public class EpubDecryptorV3 {
    public static String decrypt(String bookPath, Context context, String isbn) {
        throw new UnsupportedOperationException("not yet written");
    }
}
