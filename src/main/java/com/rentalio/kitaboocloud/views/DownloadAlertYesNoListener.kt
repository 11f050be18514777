/*
 * Holds the server's download reply and the book record from the moment the alert opens until a
 * button is pressed.
 */
package com.rentalio.kitaboocloud.views

import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.service.response.BookDownloadServiceResponse

/**
 * Answers the download-size alert (Willo Labs clients): "Download" queues the book through the
 * reply handler; "Cancel" puts the book back to not started and frees the download manager.
 */
class DownloadAlertYesNoListener(
    private val listener: OnBookClickedListener,
    private val responseObj: BookDownloadServiceResponse,
    private val activity: NewMobilePreviewActivity,
    private val userbookVo: UserBookVO
) : OnDialogYesNoActionListner {
    /**
     * Passes the stored reply on unchanged; the reply handler decides what gets queued.
     */
    override fun onPostiveClick(data: Any?) {
        listener.proceedDownloadBook(responseObj)
    }

    /**
     * Resets both the book record's state and the running flag of the download manager shared
     * through the DownloadController singleton, so that neither is left marked as busy.
     */
    override fun onNegativeClick(data: Any?) {
        userbookVo.setCurrentState(BookState.NOT_STARTED)
        DownloadController.getInstance(activity.mContext).downloadManager.setIsRunning(false)
    }
}
