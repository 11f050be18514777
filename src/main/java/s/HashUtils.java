/*
 * Static helpers that turn the bytes from SHA-256 or HMAC-SHA256 into two lower-case hex
 * characters per byte, so every result is 64 characters long; the class cannot be instantiated.
 */
package s;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.InvalidKeyException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** HashUtils: hashes for signed requests (SHA-256 digests and an HMAC-SHA256 signature, as lower-case hex). */
public final class HashUtils {

    private HashUtils() {
    }

    /** SHA-256 of the text, as hex. */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Hashes the text's UTF-8 bytes; a null text throws NullPointerException.
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this wrap into an unchecked exception
            // is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** SHA-256 of the device's ANDROID_ID, as hex. */
    @SuppressLint("HardwareIds")
    public static String deviceDigest(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID is hashed as empty text rather than failing.
        return digest(id == null ? "" : id);
    }

    /** HMAC-SHA256 of the text under the key, as hex. */
    public static String sign(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key's UTF-8 bytes become the HMAC key; both key and text must be non-null.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Formatting a Byte with %02x adds 256 to negative values, so -1 gives "ff" and 10
            // gives "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
