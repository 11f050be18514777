/*
 * Answers read-only queries against one book database file. Link and markup lookups all go through
 * links(), which maps the shared LINK_COLUMNS into LinkVO by position; word lookups map
 * WORD_COLUMNS into WordRectVO the same way. getInstance caches one store per path, so callers of
 * the same file share its one piece of state, lastQuery: search stores the normalised query, and
 * getSearchMatchRects reuses it later, so search must run first. Every query opens and closes the
 * database itself.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Queries of a fixed (Kitaboo) book's xml.sqlite; one store per database file. Tables read:
 * <ul>
 * <li>links(link_id, folio_id, page_id, type, url, tooltip, icon_url, mode, properties, markup_text,
 * is_markup, is_audio_sync, is_mpo, is_external, teacher_exclusive): links, markups, audio-sync and
 * multi-page-object links of the pages;</li>
 * <li>words(page_id, folio_id, word_id, line_id, para_id, text, left, top, right, bottom): the words of each
 * page with their rectangles, which the search reads.</li>
 * </ul>
 */
public class XmlDataStore {
    /**
     * Compared ignoring case in getMarkups; any other role name, or null, counts as not an
     * instructor.
     */
    private static final String INSTRUCTOR = "INSTRUCTOR";
    /**
     * links() reads these columns by position 0 to 11, so this order and its getters must change
     * together; the trailing FROM links leaves callers to add only WHERE and ORDER BY.
     */
    private static final String LINK_COLUMNS = "link_id, folio_id, page_id, type, url, tooltip, icon_url, mode, properties, "
            + "markup_text, is_audio_sync, is_external FROM links";
    /**
     * folio_id is filtered on but not selected, so index 0 is page_id and 8 is bottom, as
     * getWordRects reads them.
     */
    private static final String WORD_COLUMNS = "page_id, word_id, line_id, para_id, text, left, top, right, bottom FROM words";
    /**
     * Guarded by the synchronized getInstance; entries are never removed, so a store and its
     * lastQuery stay for the life of the process.
     */
    private static final Map<String, XmlDataStore> STORES = new HashMap<>();
    private final String dbPath;
    /**
     * Trimmed, lower-cased text of the last search call, shared by every caller of this store.
     */
    private String lastQuery;

    private XmlDataStore(String dbPath) {
        this.dbPath = dbPath;
    }

    /** The store of the database file. */
    public static synchronized XmlDataStore getInstance(Context context, String dbPath) {
        XmlDataStore store = STORES.get(dbPath);
        if (store == null) {
            store = new XmlDataStore(dbPath);
            STORES.put(dbPath, store);
        }
        return store;
    }

    /** The audio-sync (read aloud) links of the whole book. */
    public ArrayList<LinkVO> getAudioSyncLinks() {
        return links("SELECT " + LINK_COLUMNS + " WHERE is_audio_sync = 1 ORDER BY page_id, link_id");
    }

    /** The audio-sync links of a folio. */
    public ArrayList<LinkVO> getAudioSyncLinks(String folioId) {
        return links("SELECT " + LINK_COLUMNS + " WHERE is_audio_sync = 1 AND folio_id = ? ORDER BY link_id", folioId);
    }

    /** Rectangles of the words on the page that match the last query searched with {@link #search(String)}. */
    public ArrayList<WordRectVO> getSearchMatchRects(String folioId, int pageNumber) {
        ArrayList<WordRectVO> rects = new ArrayList<>();
        // Before any search there is nothing to match, so the result is an empty list, not null.
        if (lastQuery == null) {
            return rects;
        }
        for (WordRectVO word : getWordRects(folioId, pageNumber)) {
            // Substring test: after a search for "cat", the word "Concatenate" matches because its
            // lower-case form contains "cat"; an empty query matches every word with text.
            if (word.getWordText() != null && word.getWordText().toLowerCase(Locale.ROOT).contains(lastQuery)) {
                rects.add(word);
            }
        }
        return rects;
    }

    /** The links of a folio (bookId names the book the database belongs to; one database holds one book). */
    public ArrayList<LinkVO> getLinks(String folioId, long bookId) {
        return links("SELECT " + LINK_COLUMNS + " WHERE is_markup = 0 AND folio_id = ? ORDER BY link_id", folioId);
    }

