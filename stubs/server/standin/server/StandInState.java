// State of the stand-in backend (see StandInServer): what the test seeds and what the app's requests stored.
// Not the real service; all in memory.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in's memory, and the seed API a test calls before starting the app: users, categories, books (with the
 * archive the download URL serves, their page texts for in-book search and their TOC), institutes, classes,
 * access codes, app versions. Requests add sessions, favourites, recently viewed books, UGC, collaboration data,
 * last pages, trackings, settings and so on; the getters at the end let a test check them.
 */
public final class StandInState {

    /** A user account. */
    public static final class User {
        public final long id;
        public String userName;
        public String password;
        public String email;
        public String firstName;
        public String lastName;
        public String role = "LEARNER";
        public String clientUserType = "NORMAL";
        public String locale = "en";
        public int maxSessions = 3;
        public int instituteId;
        /** Settings fetchUserSetting returns (keys named as UserSettingVO's setters, plus penColors). */
        public final JSONObject settings = new JSONObject();
        /** Highlight share/receive settings per class id. */
        public final JSONObject highlightSettings = new JSONObject();
        public JSONObject bookshelfState;
        public final Set<Long> favourites = new LinkedHashSet<>();
        public final LinkedList<Long> recentlyViewed = new LinkedList<>();
        public final Set<Long> moreInfoViewed = new LinkedHashSet<>();
        public final Set<Long> extraBooks = new LinkedHashSet<>();
        public int passwordResets;
        public byte[] profilePicture;

        User(long id) {
            this.id = id;
        }
    }

    /** A signed-in device of a user; {@code active} is false while the user is over the session limit. */
    public static final class Session {
        public final String id = UUID.randomUUID().toString();
        public String token;
        public final long userId;
        public final String deviceId;
        public String osType = "ANDROID";
        public final long created = System.currentTimeMillis();
        public boolean active;
        public boolean expired;

        Session(long userId, String deviceId) {
            this.userId = userId;
            this.deviceId = deviceId;
        }
    }

    /** A bookshelf category. */
    public static final class Category {
        public final int id;
        public final String name;
        public final String parentName;

        Category(int id, String name, String parentName) {
            this.id = id;
            this.name = name;
            this.parentName = parentName;
        }
    }

    /** One page of a book's text, for in-book search. */
    public static final class Page {
        public final String folio;
        public final int index;
        public final String tocTitle;
        public final String text;

        Page(String folio, int index, String tocTitle, String text) {
            this.folio = folio;
            this.index = index;
            this.tocTitle = tocTitle;
            this.text = text;
        }
    }

    /** A book of the catalogue; the setters return the book so a seed reads as one chain. */
    public static final class Book {
        public final long id;
        public String title;
        public String type;
        public String isbn;
        public String author = "";
        public String description = "";
        public String language = "en";
        public String version = "1";
        public String reflow = "true";
        public String encryptionType = "";
        public String expiryDate = "";
        public String keywords = "";
        public String publisher = "";
        /** The collection (GROUP_COLLECTION) the book belongs to: id and title; 0 / null for a single book. */
        public int collectionId;
        public String collectionTitle;
        public int pageCount;
        public boolean hasPreview;
        public boolean hasPrint = true;
        public int printLimit = 10;
        public boolean restricted;
        /** An online video book's Vimeo id (null for other books); its archive is the stream Vimeo's config names. */
        public String vimeoId;
        public final Set<Integer> categories = new LinkedHashSet<>();
        public final List<Page> pages = new ArrayList<>();
        public final List<String[]> toc = new ArrayList<>();
        byte[] archive;
        File archiveFile;
        String archiveName;

        Book(long id, String title, String type) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.isbn = "978" + String.format("%010d", id);
        }

