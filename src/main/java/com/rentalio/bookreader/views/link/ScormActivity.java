/*
 * Reuses the web player's load order. It adds a bridge object in onWebViewCreated and overrides
 * urlFrom to point at the package. urlFrom gives either a direct file URL of the start page or,
 * when the player page is in the package folder, a URL of that player page with the start page in
 * an "index" query parameter. The bridge stores each element the page writes in SharedPreferences
 * under a key prefixed by the user and package ids, so values survive restarts and stay separate
 * per user.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;

/**
 * A SCORM package, full screen. Extras: "destinationFolder" (the package folder, a File) and "indexFile" (the
 * start page: the manifest's resource href relative to the folder, or the absolute index.html), plus "scormID",
 * "bookID", "userId", "folioID" and "activityName". The caller copies kitabooscormplayer.html (an asset) into the
 * folder; when it is there the package runs inside it, which gives the SCO the SCORM API (window.API and
 * window.API_1484_11) and hands each value to this activity's bridge ("AndroidScorm"), kept per user and package.
 */
public class ScormActivity extends LinkWebViewPlayer {

    static final String PLAYER_FILE = "kitabooscormplayer.html";

    private ScormBridge bridge;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onWebViewCreated(WebView view, Bundle extras) {
        // extras.get returns any type and concatenation turns a missing extra into "null", so user
        // 7 with no scormID gives the key "7_null".
        bridge = new ScormBridge(this, extras.get("userId") + "_" + extras.get("scormID"));
        view.addJavascriptInterface(bridge, "AndroidScorm");
    }

    public ScormBridge getScormBridge() {
        return bridge;
    }

    @Override
    protected String urlFrom(Bundle extras) {
        Object folderExtra = extras.get("destinationFolder");
        Object indexExtra = extras.get("indexFile");
        if (indexExtra == null) {
            return super.urlFrom(extras);
        }
        String index = indexExtra.toString();
        // A start page that is already a URL is loaded unchanged, without the player page.
        if (index.contains("://")) {
            return index;
        }
        File folder = folderExtra == null ? null : new File(folderExtra.toString());
        // Folder "/b/pkg" and index "sco/index.html" give "/b/pkg/sco/index.html"; an absolute
        // index, or one with no folder, is used as it is.
        File indexFile = new File(index).isAbsolute() || folder == null ? new File(index) : new File(folder, index);
        if (folder != null && new File(folder, PLAYER_FILE).exists()) {
            // relativize gives the path below the folder, "sco/index.html" in that example.
            // Uri.encode then escapes its '/' and other reserved characters so it fits in one
            // query value.
            String relative = folder.toURI().relativize(indexFile.toURI()).getPath();
            return "file://" + new File(folder, PLAYER_FILE).getAbsolutePath() + "?index=" + Uri.encode(relative);
        }
        return "file://" + indexFile.getAbsolutePath();
    }

    /** The SCORM data model values a package stores (cmi.*), kept in preferences per user and package. */
    public static class ScormBridge {
        private final SharedPreferences prefs;
        private final String key;

        ScormBridge(Context context, String key) {
            this.prefs = context.getSharedPreferences("scormData", Context.MODE_PRIVATE);
            this.key = key;
        }

        @JavascriptInterface
        public String LMSGetValue(String element) {
            // Keys look like "7_42|cmi.core.lesson_status"; an element that was never set reads as
            // "".
            return prefs.getString(key + "|" + element, "");
        }

        @JavascriptInterface
        public void LMSSetValue(String element, String value) {
            // apply writes to disk in the background, but a following LMSGetValue sees the new
            // value at once from memory.
            prefs.edit().putString(key + "|" + element, value).apply();
        }
    }
}
