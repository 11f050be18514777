/*
 * Maps each tracked event kind to the text key used in the analytics JSON; callers pass toString's
 * result as TrackEvent's eventName.
 */
package com.rentalio.Analytics;

/**
 * The analytics events the reader tracks. {@link #toString()} gives the key under which
 * {@link AnalyticsManager} stores the events of that kind in a session's track, the keys
 * {@link KitabooAnalytics} reads back ("Bookopen", "TimeSpentOnPage", "NoteCreated", ...).
 */
public enum EventName {
    BOOKOPEN("Bookopen"),
    TIMESPENTON_PAGE("TimeSpentOnPage"),
    HIGHLIGHT_CREATED("NormalHighlightCreated"),
    IMP_HIGHLIGHT_CREATED("ImpHighlightCreated"),
    NORMAL_HIGHLIGHT_DELETED("NormalHighlightDeleted"),
    IMP_HIGLIGHT_DELETED("impHighlightDeleted"),
    NOTE_CREATED("NoteCreated"),
    NOTE_DELETED("NoteDeleted"),
    NOTE_SHARED("NoteShared"),
    NOTE_RECEIVED("NoteReceived"),
    SHARED_DELETED("SharedDeleted"),
    RESOURCE_CLICKED("ResourceClicked");

    private final String key;

    EventName(String key) {
        this.key = key;
    }

    /**
     * Overrides the default, which would return the constant name, such as HIGHLIGHT_CREATED
     * instead of NormalHighlightCreated; key case varies (impHighlightDeleted starts lower-case),
     * and JSON lookups match keys exactly.
     */
    @Override
    public String toString() {
        return key;
    }
}
