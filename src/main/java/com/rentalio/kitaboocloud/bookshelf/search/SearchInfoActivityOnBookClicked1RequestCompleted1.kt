/*
 * A yes/no dialog listener bound to one book and its download reply. Confirming passes the stored
 * reply to the book-click handler's proceedDownloadBook. Declining resets the book to NOT_STARTED
 * and clears the running flag of the controller's download manager.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.download.controller.DownloadController
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.service.response.BookDownloadServiceResponse

/**
 * Answers the download-size alert of the book-info screen (Willo Labs clients): the confirm button queues the book through the reply handler; the other button puts the
 * book back to not started and frees the download manager.
 */
class SearchInfoActivityOnBookClicked1RequestCompleted1(
    private val listener: SearchInfoActivityOnBookClicked1,
    private val responseObj: BookDownloadServiceResponse,
    private val activity: SearchInfoActivity,
    private val userbookVo: UserBookVO
) : OnDialogYesNoActionListner {
    /**
     * The dialog's data argument is not read. Both buttons act only on the book and reply captured
     * when the listener was built.
     */
    override fun onPostiveClick(data: Any?) {
        listener.proceedDownloadBook(responseObj)
    }

    override fun onNegativeClick(data: Any?) {
        userbookVo.setCurrentState(BookState.NOT_STARTED)
        DownloadController.getInstance(activity.mContext).downloadManager.setIsRunning(false)
    }
}
