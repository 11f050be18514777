/*
 * Chains two requests. After the refresh reply reaches the screen's own handler, a new
 * getUserBookDownload is sent with the token now held by UserController, and its reply goes to
 * SearchInfoActivityOnBookClicked1 with the original error text and paused flag.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Reply to the token refresh made when a download request of the book-info screen failed with an
 * expired session (103): the screen stores the new token, then the download request is sent again
 * for the same book with the same error text and paused flag.
 */
class OnBookClickedRequestErrorOccured1(
    private val activity: SearchInfoActivity,
    private val userbookVo: UserBookVO,
    private val errorString: String,
    private val wasPaused: Boolean
) : IServiceResponseListener {
    override fun requestCompleted(response: IServiceResponse) {
        (activity as IServiceResponseListener).requestCompleted(response)
        ServiceHandler(activity.mContext, activity.resources.getString(R.string.clientid))
            .getUserBookDownload(
                userbookVo.bookID,
                UserController.getInstance(activity.mContext).userVO.token,
                if (userbookVo.bookType.toString().equals("DEFAULT", ignoreCase = true)) "ANDROID" else userbookVo.bookType.toString(),
                SearchInfoActivityOnBookClicked1(activity, errorString, wasPaused, userbookVo)
            )
    }

    override fun requestErrorOccured(exception: ServiceException) {
        (activity as IServiceResponseListener).requestErrorOccured(exception)
    }
}
