/*
 * Sets up the process once at start: it configures the reader SDK, service API and themes from
 * resources, then starts BackgroundService, which fetches network time. It registers activity
 * lifecycle callbacks that run for every activity. These open the bookshelf database, restart the
 * service when it is not running, track foreground and background with a short debounce, reapply
 * the saved locale and clear download notifications. The "LISTNING_TIME" preference is shared with
 * BackgroundService: it is set true just before the service is started and false on termination,
 * and the service fetches only while it is true. The chosen language is kept under
 * "myPrefs"/"locale", which setLocale both reads back and writes.
 */
package com.rentalio.kitaboo.cloudreader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.rentalio.bookreader.views.Kitaboothemeparser.BookshelfThemeController;
import com.rentalio.commons.KitabooSDK;
import com.rentalio.commons.utils.Utils;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.userlib.R;

import java.io.File;
import java.util.Locale;

public class ApplicationController extends Application implements androidx.work.Configuration.Provider {

    /**
     * Starts true and turns false on the first resume; it turns true again only when
     * BACKGROUND_DELAY passes after a pause with no resume in between.
     */
    private boolean mInBackground = true;

    /**
     * Debounce in milliseconds, so that switching between activities (one pauses, the next
     * resumes) is not taken as the app going to the background.
     */
    public static final long BACKGROUND_DELAY = 500L;
    public Locale mLocale;

    /**
     * Created while the Application is constructed, so it posts to that thread's looper, the one
     * the lifecycle callbacks run on.
     */
    private final Handler mBackgroundDelayHandler = new Handler();
    /**
     * Non-null only while a switch to background is scheduled and not yet run or cancelled.
     */
    private Runnable mBackgroundTransition;
    /**
     * Holds the intent from the latest start in interNetTimeAlarmManager; onTerminate stops the
     * service with it.
     */
    private Intent serviceIntent;

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopService(serviceIntent);
        // Cleared so that a service tick that still runs sees false and skips the time fetch.
        Utils.insertSharedPreferenceBooleanValue(ApplicationController.this, "LISTNING_TIME", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);

        // Configures the SDK from string resources: root folder, client id, theme file, service,
        // content and download endpoints, and app name and version.
        KitabooSDK.setRootFolder(Constants.ROOTFOLDER);
        KitabooSDK.initializeSDK(ApplicationController.this, getString(R.string.clientid));
        KitabooSDK.setTheme(getResources().getString(R.string.kitaboo_theme_file_name));
        KitabooSDK.logEnable(true);
        KitabooSDK.setServiceUrl(getString(R.string.server_pointing));
        KitabooSDK.setContentServiceUrl(getString(R.string.content_server_pointing));
        KitabooSDK.setDownloadUrlForOnline(getString(R.string.download_server_pointing));
        KitabooSDK.setApplicationDetails(getString(R.string.app_name), getString(R.string.app_version_name));

        // A theme parsing failure is only printed, so startup goes on without that theme.
        try {
            InsightReaderThemeController.getInstance(getApplicationContext()).parseInsightReaderTheme();
            BookshelfThemeController.getInstance(getApplicationContext()).parseMainTheme(getResources().getString(com.rentalio.epubreader.R.string.main_theme));
        } catch (Exception e) {
            e.printStackTrace();
        }
        KitabooServiceAPI.getObject().init(this, getString(R.string.server_pointing), getString(R.string.clientid));
        KitabooServiceAPI.getObject().setSdkVersion(getString(com.rentalio.kitaboocloud.R.string.sdk_version_name));
        // Marked true at every start; BackgroundService sets it true again after each successful
        // time fetch.
        Utils.insertSharedPreferenceBooleanValue(this, "GOT_TIME", true);
        interNetTimeAlarmManager();

