/*
 * Works in two steps: doInBackground collects the word ids of SDKManager's audio clips, then
 * onPostExecute, on the main thread, writes them back into SDKManager and passes the start word to
 * the listener.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.os.AsyncTask;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.datamodel.AudioVO;

import java.util.ArrayList;

/**
 * Loads the read-aloud (media overlay) data of the current page in the background: the ids of the words its
 * narration clips read (kept in SDKManager as the page's audio words), then asks the reader to highlight the word
 * the narration starts from.
 */
public class AudioLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {
    private final ReflowableListener listener;

    public AudioLoadTask(ReflowableListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        ArrayList<String> words = new ArrayList<>();
        // Loops over a new list copied from the clips; null clips and null or empty ids are
        // skipped, while order and duplicates are kept.
        for (AudioVO clip : new ArrayList<>(SDKManager.getInstance().getAudioVOS())) {
            if (clip != null && clip.getWordId() != null && !clip.getWordId().isEmpty()) {
                words.add(clip.getWordId());
            }
        }
        return words;
    }

    @Override
    protected void onPostExecute(ArrayList<String> words) {
        // With no ids, the stored words and word id stay as they were and nothing is highlighted.
        if (words.isEmpty()) {
            return;
        }
        SDKManager sdk = SDKManager.getInstance();
        sdk.getDummyAudioWord().clear();
        sdk.getDummyAudioWord().addAll(words);
        // The ids are joined with commas, so w1 and w2 give "w1,w2".
        sdk.setAllAudioWord(android.text.TextUtils.join(",", words));
        // A word id already set is kept; otherwise narration starts from the first clip's word.
        if (sdk.getWordId() == null || sdk.getWordId().isEmpty()) {
            sdk.setWordId(words.get(0));
        }
        listener.highlightAudioText(sdk.getWordId());
    }
}
