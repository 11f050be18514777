/*
 * Plain mutable holder for one page's tracking values: every field has a default, setters store
 * their argument unchanged and getters hand it back, with no derived values or rules across
 * fields. getPageId and getServerPageId read the same field. Counters and flags are independent,
 * so setting one count never adjusts a total or another counter; any summing or incrementing
 * happens in the caller.
 */
package h0;

/**
 * One page's reading-tracking record for analytics, as KitabooAnalytics fills and reads it: page id, chapter id and
 * name, access time, time spent, page mode, flags, and the UGC counters of the page.
 * <p>
 * The normal and important highlights created are also kept as totals (setNormalHighlightsCreatedTotal,
 * setImportantHighlightsCreatedTotal; only the important total is read back). The received counters
 * (getNormalHighlightsReceived, getImportantHighlightsReceived, getNotesReceived) have no setter here: a page built
 * from the reader's own events received nothing.
 */
public class PageTrackingRecord {
    /**
     * String fields start empty rather than null, so an untouched record reads without null
     * checks, unless a setter is given null.
     */
    private String pageId = "";
    private String chapterId = "";
    private String chapterName = "";
    private String accessTimeStamp = "";
    /**
     * Kept as text and starts at "0", so a record whose time was never set reports zero seconds
     * rather than an empty string.
     */
    private String timeSpent = "0";
    /**
     * 0.0 until setRefloDuration is called; this class fixes no unit for it.
     */
    private double refloDuration;
    /**
     * 0 until setPageMode is called, which is neither the single (1) nor the double (2) mode.
     */
    private int pageMode;
    private boolean isMedia;
    private boolean isReflowable;

    /**
     * All counters start at 0, and their setters accept any int, negatives included, without
     * checks.
     */
    private int notesCreated;
    private int notesDeleted;
    private int sharedNotesDeleted;
    private int notesShared;
    private int notesReceived;
    private int normalHighlightsCreated;
    /**
     * Separate from normalHighlightsCreated: setting one never changes the other, and the same
     * holds for the important pair.
     */
    private int normalHighlightsCreatedTotal;
    private int importantHighlightsCreated;
    private int importantHighlightsCreatedTotal;
    private int normalHighlightsDeleted;
    private int importantHighlightsDeleted;
    private int normalHighlightsReceived;
    private int importantHighlightsReceived;

    /** Chapter id. */
    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setRefloDuration(double refloDuration) {
        this.refloDuration = refloDuration;
    }

    /** Page mode (1 single, 2 double). */
    public void setPageMode(int pageMode) {
        // Any int is stored; the values 1 and 2 are not enforced.
        this.pageMode = pageMode;
    }

    /**
     * The media flag defaults to false until this is called.
     */
    public void setMedia(boolean isMedia) {
        this.isMedia = isMedia;
    }

    /** Chapter name. */
    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * The reflowable flag defaults to false until this is called.
     */
    public void setReflowable(boolean isReflowable) {
        this.isReflowable = isReflowable;
    }

    /** Last access time stamp. */
    public String getAccessTimeStamp() {
        return accessTimeStamp;
    }

    public void setAccessTimeStamp(String accessTimeStamp) {
        this.accessTimeStamp = accessTimeStamp;
    }

    /** Normal highlights created (the repeated count). */
    public void setNormalHighlightsCreatedTotal(int count) {
        this.normalHighlightsCreatedTotal = count;
    }

    /** Page id sent to the server. */
    public String getServerPageId() {
        // Reads the same pageId field as getPageId, so setPageId sets both; there is no separate
        // server id.
        return pageId;
    }

    /** Important highlights deleted. */
    public void setImportantHighlightsDeleted(int count) {
        this.importantHighlightsDeleted = count;
    }

    /** Page id (key of the record). */
    public String getPageId() {
        return pageId;
    }

    /** Page mode (1 single, 2 double). */
    public int getPageMode() {
        return pageMode;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** Important highlights created (the repeated count). */
    public void setImportantHighlightsCreatedTotal(int count) {
        this.importantHighlightsCreatedTotal = count;
    }

    /** Seconds spent on the page, as text. */
    public void setTimeSpent(String timeSpent) {
        // Stored as given and never parsed, so text that is not a number is kept unchanged.
        this.timeSpent = timeSpent;
    }

    /** Important highlights created. */
    public void setImportantHighlightsCreated(int count) {
        this.importantHighlightsCreated = count;
    }

    /** Important highlights created (the repeated count). */
    public int getImportantHighlightsCreatedTotal() {
        return importantHighlightsCreatedTotal;
    }

    /** Seconds spent on the page, as text. */
    public String getTimeSpent() {
        return timeSpent;
    }

    /** Normal highlights deleted. */
    public void setNormalHighlightsDeleted(int count) {
        this.normalHighlightsDeleted = count;
    }

    /** Normal highlights received. */
    public int getNormalHighlightsReceived() {
        return normalHighlightsReceived;
    }

    /** Normal highlights created. */
    public void setNormalHighlightsCreated(int count) {
        this.normalHighlightsCreated = count;
    }

    /** Important highlights deleted. */
    public int getImportantHighlightsDeleted() {
        return importantHighlightsDeleted;
    }

    /** Notes created. */
    public void setNotesCreated(int count) {
        this.notesCreated = count;
    }

    /** Important highlights received. */
    public int getImportantHighlightsReceived() {
        return importantHighlightsReceived;
    }

    /** Notes deleted. */
    public void setNotesDeleted(int count) {
        this.notesDeleted = count;
    }

    /** Important highlights created. */
    public int getImportantHighlightsCreated() {
        return importantHighlightsCreated;
    }

    /** Normal highlights deleted. */
    public int getNormalHighlightsDeleted() {
        return normalHighlightsDeleted;
    }

    /** Notes shared. */
    public void setNotesShared(int count) {
        this.notesShared = count;
    }

    /** Normal highlights created. */
    public int getNormalHighlightsCreated() {
        return normalHighlightsCreated;
    }

    /** Shared notes deleted. */
    public void setSharedNotesDeleted(int count) {
        this.sharedNotesDeleted = count;
    }

    /** Notes created. */
    public int getNotesCreated() {
        return notesCreated;
    }

    /** Notes deleted. */
    public int getNotesDeleted() {
        return notesDeleted;
    }

    /** Notes received. */
    public int getNotesReceived() {
        return notesReceived;
    }

    /** Notes shared. */
    public int getNotesShared() {
        return notesShared;
    }

    /** Shared notes deleted. */
    public int getSharedNotesDeleted() {
        return sharedNotesDeleted;
    }

    /** Whether the page holds media. */
    public boolean isMedia() {
        return isMedia;
    }

    /** Whether the book is reflowable. */
    public boolean isReflowable() {
        return isReflowable;
    }

    /**
     * Returns the value setRefloDuration last stored, or 0.0 if it was never called.
     */
    public double getRefloDuration() {
        return refloDuration;
    }
}
