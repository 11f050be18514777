package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Prepares a chapter's HTML for the measuring web view in the background ("<html>BASE_PATH<dir>")
 * and hands the parsed chapter to the player.
 */
public class WebviewParseAsyncTask extends AsyncTask<ParsedChapter, Void, ParsedChapter> {
    private final Context context;
    private final ReflowPlayerListener listener;
    private final String isbn;

    public WebviewParseAsyncTask(Context context, ReflowPlayerListener listener, String isbn) {
        this.context = context;
        this.listener = listener;
        this.isbn = isbn;
    }

    @Override
    protected ParsedChapter doInBackground(ParsedChapter... chapters) {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    protected void onPostExecute(ParsedChapter chapter) {
        if (chapter != null) {
            listener.onParseFinished(chapter);
        }
    }
}
