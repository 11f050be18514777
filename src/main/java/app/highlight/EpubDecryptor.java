/*
 * Decrypts a single V1-encrypted file to text through ResourceDecryptor, deriving the key from the
 * file path alone.
 */
package app.highlight;

import android.content.Context;

import com.rentalio.epubreader.reflowableViewPager.ResourceDecryptor;

/** Decrypts a file (the TOC) of a V1-encrypted EPUB, whose key is the file's own name. */
public class EpubDecryptor {
    /** The decrypted text of the file at bookPath, or null when it does not decrypt. */
    public static String decrypt(String bookPath, Context context) {
        // No ISBN is passed because the V1 key comes only from the path.
        return ResourceDecryptor.decryptText(bookPath, ResourceDecryptor.keyFor("V1", bookPath, null));
    }
}
