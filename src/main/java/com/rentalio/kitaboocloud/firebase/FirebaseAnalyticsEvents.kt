/*
 * Keeps a single AnalyticsConnector in a process-wide object; until initializeFirebaseObject has
 * stored one, every send call is a silent no-op.
 */
package com.rentalio.kitaboocloud.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.connector.AnalyticsConnector

/**
 * Sends the app's usage events (e.g. "sign_out_live", "book_download_live") to Firebase Analytics through the
 * default FirebaseApp's AnalyticsConnector. When no analytics component is linked in the app, events go nowhere.
 */
object FirebaseAnalyticsEvents {

    private const val ORIGIN = "app"

    private var connector: AnalyticsConnector? = null

    /** Looks up the analytics component of the default FirebaseApp (LaunchActivity initialises it). */
    fun initializeFirebaseObject(context: Context) {
        // Takes the first FirebaseApp in the list; with none, it returns and leaves any earlier
        // connector in place.
        val app = FirebaseApp.getApps(context).firstOrNull() ?: return
        connector = app.get(AnalyticsConnector::class.java)
    }

    /** Logs event [name] with its parameters. */
    fun sendFirebaseEvents(name: String, params: Bundle?) {
        // Every event carries origin "app", and a null bundle becomes an empty one.
        connector?.logEvent(ORIGIN, name, params ?: Bundle())
    }

    /** Logs event [name] with no parameters. */
    fun sendFireBaseNAEvents(name: String) {
        sendFirebaseEvents(name, null)
    }
}
