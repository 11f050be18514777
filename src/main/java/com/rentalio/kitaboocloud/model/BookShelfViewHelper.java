/*
 * Removes a book's downloaded files and resets its download state, either on a worker thread or on
 * the caller's thread. Both paths share deleteFiles and markDeleted. In the async path the state
 * changes and the listener run on the main thread, through mainHandler, after the files are gone.
 * It also checks whether a category name is already taken.
 */
package com.rentalio.kitaboocloud.model;

import android.os.Handler;
import android.os.Looper;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.io.File;
import java.util.List;

/** Shelf helpers: deleting a book's downloaded files, and checking category names. */
public class BookShelfViewHelper {

    /** Told when a book's files are deleted. */
    public interface OnDeleteFinishListener {
        void onDeleteFinish(IBook book);
    }

    /**
     * Bound to the main looper, so posted work always runs on the UI thread, whatever thread built
     * this helper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Whether a category with this name (any case) is already there. */
    public boolean isCategoriesExist(List<? extends IUserCategory> categories, String name) {
        // Both names are trimmed and compared without regard to case, so " Math" matches "math".
        // Null category entries and null names are skipped.
        if (categories == null || name == null) {
            return false;
        }
        for (IUserCategory category : categories) {
            if (category != null && category.getCatagoryName() != null
                    && category.getCatagoryName().trim().equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Deletes the book's downloaded files on a background thread; the listener is told on the main thread. */
    public void deleteBookFromCategory(final IBook book, final OnDeleteFinishListener listener) {
        // Only the file deletion runs on the worker thread. The flags and the listener call are
        // posted back, so the IBook is changed only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteFiles(book);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        markDeleted(book);
                        if (listener != null) {
                            listener.onDeleteFinish(book);
                        }
                    }
                });
            }
        }, "book-delete").start();
    }

    /** Deletes the book's downloaded files now; the listener (may be null) is told afterwards. */
    public void deleteBookFromStorage(IBook book, OnDeleteFinishListener listener) {
        // Runs entirely on the caller's thread, so calling it from the UI thread blocks until
        // every file is deleted.
        deleteFiles(book);
        markDeleted(book);
        if (listener != null) {
            listener.onDeleteFinish(book);
        }
    }

    /**
     * Resets the flags so the shelf shows the book as not downloaded and ready to download again.
     */
    private static void markDeleted(IBook book) {
        book.setBookDownloaded(false);
        book.setPhysicalPackageAvailable(false);
        book.setisBookDownloading(false);
        book.setCurrentState(BookState.NOT_STARTED);
    }

    private static void deleteFiles(IBook book) {
        String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                String.valueOf(book.getBookID()), book.getBookISBN());
        // A null path skips deleting, but markDeleted still runs in both callers.
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    /**
     * Children are deleted before their parent because a directory must be empty to delete.
     * listFiles returns null for a plain file, so recursion stops there. Results of delete are
     * ignored, so a file that cannot be removed is left in place without any notice.
     */
    static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }
}
