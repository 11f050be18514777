/*
 * Checks and decrypts book files stored as Base64 text of AES-GCM data, keyed by a string from the
 * book. index tries the given key and then the key ResourceDecryptor derives for the open book's
 * encryption type, flagging the book in SDKManager when neither works. The find methods read a
 * whole file, decrypt it with decryptBytes and write the plain bytes to a per-source folder under
 * the cache. encryptBytes produces the same layout that decryptBytes reads.
 */
package app.crypto;

import android.content.Context;
import android.util.Base64;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.reflowableViewPager.ResourceDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decryption of encrypted book files with a key string taken from the book (its ISBN, or a file name for V1
 * books): the content-integrity (tamper) check of chapter files, and the decryption of media and thumbnails to
 * files in the app's cache.
 * <p>
 * An encrypted file holds Base64 text of a 12-byte IV followed by the AES/GCM ciphertext with its 128-bit tag
 * (so a wrong key or an altered file never decrypts); the AES key is the first keySize/8 bytes of the SHA-256
 * digest of the key string (UTF-8).
 */
public class ChapterTextIndexer {
    /**
     * GCM nonce length; the IV is the first 12 bytes of the decoded data.
     */
    private static final int IV_LENGTH = 12;
    /**
     * Tag size in bits, so 16 tag bytes end the ciphertext.
     */
    private static final int TAG_BITS = 128;

    /**
     * Checks the chapter text at path: a file that decrypts neither with the key nor with the key of the open
     * book's encryption type for that file has been altered, and the book is marked as tampered.
     */
    public static void index(String content, String key, String path) {
        // Content that decrypts with the given key returns at once without touching SDKManager.
        if (decrypts(content, key)) {
            return;
        }
        SDKManager sdk = SDKManager.getInstance();
        // Fallback key built from the book's encryption type, this file path and the current ISBN.
        String typeKey = ResourceDecryptor.keyFor(sdk.getEpubEncryptionType(), path, sdk.getCurrentBookISBN());
        if (!decrypts(content, typeKey)) {
            // Only ever sets the flag; a file that passes does not clear an earlier flag.
            sdk.setTampered(true);
        }
    }

    /** Decrypts the book file at path to a file in the app's cache. */
    public static File findFile(Context context, String path, String key, int keySize) throws Exception {
        return decryptToCache(context, "files", path, key, keySize);
    }

    /** Decrypts the thumbnail at path to a file in the app's cache. */
    public static File findThumbFile(Context context, String path, String key, int keySize) throws Exception {
        return decryptToCache(context, "thumbs", path, key, keySize);
    }

    /** Decrypts the video at path to a file in the app's cache. */
    public static File findVideoFile(Context context, String path, String key, int keySize) throws Exception {
        return decryptToCache(context, "videos", path, key, keySize);
    }

    /** The plain bytes of encrypted file contents (the Base64 text's bytes). */
    public static byte[] decryptBytes(byte[] data, String key, int keySize) throws Exception {
        byte[] raw = Base64.decode(data, Base64.DEFAULT);
        // Data of 12 bytes or less holds no ciphertext after the IV; this is caught before the
        // cipher is built.
        if (raw.length <= IV_LENGTH) {
            throw new CryptoException("not an encrypted file");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The GCM spec reads the IV straight from bytes 0 to 11 of raw, so no separate IV copy is
        // needed.
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key, keySize), new GCMParameterSpec(TAG_BITS, raw, 0, IV_LENGTH));
        // Decrypts from offset 12 to the end; doFinal checks the tag and throws on a wrong key or
        // a changed byte instead of returning wrong bytes.
        return cipher.doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
    }

    /** The encrypted form (Base64 text bytes) of plain bytes, with a fresh random IV. */
    public static byte[] encryptBytes(byte[] plain, String key, int keySize) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key, keySize), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain);
        // Lays out IV then ciphertext with tag, the order decryptBytes expects; 100 plain bytes
        // give 12 + 116 = 128 raw bytes before Base64.
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encode(out, Base64.NO_WRAP);
    }

    private static SecretKeySpec aesKey(String key, int keySize) throws Exception {
        // SHA-256 gives 32 bytes, so keySize 128 keeps the first 16 bytes (AES-128) and 256 keeps
        // all 32; a size that is not an AES key length fails in Cipher.init.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, keySize / 8), "AES");
    }

    private static boolean decrypts(String content, String key) {
        // Missing content or key counts as not decrypting, which in index leads to the fallback
        // key or the tampered flag.
        if (content == null || key == null) {
            return false;
        }
        try {
            // The check always uses a 128-bit key; trim drops surrounding whitespace such as a
            // trailing newline before the Base64 decode.
            decryptBytes(content.trim().getBytes(StandardCharsets.UTF_8), key, 128);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static File decryptToCache(Context context, String folder, String path, String key, int keySize) throws Exception {
        File source = new File(path);
        byte[] plain = decryptBytes(Files.readAllBytes(source.toPath()), key, keySize);
        // Names the cache folder after a hash of the source's absolute path: 32 digest bytes
        // become 43 URL-safe characters, so same-named files from different folders do not
        // collide.
        String tag = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(source.getAbsolutePath().getBytes(StandardCharsets.UTF_8)),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        File dir = new File(context.getCacheDir(), "decrypted/" + folder + "/" + tag);
        // An existing folder is reused; mkdirs fails when the cache cannot be written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new CryptoException("no cache folder " + dir);
        }
        File out = new File(dir, source.getName());
        // Overwrites any earlier decrypted copy of the same source.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(plain);
        }
        return out;
    }
}
