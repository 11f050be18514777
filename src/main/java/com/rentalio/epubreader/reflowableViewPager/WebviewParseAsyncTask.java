/*
 * Loads a chapter's HTML off the main thread and passes it to the listener on the main thread.
 * doInBackground builds the chapter path from the reflowable base URL and the spine, reads the
 * file plain or decrypted, and appends the BASE_PATH marker and the chapter's folder.
 * onPostExecute notifies only when a chapter came back, so any failure stays silent.
 */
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
        // A missing argument or spine ends the task with null, which onPostExecute ignores.
        if (chapters == null || chapters.length == 0 || chapters[0] == null || chapters[0].getSpine() == null) {
            return null;
        }
        ParsedChapter chapter = chapters[0];
        String base = com.rentalio.commons.sdkDatamodel.SDKManager.getInstance().getBaseUrlReflowableEpub();
        if (base == null) {
            base = "";
        }
        if (base.startsWith("file://")) {
            base = base.substring("file://".length());
        }
        // An empty base stays empty, so the spine is used as a path on its own.
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        java.io.File file = new java.io.File(base + chapter.getSpine());
        try {
            String html = readChapterHtml(context, file);
            if (html == null) {
                return null;
            }
            // the page, then the folder its relative links resolve against
            chapter.setHtml(html + "BASE_PATH" + file.getParentFile().getAbsolutePath() + "/");
            return chapter;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text of a chapter file: read as it is, or through {@link ResourceDecryptor} when the open
     * book is encrypted; null when the decryptor gives nothing.
     */
    static String readChapterHtml(Context context, java.io.File file) throws java.io.IOException {
        com.rentalio.epubreader.datamodel.BookVO book = com.rentalio.epubreader.Utility.GlobalDataHolder.getInstance().getBookVO();
        // Passed in the file URL form that decrypt parses; a null response means the file was
        // missing or did not decrypt.
        if (book != null && book.isEncrypt()) {
            android.webkit.WebResourceResponse response = ResourceDecryptor.INSTANCE.decrypt("file://" + file.getAbsolutePath(), context);
            if (response == null || response.getData() == null) {
                return null;
            }
            // The stream is closed once read, and the text is taken as UTF-8, the same as in the
            // plain branch.
            try (java.io.InputStream in = response.getData()) {
                return org.apache.commons.io.IOUtils.toString(in, java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        // A missing or unreadable plain file throws IOException, which doInBackground catches and
        // turns into null.
        return org.apache.commons.io.FileUtils.readFileToString(file, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    protected void onPostExecute(ParsedChapter chapter) {
        if (chapter != null) {
            listener.onParseFinished(chapter);
        }
    }
}
