package h0;

/**
 * One page's reading-tracking record for analytics (obfuscated names kept as KitabooAnalytics calls them): page id,
 * chapter id and name, access time, time spent, page mode, flags, and the UGC counters of the page.
 * <p>
 * The counter setters and getters carry different letters; they pair up by what KitabooAnalytics puts in and reads
 * back: notes created j(int)/o(), notes deleted k(int)/p(), shared notes deleted n(int)/s(), notes shared m(int)/r(),
 * normal highlights created i(int)/n(), important highlights created g(int)/l(), normal highlights deleted
 * h(int)/m(), important highlights deleted d(int)/j(). c(int) and f(int) repeat the normal and important created
 * counts (read back by g() only for the important ones). The received counters i(), k() (highlights) and q() (notes)
 * have no setter here: a page built from the reader's own events received nothing.
 */
public class f_2 {
    private String pageId = "";
    private String chapterId = "";
    private String chapterName = "";
    private String accessTimeStamp = "";
    private String timeSpent = "0";
    private double refloDuration;
    private int pageMode;
    private boolean isMedia;
    private boolean isReflowable;

    private int notesCreated;
    private int notesDeleted;
    private int sharedNotesDeleted;
    private int notesShared;
    private int notesReceived;
    private int normalHighlightsCreated;
    private int normalHighlightsCreatedTotal;
    private int importantHighlightsCreated;
    private int importantHighlightsCreatedTotal;
    private int normalHighlightsDeleted;
    private int importantHighlightsDeleted;
    private int normalHighlightsReceived;
    private int importantHighlightsReceived;

    /** Chapter id. */
    public String a() {
        return chapterId;
    }

    public void a(String chapterId) {
        this.chapterId = chapterId;
    }

    public void a(double refloDuration) {
        this.refloDuration = refloDuration;
    }

    /** Page mode (1 single, 2 double). */
    public void a(int pageMode) {
        this.pageMode = pageMode;
    }

    public void a(boolean isMedia) {
        this.isMedia = isMedia;
    }

    /** Chapter name. */
    public String b() {
        return chapterName;
    }

    public void b(String chapterName) {
        this.chapterName = chapterName;
    }

    public void b(boolean isReflowable) {
        this.isReflowable = isReflowable;
    }

    /** Last access time stamp. */
    public String c() {
        return accessTimeStamp;
    }

    public void c(String accessTimeStamp) {
        this.accessTimeStamp = accessTimeStamp;
    }

    /** Normal highlights created (the repeated count). */
    public void c(int count) {
        this.normalHighlightsCreatedTotal = count;
    }

    /** Page id sent to the server. */
    public String d() {
        return pageId;
    }

    /** Important highlights deleted. */
    public void d(int count) {
        this.importantHighlightsDeleted = count;
    }

    /** Page id (key of the record). */
    public String e() {
        return pageId;
    }

    /** Page mode (1 single, 2 double). */
    public int f() {
        return pageMode;
    }

    public void f(String pageId) {
        this.pageId = pageId;
    }

    /** Important highlights created (the repeated count). */
    public void f(int count) {
        this.importantHighlightsCreatedTotal = count;
    }

    /** Seconds spent on the page, as text. */
    public void g(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    /** Important highlights created. */
    public void g(int count) {
        this.importantHighlightsCreated = count;
    }

    /** Important highlights created (the repeated count). */
    public int g() {
        return importantHighlightsCreatedTotal;
    }

    /** Seconds spent on the page, as text. */
    public String h() {
        return timeSpent;
    }

    /** Normal highlights deleted. */
    public void h(int count) {
        this.normalHighlightsDeleted = count;
    }

    /** Normal highlights received. */
    public int i() {
        return normalHighlightsReceived;
    }

    /** Normal highlights created. */
    public void i(int count) {
        this.normalHighlightsCreated = count;
    }

    /** Important highlights deleted. */
    public int j() {
        return importantHighlightsDeleted;
    }

    /** Notes created. */
    public void j(int count) {
        this.notesCreated = count;
    }

    /** Important highlights received. */
    public int k() {
        return importantHighlightsReceived;
    }

    /** Notes deleted. */
    public void k(int count) {
        this.notesDeleted = count;
    }

    /** Important highlights created. */
    public int l() {
        return importantHighlightsCreated;
    }

    /** Normal highlights deleted. */
    public int m() {
        return normalHighlightsDeleted;
    }

    /** Notes shared. */
    public void m(int count) {
        this.notesShared = count;
    }

    /** Normal highlights created. */
    public int n() {
        return normalHighlightsCreated;
    }

    /** Shared notes deleted. */
    public void n(int count) {
        this.sharedNotesDeleted = count;
    }

    /** Notes created. */
    public int o() {
        return notesCreated;
    }

    /** Notes deleted. */
    public int p() {
        return notesDeleted;
    }

    /** Notes received. */
    public int q() {
        return notesReceived;
    }

    /** Notes shared. */
    public int r() {
        return notesShared;
    }

    /** Shared notes deleted. */
    public int s() {
        return sharedNotesDeleted;
    }

    /** Whether the page holds media. */
    public boolean t() {
        return isMedia;
    }

    /** Whether the book is reflowable. */
    public boolean u() {
        return isReflowable;
    }

    public double getRefloDuration() {
        return refloDuration;
    }
}
