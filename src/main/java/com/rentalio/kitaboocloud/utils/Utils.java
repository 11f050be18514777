/*
 * Bookshelf helpers: sorting book lists in place, keeping the user's profile picture in step with
 * an upload, finding books already on storage and storing them and users in the database, and
 * forwarding several checks to the shared constants Utils. The profile picture methods work as a
 * set around two files named by the signed-in user's id, the current picture and its backup. The
 * order is: back up before an upload, call deleteProfilePic with the result, and call
 * restorePreviousProfilePic when it failed. getBookDAOsOfSdcardBooks scans the books folder and
 * types each book with readBookTypeFromXMLFile, and insertPrepackagBookInDBForUser stores what it
 * finds.
 */
package com.rentalio.kitaboocloud.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Utils of the bookshelf: book sorting, profile picture files, screen helpers, and the shared helpers of {@link
 * com.rentalio.kitaboo.constants.utils.Utils}.
 */
public class Utils {
    /** Keeps a copy of the user's current profile picture ("&lt;userId&gt;_backup.jpg") so a failed upload can restore it. */
    public static void backupPreviousProfilePic(Context context) {
        // Both files come from profilePicFile, so they sit in the same folder and are named by the
        // same signed-in user's id.
        File current = profilePicFile(context, "");
        File backup = profilePicFile(context, "_backup");
        // With no current picture, an older backup is deleted, so a later
        // restorePreviousProfilePic finds nothing and won't bring back an outdated picture.
        if (current.isFile()) {
            try {
                org.apache.commons.io.FileUtils.copyFile(current, backup);
            } catch (java.io.IOException e) {
                // A failed copy is only printed; the backup may then be absent or incomplete.
                e.printStackTrace();
            }
        } else if (backup.exists()) {
            backup.delete();
        }
    }

    /** The user's profile picture file in the profile pictures folder, with a suffix before ".jpg" ("" for the current one). */
    static File profilePicFile(Context context, String suffix) {
        // The id comes from the signed-in user held by UserController. For example, id 42 with
        // suffix "_backup" gives "42_backup.jpg".
        long userId = com.rentalio.kitaboocloud.controller.UserController.getInstance(context).getUserVO().getUserID();
        File folder = new File(com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat());
        return new File(folder, userId + suffix + ".jpg");
    }

    /** The bitmap as PNG bytes in Base64 text. */
    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT breaks the text into lines, so the result contains line feeds.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#checkInternetConnection}. */
    public static boolean checkInternetConnection(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.checkInternetConnection(context);
    }

