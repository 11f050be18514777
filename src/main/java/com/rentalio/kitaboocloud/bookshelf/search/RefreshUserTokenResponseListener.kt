/*
 * Passes both outcomes of the book-info screen's token refresh straight to that screen, cast to
 * the service listener interface. All storing of the token and all failure reporting stays in the
 * screen, which must implement that interface.
 */
package com.rentalio.kitaboocloud.bookshelf.search

import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.listener.IServiceResponseListener

/**
 * Reply to a token refresh made by the book-info screen after an expired session (103): the screen
 * itself stores the new token or reports the failure.
 */
class RefreshUserTokenResponseListener(private val activity: SearchInfoActivity) : IServiceResponseListener {
    override fun requestCompleted(response: IServiceResponse) {
        (activity as IServiceResponseListener).requestCompleted(response)
    }

    override fun requestErrorOccured(exception: ServiceException) {
        (activity as IServiceResponseListener).requestErrorOccured(exception)
    }
}
