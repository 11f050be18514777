/*
 * Handles the responses to the audiobook's two-step load, in which a table-of-contents response
 * arrives first and a time-index response second. An instance built with isNewBook true parses the
 * TOC's "xmlData" into the activity. For audio books it also derives mAudioUrl from the first TOC
 * entry, then calls fetchTocAndTimeIndex again with false. An instance built with false parses the
 * time index and starts playback. On error it hides the progress bar, then shows a session-expired
 * alert, a toast, or nothing, depending on the first invalid-field code.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer

import android.util.Log
import android.view.Gravity
import android.widget.Toast

import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.dialog.DialogUtils
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.response.ToCTimeIndexResponse

import org.json.JSONObject

class AudioBookActivityTocListener(
    isNewBook: Boolean,
    audioBookActivity: AudioBookActivity,
    isaudio: Boolean,
    toc: String,
    timeindex: String,
) : IServiceResponseListener {
    private val isToc: Boolean
    private val activity: AudioBookActivity
    private val isAudio: Boolean
    private val tocUrl: String
    private val timeIndexUrl: String

    init {
        this.activity = audioBookActivity
        this.isToc = isNewBook
        isAudio = isaudio
        this.tocUrl = toc
        this.timeIndexUrl = timeindex
    }

    override fun requestCompleted(response: IServiceResponse) {
        val resp = response as ToCTimeIndexResponse
        if (isToc) {
            activity.parseMediaBook(isAudio, JSONObject(resp.data).getString("xmlData"))
            if (isAudio) {
                // The first TOC entry supplies the audio file, so get(0) needs the parsed TOC to
                // hold at least one item.
                var url: String? =
                    (activity.hdAutoBookModel.getToc().get(0) as TocItem).url
                // Keeps only the part before the first "#", so "a/b.mp3#t=0" becomes
                // contentServerUrl + "/a/b.mp3". A url with no "#" is kept whole.
                url =
                    activity.contentServerUrl + "/" + url!!.substring(
                        0,
                        if (url.indexOf("#") >= 0) url.indexOf("#") else url.length
                    )
                activity.mAudioUrl = url
            }
            // This runs only after the TOC and audio URL are set on the activity, and it passes
            // false as the last argument.
            activity.fetchTocAndTimeIndex(isAudio, tocUrl, timeIndexUrl, false)
        } else {
            //parse time index
            activity.parseTimeIndex(JSONObject(resp.data).getString("xmlData"))
            //start media
            activity.startMedia()
        }
        Log.e("url", "response" + response.isSuccess)
    }

    override fun requestErrorOccured(response: ServiceException) {
        activity.updateProgressBar(false)
        try {
            activity.onApiError()
            // Only the first entry of invalidFields is inspected, and its value is read as a
            // numeric error code.
            if (response.invalidFields != null && !response.invalidFields.isEmpty()) {
                val pairs: MutableMap.MutableEntry<Any, Any> =
                    response.invalidFields.entries.iterator().next() as MutableMap.MutableEntry<Any, Any>
                // If userSettings is null, the !! throws, the catch below swallows it, and no
                // message is shown.
                if (UserController.getInstance(activity.getApplicationContext())
                        .userSettings?.isAutoLogOffEnabled!!
                    && (pairs.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE
                ) {
                    activity.showSessionExpiredAlert()
                } else if ((pairs.value as Number).toInt() == Constants.SESSION_EXPIRE_ERRORCODE ||
                    (pairs.value as Number).toInt() == 911
                ) {
                    return
                } else {
                    // Any other code is turned into text by Utils.getMessageForError and shown as
                    // a long, centred toast.
                    DialogUtils.displayToast(
                        activity.getApplicationContext(),
                        Utils.getMessageForError(
                            activity.getApplicationContext(),
                            (pairs.value as Number).toInt()
                        ),
                        Toast.LENGTH_LONG, Gravity.CENTER
                    )
                }
            } else {
                // With no invalid fields, the exception's own message is shown as a short toast.
                DialogUtils.displayToast(
                    activity.getApplicationContext(),
                    response.message,
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
            }
        } catch (e: Exception) {
            // Exceptions from the casts or the dialogs are printed only when debug is enabled and
            // are otherwise dropped.
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace()
            }
        }
    }
}
