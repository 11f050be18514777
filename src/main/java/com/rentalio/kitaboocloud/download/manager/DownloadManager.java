/*
 * Runs a single worker thread that drains a FIFO queue of Items. The queue and current, the item
 * being processed, are guarded by the manager's monitor, which the screen-side add, update and
 * stop calls also hold. Each item passes through process(): expiry and URL checks, download() into
 * a per-book part file, a locked hand-off that sets finishing, then unzip, the database update and
 * the book's fields. States reach the main thread through setState, and the stopped flag is
 * checked both when the worker sets a state and when it is applied. The worker exits on an empty
 * queue, and addToQue starts the next one.
 */
package com.rentalio.kitaboocloud.download.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.DownloadReceiver;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads book archives one after another. Each queued book is fetched from the URL the server gave
 * ({@link IDownloadable#getDownloadURI()}) with {@link HttpURLConnection} on a background thread into a
 * ".part" file (a stopped download resumes from there with a Range request), then unzipped into the book
 * folder. Each step sets the book's state ({@link BookState}), which reaches the book's DownloadListener,
 * the handler set with {@link #setDownLoadhandler} and the books sharing its eBook id; while bytes arrive the
 * DOWNLOADING state is set again at each new percent (the tiles read the book's current/total size then).
 * The end is reported to the {@link DownloadCompleteListener} on the main thread. A book whose licence has
 * expired is not downloaded.
 * <p>
 * A pause ({@link #stopDownload}) and the worker's own state changes are ordered under this manager's lock: once
 * a download is stopped the worker sets no state of its own, so PAUSED stays the book's last state; a book that
 * is already being unpacked can no longer be paused.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    /**
     * 16 KiB, used as the buffer for both downloading and unzipping.
     */
    private static final int BUFFER = 16 * 1024;

    /** One queued download. */
    private static final class Item {
        /**
         * Not final, because updateInQueue and addToQue swap in a newer book object with the same
         * id.
         */
        IDownloadable book;
        /**
         * The user for whom the book is marked downloaded in the database.
         */
        final long userID;
        /**
         * Read only when the end is reported, so a listener replaced before then is the one that
         * gets told.
         */
        DownloadCompleteListener listener;
        /** Set (under the manager's lock) when paused or stopped; the worker then stops at its next step. */
        volatile boolean stopped;
        /** Set (under the manager's lock) once the archive is complete: from then on a pause has no effect. */
        boolean finishing;
        /** The connection fetching the archive, closed by a pause so a waiting read ends at once. */
        volatile HttpURLConnection connection;

        Item(IDownloadable book, long userID, DownloadCompleteListener listener) {
            this.book = book;
            this.userID = userID;
            this.listener = listener;
        }
    }

    private final Context context;
    /**
     * Carries state changes and end reports from the worker to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Item> queue = new LinkedList<>();
    /**
     * The item the worker is processing, null between items; a stopped current stays here until
     * its process() returns.
     */
    private Item current;
    /**
     * Set under the lock, and cleared by the worker itself when it finds the queue empty.
     */
    private Thread worker;
    private volatile boolean isRunning;
    /**
     * Not volatile; it is written by setDownLoadhandler and destroy and read when a state is
     * applied.
     */
    private Handler downLoadhandler;

    public DownloadManager(Context context) {
        // Keeps the application context, so the manager does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ------------------------------------------------------------------ queue

    /** Queues the book (once); downloading starts at once when nothing else is downloading. */
    public synchronized void addToQue(IDownloadable book, long userID, DownloadCompleteListener listener) {
        if (book == null) {
            return;
        }
        // A paused current (stopped) does not match, so adding that book again queues a new item
        // that resumes from the part file once the old item ends.
        if (current != null && current.book.getBookID() == book.getBookID() && !current.stopped) {
            // Only the listener is replaced here; the running item keeps its book object.
            current.listener = listener;
            return;
        }
        for (Item item : queue) {
            if (item.book.getBookID() == book.getBookID()) {
                // When the book is already queued, no second item is made and no new WAITING state
                // is sent; the item only takes the newer objects.
                item.book = book;
                item.listener = listener;
                return;
            }
        }
        queue.add(new Item(book, userID, listener));
        // WAITING is applied or posted before the worker starts, so the worker's DOWNLOADING
        // always comes after it on the main thread.
        setState(book, BookState.WAITING_TO_BE_IN_QUEUE);
        // Does nothing while a worker is alive; that worker polls the new item after its current
        // one, because polling and exiting happen under this lock.
        startWorker();
    }

    /** Points a queued (or running) download at a new book object and listener, e.g. after the shelf was rebuilt. */
    public synchronized void updateInQueue(IDownloadable book, DownloadCompleteListener listener) {
        if (book == null) {
            return;
        }
        // Unlike addToQue, this also matches a stopped current, and it never adds a new item.
        if (current != null && current.book.getBookID() == book.getBookID()) {
            current.book = book;
            current.listener = listener;
        }
        for (Item item : queue) {
            if (item.book.getBookID() == book.getBookID()) {
                item.book = book;
                item.listener = listener;
            }
        }
    }

    /** The books queued or downloading, the running one first. */
    public synchronized ArrayList<IDownloadable> getDownloadingQueue() {
        ArrayList<IDownloadable> list = new ArrayList<>();
        // A paused current is left out even though the worker has not yet moved past it.
        if (current != null && !current.stopped) {
            list.add(current.book);
        }
        for (Item item : queue) {
            list.add(item.book);
        }
        return list;
    }

    /** Pauses the book's download (the part already fetched is kept) or takes it out of the queue. */
    public synchronized void stopDownload(IDownloadable book) {
        if (book == null) {
            return;
        }
        // Once finishing is set, the archive is complete and unpacking continues, so the call then
        // only affects queued copies of the book.
        if (current != null && current.book.getBookID() == book.getBookID() && !current.finishing) {
            halt(current);
            // from is null here, so this PAUSED is applied even though the item is now stopped;
            // when called on the main thread, it is applied before this method returns.
            setState(current.book, BookState.PAUSED);
        }
        Iterator<Item> it = queue.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            if (item.book.getBookID() == book.getBookID()) {
                it.remove();
                // A queued item has not started, so it is simply dropped and shown as paused.
                setState(item.book, BookState.PAUSED);
            }
        }
    }

    /** Stops the book if it is the one downloading now. */
    public synchronized void stopDownloadCurrentObj(IBook book) {
        if (book != null && current != null && current.book.getBookID() == book.getBookID()) {
            // Goes through stopDownload with the running item's own book object.
            stopDownload(current.book);
        }
    }

    /** Empties the queue and stops the running download. */
    public synchronized void stopAllDownloads() {
        for (Item item : queue) {
            // Queued books go back to NOT_STARTED, while the running one becomes PAUSED below and
            // keeps its part file.
            setState(item.book, BookState.NOT_STARTED);
        }
        queue.clear();
        if (current != null && !current.finishing) {
            halt(current);
            setState(current.book, BookState.PAUSED);
        }
    }

    /** Marks the running download stopped and closes its connection (a blocked read then ends). */
    private void halt(final Item item) {
        // The flag is set before the connection is read. download() stores its connection before
        // checking the flag, so either this sees the connection or the worker sees the flag.
        item.stopped = true;
        final HttpURLConnection conn = item.connection;
        if (conn != null) {
            // Closing a socket is network work: not on the caller's (main) thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    conn.disconnect();
                }
            }, "book-download-stop").start();
        }
    }

    /** Sets the state unless the item was stopped: a pause's PAUSED is never overwritten by the worker. */
    private synchronized boolean setStateUnlessStopped(Item item, BookState state) {
        // Holds the same lock as stopDownload, so a pause cannot slip in between this check and
        // the state being queued; passing the item also lets the apply step drop the state if a
        // pause comes later.
        if (item.stopped) {
            return false;
        }
        setState(item, item.book, state);
        return true;
    }

    /** Stops everything and forgets the handler (sign-out). */
    public synchronized void destroy() {
        stopAllDownloads();
        // Later state changes then send no handler messages until a new handler is set.
        downLoadhandler = null;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setIsRunning(boolean running) {
        // The worker also writes this field: true while it takes an item and false when the queue
        // runs dry, so a value set here can be overwritten.
        this.isRunning = running;
    }

    /** Same as {@link #setIsRunning}; lets Kotlin callers write {@code downloadManager.isRunning = false}. */
    public void setRunning(boolean running) {
        setIsRunning(running);
    }

    /** Also told each state change, as a message whose data holds "BOOK_VO" and "STATE". */
    public void setDownLoadhandler(Handler handler) {
        this.downLoadhandler = handler;
    }

    public NotificationManager getNotificationManager() {
        // Looks up the service through the application context.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ------------------------------------------------------------------ worker

    private synchronized void startWorker() {
        // At most one worker runs; a live one picks up whatever was queued.
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runQueue();
            }
        }, "book-download");
        worker.start();
    }

    private void runQueue() {
        while (true) {
            Item item;
            synchronized (this) {
                // Polling, setting current and exiting all happen under the lock, so an item added
                // by addToQue is either seen here or finds worker null and starts a new thread.
                item = queue.poll();
                current = item;
                if (item == null) {
                    isRunning = false;
                    worker = null;
                    return;
                }
                isRunning = true;
            }
            try {
                process(item);
            } catch (RuntimeException e) {
                Log.e(TAG, "download of book " + item.book.getBookID() + " failed", e);
                setState(item.book, BookState.DOWNLOAD_ERROR);
                reportInterrupted(item);
            }
            synchronized (this) {
                // Cleared only after process() returns, so a stopped item stays visible to
                // addToQue and stopDownload until the worker has finished with it.
                current = null;
            }
        }
    }

    private void process(final Item item) {
        final IDownloadable book = item.book;
        // Checked before any network work; any existing part file is left as it is.
        if (isExpired(book)) {
            setState(book, BookState.DOWNLOAD_ERROR);
            reportInterrupted(item);
            return;
        }
        String url = book.getDownloadURI();
        if (url == null || url.isEmpty()) {
            setState(book, BookState.DOWNLOAD_ERROR);
            reportInterrupted(item);
            return;
        }
        // Named by book id, so a later attempt for the same book resumes from the bytes already
        // saved.
        File part = partFile(book);
        boolean unzipping = false;
        try {
            if (!setStateUnlessStopped(item, BookState.DOWNLOADING)) {
                return; // paused before it started
            }
            // Returns false when stopped; an IOException goes to the catch below.
            boolean complete = download(item, url, part);
            synchronized (this) {
                // Checked under the lock that stopDownload holds, so a pause either lands before
                // this point and wins, or lands after finishing is set and is ignored.
                if (!complete || item.stopped) {
                    return; // stopped: state already PAUSED, the part file stays for a resume
                }
                item.finishing = true;
            }
            // Once finishing is set, no stop reaches this item, so the remaining states are set
            // directly, without the stopped check.
            setState(item.book, BookState.DOWNLOADED);
            setState(item.book, BookState.UNZIPPING);
            unzipping = true;
            File folder = new File(bookFolder(item.book));
            // A failure here throws with unzipping already true, so the catch reports UNZIP_ERROR.
            unzip(part, folder);
            //noinspection ResultOfMethodCallIgnored
            part.delete();
            BookExpiryUtils.setDownloadTime(context, item.book.getBookID());
            // The download is recorded in the database before the tiles see COMPLETED.
            DBController.getInstance(context).getManager().setBookDownloaded(item.book.getBookID(), item.userID, true);
            if (item.book instanceof IBook) {
                IBook b = (IBook) item.book;
                b.setBookDownloaded(true);
                b.setPhysicalPackageAvailable(true);
                b.setisBookDownloading(false);
                b.setBookFilePath(folder.getAbsolutePath());
            }
            setState(item.book, BookState.UNZIPPED);
            setState(item.book, BookState.COMPLETED);
            reportCompleted(item);
        } catch (IOException e) {
            // A stop closes the connection, which makes the blocked read throw; that is a pause,
            // not a failure, so no error state or report follows.
            if (item.stopped && !unzipping) {
                return; // the pause closed the connection: PAUSED, the part file stays for a resume
            }
            Log.e(TAG, "download of book " + book.getBookID() + " failed", e);
            boolean unzipFailed = unzipping;
            // A failed unzip deletes the archive so the next attempt fetches it from the start,
            // while a failed download keeps it for a Range resume.
            if (unzipFailed) {
                //noinspection ResultOfMethodCallIgnored
                part.delete();
            }
            setState(item.book, unzipFailed ? BookState.UNZIP_ERROR : BookState.DOWNLOAD_ERROR);
            reportInterrupted(item);
        }
    }

    private boolean isExpired(IDownloadable book) {
        if (!(book instanceof IBook)) {
            return false;
        }
        return BookExpiryUtils.isBookExpired(context, ((IBook) book).getExpiryDate());
    }

    /** Fetches into the part file; false when stopped before the end. */
    private boolean download(Item item, String url, File part) throws IOException {
        File dir = part.getParentFile();
        // Creates the cache subfolder on first use; if that fails, the download is reported as an
        // error.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The bytes already on disk from an earlier attempt; 0 means a fresh download with no
        // Range header.
        long have = part.exists() ? part.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        if (have > 0) {
            // A 5000-byte part file, for example, asks for "bytes=5000-".
            conn.setRequestProperty("Range", "bytes=" + have + "-");
        }
        // Stored before the stop check below; see halt().
        item.connection = conn;
        try {
            if (item.stopped) {
                return false; // paused while connecting: halt() may have missed this connection
            }
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) {
                // Nothing after the part: complete when the server's total ("bytes */N") is what we have.
                String range = conn.getHeaderField("Content-Range");
                if (range != null && range.trim().endsWith("/" + have)) {
                    return !item.stopped;
                }
                return restart(item, url, part);
            }
            // Appends only for a 206 whose range starts at the saved length. With have 5000,
            // "bytes 5000-9999/10000" appends and "bytes 0-9999/10000" restarts; a 200 writes from
            // the start and truncates the part file.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && have > 0;
            if (append && rangeStart(conn.getHeaderField("Content-Range")) != have) {
                return restart(item, url, part); // not the part we asked for
            }
            if (code != HttpURLConnection.HTTP_OK && !append) {
                throw new IOException("HTTP " + code + " for book " + item.book.getBookID());
            }
            long length = conn.getContentLengthLong();
            // The total is -1 when the length is unknown. When appending, Content-Length counts
            // only the rest, so have 5000 plus a length of 5000 gives a total of 10000.
            long total = length < 0 ? -1 : (append ? have + length : length);
            long done = append ? have : 0;
            int percent = -1;
            try (InputStream in = new BufferedInputStream(conn.getInputStream());
                 OutputStream out = new FileOutputStream(part, append)) {
                byte[] buf = new byte[BUFFER];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked after each read, so data read after a pause is not written.
                    if (item.stopped) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    percent = progress(item, done, total, percent);
                }
            }
            // A stop after the last read still counts as not complete.
            return !item.stopped;
        } finally {
            // Cleared before disconnecting, so a later halt() does not close a connection that is
            // already finished.
            item.connection = null;
            conn.disconnect();
        }
    }

    /** Drops the part file and fetches the archive from its start. */
    private boolean restart(Item item, String url, File part) throws IOException {
        // A part file that cannot be deleted becomes a download error instead of being appended
        // to.
        if (part.exists() && !part.delete()) {
            throw new IOException("cannot delete " + part);
        }
        // With the file gone, have is 0, so no Range header is sent and neither restart branch can
        // be taken again; the recursion ends here.
        return download(item, url, part);
    }

    /** The first byte of a "bytes a-b/n" Content-Range, or -1. */
    static long rangeStart(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes\\s+(\\d+)-").matcher(contentRange.trim());
        return m.lookingAt() ? Long.parseLong(m.group(1)) : -1;
    }

    /**
     * Records the sizes on the book (MB, as the tiles read them) and, at each new percent, sets DOWNLOADING again
     * so the tiles redraw their progress. Returns the percent reported last.
     */
    private int progress(Item item, long done, long total, int reported) {
        IDownloadable book = item.book;
        if (book instanceof IBook) {
            IBook vo = (IBook) book;
            // Bytes become MB by dividing by 1048576, so 5242880 bytes become 5.0.
            vo.setCurrSize(done / (1024f * 1024f));
            if (total > 0) {
                vo.setTotalSize(total / (1024f * 1024f));
            }
        }
        // An integer percent of the total, so 2500 of 10000 bytes gives 25. With an unknown total
        // the percent stays as reported, so no repeated DOWNLOADING is sent.
        int percent = total > 0 ? (int) (done * 100 / total) : reported;
        if (percent != reported) {
            setStateUnlessStopped(item, BookState.DOWNLOADING);
        }
        return percent;
    }

    /** Unzips the archive into the folder, refusing entries that would land outside it. */
    static void unzip(File zip, File folder) throws IOException {
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        // The trailing separator stops a sibling folder whose name merely starts with this one,
        // such as "123x" next to "123", from passing the prefix check below.
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            ZipEntry entry;
            byte[] buf = new byte[BUFFER];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                // An entry such as "../x" resolves outside the folder and aborts the whole unzip
                // with an IOException, which process() reports as UNZIP_ERROR.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the book folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                // An existing file is overwritten; the read loop stops at the end of the current
                // entry.
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }

    private File partFile(IDownloadable book) {
        // Kept under the app's cache folder and named after the book id.
        return new File(new File(context.getCacheDir(), "book-downloads"), book.getBookID() + ".zip.part");
    }

    /** The folder the book is unzipped into. */
    private String bookFolder(IDownloadable book) {
        // The path is built by the shared utility from the book id and ISBN.
        return com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(String.valueOf(book.getBookID()),
                book.getBookISBN());
    }

    // ------------------------------------------------------------------ reports

    private void setState(final IDownloadable book, final BookState state) {
        // With no item, the state is always applied, even for a stopped download; the pause and
        // error paths rely on this.
        setState(null, book, state);
    }

    /**
     * Applies the state on the main thread: at once when called there (a pause or stop from the screens is seen
     * by the next line of the caller), posted otherwise. A state the worker set for {@code from} is dropped
     * when that download was stopped before it got applied.
     */
    private void setState(final Item from, final IDownloadable book, final BookState state) {
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                if (from != null && from.stopped) {
                    return;
                }
                // On the main thread the order is the book's own state, then the handler message,
                // then the screens showing the same eBook id.
                if (book instanceof IBook) {
                    ((IBook) book).setCurrentState(state);
                }
                // Read once into a local, since destroy() may clear the field.
                Handler handler = downLoadhandler;
                // Only UserBookVO books are sent, because the bundle carries the book as that
                // type.
                if (handler != null && book instanceof UserBookVO) {
                    Message msg = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putSerializable("BOOK_VO", (UserBookVO) book);
                    data.putSerializable("STATE", state);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
                if (book instanceof UserBookVO) {
                    DownloadReceiver.notifyBooksWithSameEBookId(state, (UserBookVO) book);
                }
            }
        };
        // Either way the state is applied on the main thread; posts from the worker keep the order
        // in which they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run();
        } else {
            mainHandler.post(apply);
        }
    }

    private void reportCompleted(final Item item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (item.listener != null) {
                    // The second argument is always false here, and the third is the book again
                    // when it is an IBook, else null.
                    item.listener.downloadCompleted(item.book, false, item.book instanceof IBook ? (IBook) item.book : null);
                }
            }
        });
    }

    private void reportInterrupted(final Item item) {
        // Posted even when called on the main thread, so the listener runs after the current work
        // finishes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (item.listener != null) {
                    item.listener.downloadIntrrupted(item.book);
                }
            }
        });
    }
}
