/*
 * Keeps one process-wide controller that creates a BookShelfDBManager and an AssesmentDBManager
 * once and hands the same two managers to every caller. Callers may pass any context; it is
 * reduced to the application context before use.
 */
package com.rentalio.database.controller;

import android.content.Context;

import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.database.manager.sub.AssesmentDBManager;
import com.rentalio.database.manager.sub.BookShelfDBManager;

/** Holds the app's bookshelf database managers: books and users, and reading progress. */
public class DBController {

    private static DBController instance;

    private final Context appContext;
    private final IDBManager manager;
    private final AssesmentDBManager assesmentManager;

    private DBController(Context context) {
        appContext = context;
        manager = new BookShelfDBManager(context);
        assesmentManager = new AssesmentDBManager(context);
    }

    /** The controller of the application's databases (made anew when the application itself is a new one). */
    public static synchronized DBController getInstance(Context context) {
        // Falls back to the given context when no application context is available.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity: the same application context returns the existing instance, while
        // a different one builds fresh managers.
        if (instance == null || instance.appContext != app) {
            instance = new DBController(app);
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
