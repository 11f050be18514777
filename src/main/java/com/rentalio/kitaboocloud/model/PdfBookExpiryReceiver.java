/*
 * Receives the alarm fired when the open book expires and passes it on to the reader that is
 * currently registered. The callback is kept in a static weak reference. That is needed because
 * the system makes a new receiver instance for each broadcast, and the weak reference keeps a
 * closed reader from being held in memory. If the reader is gone or was never registered, the
 * broadcast is dropped.
 */
package com.rentalio.kitaboocloud.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/** Alarm receiver fired at the open book's expiry time; tells the registered reader that the book expired. */
public class PdfBookExpiryReceiver extends BroadcastReceiver {

    /**
     * Static, so every instance shares it. Each registration replaces the one before, so only the
     * last reader is told.
     */
    private static WeakReference<BookExpiryListener> callBack;

    /** The reader registers itself before arming the alarm; the receiver instance the system makes finds it here. */
    public void registerCallBack(BookExpiryListener listener) {
        callBack = new WeakReference<>(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BookExpiryListener listener = callBack == null ? null : callBack.get();
        if (listener != null) {
            // The message is fixed; the intent's extras are not read.
            listener.bookExpired("book expired");
        }
    }
}
