/*
 * Keeps a map from a collection key to the books still to fetch from that collection, and every
 * method locks on the manager. updateCollectionDownloadList copies lists in, getNextDownloadBook
 * pops books from the front and drops emptied collections, and removeBookFromDownloadList deletes
 * one eBook wherever it appears.
 */
package com.rentalio.kitaboocloud.download.manager;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The "download all" list of a collection: the books still to fetch, keyed by category name + collection id.
 * The screen takes the next book with {@link #getNextDownloadBook()} each time one finishes.
 */
public class DownloadAllManager {

    private final HashMap<String, ArrayList<IBook>> collectionDownloadQueue = new HashMap<>();

    /**
     * Returns the map itself, not a copy.
     */
    public synchronized HashMap<String, ArrayList<IBook>> getCollectionDownloadQueue() {
        return collectionDownloadQueue;
    }

    /** Adds the collections' books (replacing a collection already listed). */
    public synchronized void updateCollectionDownloadList(HashMap<String, ArrayList<IBook>> collections) {
        if (collections == null) {
            return;
        }
        for (Map.Entry<String, ArrayList<IBook>> e : collections.entrySet()) {
            // Each list is copied, so later changes to the caller's lists do not affect the queue,
            // and popping here does not change theirs.
            collectionDownloadQueue.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    public synchronized boolean isInDownloadAllQueue(String key) {
        ArrayList<IBook> books = collectionDownloadQueue.get(key);
        // A key whose list is empty counts as not queued.
        return books != null && !books.isEmpty();
    }

    /** Takes the next book that is not downloaded yet off the list; null when none is left. */
    public synchronized UserBookVO getNextDownloadBook() {
        // HashMap iteration order is unspecified, so collections are not necessarily drained in
        // the order they were added.
        Iterator<Map.Entry<String, ArrayList<IBook>>> it = collectionDownloadQueue.entrySet().iterator();
        while (it.hasNext()) {
            ArrayList<IBook> books = it.next().getValue();
            while (!books.isEmpty()) {
                IBook book = books.remove(0);
                // A book that is not a UserBookVO, or is already downloaded, is discarded and
                // never returned later. For a list of A (downloaded) and B (pending), A is dropped
                // and B returned, which leaves an empty list that the next call removes.
                if (book instanceof UserBookVO && !book.isBookDownloaded()) {
                    return (UserBookVO) book;
                }
            }
            it.remove();
        }
        return null;
    }

    /** Drops the book with this eBook id from every list. */
    public synchronized void removeBookFromDownloadList(long eBookID) {
        Iterator<Map.Entry<String, ArrayList<IBook>>> it = collectionDownloadQueue.entrySet().iterator();
        while (it.hasNext()) {
            ArrayList<IBook> books = it.next().getValue();
            Iterator<IBook> bi = books.iterator();
            while (bi.hasNext()) {
                // Matches by eBook id, so every book sharing that id is removed from all
                // collections.
                if (bi.next().getEbookID() == eBookID) {
                    bi.remove();
                }
            }
            if (books.isEmpty()) {
                it.remove();
            }
        }
    }

    public synchronized void clearDownloadAllQueue() {
        collectionDownloadQueue.clear();
    }
}
