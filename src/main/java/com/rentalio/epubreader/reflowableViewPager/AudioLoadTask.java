package com.rentalio.epubreader.reflowableViewPager;

import android.os.AsyncTask;

/**
 * Loads the read-aloud (media overlay) data of the current page in the background, then asks the
 * reader to highlight the first word.
 */
public class AudioLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final ReflowableListener listener;

    public AudioLoadTask(ReflowableListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        throw new UnsupportedOperationException("not yet written");
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (Boolean.TRUE.equals(loaded)) {
            listener.highlightFirstAudioText();
        }
    }
}
