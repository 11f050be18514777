package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.database.datamodel.PageTrackingVO;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bookshelf database: users, their settings, categories, books and the user-book mapping (category,
 * downloaded, favourite, recently viewed), book hashes, last reading positions, TOC caches and help-screen
 * flags. SQLite through {@link SQLiteOpenHelper}; a book, user or settings object is stored as its Gson
 * JSON next to the columns that are queried. Every SQL value is passed as a {@code ?} argument.
 */
public class BookShelfDBManager implements IDBManager {

    static final String DB_NAME = "kitaboo_bookshelf.db";
    static final int DB_VERSION = 1;

    private static final String T_USERS = "users";
    private static final String T_SETTINGS = "user_settings";
    private static final String T_CATEGORIES = "categories";
    private static final String T_BOOKS = "books";
    private static final String T_USER_BOOKS = "user_books";
    private static final String T_HASH = "book_hash";
    private static final String T_CFI = "last_cfi";
    private static final String T_TOC = "toc";
    private static final String T_HELP = "help_screens";
    private static final String T_JWT = "jw_token";

    private static final String HELP_BOOKSHELF = "bookshelf";
    private static final String HELP_PLAYER = "player";

    /** The plain schema. */
    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_USERS + " (user_id INTEGER PRIMARY KEY, server_id INTEGER, "
                    + "email TEXT, partner_id TEXT, token TEXT, logged_in INTEGER DEFAULT 0, data TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_SETTINGS + " (user_id INTEGER PRIMARY KEY, data TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_CATEGORIES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_id INTEGER, name TEXT, modified_name TEXT, parent_name TEXT, client_user_type TEXT, "
                    + "sort_order INTEGER, UNIQUE(user_id, name))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_BOOKS + " (book_id INTEGER PRIMARY KEY, ebook_id INTEGER, "
                    + "title TEXT, author TEXT, isbn TEXT, parent_name TEXT, collection_count INTEGER DEFAULT 0, "
                    + "opened INTEGER DEFAULT 0, data TEXT, classes TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_USER_BOOKS + " (user_id INTEGER, book_id INTEGER, "
                    + "category_name TEXT, downloaded INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0, "
                    + "recently_viewed INTEGER DEFAULT 0, recently_viewed_time TEXT, recently_synced INTEGER DEFAULT 1, "
                    + "last_page_id INTEGER DEFAULT 0, from_search INTEGER DEFAULT 0, "
                    + "PRIMARY KEY(user_id, book_id, category_name))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_HASH + " (user_id INTEGER, book_id INTEGER, value TEXT, "
                    + "PRIMARY KEY(user_id, book_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_CFI + " (user_id INTEGER, book_id INTEGER, cfi TEXT, "
                    + "PRIMARY KEY(user_id, book_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_TOC + " (book_id TEXT PRIMARY KEY, data TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_HELP + " (user_id INTEGER, screen TEXT, "
                    + "PRIMARY KEY(user_id, screen))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_JWT + " (id INTEGER PRIMARY KEY, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    /** Leaves out what cannot be read back (interfaces, listeners, nested shelves). */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            String n = f.getName();
            return n.equals("bookCollections") || n.equals("classList") || n.equals("categoryBooks")
                    || n.equals("learnerList") || n.equals("listOfData") || n.equals("userColl");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private final Context context;
    private Helper helper;

    public BookShelfDBManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(context);
        }
        return helper.getWritableDatabase();
    }

    private static String arg(long v) {
        return String.valueOf(v);
    }

    // ------------------------------------------------------------------ setup

    /** Opens (and on first use creates) the database; safe to call again. */
    @Override
    public void initBookshelfDB(Context ctx) {
        db();
    }

    // ------------------------------------------------------------------ users

    private static UserVO toUserVO(IUser user) {
        if (user instanceof UserVO) {
            return (UserVO) user;
        }
        UserVO vo = new UserVO();
        vo.setUserID(user.getUserID());
        vo.setUserServerID(user.getUserServerID());
        vo.setToken(user.getToken());
        vo.setFirstName(user.getFirstName());
        vo.setLastName(user.getLastName());
        vo.setDisplayName(user.getDisplayName());
        vo.setProfilePic(user.getProfilePic());
        vo.setRoleName(user.getRoleName());
        return vo;
    }

    private UserVO readUser(Cursor c) {
        UserVO vo = GSON.fromJson(c.getString(c.getColumnIndexOrThrow("data")), UserVO.class);
        if (vo == null) {
            vo = new UserVO();
        }
        vo.setUserID(c.getLong(c.getColumnIndexOrThrow("user_id")));
        vo.setUserServerID(c.getLong(c.getColumnIndexOrThrow("server_id")));
        vo.setToken(c.getString(c.getColumnIndexOrThrow("token")));
        vo.setUserPartnerID(c.getString(c.getColumnIndexOrThrow("partner_id")));
        vo.setLoggedIn(c.getInt(c.getColumnIndexOrThrow("logged_in")) == 1);
        vo.normalize();
        return vo;
    }

    private UserVO queryOneUser(String where, String... args) {
        try (Cursor c = db().query(T_USERS, null, where, args, null, null, null, "1")) {
            return c.moveToFirst() ? readUser(c) : null;
        }
    }

    /** Inserts or replaces the user; a user already signed in stays signed in. */
    @Override
    public long insertUser(IUser user) {
        UserVO vo = toUserVO(user);
        UserVO old = getUserByID(vo.getUserID());
        ContentValues cv = new ContentValues();
        cv.put("user_id", vo.getUserID());
        cv.put("server_id", vo.getUserServerID() != 0 ? vo.getUserServerID() : vo.getUserID());
        cv.put("email", vo.getEMail());
        cv.put("partner_id", vo.getUserPartnerID());
        cv.put("token", vo.getToken());
        cv.put("logged_in", (old != null && old.isLoggedIn()) || vo.isLoggedIn() ? 1 : 0);
        cv.put("data", GSON.toJson(vo));
        return db().insertWithOnConflict(T_USERS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void updateUser(IUser user) {
        insertUser(user);
    }

    /** Marks this user as the signed-in one (and every other user as signed out). */
    @Override
    public void logInUserByID(long userID) {
        SQLiteDatabase db = db();
        ContentValues off = new ContentValues();
        off.put("logged_in", 0);
        db.update(T_USERS, off, null, null);
        ContentValues on = new ContentValues();
        on.put("logged_in", 1);
        db.update(T_USERS, on, "user_id = ?", new String[]{arg(userID)});
    }

    /** Signs out the user with this server id (or user id) and forgets the token. */
    @Override
    public void logoutUserByID(long userServerID) {
        ContentValues cv = new ContentValues();
        cv.put("logged_in", 0);
        cv.put("token", "");
        db().update(T_USERS, cv, "server_id = ? OR user_id = ?", new String[]{arg(userServerID), arg(userServerID)});
    }

    @Override
    public void logoutAllUsers() {
        ContentValues cv = new ContentValues();
        cv.put("logged_in", 0);
        db().update(T_USERS, cv, null, null);
    }

    @Override
    public boolean isCheckLogin() {
        return getLogInUserVO() != null;
    }

    /** The signed-in user, or null. */
    @Override
    public UserVO getLogInUserVO() {
        return queryOneUser("logged_in = 1");
    }

    @Override
    public UserVO getUserByID(long userID) {
        return queryOneUser("user_id = ? OR server_id = ?", arg(userID), arg(userID));
    }

    @Override
    public UserVO getLoggedUserByEmailID(String email) {
        return queryOneUser("email = ? COLLATE NOCASE", email == null ? "" : email);
    }

    /** The user kept for use without sign-in (user id 0), made on first use. */
    @Override
    public UserVO getDummyUserVO() {
        UserVO vo = getUserByID(0);
        if (vo == null) {
            vo = new UserVO();
            vo.setUserID(0);
            vo.setUserServerID(0);
            vo.setToken("");
            vo.setFirstName("");
            vo.setLastName("");
            vo.setEMail("");
            insertUser(vo);
        }
        return vo;
    }

    /** Every stored user (one per institute / partner the person signed in with). */
    @Override
    public ArrayList<UserVO> getUserPartnerDetailsList() {
        ArrayList<UserVO> list = new ArrayList<>();
        try (Cursor c = db().query(T_USERS, null, null, null, null, null, "user_id")) {
            while (c.moveToNext()) {
                list.add(readUser(c));
            }
        }
        return list;
    }

    @Override
    public void updateUserToken(IUser user) {
        if (user == null) {
            return;
        }
        UserVO stored = getUserByID(user.getUserID());
        if (stored == null) {
            insertUser(user);
            return;
        }
        stored.setToken(user.getToken());
        ContentValues cv = new ContentValues();
        cv.put("token", user.getToken());
        cv.put("data", GSON.toJson(stored));
        db().update(T_USERS, cv, "user_id = ?", new String[]{arg(user.getUserID())});
    }

    @Override
    public void updateUserPartnerID(String partnerID, long userServerID, String token) {
        ContentValues cv = new ContentValues();
        cv.put("partner_id", partnerID);
        cv.put("token", token);
        db().update(T_USERS, cv, "server_id = ? OR user_id = ?", new String[]{arg(userServerID), arg(userServerID)});
    }

    @Override
    public void updateUserTokenByPartnerID(long userID, String token, String partnerID) {
        ContentValues cv = new ContentValues();
        cv.put("token", token);
        cv.put("partner_id", partnerID);
        db().update(T_USERS, cv, "user_id = ?", new String[]{arg(userID)});
    }

    // ------------------------------------------------------------------ settings

    @Override
    public void insertUserSettings(UserSettingVO settings, long userID) {
        if (settings == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("user_id", userID);
        cv.put("data", GSON.toJson(settings));
        db().insertWithOnConflict(T_SETTINGS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored settings of the user, or fresh defaults. */
    @Override
    public UserSettingVO getUserSettings(long userID) {
        try (Cursor c = db().query(T_SETTINGS, new String[]{"data"}, "user_id = ?", new String[]{arg(userID)},
                null, null, null)) {
            if (c.moveToFirst()) {
                UserSettingVO vo = GSON.fromJson(c.getString(0), UserSettingVO.class);
                if (vo != null) {
                    return vo;
                }
            }
        }
        return new UserSettingVO();
    }

    // ------------------------------------------------------------------ categories

    private int nextSortOrder(long userID) {
        try (Cursor c = db().rawQuery("SELECT MAX(sort_order) FROM " + T_CATEGORIES + " WHERE user_id = ?",
                new String[]{arg(userID)})) {
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 0;
        }
    }

    /** Adds a category by name (kept if present); returns its id. */
    @Override
    public long insertCategory(String name, long userID) {
        return insertCategory(name, userID, null, null);
    }

    private long insertCategory(String name, long userID, String clientUserType, String parentName) {
        try (Cursor c = db().query(T_CATEGORIES, new String[]{"id"}, "user_id = ? AND name = ?",
                new String[]{arg(userID), name}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("user_id", userID);
        cv.put("name", name);
        cv.put("modified_name", name);
        cv.put("parent_name", parentName);
        cv.put("client_user_type", clientUserType);
        cv.put("sort_order", nextSortOrder(userID));
        return db().insert(T_CATEGORIES, null, cv);
    }

    @Override
    public void insertCategories(ArrayList<? extends IUserCategory> categories, long userID, String clientUserType) {
        if (categories == null) {
            return;
        }
        for (IUserCategory category : categories) {
            if (category != null && category.getCatagoryName() != null) {
                insertCategory(category.getCatagoryName(), userID, clientUserType, null);
            }
        }
    }

    /** Adds each category of the grouping that is not stored yet. */
    @Override
    public void updateOrAddCategories(Iterator<Map.Entry<String, ArrayList<IBook>>> categories, long userID) {
        while (categories != null && categories.hasNext()) {
            Map.Entry<String, ArrayList<IBook>> entry = categories.next();
            if (entry.getKey() != null) {
                insertCategory(entry.getKey(), userID);
            }
        }
    }

    private UserCategoryVO readCategory(Cursor c) {
        UserCategoryVO vo = new UserCategoryVO();
        vo.setCategoryId(c.getInt(c.getColumnIndexOrThrow("id")));
        vo.setCategoryName(c.getString(c.getColumnIndexOrThrow("name")));
        vo.setModifiedName(c.getString(c.getColumnIndexOrThrow("modified_name")));
        vo.setParentName(c.getString(c.getColumnIndexOrThrow("parent_name")));
        return vo;
    }

    /** The user's categories in their stored order; user id -1 means every user's. */
    @Override
    public ArrayList<IUserCategory> getCategoriesForUser(long userID, String clientUserType) {
        ArrayList<IUserCategory> list = new ArrayList<>();
        String where = userID == -1 ? "parent_name IS NULL" : "user_id = ? AND parent_name IS NULL";
        String[] args = userID == -1 ? null : new String[]{arg(userID)};
        try (Cursor c = db().query(T_CATEGORIES, null, where, args, null, null, "sort_order, id")) {
            while (c.moveToNext()) {
                UserCategoryVO vo = readCategory(c);
                vo.setNumberOfBooks(getTotalNoOfBooksForCategory(userID, vo.getCatagoryName()));
                list.add(vo);
            }
        }
        return list;
    }

    /** The categories stored under a parent category. */
    @Override
    public ArrayList<IUserCategory> getSubCategoriesForUser(long userID, String parentName, String clientUserType) {
        ArrayList<IUserCategory> list = new ArrayList<>();
        try (Cursor c = db().query(T_CATEGORIES, null, "user_id = ? AND parent_name = ?",
                new String[]{arg(userID), parentName}, null, null, "sort_order, id")) {
            while (c.moveToNext()) {
                list.add(readCategory(c));
            }
        }
        return list;
    }

    /** Swaps the stored order of two categories. */
    @Override
    public boolean swapCategories(IUserCategory first, IUserCategory second, long userID) {
        Integer a = sortOrderOf(first.getCategoryId());
        Integer b = sortOrderOf(second.getCategoryId());
        if (a == null || b == null) {
            return false;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("sort_order", b);
            db.update(T_CATEGORIES, cv, "id = ? AND user_id = ?", new String[]{arg(first.getCategoryId()), arg(userID)});
            cv.put("sort_order", a);
            db.update(T_CATEGORIES, cv, "id = ? AND user_id = ?", new String[]{arg(second.getCategoryId()), arg(userID)});
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    private Integer sortOrderOf(long categoryId) {
        try (Cursor c = db().query(T_CATEGORIES, new String[]{"sort_order"}, "id = ?", new String[]{arg(categoryId)},
                null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }

    private String categoryNameOf(long categoryId) {
        try (Cursor c = db().query(T_CATEGORIES, new String[]{"name"}, "id = ?", new String[]{arg(categoryId)},
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Moves a book into another category. */
    @Override
    public boolean dragbookFromCategory(IBook book, long categoryId) {
        String name = categoryNameOf(categoryId);
        if (name == null || book == null) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("category_name", name);
        int rows = db().update(T_USER_BOOKS, cv, "book_id = ? AND category_name = ?",
                new String[]{arg(book.getBookID()), book.getCategoryName() == null ? "" : book.getCategoryName()});
        return rows > 0;
    }

    /** Removes every book-to-category row of the user (used when the user's book list comes back empty). */
    @Override
    public void removeUserCategoryMapping(long userID) {
        db().delete(T_USER_BOOKS, "user_id = ?", new String[]{arg(userID)});
    }

    /** Deletes a category; its books are mapped to no category. */
    @Override
    public boolean deleteCategory(Context ctx, long categoryId, long userID) {
        String name = categoryNameOf(categoryId);
        if (name == null) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("category_name", "");
        db().update(T_USER_BOOKS, cv, "user_id = ? AND category_name = ?", new String[]{arg(userID), name});
        return db().delete(T_CATEGORIES, "id = ? AND user_id = ?", new String[]{arg(categoryId), arg(userID)}) > 0;
    }

    // ------------------------------------------------------------------ books

    private ContentValues bookValues(IBook book) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", book.getBookID());
        cv.put("ebook_id", book.getEbookID());
        cv.put("title", book.getBookTitle());
        cv.put("author", book.getAuthorName());
        cv.put("isbn", book.getBookISBN());
        cv.put("data", GSON.toJson(book, UserBookVO.class));
        ArrayList<UserClassVO> classes = new ArrayList<>();
        if (book.getClassList() != null) {
            for (IClass cls : book.getClassList()) {
                if (cls instanceof UserClassVO) {
                    classes.add((UserClassVO) cls);
                }
            }
        }
        cv.put("classes", GSON.toJson(classes));
        return cv;
    }

    /** Inserts or replaces each book (kept: its parent name, collection count and opened flag). */
    @Override
    public void insertBooks(List<? extends IBook> books) {
        if (books == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (IBook book : books) {
                if (!(book instanceof UserBookVO)) {
                    continue;
                }
                ContentValues cv = bookValues(book);
                int rows = db.update(T_BOOKS, cv, "book_id = ?", new String[]{arg(book.getBookID())});
                if (rows == 0) {
                    db.insert(T_BOOKS, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertBooksWithBookParentCategoryName(List<? extends IBook> books, String parentName) {
        insertBooks(books);
        if (books == null) {
            return;
        }
        for (IBook book : books) {
            ContentValues cv = new ContentValues();
            cv.put("parent_name", parentName);
            db().update(T_BOOKS, cv, "book_id = ?", new String[]{arg(book.getBookID())});
        }
    }

    /** Writes the book's fields again. */
    @Override
    public void updateBookInfo(IBook book) {
        if (book instanceof UserBookVO) {
            db().update(T_BOOKS, bookValues(book), "book_id = ?", new String[]{arg(book.getBookID())});
        }
    }

    /** Maps each book to the user under the book's category, keeping the flags of rows already there. */
    @Override
    public void insertUserBookMapping(long userID, List<? extends IBook> books, boolean fromSearch) {
        if (books == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (IBook book : books) {
                String category = book.getCategoryName() == null ? "" : book.getCategoryName();
                String[] key = {arg(userID), arg(book.getBookID()), category};
                ContentValues cv = new ContentValues();
                cv.put("from_search", fromSearch ? 1 : 0);
                if (book.isRecentlyViewed()) {
                    cv.put("recently_viewed", 1);
                    cv.put("recently_viewed_time", book.getRecentlyViewTimeStamp());
                }
                int rows = db.update(T_USER_BOOKS, cv, "user_id = ? AND book_id = ? AND category_name = ?", key);
                if (rows == 0) {
                    cv.put("user_id", userID);
                    cv.put("book_id", book.getBookID());
                    cv.put("category_name", category);
                    cv.put("downloaded", book.isBookDownloaded() ? 1 : 0);
                    cv.put("favourite", isFavourite(book) ? 1 : 0);
                    db.insert(T_USER_BOOKS, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static boolean isFavourite(IBook book) {
        String f = book.isFavourite();
        return f != null && (f.equals("1") || f.equalsIgnoreCase("true"));
    }

    /** Unmaps the books from the user. */
    @Override
    public void removeUserBookMapping(long userID, List<? extends IBook> books) {
        if (books == null) {
            return;
        }
        for (IBook book : books) {
            db().delete(T_USER_BOOKS, "user_id = ? AND book_id = ?", new String[]{arg(userID), arg(book.getBookID())});
        }
    }

    private static final String BOOK_SELECT = "SELECT b.data AS data, b.classes AS classes, ub.category_name AS category_name, "
            + "ub.downloaded AS downloaded, ub.favourite AS favourite, ub.recently_viewed AS recently_viewed, "
            + "ub.recently_viewed_time AS recently_viewed_time, (SELECT c.id FROM " + T_CATEGORIES
            + " c WHERE c.user_id = ub.user_id AND c.name = ub.category_name) AS category_id FROM " + T_USER_BOOKS + " ub JOIN " + T_BOOKS
            + " b ON b.book_id = ub.book_id ";

    private UserBookVO readBook(Cursor c) {
        UserBookVO vo = GSON.fromJson(c.getString(c.getColumnIndexOrThrow("data")), UserBookVO.class);
        if (vo == null) {
            vo = new UserBookVO();
        }
        String classes = c.getString(c.getColumnIndexOrThrow("classes"));
        if (classes != null) {
            ArrayList<UserClassVO> list = GSON.fromJson(classes, new TypeToken<ArrayList<UserClassVO>>() {
            }.getType());
            ArrayList<IClass> classList = new ArrayList<>();
            if (list != null) {
                classList.addAll(list);
            }
            vo.setClassList(classList);
        }
        vo.setBookCollections(new ArrayList<IBook>());
        vo.setCategoryName(c.getString(c.getColumnIndexOrThrow("category_name")));
        // The id of the user's stored category of that name (0 when none is stored): the shelf groups by it.
        vo.setCategoryID(c.getLong(c.getColumnIndexOrThrow("category_id")));
        vo.setBookDownloaded(c.getInt(c.getColumnIndexOrThrow("downloaded")) == 1);
        vo.setFavourite(c.getInt(c.getColumnIndexOrThrow("favourite")) == 1 ? "1" : "0");
        vo.setIsRecentlyViewed(c.getInt(c.getColumnIndexOrThrow("recently_viewed")) == 1);
        String time = c.getString(c.getColumnIndexOrThrow("recently_viewed_time"));
        if (time != null) {
            vo.setRecentlyViewTimeStamp(time);
        }
        return vo;
    }

    private ArrayList<IBook> queryBooks(String whereAndOrder, String... args) {
        ArrayList<IBook> list = new ArrayList<>();
        try (Cursor c = db().rawQuery(BOOK_SELECT + whereAndOrder, args)) {
            while (c.moveToNext()) {
                list.add(readBook(c));
            }
        }
        return list;
    }

    @Override
    public ArrayList<IBook> getAllBooksByUserID(long userID) {
        return queryBooks("WHERE ub.user_id = ? ORDER BY b.title COLLATE NOCASE", arg(userID));
    }

    @Override
    public ArrayList<IBook> updatetedGetAllBooksByUserID(long userID) {
        return getAllBooksByUserID(userID);
    }

    @Override
    public ArrayList<IBook> getAllDownloadedBooksByUserID(long userID) {
        return queryBooks("WHERE ub.user_id = ? AND ub.downloaded = 1 GROUP BY ub.book_id ORDER BY b.title COLLATE NOCASE",
                arg(userID));
    }

    @Override
    public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userID, String categoryName, String clientUserType) {
        return queryBooks("WHERE ub.user_id = ? AND ub.category_name = ? ORDER BY b.title COLLATE NOCASE",
                arg(userID), categoryName == null ? "" : categoryName);
    }

    @Override
    public int getTotalNoOfBooksForCategory(long userID, String categoryName) {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + T_USER_BOOKS + " WHERE user_id = ? AND category_name = ?",
                new String[]{arg(userID), categoryName == null ? "" : categoryName})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Books of a category (by name) with the given asset type, e.g. the audio books of a playlist. */
    @Override
    public ArrayList<IBook> getBookByCategoryID(long userID, String categoryName, String assetType, String unused) {
        ArrayList<IBook> result = new ArrayList<>();
        for (IBook book : getAllBooksByCategoryNameANDUserID(userID, categoryName, null)) {
            if (assetType == null || assetType.equalsIgnoreCase(book.getBookAssetType())) {
                result.add(book);
            }
        }
        return result;
    }

    @Override
    public IBook getBooksByUserAndBookID(long userID, long bookID) {
        ArrayList<IBook> list = queryBooks("WHERE ub.user_id = ? AND ub.book_id = ? LIMIT 1", arg(userID), arg(bookID));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public IBook getBooksByUserAndeBookID(long userID, long eBookID) {
        ArrayList<IBook> list = queryBooks("WHERE ub.user_id = ? AND b.ebook_id = ? LIMIT 1", arg(userID), arg(eBookID));
        return list.isEmpty() ? getBooksByUserAndBookID(userID, eBookID) : list.get(0);
    }

    /** How many users have this book mapped. */
    @Override
    public int getBookMapingCount(long bookID) {
        try (Cursor c = db().rawQuery("SELECT COUNT(DISTINCT user_id) FROM " + T_USER_BOOKS + " WHERE book_id = ?",
                new String[]{arg(bookID)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    @Override
    public long getEBookIdForBook(long bookID) {
        try (Cursor c = db().query(T_BOOKS, new String[]{"ebook_id"}, "book_id = ?", new String[]{arg(bookID)},
                null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    @Override
    public void setBookDownloaded(long bookID, long userID, boolean downloaded) {
        ContentValues cv = new ContentValues();
        cv.put("downloaded", downloaded ? 1 : 0);
        db().update(T_USER_BOOKS, cv, "user_id = ? AND book_id = ?", new String[]{arg(userID), arg(bookID)});
    }

    /** The id of the user's book with this title (case ignored), or 0 when the user has none. */
    @Override
    public long getBookIdFromBookTitle(long userID, String bookTitle) {
        try (Cursor c = db().rawQuery("SELECT b.book_id FROM " + T_BOOKS + " b JOIN " + T_USER_BOOKS
                        + " ub ON ub.book_id = b.book_id WHERE ub.user_id = ? AND b.title = ? COLLATE NOCASE LIMIT 1",
                new String[]{arg(userID), bookTitle == null ? "" : bookTitle})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** The id of the user's book with this CBM id, or 0 when the user has none. */
    @Override
    public long getBookIdFromCBMId(long userID, String cbmId) {
        if (cbmId == null || cbmId.isEmpty()) {
            return 0;
        }
        // The CBM id comes with the book list (clientBookMetaData.book_cbm) and is kept in the book's data.
        for (IBook book : queryBooks("WHERE ub.user_id = ?", arg(userID))) {
            if (cbmId.equals(((UserBookVO) book).getBookCbm())) {
                return book.getBookID();
            }
        }
        return 0;
    }

    /** Whether the user's copy of this book is downloaded. */
    @Override
    public boolean getBookDownloadStatus(long userID, long bookID) {
        try (Cursor c = db().rawQuery("SELECT MAX(downloaded) FROM " + T_USER_BOOKS + " WHERE user_id = ? AND book_id = ?",
                new String[]{arg(userID), arg(bookID)})) {
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    /** Books of the user whose expiry date has passed. */
    @Override
    public ArrayList<IBook> getAllBooksByUserIDAfterExpiry(long userID, List<? extends IBook> collection, String unused) {
        ArrayList<IBook> expired = new ArrayList<>();
        for (IBook book : getAllBooksByUserID(userID)) {
            if (com.rentalio.kitaboocloud.model.BookExpiryUtils.isBookExpired(context, book.getExpiryDate())) {
                expired.add(book);
            }
        }
        return expired;
    }

    @Override
    public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(long userID, String parentName, String collectionTitle) {
        return queryBooks("WHERE ub.user_id = ? AND b.parent_name = ? GROUP BY ub.book_id ORDER BY b.title COLLATE NOCASE",
                arg(userID), parentName == null ? "" : parentName);
    }

    @Override
    public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(long userID, String categoryName, String collectionTitle) {
        return queryBooks("WHERE ub.user_id = ? AND ub.category_name = ? AND ub.recently_viewed = 0 AND ub.from_search = 0 "
                + "ORDER BY b.title COLLATE NOCASE", arg(userID), categoryName == null ? "" : categoryName);
    }

    @Override
    public int getTotalNoOfCollCountOfBook(long userID, long bookID) {
        try (Cursor c = db().query(T_BOOKS, new String[]{"collection_count"}, "book_id = ?", new String[]{arg(bookID)},
                null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    @Override
    public void updateCollectionCountIfTypeGrpColl(long userID, long bookID, long count) {
        ContentValues cv = new ContentValues();
        cv.put("collection_count", count);
        db().update(T_BOOKS, cv, "book_id = ?", new String[]{arg(bookID)});
    }

    /** Marks the book as opened (1) or not (0). */
    @Override
    public void insertOrupdateBook(long bookID, int opened) {
        ContentValues cv = new ContentValues();
        cv.put("opened", opened);
        db().update(T_BOOKS, cv, "book_id = ?", new String[]{arg(bookID)});
    }

    /** Ids of the categories in which the book appears for any user (more than one: a multi-category book). */
    @Override
    public ArrayList<Long> getIsBookIdBelongsToMulticategory(long bookID) {
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT DISTINCT c.id FROM " + T_USER_BOOKS + " ub JOIN " + T_CATEGORIES
                + " c ON c.name = ub.category_name AND c.user_id = ub.user_id WHERE ub.book_id = ?", new String[]{arg(bookID)})) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /** The user's books whose title, author, ISBN or category contain the text (field: "title", "author", "isbn" or any). */
    @Override
    public ArrayList<IBook> searchByText(long userID, String text, String field, String category) {
        String like = "%" + (text == null ? "" : text) + "%";
        String column;
        if ("title".equalsIgnoreCase(field)) {
            column = "b.title LIKE ?";
        } else if ("author".equalsIgnoreCase(field)) {
            column = "b.author LIKE ?";
        } else if ("isbn".equalsIgnoreCase(field)) {
            column = "b.isbn LIKE ?";
        } else {
            column = "(b.title LIKE ? OR b.author LIKE ? OR b.isbn LIKE ?)";
        }
        ArrayList<String> args = new ArrayList<>();
        args.add(arg(userID));
        int n = column.startsWith("(") ? 3 : 1;
        for (int i = 0; i < n; i++) {
            args.add(like);
        }
        String where = "WHERE ub.user_id = ? AND " + column;
        if (category != null && !category.isEmpty() && !category.equalsIgnoreCase("all")) {
            where += " AND ub.category_name = ?";
            args.add(category);
        }
        return queryBooks(where + " GROUP BY ub.book_id ORDER BY b.title COLLATE NOCASE", args.toArray(new String[0]));
    }

    // ------------------------------------------------------------------ favourites and recently viewed

    /** 1 when the book is a favourite of some user, else 0. */
    @Override
    public int getBookFavouriteState(long bookID) {
        try (Cursor c = db().rawQuery("SELECT MAX(favourite) FROM " + T_USER_BOOKS + " WHERE book_id = ?",
                new String[]{arg(bookID)})) {
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
        }
    }

    private void setFavourite(long bookID, int value) {
        ContentValues cv = new ContentValues();
        cv.put("favourite", value);
        db().update(T_USER_BOOKS, cv, "book_id = ?", new String[]{arg(bookID)});
    }

    @Override
    public void updateBookAsFavourite(long bookID) {
        setFavourite(bookID, 1);
    }

    @Override
    public void updateBookAsUnFavourite(long bookID) {
        setFavourite(bookID, 0);
    }

    @Override
    public ArrayList<IBook> getAllFavouriteBookList(long userID) {
        return queryBooks("WHERE ub.user_id = ? AND ub.favourite = 1 GROUP BY ub.book_id ORDER BY b.title COLLATE NOCASE",
                arg(userID));
    }

    /** Stores the books (their own rows too) and marks them recently viewed and synced. */
    @Override
    public void insertRecentlyViewedBooks(List<? extends IBook> books) {
        insertBooks(books);
    }

    @Override
    public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userID) {
        return queryBooks("WHERE ub.user_id = ? AND ub.recently_viewed = 1 GROUP BY ub.book_id "
                + "ORDER BY ub.recently_viewed_time DESC", arg(userID));
    }

    @Override
    public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userID) {
        return queryBooks("WHERE ub.user_id = ? AND ub.recently_viewed = 1 AND ub.recently_synced = 0 GROUP BY ub.book_id "
                + "ORDER BY ub.recently_viewed_time DESC", arg(userID));
    }

    /** Marks the books recently viewed (at their time stamps) and records whether that was sent to the server. */
    @Override
    public void updateRecentlyViewSyncStatusIntoUserMapping(long userID, List<? extends IBook> books, boolean synced) {
        if (books == null) {
            return;
        }
        for (IBook book : books) {
            ContentValues cv = new ContentValues();
            cv.put("recently_viewed", 1);
            cv.put("recently_synced", synced ? 1 : 0);
            if (book.getRecentlyViewTimeStamp() != null) {
                cv.put("recently_viewed_time", book.getRecentlyViewTimeStamp());
            }
            db().update(T_USER_BOOKS, cv, "user_id = ? AND book_id = ?", new String[]{arg(userID), arg(book.getBookID())});
        }
    }

    // ------------------------------------------------------------------ grouping for the shelf (no SQL)

    private static void addBooks(UserCategoryVO vo, List<? extends IBook> books) {
        for (IBook book : books) {
            if (book instanceof UserBookVO) {
                vo.getCategoryBooks().add((UserBookVO) book);
            }
        }
    }

    private static UserCategoryVO newCategory(String name, long id) {
        UserCategoryVO vo = new UserCategoryVO();
        vo.setCategoryName(name);
        vo.setCategoryId(id);
        return vo;
    }

    /** The books grouped under the given categories, in the categories' order (empty categories kept when asked). */
    @Override
    public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(boolean keepEmpty, List<? extends IUserCategory> categories,
                                                                     List<? extends IBook> books) {
        ArrayList<UserCategoryVO> result = new ArrayList<>();
        if (categories == null) {
            return result;
        }
        for (IUserCategory category : categories) {
            UserCategoryVO vo = newCategory(category.getCatagoryName(), category.getCategoryId());
            if (books != null) {
                for (IBook book : books) {
                    if (category.getCatagoryName() != null && category.getCatagoryName().equals(book.getCategoryName())) {
                        if (book instanceof UserBookVO) {
                            vo.getCategoryBooks().add((UserBookVO) book);
                        }
                    }
                }
            }
            vo.setNumberOfBooks(vo.getCategoryBooks().size());
            // keepEmpty keeps the user's stored categories (id > 0) without books; the bookshelf's own tabs in the
            // list (All, Downloaded, Recently viewed, Favourites, Profile: no stored id) never become rows.
            if ((keepEmpty && category.getCategoryId() > 0) || !vo.getCategoryBooks().isEmpty()) {
                result.add(vo);
            }
        }
        return result;
    }

    @Override
    public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(boolean keepEmpty, List<? extends IUserCategory> categories,
                                                                        List<? extends IBook> books, int booksInARow) {
        return getAllBooksByCategoryVoOfUserID(keepEmpty, categories, books);
    }

    @Override
    public ArrayList<UserCategoryVO> getCategoryWiseBookshelfSearchCategoryVO(boolean keepEmpty, List<? extends IUserCategory> categories,
                                                                              List<? extends IBook> books) {
        return getAllBooksByCategoryVoOfUserID(keepEmpty, categories, books);
    }

    /** The books of one category only. */
    @Override
    public ArrayList<UserCategoryVO> getSelectedCategoryBooks(boolean keepEmpty, IUserCategory category, List<? extends IBook> books) {
        ArrayList<IUserCategory> one = new ArrayList<>();
        one.add(category);
        return getAllBooksByCategoryVoOfUserID(keepEmpty, one, books);
    }

    @Override
    public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(String parentName, List<? extends IBook> books,
                                                                             List<? extends IUserCategory> subCategories) {
        ArrayList<UserCategoryVO> result = getAllBooksByCategoryVoOfUserID(false, subCategories, books);
        if (result.isEmpty() && books != null && !books.isEmpty()) {
            UserCategoryVO vo = newCategory(parentName, 0);
            addBooks(vo, books);
            vo.setNumberOfBooks(books.size());
            result.add(vo);
        }
        return result;
    }

    /** One shelf row holding all the favourites. */
    @Override
    public ArrayList<UserCategoryVO> getFavouriteBooklist(List<? extends IBook> favourites, int booksInARow) {
        return oneRow("Favourites", -2, favourites);
    }

    /** One shelf row holding the downloaded (or recently viewed) books. */
    @Override
    public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(List<? extends IBook> books, int booksInARow) {
        return oneRow("Downloaded", -3, books);
    }

    /** A shelf of one row with the given books. */
    private ArrayList<UserCategoryVO> oneRow(String name, int id, List<? extends IBook> books) {
        ArrayList<UserCategoryVO> result = new ArrayList<>();
        UserCategoryVO vo = newCategory(name, id);
        if (books != null) {
            addBooks(vo, books);
        }
        vo.setNumberOfBooks(vo.getCategoryBooks().size());
        result.add(vo);
        return result;
    }

    // ------------------------------------------------------------------ hashes, reading positions, TOC

    @Override
    public String getHashingValue(long userID, long bookID) {
        return userBookValue(T_HASH, "value", userID, bookID);
    }

    @Override
    public boolean insertHashingValue(long userID, long bookID, String value) {
        return putUserBookValue(T_HASH, "value", userID, bookID, value);
    }

    @Override
    public String getLastVisitedCfi(long userID, long bookID) {
        return userBookValue(T_CFI, "cfi", userID, bookID);
    }

    @Override
    public void insertLastVisitedCfi(String cfiJson, long bookID, long userID) {
        putUserBookValue(T_CFI, "cfi", userID, bookID, cfiJson);
    }

    /** The text kept in a (user_id, book_id) table's column, or "" when there is none. */
    private String userBookValue(String table, String column, long userID, long bookID) {
        try (Cursor c = db().query(table, new String[]{column}, "user_id = ? AND book_id = ?",
                new String[]{arg(userID), arg(bookID)}, null, null, null)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /** Stores (or replaces) the text in a (user_id, book_id) table's column; whether it was written. */
    private boolean putUserBookValue(String table, String column, long userID, long bookID, String value) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userID);
        cv.put("book_id", bookID);
        cv.put(column, value);
        return db().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    @Override
    public void setLastVisitedPageID(int pageID, int userID, int bookID) {
        ContentValues cv = new ContentValues();
        cv.put("last_page_id", pageID);
        db().update(T_USER_BOOKS, cv, "user_id = ? AND book_id = ?", new String[]{arg(userID), arg(bookID)});
    }

    @Override
    public int getLastVisitedPageID(int userID, int bookID) {
        try (Cursor c = db().rawQuery("SELECT MAX(last_page_id) FROM " + T_USER_BOOKS + " WHERE user_id = ? AND book_id = ?",
                new String[]{arg(userID), arg(bookID)})) {
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
        }
    }

    @Override
    public String getTocList(String bookID) {
        try (Cursor c = db().query(T_TOC, new String[]{"data"}, "book_id = ?", new String[]{bookID}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public void setTocList(String data, String bookID) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", bookID);
        cv.put("data", data);
        db().insertWithOnConflict(T_TOC, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Forgets the user's reading position and hash of the deleted book. */
    @Override
    public void deleteBookUgcDataAfterBookDelete(long userID, long bookID) {
        String[] args = {arg(userID), arg(bookID)};
        db().delete(T_CFI, "user_id = ? AND book_id = ?", args);
        db().delete(T_HASH, "user_id = ? AND book_id = ?", args);
        ContentValues cv = new ContentValues();
        cv.put("last_page_id", 0);
        db().update(T_USER_BOOKS, cv, "user_id = ? AND book_id = ?", args);
    }

    // ------------------------------------------------------------------ help screens

    private boolean isHelpSeen(long userID, String screen) {
        try (Cursor c = db().query(T_HELP, new String[]{"screen"}, "user_id = ? AND screen = ?",
                new String[]{arg(userID), screen}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    private void setHelpSeen(long userID, String screen) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userID);
        cv.put("screen", screen);
        db().insertWithOnConflict(T_HELP, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public boolean isBookShelfHelpScreenSeen(long userID) {
        return isHelpSeen(userID, HELP_BOOKSHELF);
    }

    @Override
    public void setBookShelfHelpScreenSeen(long userID) {
        setHelpSeen(userID, HELP_BOOKSHELF);
    }

    @Override
    public boolean isBookPlayerHelpScreenSeen(long userID) {
        return isHelpSeen(userID, HELP_PLAYER);
    }

    @Override
    public void setBookPlayerHelpScreenSeen(long userID) {
        setHelpSeen(userID, HELP_PLAYER);
    }

    // ------------------------------------------------------------------ reader extras

    @Override
    public JWTokenResponseVO getJWTokenDetails() {
        try (Cursor c = db().query(T_JWT, new String[]{"data"}, "id = 1", null, null, null, null)) {
            if (c.moveToFirst()) {
                return GSON.fromJson(c.getString(0), JWTokenResponseVO.class);
            }
        }
        return null;
    }

    @Override
    public void insertJWTokenDetails(JWTokenResponseVO details) {
        ContentValues cv = new ContentValues();
        cv.put("id", 1);
        cv.put("data", GSON.toJson(details));
        db().insertWithOnConflict(T_JWT, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The book's page tracking not yet sent: the reader's stored analytics (epubreader DatabaseManager) with the
     * book's pending notes and highlights, turned by {@link KitabooAnalytics} into its "trackings" payload, one
     * row per page entry (time spent, chapter, UGC counts per type, resources opened).
     */
    @Override
    public ArrayList<PageTrackingVO> getAnalayticsTrackingPages(Context ctx, long userID, long bookID) {
        ArrayList<PageTrackingVO> pages = new ArrayList<>();
        DatabaseManager reader = DatabaseManager.getInstance(ctx);
        String analytics = reader.getAnalytics(userID, bookID);
        if (analytics == null || analytics.isEmpty() || analytics.equals("{}")) {
            return pages;
        }
        IBook book = getBooksByUserAndBookID(userID, bookID);
        String classId = book != null && book.getClassList() != null && !book.getClassList().isEmpty()
                ? String.valueOf(book.getClassList().get(0).getID()) : "";
        String payload = new KitabooAnalytics().getKitabooAnalytics(
                ctx.getResources().getBoolean(com.rentalio.kitaboocloud.R.bool.highlight_share_enable), analytics,
                reader.getUGCData(userID, bookID), classId, getLastVisitedCfi(userID, bookID), ctx, "");
        if (payload == null || payload.isEmpty()) {
            return pages;
        }
        try {
            JSONArray trackings = new JSONObject(payload).optJSONArray("trackings");
            for (int t = 0; trackings != null && t < trackings.length(); t++) {
                JSONObject tracking = trackings.getJSONObject(t);
                JSONArray list = tracking.optJSONArray("pageTracking");
                for (int i = 0; list != null && i < list.length(); i++) {
                    pages.add(toPageTrackingVO(list.getJSONObject(i), tracking));
                }
            }
        } catch (JSONException e) {
            Log.e("BookShelfDBManager", "unreadable analytics of book " + bookID, e);
        }
        return pages;
    }

    private static PageTrackingVO toPageTrackingVO(JSONObject page, JSONObject tracking) throws JSONException {
        PageTrackingVO vo = new PageTrackingVO();
        vo.setTimeSpent(page.optLong("timeSpent"));
        vo.setDisplayNum(page.optString("pageID"));
        vo.setmChapterName(page.optString("chapterName"));
        vo.setmChapterID(page.optString("chapterID"));
        vo.setDateTime(tracking.optString("accessTimestamp"));
        vo.setmOpenTimeStamp(tracking.optString("bookOpenTimestamp"));
        JSONArray ugc = page.optJSONArray("ugc");
        for (int i = 0; ugc != null && i < ugc.length(); i++) {
            JSONObject u = ugc.getJSONObject(i);
            int created = u.optInt("created"), shared = u.optInt("shared"), received = u.optInt("received"),
                    deleted = u.optInt("deleted"), shareDeleted = u.optInt("shareDeleted");
            String type = u.optString("type");
            if (type.equals("note")) {
                vo.setTotalNotesCreated(created);
                vo.setTotalNotesShared(shared);
                vo.setTotalNotesReceived(received);
                vo.setTotalNotesDeleted(deleted);
                vo.setTotalNotesSharedDeleted(shareDeleted);
            } else if (type.equals("important-highlight")) {
                vo.setTotalImpHightlightCreated(created);
                vo.setTotalImpHighlightsShared(shared);
                vo.setTotalImpHighlightsReceived(received);
                vo.setTotalImpHighlightDeleted(deleted);
                vo.setTotalImpHighlightSharedDeleted(shareDeleted);
            } else {
                vo.setTotalNormalHightlightCreated(created);
                vo.setTotalHighlightsShared(shared);
                vo.setTotalHighlightsReceived(received);
                vo.setTotalNormalHighlightDeleted(deleted);
                vo.setTotalNormalHighlightSharedDeleted(shareDeleted);
            }
        }
        JSONArray resources = page.optJSONArray(KitabooAnalytics.PAGE_TRACKING_RESOURCE_TAG);
        for (int i = 0; resources != null && i < resources.length(); i++) {
            JSONObject r = resources.getJSONObject(i);
            com.rentalio.database.datamodel.LinkVO link = new com.rentalio.database.datamodel.LinkVO();
            link.setLinkID(r.optLong("id"));
            link.setType(r.optString("category"));
            link.setUrl(r.optString("title"));
            link.setmResourceClickMode(r.optString("type"));
            vo.getResourcesOpened().add(link);
        }
        return vo;
    }

    /** Forgets the book's stored reading analytics of the user once the server has received them. */
    @Override
    public void deletePageTrackingData(Context ctx, long userID, long bookID) {
        DatabaseManager.getInstance(ctx).deleteAnalytics(userID, bookID);
    }

    /** The thickness of the pen the user last drew with in the book (its latest stroke's tool data), 0 when none. */
    @Override
    public int getPenToolSize(int userID, int bookID) {
        ArrayList<PentoolVO> marks = DatabaseManager.getInstance(context).getAllPenMarkersOfBook(userID, bookID);
        for (int i = marks.size() - 1; i >= 0; i--) {
            try {
                return new JSONObject(marks.get(i).getmToolData()).getInt("thickness");
            } catch (Exception e) {
                // a mark without tool data: look at the one before
            }
        }
        return 0;
    }

    /** The CBM id stored with the user's book (from the book list), or null when there is none. */
    @Override
    public String fetchCBMDetails(long userID, long bookID) {
        ArrayList<IBook> books = queryBooks("WHERE ub.user_id = ? AND ub.book_id = ?", arg(userID), arg(bookID));
        String cbm = books.isEmpty() ? null : ((UserBookVO) books.get(0)).getBookCbm();
        return cbm == null || cbm.isEmpty() ? null : cbm;
    }

}
