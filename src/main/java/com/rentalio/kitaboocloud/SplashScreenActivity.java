/*
 * Picks the theme source in a fixed order: a theme already in memory, then the JSON cached in
 * preferences, then a fresh parse of the bundled asset on a background task. Every path ends in
 * route, which chooses the next activity, copies any deep-link data and finishes this activity.
 * The splash therefore never stays on the back stack. Only the parse path writes the cache, so
 * later launches take the faster restore path.
 */
package com.rentalio.kitaboocloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserAsyncTask;
import com.rentalio.kitaboocloud.Kitaboothemeparser.KitabooThemeParserParent;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * First screen after LaunchActivity. It loads the app theme into GlobalDataManager (from the saved pref
 * myPrefs/UserTheme, else by parsing the asset kitaboo6.0_theme.json), then opens the bookshelf for a signed-in
 * user or the sign-in screen (NewLoginScreen when R.bool.LoginScreen_V2, else LoginActivity). A deep-link URI
 * given to it (ACTION_VIEW data) is passed on to the next screen.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private static final String TAG = "SplashScreenActivity";
    static final String THEME_ASSET = "kitaboo6.0_theme.json";
    private static final String PREFS = "myPrefs";
    private static final String PREF_THEME = "UserTheme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // When GlobalDataManager already holds a theme, the || short-circuits and
        // restoreSavedTheme is not called. Either way no parsing runs and routing happens at once.
        if (GlobalDataManager.getInstance().getTheme() != null || restoreSavedTheme()) {
            route();
            return;
        }
        String json;
        try {
            json = readAsset(THEME_ASSET);
        } catch (IOException e) {
            // Without the asset the app still moves on, leaving no theme in GlobalDataManager, so
            // the next screens start with a null theme.
            Log.e(TAG, "theme asset missing", e);
            route();
            return;
        }
        // Runs on the shared SERIAL_EXECUTOR, so the parse waits behind any AsyncTask already
        // queued there.
        new KitabooThemeParserAsyncTask(new AddThemeParseCallback() {
            @Override
            public void onThemeParseCompleted(KitabooThemeParserParent theme) {
                // The parsed theme is cached as JSON before it is published, so the next launch
                // takes the restoreSavedTheme path and skips the parse. apply writes to disk
                // asynchronously.
                getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                        .putString(PREF_THEME, new Gson().toJson(theme, KitabooThemeParserParent.class)).apply();
                GlobalDataManager.getInstance().setTheme(theme);
                // If the user has left during the parse, route is skipped so no screen is started
                // from a finishing activity. The theme is still saved and set.
                if (!isFinishing()) {
                    route();
                }
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, json);
    }

    /** Sets the theme saved by an earlier run; false when none is saved. */
    private boolean restoreSavedTheme() {
        String saved = getSharedPreferences(PREFS, MODE_PRIVATE).getString(PREF_THEME, "");
        if (TextUtils.isEmpty(saved)) {
            return false;
        }
        KitabooThemeParserParent theme = new Gson().fromJson(saved, KitabooThemeParserParent.class);
        // A cached theme that lacks its signin or bookshelf section is treated as unusable.
        // onCreate then falls back to parsing the asset, which overwrites the cache.
        if (theme == null || theme.getSignin() == null || theme.getBookshelf() == null) {
            return false;
        }
        GlobalDataManager.getInstance().setTheme(theme);
        return true;
    }

    /**
     * Reads the whole asset into memory 8192 bytes at a time and decodes it as UTF-8 only at the
     * end. A multi-byte character split across two reads is therefore never broken.
     */
    private String readAsset(String name) throws IOException {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Opens the bookshelf for a signed-in user, else the sign-in screen; forwards a deep link. */
    private void route() {
        Intent next;
        // A signed-in user takes precedence. The R.bool.LoginScreen_V2 flag is read only when
        // nobody is signed in.
        if (isUserSignedIn()) {
            next = new Intent(this, BookShelfActivity.class);
        } else if (getResources().getBoolean(R.bool.LoginScreen_V2)) {
            next = new Intent(this, NewLoginScreen.class);
        } else {
            next = new Intent(this, LoginActivity.class);
        }
        // Only the data URI is forwarded, with the action set to ACTION_VIEW; extras of the start
        // intent are not copied.
        Intent start = getIntent();
        if (start != null && start.getData() != null) {
            next.setAction(Intent.ACTION_VIEW);
            next.setData(start.getData());
        }
        startActivity(next);
        // Placed right after startActivity so the fade applies to this transition; finish then
        // removes the splash from the back stack.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /** True when the local database has a logged-in user; that user is then loaded into UserController. */
    private boolean isUserSignedIn() {
        DBController db = DBController.getInstance(this);
        // A missing database manager counts as signed out rather than as an error.
        if (db.getManager() == null || !db.getManager().isCheckLogin()) {
            return false;
        }
        UserVO user = db.getManager().getLogInUserVO();
        if (user == null) {
            return false;
        }
        // The user is loaded here, before route starts BookShelfActivity, so UserController
        // already holds the stored user when the bookshelf opens.
        UserController.getInstance(this).fillUserVOFromDB(user);
        return true;
    }
}
