package com.rentalio.epubreader.Parsers;

import android.os.AsyncTask;

import com.rentalio.epubreader.interfaces.IAudioParseCallBack;

/**
 * Parses the read-aloud SMIL file(s) given as parameters in the background (AudioSyncParser fills the
 * SDK's audio-sync lists), then tells the callback.
 */
public class AudioSyncDataAsynTask extends AsyncTask<String, Void, Void> {
    private final IAudioParseCallBack callBack;

    public AudioSyncDataAsynTask(IAudioParseCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        callBack.onTaskStarted();
    }

    @Override
    protected Void doInBackground(String... paths) {
        for (String path : paths) {
            try {
                new AudioSyncParser().parse(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        callBack.onTaskCompleted();
    }
}