        public Book author(String author) { this.author = author; return this; }
        public Book isbn(String isbn) { this.isbn = isbn; return this; }
        public Book description(String description) { this.description = description; return this; }
        public Book keywords(String keywords) { this.keywords = keywords; return this; }
        public Book reflow(boolean reflow) { this.reflow = String.valueOf(reflow); return this; }
        public Book version(String version) { this.version = version; return this; }
        public Book category(int categoryId) { categories.add(categoryId); return this; }
        public Book preview(boolean hasPreview) { this.hasPreview = hasPreview; return this; }
        public Book printLimit(int limit) { this.printLimit = limit; return this; }
        /** Makes the book a member of a collection (its books share the id and title). */
        public Book collection(int id, String title) { collectionId = id; collectionTitle = title; return this; }
        /** Makes the book an online video streamed from Vimeo with this id. */
        public Book vimeo(String id) { this.vimeoId = id; return this; }
        /** Only users that redeemed an access code for it (or were given it) see the book. */
        public Book restricted() { this.restricted = true; return this; }

        /** A page of text (in-book search); the page count follows the pages added. */
        public Book page(String folio, String tocTitle, String text) {
            pages.add(new Page(folio, pages.size() + 1, tocTitle, text));
            pageCount = Math.max(pageCount, pages.size());
            return this;
        }

        public Book pageCount(int count) { this.pageCount = count; return this; }

        /** A TOC entry: title and href inside the book (e.g. "chapter1.xhtml"). */
        public Book tocEntry(String title, String href) { toc.add(new String[]{title, href}); return this; }

        /** The archive bytes the download URL serves. */
        public byte[] archiveBytes() throws IOException {
            return archive != null ? archive : archiveFile != null ? Files.readAllBytes(archiveFile.toPath()) : new byte[0];
        }

        public long archiveSize() {
            return archive != null ? archive.length : archiveFile != null ? archiveFile.length() : 0;
        }

