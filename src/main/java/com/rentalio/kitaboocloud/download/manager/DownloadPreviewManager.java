/*
 * Each addToQue call queues one job on a single background thread, so preview downloads run one at
 * a time in the order they were submitted. A job streams the preview URI into a zip beside the
 * target folder and passes it to DownloadManager.unzip. It then tries to delete the zip whether or
 * not that worked, and posts success or error to the listener on the main looper. previewFolder is
 * static, so other code can find the same folder without an instance.
 */
package com.rentalio.kitaboocloud.download.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a book's preview archive (its {@link IPreviewDownloadable#getPreviewUri()}) on a background thread
 * and unzips it into {@code <book root>thumbnailcache/preview/<bookID>}, where the preview screen reads
 * pages.xml; the listener is told on the main thread.
 */
public class DownloadPreviewManager {

    private static final String TAG = "DownloadPreviewManager";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The folder holding the unzipped preview of the book. */
    public static File previewFolder(long bookID) {
        // The root is joined to "thumbnailcache" with no separator, so ALLBOOKROOTPATH must end in
        // one; for bookID 42 the result is <root>thumbnailcache/preview/42.
        return new File(Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview", String.valueOf(bookID));
    }

    public void addToQue(final IPreviewDownloadable book, final DownloadPreviewListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File folder = previewFolder(book.getBookID());
                // The zip sits next to the folder, not inside it: for book 42 it is
                // <root>thumbnailcache/preview/42.zip.
                File zip = new File(folder.getParentFile(), book.getBookID() + ".zip");
                boolean ok;
                try {
                    fetch(book.getPreviewUri(), zip);
                    DownloadManager.unzip(zip, folder);
                    ok = true;
                } catch (IOException e) {
                    Log.e(TAG, "preview of book " + book.getBookID() + " failed", e);
                    ok = false;
                } finally {
                    //noinspection ResultOfMethodCallIgnored
                    zip.delete();
                }
                // A final copy is needed because the main-thread Runnable can only capture
                // effectively final locals.
                final boolean done = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed: the download and unzip still happen, and
                        // only the notification is skipped.
                        if (listener == null) {
                            return;
                        }
                        if (done) {
                            listener.downloadPreviewCompleted(book);
                        } else {
                            listener.downloadPreviewError(book);
                        }
                    }
                });
            }
        });
    }

    private static void fetch(String url, File target) throws IOException {
        File dir = target.getParentFile();
        // mkdirs also creates missing parents, and it is only tried when the folder is absent.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 30 s to connect and 60 s for each read wait, not for the whole transfer.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        try {
            // Any status but 200, including 206 or a redirect that was not followed, becomes an
            // IOException that addToQue catches as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = new BufferedInputStream(conn.getInputStream());
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
