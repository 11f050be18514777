/*
 * A process-wide static registry: screens register here, and DownloadManager calls
 * notifyBooksWithSameEBookId for every state it applies to a UserBookVO, so each registered screen
 * receives every such change. Listeners are held by weak references, so a screen that never
 * unregisters can still be collected; cleared entries are skipped and later purged. All methods
 * lock on the class.
 */
package com.rentalio.kitaboocloud.download;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/** Passes a book's download state on to screens that show other books with the same eBook id. */
public class DownloadReceiver {

    /** A screen showing books that share an eBook id with the one downloading. */
    public interface DownloadStateListenerForBooksWithSameEBookId {
        void updateBookWithSameEBookId(BookState state, UserBookVO book);
    }

    private static final ArrayList<WeakReference<DownloadStateListenerForBooksWithSameEBookId>> LISTENERS = new ArrayList<>();

    private DownloadReceiver() {
    }

    public static synchronized void register(DownloadStateListenerForBooksWithSameEBookId listener) {
        // Removing first keeps one entry per listener, so registering twice still gives one call
        // per change; it also purges entries whose screen was collected.
        unregister(listener);
        LISTENERS.add(new WeakReference<>(listener));
    }

    public static synchronized void unregister(DownloadStateListenerForBooksWithSameEBookId listener) {
        Iterator<WeakReference<DownloadStateListenerForBooksWithSameEBookId>> it = LISTENERS.iterator();
        while (it.hasNext()) {
            DownloadStateListenerForBooksWithSameEBookId l = it.next().get();
            // Compared by identity, not with equals.
            if (l == null || l == listener) {
                it.remove();
            }
        }
    }

    /** Tells every registered screen (main thread). */
    public static synchronized void notifyBooksWithSameEBookId(BookState state, UserBookVO book) {
        // Iterating a copy lets a listener register or unregister during its callback: the lock is
        // reentrant for the calling thread, and that change does not touch the copy.
        for (WeakReference<DownloadStateListenerForBooksWithSameEBookId> ref : new ArrayList<>(LISTENERS)) {
            DownloadStateListenerForBooksWithSameEBookId l = ref.get();
            if (l != null) {
                l.updateBookWithSameEBookId(state, book);
            }
        }
    }
}
