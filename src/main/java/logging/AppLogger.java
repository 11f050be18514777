/*
 * One process-wide logger over android.util.Log. debug and log write only while the debug flag is
 * set; info and error always write.
 */
package logging;

import android.util.Log;

/**
 * AppLogger: the SDK's logger. Debug and plain log lines are written only while debug logging is on
 * ({@link #setDebugEnabled}); info and error lines always.
 */
public class AppLogger {
    private static AppLogger sInstance;

    /**
     * Starts false, so debug and log print nothing until setDebugEnabled(true) is called.
     */
    private boolean mDebugEnabled;

    private AppLogger() {
    }

    /** Returns the one instance for the process. */
    public static synchronized AppLogger getInstance() {
        // The synchronized method keeps concurrent first calls from creating two loggers.
        if (sInstance == null) {
            sInstance = new AppLogger();
        }
        return sInstance;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        mDebugEnabled = debugEnabled;
    }

    public boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    public void debug(String tag, String message) {
        if (mDebugEnabled) {
            Log.d(tag, message);
        }
    }

    public void log(String tag, String message) {
        // Same gating as debug, so log lines are also hidden while debug logging is off.
        debug(tag, message);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void error(String tag, String message, Throwable throwable) {
        // The throwable is passed to Log.e, which prints its stack trace with the message.
        Log.e(tag, message, throwable);
    }
}