        public String archiveName() {
            return archiveName != null ? archiveName : id + ".zip";
        }
    }

    /** An institute (partner) a user can switch to with its access code. */
    public static final class Institute {
        public final int id;
        public final String name;
        public final String accessCode;

        Institute(int id, String name, String accessCode) {
            this.id = id;
            this.name = name;
            this.accessCode = accessCode;
        }
    }

    /** A class that reads some books. */
    public static final class ClassInfo {
        public final long id;
        public final String name;
        public final Set<Long> bookIds = new LinkedHashSet<>();

        ClassInfo(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Latest and minimum app versions for checkAppVersion (null = every version is current). */
    public String latestAppVersion;
    public String minimumAppVersion;
    public String clientId = "STANDIN_CLIENT";
    /** Token lifetime; a token older than this answers 103 (0 = tokens do not age). */
    public long tokenLifetimeMillis;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessionsByToken = new LinkedHashMap<>();
    final Map<String, Long> tokenTimes = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Long, Book> books = new LinkedHashMap<>();
    final Map<Integer, Institute> institutes = new LinkedHashMap<>();
    /** Immersive reader tokens issued and their users; the subdomain the replies name. */
    final Map<String, Long> immersiveTokens = new LinkedHashMap<>();
    public String immersiveSubdomain = "standin-reader";
    /** Google access tokens and the user (name or e-mail) Google gave each to. */
    final Map<String, String> googleTokens = new LinkedHashMap<>();
    /** Submitted annotations per student and book ("userId/bookId"): {submitDate, submitted (ms), annotations}. */
    final Map<String, JSONObject> submissions = new LinkedHashMap<>();
    /** Teachers' annotations on a student's work per student and book ("userId/bookId"), in order. */
    final Map<String, List<JSONObject>> teacherAnnotations = new LinkedHashMap<>();
    /** The books downloaded per user and device ("userId/deviceId"). */
    final Map<String, Set<Long>> downloaded = new LinkedHashMap<>();
    final Map<Long, ClassInfo> classes = new LinkedHashMap<>();
    final Map<String, long[]> accessCodes = new LinkedHashMap<>();
    final Set<String> usedAccessCodes = new LinkedHashSet<>();
    final Map<String, Set<String>> pushDevices = new LinkedHashMap<>();
    /** User names that like a book, per book id. */
    final Map<Long, Set<String>> likes = new LinkedHashMap<>();
    /** UGC items per "userId/bookId", each {ugcData item..., "savedAt": ms}. */
    final Map<String, List<JSONObject>> ugc = new LinkedHashMap<>();
    /** Collaboration items per receiver user id. */
    final Map<Long, List<JSONObject>> collabInbox = new LinkedHashMap<>();
    final Map<Long, JSONObject> collabById = new LinkedHashMap<>();
    /** Last page per "userId/bookId": {lastPageFolio, page, chapterid, positionIdentifier}. */
    final Map<String, JSONObject> lastPages = new LinkedHashMap<>();
    final List<JSONObject> trackings = new ArrayList<>();
    final List<JSONObject> sessionHistories = new ArrayList<>();
    final Map<String, Integer> printedPages = new LinkedHashMap<>();
    final Map<String, JSONArray> scorm = new LinkedHashMap<>();
    private long nextId = 1000;

    synchronized long nextId() {
        return ++nextId;
    }

    // ---- seed API ----

    public synchronized User addUser(String userName, String password, String email, String firstName,
                                     String lastName) {
        User user = new User(nextId());
        user.userName = userName;
        user.password = password;
        user.email = email;
        user.firstName = firstName;
        user.lastName = lastName;
        users.put(user.id, user);
        return user;
    }

    public User addUser(String userName, String password) {
        return addUser(userName, password, userName + "@example.com", userName, "");
    }

    public synchronized Category addCategory(int id, String name) {
        return addCategory(id, name, null);
    }

    public synchronized Category addCategory(int id, String name, String parentName) {
        Category category = new Category(id, name, parentName);
        categories.put(id, category);
        return category;
    }

    /** A book whose download URL serves {@code archive}. Type: EPUB, FIXED_EPUB, PDF, AUDIO, VIDEO, HTML, ... */
    public synchronized Book addBook(long id, String title, String type, byte[] archive) {
        Book book = new Book(id, title, type);
        book.archive = archive;
        books.put(id, book);
        return book;
    }

    /** A book whose download URL serves the file (read at download time). */
    public synchronized Book addBook(long id, String title, String type, File archive) {
        Book book = new Book(id, title, type);
        book.archiveFile = archive;
        book.archiveName = archive.getName();
        books.put(id, book);
        return book;
    }

    /** Puts a (restricted) book on the user's shelf. */
    public synchronized void giveBook(String userName, long bookId) {
        user(userName).extraBooks.add(bookId);
    }

    public synchronized Institute addInstitute(int id, String name, String accessCode) {
        Institute institute = new Institute(id, name, accessCode);
        institutes.put(id, institute);
        return institute;
    }

    /** An access token Google gave the user (name or e-mail): it signs the user in through Google Classroom. */
    public synchronized void addGoogleToken(String accessToken, String userName) {
        googleTokens.put(accessToken, userName);
    }

    public synchronized ClassInfo addClass(long id, String name, long... bookIds) {
        ClassInfo info = new ClassInfo(id, name);
        for (long bookId : bookIds) {
            info.bookIds.add(bookId);
        }
        classes.put(id, info);
        return info;
    }

    /** An access code that, redeemed once, puts these books on the redeeming user's shelf. */
    public synchronized void addAccessCode(String code, long... bookIds) {
        accessCodes.put(code, bookIds);
    }

    public synchronized void setSetting(String userName, String key, Object value) throws Exception {
        user(userName).settings.put(key, value);
    }

    public synchronized void setSessionLimit(String userName, int max) {
        user(userName).maxSessions = max;
    }

    /** Makes the token answer 103 (invalid token) from now on; a refresh with it still works. */
    /** Opens a session for the user on another device, as a sign-in there would; returns its token. */
    public synchronized String signInOn(String userName, String deviceId) {
        return openSession(user(userName), deviceId).token;
    }

    public synchronized void expireToken(String token) {
        Session session = sessionsByToken.get(token);
        if (session != null) {
            session.expired = true;
        }
    }

    // ---- what the requests stored (for the test's checks) ----

    public synchronized User user(String userName) {
        for (User user : users.values()) {
            if (user.userName.equalsIgnoreCase(userName) || user.email.equalsIgnoreCase(userName)) {
                return user;
            }
        }
        throw new IllegalArgumentException("no user " + userName);
    }

    public synchronized User findUser(String userNameOrEmail) {
        for (User user : users.values()) {
            if (user.userName.equalsIgnoreCase(userNameOrEmail) || user.email.equalsIgnoreCase(userNameOrEmail)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Book book(long id) {
        return books.get(id);
    }

    /** The user's current tokens, oldest session first. */
    public synchronized List<String> tokensOf(String userName) {
        User user = user(userName);
        List<String> tokens = new ArrayList<>();
        for (Session s : sessionsByToken.values()) {
            if (s.userId == user.id) {
                tokens.add(s.token);
            }
        }
        return tokens;
    }

    public synchronized List<JSONObject> ugcOf(String userName, long bookId) {
        List<JSONObject> items = ugc.get(user(userName).id + "/" + bookId);
        return items == null ? new ArrayList<JSONObject>() : new ArrayList<>(items);
    }

    public synchronized List<JSONObject> trackings() {
        return new ArrayList<>(trackings);
    }

    /** The books the user has downloaded (and not given back) on the device. */
    public synchronized Set<Long> downloadedOn(String userName, String deviceId) {
        return new LinkedHashSet<>(downloads(user(userName), deviceId));
    }

    Set<Long> downloads(User user, String deviceId) {
        return downloaded.computeIfAbsent(user.id + "/" + deviceId, k -> new LinkedHashSet<Long>());
    }

    /** What the student submitted in the book for review (submitDate, annotations), or null. */
    public synchronized JSONObject submissionOf(String studentName, long bookId) {
        return submissions.get(user(studentName).id + "/" + bookId);
    }

    /** The teachers' annotations saved on the student's work in the book. */
    public synchronized List<JSONObject> teacherAnnotationsOf(String studentName, long bookId) {
        List<JSONObject> items = teacherAnnotations.get(user(studentName).id + "/" + bookId);
        return items == null ? new ArrayList<JSONObject>() : new ArrayList<>(items);
    }

    public synchronized JSONObject lastPage(String userName, long bookId) {
        return lastPages.get(user(userName).id + "/" + bookId);
    }

    // ---- helpers for the routes ----

    /** The books on the user's shelf: every unrestricted book plus the ones given or redeemed. */
    List<Book> shelf(User user) {
        List<Book> shelf = new ArrayList<>();
        for (Book book : books.values()) {
            if (!book.restricted || user.extraBooks.contains(book.id)) {
                shelf.add(book);
            }
        }
        return shelf;
    }

    boolean onShelf(User user, long bookId) {
        Book book = books.get(bookId);
        return book != null && (!book.restricted || user.extraBooks.contains(bookId));
    }

    /** A new session of the user on the device (replacing that device's own), active if under the limit. */
    Session openSession(User user, String deviceId) {
        Session own = null;
        int active = 0;
        for (Session s : sessionsByToken.values()) {
            if (s.userId == user.id && s.deviceId.equals(deviceId)) {
                own = s;
            } else if (s.userId == user.id && s.active) {
                active++;
            }
        }
        if (own != null) {
            sessionsByToken.remove(own.token);
        }
        Session session = new Session(user.id, deviceId);
        session.active = active < user.maxSessions;
        issueToken(session);
        return session;
    }

    void issueToken(Session session) {
        if (session.token != null) {
            sessionsByToken.remove(session.token);
        }
        session.token = UUID.randomUUID().toString().replace("-", "");
        session.expired = false;
        sessionsByToken.put(session.token, session);
        tokenTimes.put(session.token, System.currentTimeMillis());
    }

    /** The session of a token that is known, not expired and not aged out, else null. */
    Session liveSession(String token) {
        Session session = token == null ? null : sessionsByToken.get(token);
        if (session == null || session.expired) {
            return null;
        }
        if (tokenLifetimeMillis > 0 && System.currentTimeMillis() - tokenTimes.get(token) > tokenLifetimeMillis) {
            return null;
        }
        return session;
    }

    int activeSessions(long userId) {
        int n = 0;
        for (Session s : sessionsByToken.values()) {
            if (s.userId == userId && s.active) {
                n++;
            }
        }
        return n;
    }
}
