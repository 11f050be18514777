package data;

import android.content.Context;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Queries of a fixed (Kitaboo) book's xml.sqlite (links, markups, search rectangles, audio-sync links);
 * one store per database file (obfuscated method names kept as the reader calls them).
 */
public class XmlDataStore {
    private static final Map<String, XmlDataStore> STORES = new HashMap<>();
    private final Context context;
    private final String dbPath;

    private XmlDataStore(Context context, String dbPath) {
        this.context = context.getApplicationContext();
        this.dbPath = dbPath;
    }

    /** The store of the database file. */
    public static synchronized XmlDataStore a(Context context, String dbPath) {
        XmlDataStore store = STORES.get(dbPath);
        if (store == null) {
            store = new XmlDataStore(context, dbPath);
            STORES.put(dbPath, store);
        }
        return store;
    }

    /** All links of the book. */
    public ArrayList<LinkVO> a() {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The audio-sync links of a folio. */
    public ArrayList<LinkVO> a(String folioId) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Word rectangles of the search hit on the page. */
    public ArrayList<WordRectVO> a(String folioId, int pageNumber) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The links of a folio. */
    public ArrayList<LinkVO> a(String folioId, long bookId) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The markups of a folio visible to the role (teacher-exclusive ones only for teachers). */
    public ArrayList<LinkVO> a(String folioId, boolean teacherExclusiveSupported, String roleName, long bookId) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Word rectangles of the search hit on the page, from the word table. */
    public ArrayList<WordRectVO> b(String folioId, int pageNumber) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** Search results for the query. */
    public ArrayList<SearchItemVO> b(String query) {
        throw new UnsupportedOperationException("not yet written");
    }

    /** The book's multi-page (MPO) links. */
    public ArrayList<LinkVO> e() {
        throw new UnsupportedOperationException("not yet written");
    }
}
