/*
 * Forwards the search screen's token-refresh reply, success or error, unchanged to the screen,
 * cast to the service listener interface. The screen must implement that interface, and all
 * handling of the new token or the failure happens there.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Reply to a token refresh made by the search screen after an expired session (103): the screen
 * itself stores the new token or reports the failure.
 */
class SessionRefreshListener(private val activity: BookshelfSearchActivity) : IServiceResponseListener {
    override fun requestCompleted(response: IServiceResponse) {
        (activity as IServiceResponseListener).requestCompleted(response)
    }

    override fun requestErrorOccured(exception: ServiceException) {
        (activity as IServiceResponseListener).requestErrorOccured(exception)
    }
}
