/*
 * Decrypts a single V3-encrypted file to text through ResourceDecryptor, with a key derived from
 * its path and the book's ISBN.
 */
package app.highlight;

import android.content.Context;

import com.rentalio.epubreader.reflowableViewPager.ResourceDecryptor;

/** Decrypts a file (the TOC) of a V3-encrypted EPUB with the key derived from the ISBN. */
public class EpubDecryptorV3 {
    /** The decrypted text of the file at bookPath, or null when it does not decrypt. */
    public static String decrypt(String bookPath, Context context, String isbn) {
        // Differs from the V1 and V2 decryptors only in the version label passed to keyFor.
        return ResourceDecryptor.decryptText(bookPath, ResourceDecryptor.keyFor("V3", bookPath, isbn));
    }
}
