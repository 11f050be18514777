/*
 * onCreate starts a HandlerThread and registers the stop receiver. onStartCommand schedules the
 * sync runnable on that thread, and the runnable reposts itself after each run, so runs never
 * overlap. Each start command clears and reschedules, so the first sync comes one interval after
 * the latest start rather than at once. onDestroy unregisters the receiver and quits the thread,
 * which ends the chain.
 */
package com.rentalio.services.background;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

/**
 * Runs {@link SyncAdapter} every {@link #SYNC_INTERVAL_MS} on its own thread while the bookshelf is open. The
 * bookshelf stops it with the broadcast {@link #ACTION} carrying {@code stopService = true}.
 */
public class UnboundedBackgroudSyncService extends Service {

    public static final String ACTION = "com.rentalio.kitaboo.cloudreader.UnboundedBackgroudSyncService";
    /**
     * 15 × 60 × 1000 = 900000 ms, kept as long arithmetic.
     */
    static final long SYNC_INTERVAL_MS = 15 * 60 * 1000L;

    private HandlerThread thread;
    private Handler handler;
    private final Runnable sync = new Runnable() {
        @Override
        public void run() {
            SyncAdapter.performSync(getApplicationContext());
            // Reposting after the run makes the interval count from the end of one run to the
            // start of the next.
            handler.postDelayed(this, SYNC_INTERVAL_MS);
        }
    };

    private final BroadcastReceiver control = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast on this action without stopService set to true is ignored.
            if (intent.getBooleanExtra("stopService", false)) {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("background-sync");
        thread.start();
        handler = new Handler(thread.getLooper());
        IntentFilter filter = new IntentFilter(ACTION);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(control, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(control, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(sync);
        handler.postDelayed(sync, SYNC_INTERVAL_MS);
        // START_STICKY has the system recreate the service after it is killed. The restart calls
        // onStartCommand again, which reschedules the sync.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(control);
        // Removing the pending run before quitSafely stops a queued sync from starting, while a
        // run already in progress finishes.
        handler.removeCallbacks(sync);
        thread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
