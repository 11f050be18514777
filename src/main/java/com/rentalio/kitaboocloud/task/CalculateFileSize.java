/*
 * Measures how much storage a downloaded book's folder takes and reports it in megabytes. execute
 * finds the book folder from the book's id and ISBN on a separate thread. It walks that folder
 * with sizeOf, formats the total with format and stores the text on the book. It then hands the
 * same text to the listener on the main thread.
 */
package com.rentalio.kitaboocloud.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.io.File;
import java.util.Locale;

/** Adds up the size of a downloaded book's folder on a background thread and reports it as text ("12.34 MB"). */
public class CalculateFileSize {

    private final Context context;
    private final CalculateSizeCompleteListener listener;
    /**
     * Bound to the main looper, so the listener callback always runs on the UI thread, never on
     * the worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CalculateFileSize(Context context, CalculateSizeCompleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void execute(final IBook book) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(
                        String.valueOf(book.getBookID()), book.getBookISBN());
                // A null folder path counts as 0 bytes, which gives "0.00 MB".
                final String size = format(path == null ? 0 : sizeOf(new File(path)));
                // This runs on the worker thread, before the listener is told.
                book.setBookFileSize(size);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.filesSizeCalculated(size);
                        }
                    }
                });
            }
        }, "book-size").start();
    }

    static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null when the folder can't be read, so such a folder adds 0 to the
        // total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    static String format(long bytes) {
        // Locale.US keeps a dot as the decimal separator. For example, 1572864 / 1048576 = 1.5,
        // shown as "1.50 MB".
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }
}
