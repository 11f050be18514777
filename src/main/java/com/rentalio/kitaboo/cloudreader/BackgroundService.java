/*
 * A started service that runs a task every minute on the main-thread handler. While the
 * LISTNING_TIME preference is true and a connection is available, it requests google.com on a new
 * thread and reads the HTTP Date header. That time is stored as ONLINE_TIME and ONLINE_LOCAL_TIME
 * in "kitabooSDKPreference", and GOT_TIME is set. The isTaskRunning flag makes a tick skip
 * starting a request while it is set; it is cleared in the worker thread's finally block.
 */
package com.rentalio.kitaboo.cloudreader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.rentalio.commons.utils.Utils;
import com.google.android.exoplayer2.util.Log;
import com.rentalio.kitaboocloud.bookshelf_5_0.TimeUtils;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackgroundService extends Service {
    /**
     * Created during construction, so it posts to the thread that builds the service.
     */
    private Handler handler = new Handler();
    private final int interval = 60 * 1000; // 1 minute
    private boolean isTaskRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This method is called when the service is first created.
        startRepeatingTask();
    }

    /**
     * Posts itself again after each run, whether or not a request was started.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isTaskRunning) {
                isTaskRunning = true;
                getInternetTime();
            }

            handler.postDelayed(this, interval);
        }
    };

    void startRepeatingTask() {
        // The first tick runs at once instead of after one interval.
        runnable.run();
    }

    void stopRepeatingTask() {
        // Stops further ticks; a request thread already started still runs to its end.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This method is called when the service is stopped or destroyed.
        stopRepeatingTask();
    }

    private void getInternetTime() {
        // Read again on each tick, so clearing it pauses fetching without stopping the service.
        boolean listning_time = Utils.getSharedPreferenceBooleanValue(getApplicationContext(), "LISTNING_TIME", false);
        if (listning_time) {
            if (Utils.checkInternetConnection(getApplicationContext())) {
                Log.e("reapeat_Marlow", "reapeat LISTNING_TIME");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        HttpURLConnection connection = null;
                        try {
                            URL url = new URL("https://www.google.com");
                            connection = (HttpURLConnection) url.openConnection();
                            connection.connect();
                            int code = connection.getResponseCode();
                            // Only a 200 response is used; other codes just fall through to the
                            // finally block.
                            if (code == 200) {
                                String serverDate = connection.getHeaderField("Date");
                                // HTTP Date headers always use English day and month names
                                SimpleDateFormat format1 =
                                        new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

                                // No time zone is set, so this formats the instant in the device's
                                // default zone.
                                SimpleDateFormat dateFormat =
                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                updateDateInLocalStorage(serverDate, format1, dateFormat);

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Clears the flag after a success, a non-200 code or an IOException,
                            // so a later tick can fetch again.
                            isTaskRunning = false;
                        }
                    }
                }.start();

            }
        }
    }

    private void updateDateInLocalStorage(String serverDate, SimpleDateFormat format1, SimpleDateFormat dateFormat) {
        try {
            Context context = getApplicationContext();
            // A ParseException is caught and printed, leaving the stored values unchanged.
            Date serverFormattedDate = format1.parse(serverDate);
            String localDate = dateFormat.format(serverFormattedDate);
            Log.e("localDate getInternetTime", "" + localDate);
            // Both stored values come from the same formatted string, passed through two different
            // converters.
            Utils.insertSharedPrefernceLongValues(context, "kitabooSDKPreference", "ONLINE_TIME", BookExpiryUtils.gmtToLocalDateMillis(localDate));
            Utils.insertSharedPreferenceBooleanValue(context, "GOT_TIME", true);
            // Convert it to a local timestamp for TimeUtils
            Utils.insertSharedPrefernceLongValues(context, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", TimeUtils.getLocalTimeStamp(localDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
