package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.rentalio.database.datamodel.BookProgressVO;

/** Reading progress records of books (per class), kept in the bookshelf database. */
public class AssesmentDBManager {

    static final String T_PROGRESS = "book_progress";

    private static final Gson GSON = new Gson();
    private final BookShelfDBManager.Helper helper;

    public AssesmentDBManager(Context context) {
        helper = new BookShelfDBManager.Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + T_PROGRESS + " (book_id INTEGER, class_id TEXT, data TEXT, "
                + "PRIMARY KEY(book_id, class_id))");
        return db;
    }

    /** The progress record of the book in the class, or null. */
    public BookProgressVO getBookProgressVO(long bookID, String classID) {
        try (Cursor c = db().query(T_PROGRESS, new String[]{"data"}, "book_id = ? AND class_id = ?",
                new String[]{String.valueOf(bookID), classID == null ? "" : classID}, null, null, null)) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), BookProgressVO.class) : null;
        }
    }

    public void insertOrUpdateBookProgress(BookProgressVO vo) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", vo.getBookID());
        cv.put("class_id", vo.getClassID() == null ? "" : vo.getClassID());
        cv.put("data", GSON.toJson(vo));
        db().insertWithOnConflict(T_PROGRESS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
