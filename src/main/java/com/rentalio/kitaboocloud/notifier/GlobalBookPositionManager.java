/*
 * Keeps three bookshelf list positions in one lazily created object for the process. Setters
 * overwrite without checks, getters return the last value, and clear puts all three back to -1.
 */
package com.rentalio.kitaboocloud.notifier;

/** GlobalBookPositionManager: the bookshelf's last selected book and thumbnail positions (-1 when none). */
public class GlobalBookPositionManager {
    private static GlobalBookPositionManager sInstance;

    /**
     * -1 is the "none" value. Setters accept any int, so callers must range-check before indexing
     * a list with a stored position.
     */
    private int mLastSelectedBookPosition = -1;
    private int mLastThumbnailClickPosition = -1;
    private int mLastThumbnailGroupClickPosition = -1;

    private GlobalBookPositionManager() {
    }

    /** Returns the one instance for the process. */
    public static synchronized GlobalBookPositionManager getInstance() {
        // Only creation is guarded by the class lock; the position fields themselves are read and
        // written without one.
        if (sInstance == null) {
            sInstance = new GlobalBookPositionManager();
        }
        return sInstance;
    }

    /** Forgets all positions. */
    public void clear() {
        mLastSelectedBookPosition = -1;
        mLastThumbnailClickPosition = -1;
        mLastThumbnailGroupClickPosition = -1;
    }

    public int getLastSelectedBookPosition() {
        return mLastSelectedBookPosition;
    }

    public void setLastSelectedBookPosition(int position) {
        mLastSelectedBookPosition = position;
    }

    public int getLastThumbnailClickPosition() {
        return mLastThumbnailClickPosition;
    }

    public void setLastThumbnailClickPosition(int position) {
        mLastThumbnailClickPosition = position;
    }

    public int getLastThumbnailGroupClickPosition() {
        return mLastThumbnailGroupClickPosition;
    }

    public void setLastThumbnailGroupClickPosition(int position) {
        mLastThumbnailGroupClickPosition = position;
    }
}
