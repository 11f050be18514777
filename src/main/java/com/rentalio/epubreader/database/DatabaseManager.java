package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.CFIContentVO;
import com.rentalio.customui.datamodel.CFIItemVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import bookdata.BookResource;
import bookdata.GlossaryEntry;

/**
 * The reader's database: the parsed package of each opened EPUB (book info, spine, TOC, chapter overlays,
 * resources, glossary, search entries, CFIs), the user's notes, highlights, bookmarks and pen marks (UGC) with
 * their sync state, reading analytics and SCORM state. SQLite through {@link SQLiteOpenHelper}; objects are kept
 * as Gson JSON beside the columns that are queried; every SQL value is a {@code ?} argument.
 */
public class DatabaseManager {

    private static final String DB_NAME = "kitaboo_reader.db";
    private static final int DB_VERSION = 2;

    static final String T_BOOK = "book_info";
    static final String T_BOOK_PART = "book_part";
    static final String T_SEARCH = "search_entry";
    static final String T_CFI = "cfi_entry";
    static final String T_UGC = "ugc";
    static final String T_ANALYTICS = "analytics";
    static final String T_SCORM = "scorm";
    static final String T_SYNC = "ugc_sync";
    static final String T_FIB = "fib_answer";
    static final String T_TEXT_ANNOTATION = "text_annotation";

    static final String UGC_HIGHLIGHT = "highlight";
    static final String UGC_BOOKMARK = "bookmark";
    static final String UGC_PEN = "pen";

