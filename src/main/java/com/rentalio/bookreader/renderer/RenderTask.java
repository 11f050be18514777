/*
 * Base class for page renderer tasks; by default getExecutorSize returns the processor count the
 * runtime reports, so an eight-core device gives 8 unless a subclass overrides it.
 */
package com.rentalio.bookreader.renderer;

import android.os.AsyncTask;

/**
 * AsyncTask of the page renderer; getExecutorSize tells how many run side by side.
 */
public abstract class RenderTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public int getExecutorSize() {
        return Runtime.getRuntime().availableProcessors();
    }
}
