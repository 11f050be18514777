/*
 * Turns protected book assets into usable media. loadByType picks a loader by an integer kind.
 * When decryptionEnabled is false, each loader passes the path through unchanged; otherwise it
 * first resolves the asset through ChapterTextIndexer with a key and the value 128. Every resolve
 * step tries the caller's key, then on any exception tries once more with a key derived from the
 * current book ISBN held by SDKManager. Kind 0 writes decrypted bytes over the original file after
 * backing it up, 4 and 5 return File objects, 2 and 3 return ImageViews, and 1 returns a path
 * string.
 */
package app.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class EncryptedMediaLoader {
    /**
     * Shared by every loader: when false, each kind works straight on the given path, with no key
     * lookup and no decryption.
     */
    private static boolean decryptionEnabled = true;

    /**
     * Kinds are 0 decrypt in place, 1 video path, 2 image view, 3 downsampled image view, and 4
     * and 5 resolved files; any other value returns null. indexPath is the first key the resolvers
     * try.
     */
    public static Object loadByType(Context context, String path, int type, String indexPath)
            throws Exception {
        Object obj = null;
        switch (type) {
            case 0:
                obj = decryptToPath(
                        context,
                        path,
                        indexPath
                );
                break;
            case 4:
                obj = loadFileOrOriginal(
                        context,
                        path,
                        indexPath
                );
                break;
            case 5:
                obj = loadFileOrOriginalAlt(
                        context,
                        path,
                        indexPath
                );
                break;
            case 2:
                obj = loadImageView(
                        context,
                        path,
                        indexPath
                );
                break;
            case 3:
                obj = loadScaledImageView(
                        context,
                        path,
                        indexPath
                );
                break;
            case 1:
                obj = loadVideoPath(
                        context,
                        path,
                        indexPath
                );
                break;
        }
        return obj;
    }

    /**
     * Reads and decrypts the whole file, then writes the plain bytes back over path and returns
     * that path as a String. An OutOfMemoryError while the file is held in memory returns the
     * untouched path instead, and an IOException while writing yields null.
     */
    private static Object decryptToPath(Context context, String path, String bookFileName)
            throws Exception {
        Object obj;
        if (decryptionEnabled) {
            try {
                System.out.print("decry :" + path);
                byte[] aesreturnBytes = readEncryptedBytes(
                        path,
                        bookFileName
                );
                obj = writeDecryptedFile(
                        context,
                        aesreturnBytes,
                        path,
                        bookFileName
                );
            } catch (OutOfMemoryError me) {
                obj = path;
            }
        } else {
            obj = path;
        }
        return obj;
    }

    /**
     * The enabled branch returns null when the first lookup throws and no current ISBN is set.
     */
    private static Object loadFileOrOriginal(Context context, String path, String isbn)
            throws Exception {
        Object obj;
        if (decryptionEnabled) {
            obj = resolveFile(
                    context,
                    path,
                    isbn
            );
        } else {
            obj = new File(path);
        }
        return obj;
    }

    /**
     * Decodes the resolved file at full size and sets it as the background of a new ImageView that
     * has no parent or layout parameters.
     */
    private static Object loadImageView(Context context, String path, String isbn)
            throws Exception {
        ImageView imageView;
        if (decryptionEnabled) {
            Bitmap bitmap = BitmapFactory.decodeFile(resolveFile(
                    context,
                    path,
                    isbn
            ).getPath());
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            // Without decryption the raw file is loaded as a Drawable directly.
            Drawable front = Drawable.createFromPath(path);
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(front);
        }
        return imageView;
    }

    /**
     * Same as loadFileOrOriginal, but resolves through findThumbFile.
     */
    private static Object loadFileOrOriginalAlt(Context context, String path, String isbn)
            throws Exception {
        Object obj;
        if (decryptionEnabled) {
            obj = resolveFileAlt(
                    context,
                    path,
                    isbn
            );
        } else {
            obj = new File(path);
        }
        return obj;
    }

    private static Object loadScaledImageView(Context context, String path, String isbn)
            throws Exception {
        ImageView imageView;
        if (decryptionEnabled) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory rounds the sample size down to a power of two, so 3 decodes like 2: a
            // 1200x1800 image comes out 600x900.
            options.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(
                    resolveFile(
                            context,
                            path,
                            isbn
                    ).getPath(),
                    options
            );
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            // The disabled branch applies the same downsampling to the raw file.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(
                    path,
                    options
            );
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        return imageView;
    }

    /**
     * Returns the resolved file's path as a String. An OutOfMemoryError yields the literal text
     * "Error: Video" instead, so callers must compare against it before treating the result as a
     * path.
     */
    private static Object loadVideoPath(Context context, String path, String isbn)
            throws Exception {
        Object resolved;
        if (decryptionEnabled) {
            try {
                File thumbFile = resolveThumbFile(
                        context,
                        path,
                        isbn
                );
                resolved = thumbFile.getPath();
            } catch (OutOfMemoryError e) {
                resolved = "Error: Video";
            }
        } else {
            resolved = path;
        }
        return resolved;
    }

    /**
     * Makes at most two attempts: the caller's key, then the ISBN-derived key. It returns null
     * only when the first attempt throws and no current ISBN is set. An exception from the second
     * attempt is not caught.
     */
    private static File resolveFile(Context context, String path, String isbn)
            throws Exception {
        try {
            return ChapterTextIndexer.findFile(
                    context,
                    path,
                    isbn,
                    128
            );
        } catch (Exception e) {
            // retry with a key built from the current ISBN, its last four characters moved to the front
            if (SDKManager.getInstance().getCurrentBookISBN()!= null && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {

                // An ISBN shorter than four characters makes this substring throw
                // StringIndexOutOfBoundsException, which leaves the catch block.
                String assetKey = SDKManager.getInstance().getCurrentBookISBN().substring(0, SDKManager.getInstance().getCurrentBookISBN().length() - 4);

                // With an ISBN of 9781234567890, assetKey is 978123456 and decKey is
                // 7890978123456.
                String decKey = SDKManager.getInstance().getCurrentBookISBN().substring( SDKManager.getInstance().getCurrentBookISBN().length() - 4) + assetKey;

                return ChapterTextIndexer.findFile(
                        context,
                        path,
                        decKey,
                        128
                );
            }
        }
        return null;
    }

    /**
     * Same two-attempt scheme as resolveFile, using findThumbFile.
     */
    private static File resolveFileAlt(Context context, String path, String isbn)
            throws Exception {
        try {
            return ChapterTextIndexer.findThumbFile(
                    context,
                    path,
                    isbn,
                    128
            );
        } catch (Exception e) {
            // retry with a key built from the current ISBN, its last four characters moved to the front
            if (SDKManager.getInstance().getCurrentBookISBN()!= null && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {

                String assetKey = SDKManager.getInstance().getCurrentBookISBN().substring(0, SDKManager.getInstance().getCurrentBookISBN().length() - 4);

                String decKey = SDKManager.getInstance().getCurrentBookISBN().substring( SDKManager.getInstance().getCurrentBookISBN().length() - 4) + assetKey;

                return ChapterTextIndexer.findThumbFile(
                        context,
                        path,
                        decKey,
                        128
                );
            }
        }
        return null;
    }

    /**
     * Same two-attempt scheme as resolveFile, using findVideoFile; loadVideoPath relies on it.
     */
    private static File resolveThumbFile(Context context, String path, String bookFileName)
            throws Exception {
        try {
            return ChapterTextIndexer.findVideoFile(
                    context,
                    path,
                    bookFileName,
                    128
            );
        } catch (Exception e) {
            // retry with a key built from the current ISBN, its last four characters moved to the front
            if (SDKManager.getInstance().getCurrentBookISBN()!= null && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {

                String assetKey = SDKManager.getInstance().getCurrentBookISBN().substring(0, SDKManager.getInstance().getCurrentBookISBN().length() - 4);

                String decKey = SDKManager.getInstance().getCurrentBookISBN().substring( SDKManager.getInstance().getCurrentBookISBN().length() - 4) + assetKey;

                return ChapterTextIndexer.findVideoFile(
                        context,
                        path,
                        decKey,
                        128
                );
            }
        }
        return null;
    }

    /**
     * Loads the entire file into one array sized from File.length, then decrypts it with the same
     * two-key scheme. The stream is closed before decryption is tried. Returns null when the first
     * decrypt throws and no ISBN is set; writeDecryptedFile then leaves the file as it is.
     */
    private static byte[] readEncryptedBytes(String path, String bookFileName)
            throws Exception {
        File f = new File(path);
        byte[] fileBytes = new byte[(int) f.length()];
        FileInputStream fis = new FileInputStream(f);
        fis.read(fileBytes);
        fis.close();
        try {
            return ChapterTextIndexer.decryptBytes(
                    fileBytes,
                    bookFileName,
                    128
            );
        } catch (Exception e) {
            // retry with a key built from the current ISBN, its last four characters moved to the front
            if (SDKManager.getInstance().getCurrentBookISBN()!= null && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {

                String assetKey = SDKManager.getInstance().getCurrentBookISBN().substring(0, SDKManager.getInstance().getCurrentBookISBN().length() - 4);

                String decKey = SDKManager.getInstance().getCurrentBookISBN().substring( SDKManager.getInstance().getCurrentBookISBN().length() - 4) + assetKey;

                return ChapterTextIndexer.decryptBytes(
                        fileBytes,
                        decKey,
                        128
                );
            }
        }
        return null;
    }

    private static String writeDecryptedFile(Context context, byte[] decBytes, String path, String bookFileName) {
        String finalPath = null;
        try {
            File modelFile = new File(path);
            // For /books/b1/ch1.html the backup path is /books/b1/ch1_encrypt.html.
            String backPath = FilenameUtils.removeExtension(path) + "_encrypt." + FilenameUtils.getExtension(path);
            File backFile = new File(backPath);
            File originalModelFile = new File(path);

            // The path is recorded in the GlobalDataHolder list before the null check, so it is
            // added even when nothing is written.
            GlobalDataHolder.getInstance().getmPathEncrypts().add(path);
            if( decBytes==null){
                return path;
            }
            // The backup is made only when none exists, so a later call never replaces the stored
            // encrypted copy with decrypted content. It must happen before the overwrite below, or
            // the encrypted bytes would be lost.
            if (!backFile.exists()) {
                backFile.createNewFile();

                FileUtils.copyFile(modelFile, backFile);
            }
            // Overwrites the original file in place, so later readers of path see plain content.
            FileOutputStream fo = new FileOutputStream(modelFile);
            fo.write(decBytes);
            fo.close();
            finalPath = modelFile.getPath();
        } catch (IOException e) {
        }
        // Returns the written path, or null when an IOException occurred during the backup or the
        // write.
        return finalPath;
    }

    /**
     * Undoes three layers. It Base64-decodes the input, then decrypts with Blowfish under a fixed
     * key using the provider's default mode and padding. It then Base64-decodes the result again
     * and builds a String with the platform charset. Any failure is printed and an empty string
     * returned.
     */
    public static String decryptBlowfish(String to_decrypt) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    "BLOWFISH_KEY_PLACEHOLDER"
                            .getBytes(),
                    "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] ivhextobyte = Base64
                    .decode(to_decrypt
                                    .getBytes("UTF-8"),
                            Base64.DEFAULT);
            byte[] encrypted = cipher.doFinal(ivhextobyte);
            String key = new String(Base64.decode(encrypted,
                    Base64.DEFAULT));
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Treats both $:$ and @ as separators and returns the second piece: a$:$b$:$c becomes a@b@c
     * and yields b. Input with no separator throws ArrayIndexOutOfBoundsException.
     */
    public static String extractAfterMarker(String path) {
        path = path.replace("$:$", "@");
        return path.split("@")[1];
    }
}