    /** The plain schema. */
    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_BOOK + " (book_id INTEGER PRIMARY KEY, book_path TEXT UNIQUE, data TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_BOOK_PART + " (book_id INTEGER, part TEXT, data TEXT, "
                    + "PRIMARY KEY(book_id, part))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_SEARCH + " (id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, data TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_CFI + " (id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, "
                    + "user_id INTEGER, href TEXT, cfi TEXT, position INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_UGC + " (local_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, "
                    + "book_id INTEGER, type TEXT, folio_id TEXT, ugc_id INTEGER DEFAULT 0, mode TEXT, synced INTEGER DEFAULT 0, "
                    + "date_time TEXT, data TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_ANALYTICS + " (user_id INTEGER, book_id INTEGER, data TEXT, "
                    + "PRIMARY KEY(user_id, book_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_SCORM + " (sco_id TEXT, book_id INTEGER, user_id INTEGER, "
                    + "synced INTEGER, data TEXT, PRIMARY KEY(sco_id, book_id, user_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_SYNC + " (user_id INTEGER, book_id INTEGER, date_time TEXT, "
                    + "PRIMARY KEY(user_id, book_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_FIB + " (user_id INTEGER, book_id INTEGER, folio_id TEXT, link_id INTEGER, "
                    + "page_id INTEGER, user_answer TEXT, mode TEXT, ugc_id INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, "
                    + "submitted INTEGER DEFAULT 0, submit_date TEXT, date_time TEXT, note TEXT, "
                    + "PRIMARY KEY(user_id, book_id, folio_id, link_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_TEXT_ANNOTATION + " (local_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_id INTEGER, book_id INTEGER, folio_id TEXT, ugc_id INTEGER DEFAULT 0, mode TEXT, synced INTEGER DEFAULT 0, "
                    + "date_time TEXT, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    private static DatabaseManager instance;
    /** Leaves out the page data rebuilt each time a book is opened (and interface-typed lists Gson cannot read back). */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            String n = f.getName();
            return n.equals("allPageColl") || n.equals("pageViewerPageColl") || n.equals("mThumbnailColl")
                    || n.equals("mThumbnailCollformobile") || n.equals("audioSyncWordInfos");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).registerTypeAdapter(IUser.class, new ShareUserAdapter()).create();

    /** Stores the users a note is shared with (an interface-typed list) as plain user objects. */
    private static final class ShareUserAdapter implements JsonSerializer<IUser>, JsonDeserializer<IUser> {
        @Override
        public JsonElement serialize(IUser user, Type type, JsonSerializationContext context) {
            JsonObject o = new JsonObject();
            o.addProperty("userID", user.getUserID());
            o.addProperty("firstName", user.getFirstName());
            o.addProperty("lastName", user.getLastName());
            o.addProperty("displayName", user.getDisplayName());
            o.addProperty("profilePic", user.getProfilePic());
            o.addProperty("roleName", user.getRoleName());
            o.addProperty("highlightSharedWithUser", user.ishighlightSharedWithUser());
            o.addProperty("highlightRecieveWithUser", user.ishighlightRecieveWithUser());
            return o;
        }

        @Override
        public IUser deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return context.deserialize(json, com.rentalio.customui.datamodel.UserVO.class);
        }
    }

    private final Context appContext;
    private final Helper helper;

    private DatabaseManager(Context context) {
        appContext = context;
        helper = new Helper(context);
    }

    /** The reader database of the application (opened anew when the application itself is a new one). */
    public static synchronized DatabaseManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new DatabaseManager(app);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private static String arg(long v) {
        return String.valueOf(v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ------------------------------------------------------------------ book package

    /** Stores the opened book's info under its id and path; returns the id. */
    public long insertBookInfo(BookVO book) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", book.getBookID());
        // keyed by the folder the book was opened from, as isBookInited/getBookInfo look it up
        cv.put("book_path", book.getBookPath() != null ? book.getBookPath() : book.getBookFilePath());
        cv.put("data", GSON.toJson(book));
        db().insertWithOnConflict(T_BOOK, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        return book.getBookID();
    }

    /** Whether the book at this path was parsed and stored before. */
    public boolean isBookInited(String bookPath) {
        try (Cursor c = db().query(T_BOOK, new String[]{"book_id"}, "book_path = ?", new String[]{bookPath}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    /** The stored info of the book at this path, or null. */
    public BookVO getBookInfo(String bookPath) {
        try (Cursor c = db().query(T_BOOK, new String[]{"data"}, "book_path = ?", new String[]{bookPath}, null, null, null)) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), BookVO.class) : null;
        }
    }

    private void putPart(long bookId, String part, Object value) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", bookId);
        cv.put("part", part);
        cv.put("data", GSON.toJson(value));
        db().insertWithOnConflict(T_BOOK_PART, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String getPart(long bookId, String part) {
        try (Cursor c = db().query(T_BOOK_PART, new String[]{"data"}, "book_id = ? AND part = ?",
                new String[]{arg(bookId), part}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void insertSpine(BookVO book, long bookId) {
        putPart(bookId, "spine", book.getSpineList());
    }

    public void insertChapterOverlay(TableOfContent toc, long bookId) {
        putPart(bookId, "overlay", toc);
    }

    public void insertResources(ArrayList<BookResource> resources, long bookId) {
        putPart(bookId, "resources", resources);
    }

    public void insertGLossary(ArrayList<GlossaryEntry> glossary, long bookId) {
        putPart(bookId, "glossary", glossary);
    }

    public void insertTableOfContents(TableOfContent toc, long bookId) {
        putPart(bookId, "toc", toc);
    }

    /** The stored TOC of the book, or null. */
    public TableOfContent getTableOfContents(long bookId) {
        String json = getPart(bookId, "toc");
        return json == null ? null : GSON.fromJson(json, TableOfContent.class);
    }

    /** The stored spine of the book (item paths in reading order). */
    public ArrayList<String> getSpine(long bookId) {
        String json = getPart(bookId, "spine");
        ArrayList<String> list = json == null ? null : GSON.<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public void insertEncryptedSearch(long bookId, SearchItemVO item) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", bookId);
        cv.put("data", GSON.toJson(item));
        db().insert(T_SEARCH, null, cv);
    }

    /** The book's search entries in the order they were stored. */
    public ArrayList<SearchItemVO> getAllSearchList(long bookId) {
        ArrayList<SearchItemVO> list = new ArrayList<>();
        try (Cursor c = db().query(T_SEARCH, new String[]{"data"}, "book_id = ?", new String[]{arg(bookId)}, null, null, "id")) {
            while (c.moveToNext()) {
                list.add(GSON.fromJson(c.getString(0), SearchItemVO.class));
            }
        }
        return list;
    }

    public void insertCFIJson(long bookId, long userId, CFIItemVO item, CFIContentVO content, int position) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", bookId);
        cv.put("user_id", userId);
        cv.put("href", item == null ? null : item.getHref());
        cv.put("cfi", content == null ? null : content.getCFI());
        cv.put("position", position);
        db().insert(T_CFI, null, cv);
    }

    /** The position (1-based count) of this CFI among the book's CFIs; 0 when unknown. */
    public int getCurrentCFIDCount(String cfi, long bookId, long userId) {
        try (Cursor c = db().query(T_CFI, new String[]{"position"}, "book_id = ? AND cfi = ?",
                new String[]{arg(bookId), cfi}, null, null, "position", "1")) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    // ------------------------------------------------------------------ analytics and sync time

    /** Stores the book's analytics JSON text for the user; returns the row id (-1 on failure). */
    public long saveAnalyticsData(long bookId, long userId, String data) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("book_id", bookId);
        cv.put("data", data);
        return db().insertWithOnConflict(T_ANALYTICS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored analytics JSON text of the book, or "". */
    public String getAnalytics(long userId, long bookId) {
        try (Cursor c = db().query(T_ANALYTICS, new String[]{"data"}, "user_id = ? AND book_id = ?",
                new String[]{arg(userId), arg(bookId)}, null, null, null)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /** Forgets the book's stored analytics of the user (once the server has received them). */
    public void deleteAnalytics(long userId, long bookId) {
        db().delete(T_ANALYTICS, "user_id = ? AND book_id = ?", new String[]{arg(userId), arg(bookId)});
    }

    /** Records when the user's notes of the book were last sent. */
    public void updateCFIDReadingTime(long bookId, long userId, String dateTime) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("book_id", bookId);
        cv.put("date_time", dateTime);
        db().insertWithOnConflict(T_SYNC, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** When the user's notes of the book were last sent, or "" if never. */
    public String getLastSyncedDateTime(long userId, long bookId) {
        try (Cursor c = db().query(T_SYNC, new String[]{"date_time"}, "user_id = ? AND book_id = ?",
                new String[]{arg(userId), arg(bookId)}, null, null, null)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    // ------------------------------------------------------------------ SCORM

    public ScormVO getCurrentScormData(String scoId, long bookId, long userId) {
        try (Cursor c = db().query(T_SCORM, new String[]{"data"}, "sco_id = ? AND book_id = ? AND user_id = ?",
                new String[]{scoId, arg(bookId), arg(userId)}, null, null, null)) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), ScormVO.class) : null;
        }
    }

    public void insertScormData(ScormVO vo) {
        ContentValues cv = new ContentValues();
        cv.put("sco_id", vo.getmSCO_ID());
        cv.put("book_id", vo.getmBOOK_ID());
        cv.put("user_id", vo.getmUser_ID());
        cv.put("synced", vo.ismIsSync() ? 1 : 0);
        cv.put("data", GSON.toJson(vo));
        db().insertWithOnConflict(T_SCORM, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateCurrentScormData(ScormVO vo) {
        insertScormData(vo);
    }

    // ------------------------------------------------------------------ UGC: highlights, notes, bookmarks, pen marks

    private long insertUgc(String type, long userId, long bookId, String folioId, long ugcId, String mode, Object vo) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("book_id", bookId);
        cv.put("type", type);
        cv.put("folio_id", folioId);
        cv.put("ugc_id", ugcId);
        cv.put("mode", mode);
        cv.put("date_time", now());
        cv.put("data", GSON.toJson(vo));
        return db().insert(T_UGC, null, cv);
    }

    private boolean updateUgc(long localId, String folioId, long ugcId, String mode, Object vo) {
        ContentValues cv = new ContentValues();
        cv.put("folio_id", folioId);
        cv.put("ugc_id", ugcId);
        cv.put("mode", mode);
        cv.put("synced", 0);
        cv.put("date_time", now());
        cv.put("data", GSON.toJson(vo));
        return db().update(T_UGC, cv, "local_id = ?", new String[]{arg(localId)}) > 0;
    }

    private <T> ArrayList<T> queryUgc(Class<T> cls, String where, String... args) {
        ArrayList<T> list = new ArrayList<>();
        try (Cursor c = db().query(T_UGC, new String[]{"local_id", "data"}, where, args, null, null, "local_id")) {
            while (c.moveToNext()) {
                T vo = GSON.fromJson(c.getString(1), cls);
                if (vo instanceof HighlightVO) {
                    ((HighlightVO) vo).setLocalID(c.getInt(0));
                } else if (vo instanceof BookMarkVO) {
                    ((BookMarkVO) vo).setLocalID(c.getInt(0));
                } else if (vo instanceof PentoolVO) {
                    ((PentoolVO) vo).setLocalID(c.getInt(0));
                }
                list.add(vo);
            }
        }
        return list;
    }

    /** Stores a new highlight or note; returns its local id. */
    public long insertHighlight(HighlightVO vo, long bookId, long userId) {
        if (vo.getMode() == null) {
            vo.setMode("N");
        }
        // the user's own highlights and notes count as accepted ("Y"); a received one waits for an answer ("N")
        if (vo.getActionTakenStatus() == null) {
            vo.setActionTakenStatus(vo.getCreatedByUserVO() == null || vo.getCreatedByUserVO().getUserID() == userId ? "Y" : "N");
        }
        long id = insertUgc(UGC_HIGHLIGHT, userId, bookId, vo.getFolioID(), vo.getUGCID(), vo.getMode(), vo);
        vo.setLocalID((int) id);
        return id;
    }

    public void updateHighlight(HighlightVO vo, long userId) {
        updateUgc(vo.getLocalID(), vo.getFolioID(), vo.getUGCID(), vo.getMode(), vo);
    }

    /** The user's highlights and notes of the book that are not deleted. */
    public ArrayList<HighlightVO> getHighlight(long userId, long bookId) {
        return queryUgc(HighlightVO.class, "user_id = ? AND book_id = ? AND type = ? AND (mode IS NULL OR mode <> 'D')",
                arg(userId), arg(bookId), UGC_HIGHLIGHT);
    }

    /** The user's highlights of one chapter (folio / section id). */
    public ArrayList<HighlightVO> getHighlightByChapter(long bookId, long userId, String sectionId) {
        return queryUgc(HighlightVO.class, "user_id = ? AND book_id = ? AND type = ? AND folio_id = ? AND (mode IS NULL OR mode <> 'D')",
                arg(userId), arg(bookId), UGC_HIGHLIGHT, sectionId == null ? "" : sectionId);
    }

    /** A highlight or note from its JSON (as {@link #getUGCData} gives the rows). */
    public HighlightVO highlightFromJson(String json) {
        return GSON.fromJson(json, HighlightVO.class);
    }

    public HighlightVO getHighlightByUGCID(long ugcId) {
        ArrayList<HighlightVO> list = queryUgc(HighlightVO.class, "type = ? AND ugc_id = ?", UGC_HIGHLIGHT, arg(ugcId));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Records the user's answer ("Y" accepted, "R" rejected) to a shared highlight. */
    public void updateActionTakenForHighlights(long ugcId, String action, long userId, long bookId) {
        HighlightVO vo = getHighlightByUGCID(ugcId);
        if (vo != null) {
            vo.setActionTakenStatus(action);
            updateUgc(vo.getLocalID(), vo.getFolioID(), vo.getUGCID(), vo.getMode(), vo);
            // the answer goes to the server as such (acceptCollabData), not as the user's own note
            markUgcSynced(java.util.Collections.singletonList((int) vo.getLocalID()));
        }
    }

    /** Removes a highlight or note for good. */
    public void deleteUGCData(HighlightVO vo) {
        db().delete(T_UGC, "local_id = ?", new String[]{arg(vo.getLocalID())});
    }

    public long insertBookMark(BookMarkVO vo, long userId, long bookId) {
        if (vo.getMode() == null) {
            vo.setMode("N");
        }
        long id = insertUgc(UGC_BOOKMARK, userId, bookId, vo.getFolioID(), vo.getUGCID(), vo.getMode(), vo);
        vo.setLocalID((int) id);
        return id;
    }

    public void updateBookMark(BookMarkVO vo, long userId, long bookId) {
        updateUgc(vo.getLocalID(), vo.getFolioID(), vo.getUGCID(), vo.getMode(), vo);
    }

    /**
     * Deletes a bookmark: one never sent to the server is removed; a sent one is kept as deleted ("D") until the
     * deletion is sent. Returns whether a row changed.
     */
    public boolean deleteORUpdateUGCData(BookMarkVO vo, long userId, long bookId) {
        if (vo.getUGCID() <= 0) {
            return db().delete(T_UGC, "local_id = ?", new String[]{arg(vo.getLocalID())}) > 0;
        }
        vo.setMode("D");
        return updateUgc(vo.getLocalID(), vo.getFolioID(), vo.getUGCID(), "D", vo);
    }

    public ArrayList<BookMarkVO> getBookMarkOnPage(long userId, String folioId, long bookId) {
        return queryUgc(BookMarkVO.class, "user_id = ? AND book_id = ? AND type = ? AND folio_id = ? AND (mode IS NULL OR mode <> 'D')",
                arg(userId), arg(bookId), UGC_BOOKMARK, folioId == null ? "" : folioId);
    }

    public ArrayList<BookMarkVO> getAllBookMarkForToc(long userId, long bookId) {
        return queryUgc(BookMarkVO.class, "user_id = ? AND book_id = ? AND type = ? AND (mode IS NULL OR mode <> 'D')",
                arg(userId), arg(bookId), UGC_BOOKMARK);
    }

    public long addPenMarkers(PentoolVO vo, long bookId, long userId, boolean colorWithHash) {
        if (vo.getMode() == null) {
            vo.setMode("N");
        }
        long id = insertUgc(UGC_PEN, userId, bookId, vo.getFolioID(), vo.getUGCID(), vo.getMode(), vo);
        vo.setLocalID((int) id);
        return id;
    }

    public void updatePenMarkers(PentoolVO vo, long userId, long bookId, boolean colorWithHash) {
        updateUgc(vo.getLocalID(), vo.getFolioID(), vo.getUGCID(), vo.getMode(), vo);
    }

    /** Deletes a pen mark (kept as "D" when it was sent before); returns whether a row changed. */
    public boolean deletePenMarkers(PentoolVO vo, long userId) {
        if (vo.getUGCID() <= 0) {
            return db().delete(T_UGC, "local_id = ?", new String[]{arg(vo.getLocalID())}) > 0;
        }
        vo.setMode("D");
        return updateUgc(vo.getLocalID(), vo.getFolioID(), vo.getUGCID(), "D", vo);
    }

    public ArrayList<PentoolVO> getAllPenMarkersByPage(long userId, String folioId, long bookId) {
        return queryUgc(PentoolVO.class, "user_id = ? AND book_id = ? AND type = ? AND folio_id = ? AND (mode IS NULL OR mode <> 'D')",
                arg(userId), arg(bookId), UGC_PEN, folioId == null ? "" : folioId);
    }

    /** The user's pen marks in the book, on every page, oldest first. */
    public ArrayList<PentoolVO> getAllPenMarkersOfBook(long userId, long bookId) {
        return queryUgc(PentoolVO.class, "user_id = ? AND book_id = ? AND type = ? AND (mode IS NULL OR mode <> 'D')",
                arg(userId), arg(bookId), UGC_PEN);
    }

    /**
     * The pen marks a "clear all" of the page would take away (the reader asks first, then deletes each one the
     * user may delete, e.g. not those already submitted to a class).
     */
    public ArrayList<PentoolVO> clearAllPenMarkByPage(long userId, String folioId, long bookId) {
        return getAllPenMarkersByPage(userId, folioId, bookId);
    }

    /** Marks the page's pen marks as not sent, so they go with the next sync. */
    public void updatePenmarks(long userId, String folioId, long bookId) {
        ContentValues cv = new ContentValues();
        cv.put("synced", 0);
        db().update(T_UGC, cv, "user_id = ? AND book_id = ? AND type = ? AND folio_id = ?",
                new String[]{arg(userId), arg(bookId), UGC_PEN, folioId == null ? "" : folioId});
    }

    public ArrayList<PentoolVO> getAllProtractorsByPage(long userId, String folioId, long bookId) {
        ArrayList<PentoolVO> result = new ArrayList<>();
        for (PentoolVO vo : getAllPenMarkersByPage(userId, folioId, bookId)) {
            if (!vo.getmPentool()) {
                result.add(vo);
            }
        }
        return result;
    }

    /** Every highlight, note, bookmark and pen mark of the user's book not yet sent, as JSON objects. */
    public JSONArray getUGCData(long userId, long bookId) {
        JSONArray array = new JSONArray();
        try (Cursor c = db().query(T_UGC, new String[]{"local_id", "type", "data", "mode"}, "user_id = ? AND book_id = ? AND synced = 0",
                new String[]{arg(userId), arg(bookId)}, null, null, "local_id")) {
            while (c.moveToNext()) {
                try {
                    JSONObject o = new JSONObject(c.getString(2));
                    o.put("localID", c.getInt(0));
                    // the key KitabooAnalytics and BookShelfActivity match the tracked events' ids against
                    o.put("localId", String.valueOf(c.getInt(0)));
                    o.put("ugcType", c.getString(1));
                    // KitabooAnalytics tells a note (its ugcData holds "noteText") from a highlight, and reads the status
                    String note = o.optString("noteData");
                    o.put("ugcData", note.isEmpty() ? "" : new JSONObject().put("noteText", note).toString());
                    o.put("status", "D".equals(c.getString(3)) ? "DELETE" : "M".equals(c.getString(3)) ? "UPDATE" : "NEW");
                    array.put(o);
                } catch (JSONException e) {
                    // a row that is not JSON is skipped
                }
            }
        }
        return array;
    }

    /** {@link #getUGCData} cut into batches of at most chunkSize items. */
    public ArrayList<JSONArray> getUGCDataPagenated(long userId, long bookId, int chunkSize) {
        JSONArray all = getUGCData(userId, bookId);
        ArrayList<JSONArray> pages = new ArrayList<>();
        int size = Math.max(1, chunkSize);
        JSONArray current = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            current.put(all.opt(i));
            if (current.length() == size) {
                pages.add(current);
                current = new JSONArray();
            }
        }
        if (current.length() > 0) {
            pages.add(current);
        }
        return pages;
    }

    /** Marks the given UGC rows as sent. */
    public void markUgcSynced(List<Integer> localIds) {
        for (Integer id : localIds) {
            ContentValues cv = new ContentValues();
            cv.put("synced", 1);
            db().update(T_UGC, cv, "local_id = ?", new String[]{arg(id)});
        }
    }

    // ------------------------------------------------------------------ collaboration

    /**
     * The user's own notes of the book that are shared with others, as the collaboration service takes them:
     * {ugcID, localID, folioID, noteData, highlightedText, color, receivers:[{id, displayName}]}.
     */
    public JSONArray getAllNoteDataForCollabService(long userId, long bookId) {
        JSONArray array = new JSONArray();
        for (HighlightVO vo : getHighlight(userId, bookId)) {
            boolean own = vo.getCreatedByUserVO() == null || vo.getCreatedByUserVO().getUserID() == userId;
            if (!own || vo.getUserShareColl() == null || vo.getUserShareColl().isEmpty()) {
                continue;
            }
            try {
                JSONArray receivers = new JSONArray();
                for (IUser user : vo.getUserShareColl()) {
                    receivers.put(new JSONObject().put("id", user.getUserID()).put("displayName", user.getDisplayName()));
                }
                array.put(new JSONObject().put("ugcID", vo.getUGCID()).put("localID", vo.getLocalID())
                        .put("folioID", vo.getFolioID()).put("noteData", vo.getNoteData())
                        .put("highlightedText", vo.getHighlightedText()).put("color", vo.getColor())
                        .put("receivers", receivers));
            } catch (JSONException e) {
                // a note that cannot be written as JSON is left out
            }
        }
        return array;
    }

    // ------------------------------------------------------------------ fill-in-the-blank and drop-down answers

    private static final String FIB_LIVE = "(mode IS NULL OR mode <> 'D') AND user_answer IS NOT NULL AND user_answer <> ''";

    /** Stores the user's answer to a fill-in-the-blank or drop-down link (mode "D": the answer is removed). */
    public void manupulateFIBToDB(com.rentalio.commons.datamodel.LinkVO link, long userId, long bookId) {
        String folioId = link.getFolioID() == null ? "" : link.getFolioID();
        String[] key = {arg(userId), arg(bookId), folioId, arg(link.getLinkID())};
        if ("D".equals(link.getMode()) && link.getUGCID() <= 0) {
            db().delete(T_FIB, "user_id = ? AND book_id = ? AND folio_id = ? AND link_id = ?", key);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("book_id", bookId);
        cv.put("folio_id", folioId);
        cv.put("link_id", link.getLinkID());
        cv.put("page_id", link.getPageID());
        cv.put("user_answer", link.getUserAnswer());
        cv.put("mode", link.getMode());
        cv.put("ugc_id", link.getUGCID());
        cv.put("synced", link.getSyncStatus() ? 1 : 0);
        cv.put("submitted", link.IsSubmitted() ? 1 : 0);
        cv.put("date_time", now());
        cv.put("note", link.getTeachernoteForFIB() == null ? null : GSON.toJson(link.getTeachernoteForFIB()));
        db().insertWithOnConflict(T_FIB, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private boolean fibExists(String where, String... args) {
        try (Cursor c = db().query(T_FIB, new String[]{"link_id"}, where, args, null, null, null, "1")) {
            return c.moveToFirst();
        }
    }

    /** The teachers' notes on the user's fill-in-the-blank answers, as notes of their pages. */
    public ArrayList<HighlightVO> getHighlightFromFIb(long userId, long bookId) {
        ArrayList<HighlightVO> list = new ArrayList<>();
        try (Cursor c = db().query(T_FIB, new String[]{"folio_id", "page_id", "note"}, "user_id = ? AND book_id = ? AND note IS NOT NULL "
                + "AND (mode IS NULL OR mode <> 'D')", new String[]{arg(userId), arg(bookId)}, null, null, "page_id, link_id")) {
            while (c.moveToNext()) {
                HighlightVO vo = GSON.fromJson(c.getString(2), HighlightVO.class);
                vo.setFolioID(c.getString(0));
                vo.setPageID(c.getInt(1));
                list.add(vo);
            }
        }
        return list;
    }

    /** Whether the page holds answers a class member may clear: any for an instructor, the unsubmitted ones for a learner. */
    public boolean isFIBDropDownDataAvailable(long userId, long bookId, String folioId, boolean isInstructor) {
        return fibExists("user_id = ? AND book_id = ? AND folio_id = ? AND " + FIB_LIVE + (isInstructor ? "" : " AND submitted = 0"),
                arg(userId), arg(bookId), folioId == null ? "" : folioId);
    }

    public boolean checkForFIBDropDownData(long userId, long bookId, String folioId, boolean isInstructor) {
        return isFIBDropDownDataAvailable(userId, bookId, folioId, isInstructor);
    }

    /** Whether the page holds any answer of a reader outside a class. */
    public boolean isIndividualFIBDropAvailable(long userId, long bookId, String folioId) {
        return fibExists("user_id = ? AND book_id = ? AND folio_id = ? AND " + FIB_LIVE, arg(userId), arg(bookId), folioId == null ? "" : folioId);
    }

    public boolean checkIndividualFIBDropDownData(long userId, long bookId, String folioId) {
        return isIndividualFIBDropAvailable(userId, bookId, folioId);
    }

    /**
     * Clears the page's answers (only the unsubmitted ones unless withSubmitted): one never sent is removed, a sent
     * one is kept as deleted ("D") until the deletion is sent; the page's links lose their answers. Returns whether
     * an answer was cleared.
     */
    private boolean clearFib(long userId, long bookId, String folioId, boolean withSubmitted,
                             ArrayList<? extends com.rentalio.commons.datamodel.LinkVO> links) {
        String page = folioId == null ? "" : folioId;
        String where = "user_id = ? AND book_id = ? AND folio_id = ? AND " + FIB_LIVE + (withSubmitted ? "" : " AND submitted = 0");
        String[] args = {arg(userId), arg(bookId), page};
        ArrayList<Long> cleared = new ArrayList<>();
        try (Cursor c = db().query(T_FIB, new String[]{"link_id"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                cleared.add(c.getLong(0));
            }
        }
        if (cleared.isEmpty()) {
            return false;
        }
        db().delete(T_FIB, where + " AND ugc_id <= 0", args);
        ContentValues cv = new ContentValues();
        cv.put("mode", "D");
        cv.put("user_answer", "");
        cv.put("synced", 0);
        cv.put("date_time", now());
        db().update(T_FIB, cv, where, args);
        if (links != null) {
            for (com.rentalio.commons.datamodel.LinkVO link : links) {
                if (cleared.contains(link.getLinkID()) && page.equals(link.getFolioID())) {
                    link.setUserAnswer("");
                    link.setMode(link.getUGCID() > 0 ? "D" : "N");
                }
            }
        }
        return true;
    }

    /** Clears the page's answers of a reader (in a class: those not yet submitted). */
    public boolean clearIndividualFibDataPerPage(long userId, long bookId, String pageNumber,
                                                 ArrayList<? extends com.rentalio.commons.datamodel.LinkVO> links, boolean isClassAssociated) {
        return clearFib(userId, bookId, pageNumber, !isClassAssociated, links);
    }

    /** Clears the page's answers of a class member: the unsubmitted ones, or all of them with withSubmitted. */
    public boolean clearFibDataPerPage(long userId, long bookId, boolean withSubmitted, String pageNumber,
                                       ArrayList<? extends com.rentalio.commons.datamodel.LinkVO> links) {
        return clearFib(userId, bookId, pageNumber, withSubmitted, links);
    }

    /** Whether the book holds answers not yet submitted (with withSubmitted: any answer). */
    public boolean checkForActivitySubmitData(long userId, boolean isClassAssociated, long bookId, boolean withSubmitted) {
        return fibExists("user_id = ? AND book_id = ? AND " + FIB_LIVE + (withSubmitted ? "" : " AND submitted = 0"), arg(userId), arg(bookId));
    }

    /** Marks the book's unsubmitted answers submitted on submitDate (to be sent); returns whether any was. */
    public boolean updateIsSubmitted(long userId, long bookId, String submitDate, boolean isClassAssociated, String folioId) {
        ContentValues cv = new ContentValues();
        cv.put("submitted", 1);
        cv.put("submit_date", submitDate);
        cv.put("synced", 0);
        return db().update(T_FIB, cv, "user_id = ? AND book_id = ? AND submitted = 0 AND " + FIB_LIVE, new String[]{arg(userId), arg(bookId)}) > 0;
    }

    // ------------------------------------------------------------------ text annotations (text boxes on pages)

    private static String annotationData(ScalableEditText text) {
        JSONObject o = new JSONObject();
        try {
            o.put("pageID", text.getPageID()).put("chapterId", text.getChapterId()).put("chapterName", text.getChapterName())
                    .put("viewKey", text.getViewKey()).put("x1", (double) text.getX1()).put("y1", (double) text.getY1())
                    .put("width", (double) text.getCustomWidth()).put("height", (double) text.getCustomHeight())
                    .put("frame", text.getAnnotationFrame()).put("text", text.getmEnteredText())
                    .put("alignment", text.getCustomTextAlignment() == null ? null : text.getCustomTextAlignment().name())
                    .put("backgroundColor", text.getEdittextBackgroundColor()).put("textColor", text.getEdittextTextColor());
        } catch (JSONException e) {
            // all values are plain
        }
        return o.toString();
    }

    /** Stores a new text box of the page; it takes the stored row's id as its local id. */
    public void insertTextAnnotation(ScalableEditText text, long bookId, long userId) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("book_id", bookId);
        cv.put("folio_id", text.getFolioID());
        cv.put("ugc_id", text.getUGCID());
        cv.put("mode", text.getMode());
        cv.put("date_time", now());
        cv.put("data", annotationData(text));
        text.setLocalID(db().insert(T_TEXT_ANNOTATION, null, cv));
    }

    /** Saves an edited text box; one deleted ("D") is removed, or kept as deleted until the deletion is sent. */
    public void updateTextAnnotationData(ScalableEditText text, long userId) {
        String[] key = {arg(text.getLocalID()), arg(userId)};
        if ("D".equals(text.getMode()) && text.getUGCID() <= 0) {
            db().delete(T_TEXT_ANNOTATION, "local_id = ? AND user_id = ?", key);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("folio_id", text.getFolioID());
        cv.put("ugc_id", text.getUGCID());
        cv.put("mode", "D".equals(text.getMode()) ? "D" : text.getUGCID() > 0 ? "M" : "N");
        cv.put("synced", 0);
        cv.put("date_time", now());
        cv.put("data", annotationData(text));
        db().update(T_TEXT_ANNOTATION, cv, "local_id = ? AND user_id = ?", key);
    }

    /** The user's text boxes on the page, as views ready to be drawn. */
    public ArrayList<ScalableEditText> getTextAnnotaionByChapter(long bookId, long userId, String folioId) {
        ArrayList<ScalableEditText> list = new ArrayList<>();
        try (Cursor c = db().query(T_TEXT_ANNOTATION, new String[]{"local_id", "folio_id", "ugc_id", "mode", "data"},
                "user_id = ? AND book_id = ? AND folio_id = ? AND (mode IS NULL OR mode <> 'D')",
                new String[]{arg(userId), arg(bookId), folioId == null ? "" : folioId}, null, null, "local_id")) {
            while (c.moveToNext()) {
                JSONObject o;
                try {
                    o = new JSONObject(c.getString(4));
                } catch (JSONException e) {
                    continue;
                }
                ScalableEditText text = new ScalableEditText(appContext);
                text.setLocalID(c.getLong(0));
                text.setFolioID(c.getString(1));
                text.setUGCID(c.getLong(2));
                text.setMode(c.getString(3));
                text.setPageID(o.optInt("pageID"));
                text.setChapterId(o.optInt("chapterId"));
                text.setChapterName(o.optString("chapterName", null));
                text.setViewKey(o.optString("viewKey", null));
                text.setX1((float) o.optDouble("x1"));
                text.setY1((float) o.optDouble("y1"));
                text.setCustomWidth((float) o.optDouble("width"));
                text.setCustomHeight((float) o.optDouble("height"));
                text.setAnnotationFrame(o.optJSONObject("frame"));
                text.setmEnteredText(o.optString("text"));
                if (o.has("alignment")) {
                    text.setCustomTextAlignment(TextAlignment.valueOf(o.optString("alignment")));
                }
                text.setEdittextBackgroundColor(o.optString("backgroundColor", "#00000000"));
                text.setEdittextTextColor(o.optString("textColor", "#000000"));
                list.add(text);
            }
        }
        return list;
    }
}
