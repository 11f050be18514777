/*
 * WorkManager worker that, when the device is online, sends the stored page-tracking data for the
 * selected book and saves the last page accessed. It reads the JSON string stored under
 * "Trackingdata" in the "setting_panel_pref" preferences, removes that key, and then parses the
 * string. doWork returns success in every case, so WorkManager does not retry a run that was
 * offline or failed. Offline runs leave the stored data in place for a later run.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler

import org.json.JSONException
import org.json.JSONObject

class SaveUGCWorker(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        sendKitabooServiceRequest(context)
        return Result.success()

    }

    private fun sendKitabooServiceRequest(mContext: Context) {

        if (Utils.isOnline(mContext)) {

            val aBook = UserController.getInstance(mContext).selectedBook

            val serviceHandler = ServiceHandler(mContext, mContext.getResources().getString(
                R.string.clientid))

            var info : String = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", "Trackingdata", "")
            info = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", "Trackingdata", "")

            // The key is removed before parsing, so a JSON error or a failed send leaves nothing
            // to resend on the next run.
            mContext.getSharedPreferences("setting_panel_pref", Context.MODE_PRIVATE).edit().remove(
                "Trackingdata").apply()

            try {

                val tracking = JSONObject(info)
                Log.e("TAG", "Tracking data : $info")

                val arraArray = tracking.getJSONArray("trackings")


                // Only the first element of "trackings" is read, and an empty array throws
                // JSONException, which the catch below handles.
                val trackingjson = arraArray.get(0) as JSONObject
                // The full stored string, not only the first entry, is sent, and only when a book
                // is selected and "pageTracking" is non-empty.
                if (aBook != null && trackingjson.has("pageTracking") && trackingjson.getJSONArray("pageTracking").length() > 0) {
                    Log.e(
                        "TAG",
                        "FetchBookLastVisitedFolioResponse set-save:  NoOfPage :" + trackingjson.getString(
                            "lastPageFolio"
                        )
                    )

                    serviceHandler.sendBackgroundServiceOnBookClose(
                        aBook.bookID,
                        UserController.getInstance(mContext).userVO.userID,
                        aBook.updatedBookVersion,
                        info
                    )
                }

                // This runs independently of the send above, so the last page is saved even when
                // no book is selected.
                if (trackingjson.has("lastPageFolio")){
                    var screenLocation : Any?

                    screenLocation = try {
                        trackingjson.getString("lastPageFolio")

                    } catch (ex: java.lang.Exception) {
                        JSONObject("{ lastPageFolio :" + trackingjson.getString("lastPageFolio") + "}")
                    }

                    // The book id comes from the tracking entry, not from the selected book, and
                    // the location is escaped before sending.
                    serviceHandler.saveLastPageAccessed(
                        UserController.getInstance(mContext).userVO.token,
                        com.rentalio.epubreader.Utility.Utils.escapeString(screenLocation.toString()),
                        trackingjson.getLong("bookID"),
                        SaveUGCWorkerRequestListener()
                    )

                }

            } catch (ex: JSONException) {
                // A JSON error stops the remaining requests, but the worker still reports success.
                ex.printStackTrace()
            }
        }
    }
}
