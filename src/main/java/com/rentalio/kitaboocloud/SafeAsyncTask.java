/*
 * Adds only a priority hook to AsyncTask. This class schedules nothing itself, and getPriority
 * returns PRIORITY_NORMAL unless a subclass overrides it.
 */
package com.rentalio.kitaboocloud;

import android.os.AsyncTask;

/**
 * AsyncTask base for post-download work; subclasses may give a priority (higher first) for ordering among tasks.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** Normal priority; subclasses override it. */
    public static final int PRIORITY_NORMAL = 0;

    public int getPriority() {
        return PRIORITY_NORMAL;
    }
}
