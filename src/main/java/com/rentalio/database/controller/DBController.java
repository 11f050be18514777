package com.rentalio.database.controller;

import android.content.Context;

import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.database.manager.sub.AssesmentDBManager;
import com.rentalio.database.manager.sub.BookShelfDBManager;

/** Holds the app's bookshelf database managers: books and users, and reading progress. */
public class DBController {

    private static DBController instance;

    private final IDBManager manager;
    private final AssesmentDBManager assesmentManager;

    private DBController(Context context) {
        manager = new BookShelfDBManager(context);
        assesmentManager = new AssesmentDBManager(context);
    }

    public static synchronized DBController getInstance(Context context) {
        if (instance == null) {
            instance = new DBController(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public IDBManager getManager() {
        return manager;
    }

    public AssesmentDBManager getAssesmentManager() {
        return assesmentManager;
    }
}