    /**
     * The markups of a folio the role may see: when the book supports teacher-exclusive markups, those are
     * shown to instructors only (bookId as in {@link #getLinks(String, long)}).
     */
    public ArrayList<LinkVO> getMarkups(String folioId, boolean teacherExclusiveSupported, String roleName, long bookId) {
        // With support on, role "instructor" sees every markup, while "STUDENT" or null sees only
        // rows with teacher_exclusive = 0; with support off, every role sees all.
        if (teacherExclusiveSupported && !INSTRUCTOR.equalsIgnoreCase(roleName)) {
            return links("SELECT " + LINK_COLUMNS + " WHERE is_markup = 1 AND teacher_exclusive = 0 AND folio_id = ? ORDER BY link_id", folioId);
        }
        return links("SELECT " + LINK_COLUMNS + " WHERE is_markup = 1 AND folio_id = ? ORDER BY link_id", folioId);
    }

    /** All word rectangles of the page, in reading order. */
    public ArrayList<WordRectVO> getWordRects(String folioId, int pageNumber) {
        ArrayList<WordRectVO> words = new ArrayList<>();
        // try-with-resources closes the cursor and then the database even when the query throws,
        // so no handle stays open between calls.
        try (SQLiteDatabase db = open();
             Cursor c = db.rawQuery("SELECT " + WORD_COLUMNS + " WHERE folio_id = ? AND page_id = ? ORDER BY word_id",
                     new String[]{folioId, String.valueOf(pageNumber)})) {
            while (c.moveToNext()) {
                WordRectVO word = new WordRectVO();
                word.setPageID(c.getInt(0));
                word.setWordID(c.getInt(1));
                word.setLineID(c.getInt(2));
                word.setParaID(c.getInt(3));
                word.setWordText(c.getString(4));
                // Columns 5 to 8 are left, top, right and bottom, the argument order of RectF's
                // constructor.
                word.setRect(new RectF(c.getFloat(5), c.getFloat(6), c.getFloat(7), c.getFloat(8)));
                words.add(word);
            }
        }
        return words;
    }

    /**
     * One search result per word matching the query (case-insensitive, part of a word), in page order: page
     * number, folio as display number, the word, and its index among the page's matches.
     */
    public ArrayList<SearchItemVO> search(String query) {
        // Stored before the query so later getSearchMatchRects calls use the same normalised text;
        // a null query throws here.
        lastQuery = query.trim().toLowerCase(Locale.ROOT);
        ArrayList<SearchItemVO> results = new ArrayList<>();
        try (SQLiteDatabase db = open();
             Cursor c = db.rawQuery("SELECT page_id, folio_id, text FROM words WHERE lower(text) LIKE ? ORDER BY page_id, word_id",
                     new String[]{"%" + lastQuery + "%"})) {
            int page = -1;
            int index = 0;
            while (c.moveToNext()) {
                // The index restarts at 0 on each new page: rows on pages 3, 3 and 5 get 0, 1 and
                // 0; page starts at -1, so the first row of a non-negative page gets 0.
                index = c.getInt(0) == page ? index + 1 : 0;
                page = c.getInt(0);
                SearchItemVO item = new SearchItemVO();
                item.set_pageNumber(String.valueOf(page));
                item.set_displayNumber(c.getString(1));
                item.set_pageTextData(c.getString(2));
                item.setSearchIndex(index);
                results.add(item);
            }
        }
        return results;
    }

    /** The book's multi-page object (MPO) links. */
    public ArrayList<LinkVO> getMpoLinks() {
        return links("SELECT " + LINK_COLUMNS + " WHERE is_mpo = 1 ORDER BY page_id, link_id");
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Binds args in order to the ? marks; getAudioSyncLinks() and getMpoLinks pass none.
     */
    private ArrayList<LinkVO> links(String sql, String... args) {
        ArrayList<LinkVO> links = new ArrayList<>();
        try (SQLiteDatabase db = open(); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                LinkVO link = new LinkVO();
                link.setLinkID(c.getLong(0));
                link.setFolioID(c.getString(1));
                link.setPageID(c.getInt(2));
                link.setType(c.getString(3));
                link.setUrl(c.getString(4));
                link.setTooltip(c.getString(5));
                link.setIconUrl(c.getString(6));
                link.setMode(c.getString(7));
                link.setProperties(c.getString(8));
                link.setMarkupText(c.getString(9));
                // Only a stored 1 reads as true; any other value reads as false.
                link.setmIsAudioSync(c.getInt(10) == 1);
                link.setmIsExternal(c.getInt(11) == 1);
                links.add(link);
            }
        }
        return links;
    }
}
