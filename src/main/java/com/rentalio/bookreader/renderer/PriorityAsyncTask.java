/*
 * Base class for renderer tasks that carry a priority; a subclass that does not override
 * getPriority reports PRIORITY_NORMAL, which is 5.
 */
package com.rentalio.bookreader.renderer;

import android.os.AsyncTask;

/**
 * AsyncTask with a priority, run on the renderer's executors (higher runs first).
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final int PRIORITY_NORMAL = 5;

    public int getPriority() {
        return PRIORITY_NORMAL;
    }
}