        ApplicationController.this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs on every activity creation, not just once per process.
                DBController.getInstance(ApplicationController.this).getManager()
                        .initBookshelfDB(ApplicationController.this);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.e("TAG", "onActivityResumed");
                // If the service was stopped or killed, starting it again also sets LISTNING_TIME
                // back to true.
                checkBackgroundServiceRunning();

                // A resume within 500 ms of a pause cancels the pending switch, so the app stays
                // in the foreground.
                if (mBackgroundTransition != null) {
                    mBackgroundDelayHandler.removeCallbacks(mBackgroundTransition);
                    mBackgroundTransition = null;
                }
                if (mInBackground) {
                    mInBackground = false;
                }
                /* Set app language*/
                if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
                    setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(ApplicationController.this, "myPrefs", "locale", ""));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("TAG", "onActivityPaused");
                // Schedules only when in the foreground and nothing is pending. Example: a pause
                // at 0 ms followed by a resume at 200 ms cancels the switch; with no resume,
                // mInBackground turns true at 500 ms.
                if (!mInBackground && mBackgroundTransition == null) {
                    mBackgroundTransition = () -> {
                        mInBackground = true;
                        mBackgroundTransition = null;
                    };
                    mBackgroundDelayHandler.postDelayed(
                            mBackgroundTransition, BACKGROUND_DELAY);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cancels every download notification whenever any activity is destroyed.
                if (DownloadController.getInstance(getApplicationContext()).getDownloadManager().getNotificationManager() != null) {
                    DownloadController.getInstance(getApplicationContext()).getDownloadManager().getNotificationManager().cancelAll();
                }
            }

        });

        saveLogs();
    }

    /** WorkManager's settings, read when the app first asks for WorkManager (on-demand initialisation). */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    /**
     * Called on each resume so that the time service is restarted if it is no longer running.
     */
    private void checkBackgroundServiceRunning() {
        boolean runningStatus = isServiceRunning(this, BackgroundService.class);
        if (!runningStatus) {
            interNetTimeAlarmManager();
        }
    }

    public boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches by fully qualified class name against each running service.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a Download/crashlogs directory on external storage when it is mounted; the result of
     * mkdirs is not checked.
     */
    private void saveLogs() {

        Log.e("logssss", "==logs done");
        if (isExternalStorageWritable()) {
            File logDirectory = new File((Environment.getExternalStorageDirectory()) + "/Download/crashlogs");
            if (!logDirectory.exists()) {
                File dir = new File("/sdcard/Download/crashlogs/");
                dir.mkdirs();
            }
        }


    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // When both flags are true, the same saved locale is applied twice.
        if (getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            /* Set app language*/
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(ApplicationController.this, "myPrefs", "locale", ""));

        }
        /* Set app language*/
        if (getResources().getBoolean(R.bool.is_multi_lang_support)) {
            setLocale(com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(ApplicationController.this, "myPrefs", "locale", ""));
        }
    }

    private void interNetTimeAlarmManager() {
        try {
            // Set before the service starts so that its first tick already sees true.
            Utils.insertSharedPreferenceBooleanValue(this, "LISTNING_TIME", true);
            // Replaced on each call, so onTerminate stops using the latest intent.
            serviceIntent = new Intent(ApplicationController.this, BackgroundService.class);
            startService(serviceIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty code becomes "en", and that value is what gets stored.
     */
    public void setLocale(String lang) {
        if (lang.isEmpty()) {
            lang = "en";
        }

        // These two codes are mapped by hand because new Locale("zh_TW") would read the whole
        // string as a language code. Any other value such as "fr" goes through new Locale("fr").
        if (lang.equals("zh_TW")) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else if (lang.equals("en_gb")) {
            mLocale = Locale.UK;
        } else {
            mLocale = new Locale(lang);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = mLocale;
        // Updates the configuration of the application's own resources in place, then stores the
        // code so later resumes apply it again.
        res.updateConfiguration(conf, dm);
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(ApplicationController.this, "myPrefs", "locale", lang);
    }
}
