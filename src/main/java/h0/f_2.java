package h0;

/**
 * One page's reading-tracking record for analytics (obfuscated names kept as the callers use them):
 * page id, chapter id and name, access time, time spent, page mode, flags, and the UGC counters
 * (highlights, notes, shares; created/deleted). Each counter setter x(int) is read back with x().
 */
public class f_2 {
    private String pageId = "";
    private String displayPageId = "";
    private String chapterId = "";
    private String chapterName = "";
    private String accessTimeStamp = "";
    private String timeSpent = "0";
    private double refloDuration;
    private int pageMode;
    private boolean isMedia;
    private boolean isReflowable;
    private int c, d, f, g, h, i, j, k, l, m, n, o, p, q, r, s;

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

    public void c(int count) {
        this.c = count;
    }

    /** Page id sent to the server. */
    public String d() {
        return displayPageId.isEmpty() ? pageId : displayPageId;
    }

    public void d(int count) {
        this.d = count;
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

    public void f(int count) {
        this.f = count;
    }

    public void g(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void g(int count) {
        this.g = count;
    }

    public int g() {
        return g;
    }

    /** Seconds spent on the page, as text. */
    public String h() {
        return timeSpent;
    }

    public void h(int count) {
        this.h = count;
    }

    public int i() {
        return i;
    }

    public void i(int count) {
        this.i = count;
    }

    public int j() {
        return j;
    }

    public void j(int count) {
        this.j = count;
    }

    public int k() {
        return k;
    }

    public void k(int count) {
        this.k = count;
    }

    public int l() {
        return l;
    }

    public int m() {
        return m;
    }

    public void m(int count) {
        this.m = count;
    }

    public int n() {
        return n;
    }

    public void n(int count) {
        this.n = count;
    }

    public int o() {
        return o;
    }

    public int p() {
        return p;
    }

    public int q() {
        return q;
    }

    public int r() {
        return r;
    }

    public int s() {
        return s;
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
