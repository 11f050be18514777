package com.rentalio.exoplayer3.util;

/** Log: the app's name for ExoPlayer 2's {@link com.google.android.exoplayer2.util.Log}. */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String message) {
        com.google.android.exoplayer2.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        com.google.android.exoplayer2.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        com.google.android.exoplayer2.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        com.google.android.exoplayer2.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        com.google.android.exoplayer2.util.Log.e(tag, message, throwable);
    }
}
