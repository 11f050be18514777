/*
 * Turns an encrypted file of the open book back into plain bytes, either as text or as a web view
 * response with a MIME type guessed from the extension. The key depends on the encryption type and
 * ISBN read from SDKManager. Any failure to read or decrypt yields null, so callers fall back to
 * their own loading.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.rentalio.commons.sdkDatamodel.SDKManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Locale;

import app.crypto.ChapterTextIndexer;

/**
 * Decrypts an encrypted book resource (page, image, style) of the open book for a web view request, with the
 * key of the book's encryption type ({@link #keyFor}).
 */
public class ResourceDecryptor {
    /**
     * Shared instance; decrypt keeps no state of its own.
     */
    public static final ResourceDecryptor INSTANCE = new ResourceDecryptor();

    /**
     * The V3 key prefix, as the book preview's V3 rule writes it (NewMobilePreviewActivity.decryptXhtmlData).
     */
    static final String V3_KEY_PREFIX = "V3_KEY_PREFIX_PLACEHOLDER";

    /**
     * The key of a book file by encryption type, as the book preview decrypts a book's TOC: V2 the ISBN's last
     * four characters followed by the rest, V3 the V3 prefix followed by the ISBN's last four characters, V1 (and
     * an unknown type) the file's own name.
     */
    public static String keyFor(String encryptionType, String path, String isbn) {
        // Example: ISBN 9781234567890 gives 7890 followed by 978123456, that is 7890978123456. A
        // null ISBN, or one of four characters or fewer, falls through to the file name.
        if ("V2".equalsIgnoreCase(encryptionType) && isbn != null && isbn.length() > 4) {
            return isbn.substring(isbn.length() - 4) + isbn.substring(0, isbn.length() - 4);
        }
        if ("V3".equalsIgnoreCase(encryptionType) && isbn != null && isbn.length() > 4) {
            // With the same ISBN the key is the prefix followed by 7890.
            return V3_KEY_PREFIX + isbn.substring(isbn.length() - 4);
        }
        return new File(path).getName();
    }

    /** The text of the encrypted file at path decrypted with the key, or null when it does not decrypt. */
    public static String decryptText(String path, String key) {
        try {
            // The whole file is read into memory and the result is taken as UTF-8; any exception,
            // such as a missing file or a wrong key, becomes null.
            byte[] plain = ChapterTextIndexer.decryptBytes(Files.readAllBytes(new File(path).toPath()), key, 128);
            return new String(plain, java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The decrypted resource of the file URL, or null (the web view then loads it itself) when it does not decrypt. */
    public WebResourceResponse decrypt(String url, Context context) {
        String path = Uri.parse(url).getPath();
        // Only URLs whose path names an existing regular file are decrypted; anything else returns
        // null at once.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        SDKManager sdk = SDKManager.getInstance();
        try {
            // The key is rebuilt on every request from the type and ISBN SDKManager holds at that
            // moment.
            byte[] plain = ChapterTextIndexer.decryptBytes(Files.readAllBytes(new File(path).toPath()),
                    keyFor(sdk.getEpubEncryptionType(), path, sdk.getCurrentBookISBN()), 128);
            return new WebResourceResponse(mimeType(path), "UTF-8", new ByteArrayInputStream(plain));
        } catch (Exception e) {
            return null;
        }
    }

    private static String mimeType(String path) {
        // Lower-cased so a name like Cover.JPG maps the same way as cover.jpg.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Fallback order: Android's table, then the JDK's guess from the name, then the fixed HTML
        // and XHTML types; a .foo file unknown to both tables ends as application/octet-stream.
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(path);
        }
        if (type == null && extension.startsWith("htm")) {
            type = "text/html";
        }
        if (type == null && extension.equals("xhtml")) {
            type = "application/xhtml+xml";
        }
        return type != null ? type : "application/octet-stream";
    }
}
