/*
 * A holder that is never instantiated: the queue is stored on the class, so every screen that
 * reads it sees the same items. Both lastSearches and getLastSearches give that one LinkedList.
 */
package com.rentalio.kitaboocloud.bookshelf;

import com.rentalio.kitaboocloud.bookshelf.search.LastSearchAdapter;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The bookshelf search screen's last searches, oldest first, kept in memory for the life of the
 * app process (the screen keeps at most five).
 */
public final class LastSearchesHolder {
  public static Queue<LastSearchAdapter.LastSearchItem> lastSearches = new LinkedList<>();

  private LastSearchesHolder() {
  }

  public static Queue<LastSearchAdapter.LastSearchItem> getLastSearches() {
    return lastSearches;
  }
}
