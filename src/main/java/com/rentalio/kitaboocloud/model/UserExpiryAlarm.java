/*
 * Relays an alarm broadcast to at most one registered screen: registerCallBack stores the listener
 * behind a weak reference, and onReceive calls it only while it is still reachable.
 */
package com.rentalio.kitaboocloud.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/** Alarm receiver fired when the signed-in user's access period ends; tells the registered screen. */
public class UserExpiryAlarm extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance. Weak, so a screen that is gone is
     * neither kept in memory nor called.
     */
    private static WeakReference<UserExpiryListener> callBack;

    public static void registerCallBack(UserExpiryListener listener) {
        // A later call replaces the earlier listener, and passing null clears it.
        callBack = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UserExpiryListener listener = callBack == null ? null : callBack.get();
        if (listener != null) {
            listener.onUserExpired();
        }
    }
}