    /**
     * After an upload: when it succeeded ({@code uploaded}) the backup is no longer needed and is deleted; when it
     * failed the new, unsent picture is deleted (restorePreviousProfilePic then brings the old one back).
     */
    public static void deleteProfilePic(Context context, boolean uploaded) {
        // uploaded true removes "<id>_backup.jpg"; uploaded false removes "<id>.jpg", leaving the
        // backup for the restore.
        File file = profilePicFile(context, uploaded ? "_backup" : "");
        if (file.exists()) {
            file.delete();
        }
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#emailValidator}. */
    public static boolean emailValidator(String email) {
        return com.rentalio.kitaboo.constants.utils.Utils.emailValidator(email);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#getScreenOrientation}. */
    public static int getScreenOrientation(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.getScreenOrientation(context);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#hideKeyboard}. */
    public static void hideKeyboard(Context context, View view) {
        com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(context, view);
    }

    /** Same as {@link com.rentalio.kitaboo.constants.utils.Utils#isOnline}. */
    public static boolean isOnline(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isOnline(context);
    }

    /** Keeps the activity's screen on (or lets it turn off again). */
    public static void keepScreenAwake(boolean awake, Context context) {
        // Only an Activity has a window to set the flag on; any other context is left unchanged.
        if (context instanceof Activity) {
            if (awake) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /** The app's external files folder (where the books folder lives). */
    public static String pathdata(Context context) {
        File dir = context.getExternalFilesDir("");
        // getExternalFilesDir returns null when external storage isn't available, so the internal
        // files folder is used instead.
        return dir != null ? dir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    /**
     * The type of a downloaded book from its descriptor "&lt;book folder&gt;/assets/xml-bin/eBook.xml": its BookType
     * text when it names a type, else FIXEDKITABOO (a page book). When there is no descriptor the folder is an EPUB,
     * told apart as fixed-layout or reflowable by {@link com.rentalio.renderer.EpubBooktypeParser}.
     */
    public static com.rentalio.kitaboocloud.enums.EBookType readBookTypeFromXMLFile(String xmlPath) {
        File xml = new File(xmlPath);
        if (xml.isFile()) {
            // A file that won't parse gives null and ends in FIXEDKITABOO below.
            org.w3c.dom.Document doc = com.rentalio.kitaboo.constants.utils.Utils.createDocumentFromFilePath(xmlPath, null);
            if (doc != null) {
                org.w3c.dom.NodeList books = doc.getElementsByTagName("eBook");
                // BookType is read from the first eBook element, or from the document root when
                // there is none.
                org.w3c.dom.Element root = books.getLength() > 0 ? (org.w3c.dom.Element) books.item(0) : doc.getDocumentElement();
                String type = com.rentalio.kitaboo.constants.utils.Utils.getTextValue(root, "BookType");
                for (com.rentalio.kitaboocloud.enums.EBookType t : com.rentalio.kitaboocloud.enums.EBookType.values()) {
                    // Matching ignores case, so "epub" matches EPUB if such a constant exists. A
                    // missing BookType gives null, which matches nothing.
                    if (t.name().equalsIgnoreCase(type)) {
                        return t;
                    }
                }
            }
            return com.rentalio.kitaboocloud.enums.EBookType.FIXEDKITABOO;
        }
        String suffix = File.separator + "assets" + File.separator + "xml-bin" + File.separator + "eBook.xml";
        // For example, "/books/123/assets/xml-bin/eBook.xml" gives "/books/123". Any other path
        // falls back to its parent folder.
        String folder = xmlPath.endsWith(suffix) ? xmlPath.substring(0, xmlPath.length() - suffix.length()) : xml.getParent();
        com.rentalio.commons.Constants.EBookType parsed = new com.rentalio.renderer.EpubBooktypeParser().parseBookType(folder);
        // The parser's constant name must also exist in this enum; otherwise valueOf throws
        // IllegalArgumentException.
        return com.rentalio.kitaboocloud.enums.EBookType.valueOf(parsed.name());
    }

    /** Puts the backed-up profile picture back as the current one (after a failed upload). */
    public static void restorePreviousProfilePic(Context context) {
        File backup = profilePicFile(context, "_backup");
        if (backup.isFile()) {
            File current = profilePicFile(context, "");
            // The current picture is deleted first, so the rename has no existing target to
            // collide with.
            current.delete();
            if (!backup.renameTo(current)) {
                try {
                    // If the rename fails, the backup is copied instead and deleted only after the
                    // copy succeeds. A failed copy leaves the backup in place.
                    org.apache.commons.io.FileUtils.copyFile(backup, current);
                    backup.delete();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the user in the database; when {@code loggedIn} is set the user is also marked as the signed-in one.
     */
    public static void insertUserInDB(boolean loggedIn, Context context, UserVO user) {
        // A null user writes nothing.
        if (user == null) {
            return;
        }
        IDBManager manager = DBController.getInstance(context).getManager();
        manager.insertUser(user);
        if (loggedIn) {
            // The user must be inserted before being marked as logged in by id.
            manager.logInUserByID(user.getUserID());
        }
    }

    /**
     * Adds the books bundled with the app (prepackaged builds) to the user's shelf in the database: the books of
     * {@link #getBookDAOsOfSdcardBooks}, stored and mapped to the user as downloaded.
     */
    public static void insertPrepackagBookInDBForUser(Context context, UserVO user) {
        // Storage is scanned before the null check. No books found, or no user, leaves the
        // database untouched.
        List<IBook> books = getBookDAOsOfSdcardBooks(context);
        if (user == null || books.isEmpty()) {
            return;
        }
        IDBManager manager = DBController.getInstance(context).getManager();
        // Books are stored first, then mapped to the user's id.
        manager.insertBooks(books);
        manager.insertUserBookMapping(user.getUserID(), books, false);
    }

    /**
     * The books found on the device's storage (prepackaged / side-loaded books), as shelf books: each folder of the
     * books folder named by a book id that holds a book and that no user's shelf maps yet (those come from the
     * database), as a downloaded prepackaged book of the default category titled by its id.
     */
    public static List<IBook> getBookDAOsOfSdcardBooks(Context context) {
        List<IBook> books = new ArrayList<>();
        File[] folders = new File(com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH).listFiles();
        // listFiles returns null when the books folder is missing or unreadable; the result is
        // then an empty list.
        if (folders == null) {
            return books;
        }
        IDBManager manager = DBController.getInstance(context).getManager();
        for (File folder : folders) {
            // Only all-digit names qualify: "1234" is taken, "1234a" is skipped.
            if (!folder.getName().matches("\\d+")) {
                continue;
            }
            // A digit name beyond the long range, such as 20 digits, makes parseLong throw
            // NumberFormatException.
            long bookId = Long.parseLong(folder.getName());
            // A folder is skipped when the package check reports it missing or any mapping for
            // this id already exists, so a book is never added twice.
            if (com.rentalio.kitaboo.constants.utils.Utils.isPhysicalPackageMissing(bookId, "", false, false, false)
                    || manager.getBookMapingCount(bookId) > 0) {
                continue;
            }
            com.rentalio.kitaboocloud.datamodel.UserBookVO book = new com.rentalio.kitaboocloud.datamodel.UserBookVO();
            book.setBookID(bookId);
            // Without other metadata, the title is the id text.
            book.setBookTitle(folder.getName());
            book.setBookFilePath(folder.getAbsolutePath());
            // The descriptor path has the layout that readBookTypeFromXMLFile strips to get back
            // the folder.
            book.setBookType(readBookTypeFromXMLFile(folder.getAbsolutePath() + "/assets/xml-bin/eBook.xml"));
            book.setCategoryName(com.rentalio.kitaboo.constants.Constants.DEFAULT_BOOK_CATEGORY);
            book.setBookDownloaded(true);
            book.setPhysicalPackageAvailable(true);
            book.setPrepackedBook(true);
            books.add(book);
        }
        return books;
    }

    /** Writes the bitmap as the user's profile picture ("&lt;userId&gt;.jpg" in the profile pictures folder). */
    public static void saveBitmap(Bitmap bitmap, Context context) {
        File file = profilePicFile(context, "");
        File folder = file.getParentFile();
        // Creates the profile pictures folder on first save; otherwise opening the stream would
        // fail.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        // try-with-resources closes the stream even when compress fails; IO errors are only
        // printed.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the books by the stored choice (myPrefs "sortBy": title, author, ISBN or published date, either way);
     * by title when none is stored; a choice matching no option keeps the order.
     */
    public static void sortBooksBy(final Context context, ArrayList<? extends IBook> books) {
        // The choice is read once, so every comparison in this sort uses the same option.
        final String sortBy = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(context, "myPrefs", "sortBy", "");
        final android.content.res.Resources res = context.getResources();
        java.util.Collections.sort(books, new java.util.Comparator<IBook>() {
            @Override
            public int compare(IBook a, IBook b) {
                // Choices are matched against the localized option labels; an empty choice means
                // title A to Z.
                if (sortBy.isEmpty() || sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.title_sort_a_to_z))) {
                    return text(a.getBookTitle()).compareToIgnoreCase(text(b.getBookTitle()));
                } else if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.title_sort_z_to_a))) {
                    return text(b.getBookTitle()).compareToIgnoreCase(text(a.getBookTitle()));
                } else if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.author_a_to_z))) {
                    return text(a.getAuthorName()).compareToIgnoreCase(text(b.getAuthorName()));
                } else if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.author_z_to_a))) {
                    return text(b.getAuthorName()).compareToIgnoreCase(text(a.getAuthorName()));
                } else if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.isbn_ascending))) {
                    // ISBNs compare as numbers. Non-numeric ones become Long.MAX_VALUE, so they
                    // sort last here and first in the descending case.
                    return Long.compare(number(a.getBookISBN()), number(b.getBookISBN()));
                } else if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.isbn_descending))) {
                    return Long.compare(number(b.getBookISBN()), number(a.getBookISBN()));
                } else if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.published_date_old_to_new))) {
                    // Dates compare as plain text, case-sensitively, so the order is right only
                    // when all dates share one fixed-width format.
                    return text(a.getPublishedDate()).compareTo(text(b.getPublishedDate()));
                } else if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.published_date_new_to_old))) {
                    return text(b.getPublishedDate()).compareTo(text(a.getPublishedDate()));
                }
                // An unknown choice makes all books equal. Collections.sort is stable, so the list
                // keeps its order.
                return 0;
            }
        });
    }

    private static String text(Object value) {
        // Null becomes "", which sorts before any other text in ascending order.
        return value == null ? "" : value.toString();
    }

    /** The number a text holds (ISBNs, order indexes); texts that are not numbers sort last. */
    private static long number(String value) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. Null becomes "", which fails to
            // parse.
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            // Long.MAX_VALUE stands for "no number", which sortByNumber uses to push such books
            // last.
            return Long.MAX_VALUE;
        }
    }

    /** Sorts by a numeric key, ascending or (when {@code ascending} is false) descending; unnumbered books go last. */
    private static void sortByNumber(ArrayList<? extends IBook> books, final boolean ascending, final boolean byCollectionOrder) {
        java.util.Collections.sort(books, new java.util.Comparator<IBook>() {
            @Override
            public int compare(IBook a, IBook b) {
                long x = number(byCollectionOrder ? a.getCollectionOrder() : a.getSortIndex());
                long y = number(byCollectionOrder ? b.getCollectionOrder() : b.getSortIndex());
                // When either key is unnumbered, the comparison is always ascending, so unnumbered
                // books go last in both directions and two of them compare equal. For example,
                // descending with x=5, y=MAX returns -1, so a stays first.
                if (x == Long.MAX_VALUE || y == Long.MAX_VALUE) {
                    return Long.compare(x, y);
                }
                // Numbered pairs follow the requested direction. For example, descending with x=3,
                // y=7 gives compare(7,3) = 1, so b comes first.
                return ascending ? Long.compare(x, y) : Long.compare(y, x);
            }
        });
    }

    /** Sorts the books by their collection order, ascending when {@code ascending}. */
    public static void sortBooksByCollectionOrder(Context context, ArrayList<? extends IBook> books, boolean ascending) {
        // Uses the collection order as the key; the context isn't needed for this.
        sortByNumber(books, ascending, true);
    }

    /** Sorts the books by their sort index, ascending. */
    public static void sortBooksBySortIndex(Context context, ArrayList<? extends IBook> books) {
        // This overload is always ascending by sort index.
        sortByNumber(books, true, false);
    }

    /** Sorts the books by their sort index, ascending when {@code ascending}. */
    public static void sortBooksBySortIndex(Context context, ArrayList<? extends IBook> books, boolean ascending) {
        // Same as the two-argument overload, with the direction chosen by the caller.
        sortByNumber(books, ascending, false);
    }
}
