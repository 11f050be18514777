/*
 * Holds the book, its download reply and the screen from construction, and acts only when one of
 * the dialog's buttons calls back.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import com.rentalio.kitaboo.constants.listener.DownloadCancelListener
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.service.response.BookDownloadServiceResponse

/**
 * Answers the phone download dialog of the search screen: "Download" queues the book through the reply
 * handler; "Cancel" puts the book back to not started and frees the download manager. The dialog
 * has no delete button in this use.
 */
class DownloadCancelActionListener(
    private val activity: BookshelfSearchActivity,
    private val listener: BookClickDownloadListener,
    private val responseObj: BookDownloadServiceResponse,
    private val userbookVo: UserBookVO
) : DownloadCancelListener {
    override fun onDownloadClicked() {
        // The reply captured when the dialog was built is passed on unchanged; nothing is
        // requested again here.
        listener.proceedDownloadBook(responseObj)
    }

    override fun onDeleteClicked() {
        // Nothing to do: the download dialog shows no delete button.
    }

    override fun onCancelClicked() {
        userbookVo.setCurrentState(BookState.NOT_STARTED)
        // Cancel undoes two things together, the book's state and the manager's running flag, so
        // neither is left showing a download in progress.
        DownloadController.getInstance(activity.mContext).downloadManager.setIsRunning(false)
    }
}
