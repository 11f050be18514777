/*
 * A request supplies its client and verb for sending. After the reply, isRequestSuccessful decides
 * whether fillData or fillError parses the body, and data then holds the result. In
 * JsonServicesRequest, data is null until one of the fill methods has run.
 */
package com.rentalio.services.interfaces

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod

/**
 * A request of the `com.rentalio.services` layer, run by KitabooServiceAPI: its client (URL,
 * headers, body), verb, success test, parsers for a good and a failed reply, and an optional
 * redirect to another server root.
 * Kotlin, because the Kotlin requests implement the getters as properties.
 */
interface IServiceRequest {
    val client: NewRestClient
    val requestType: Constants.SERVICETYPES
    val requestMethod: RequestMethod
    /**
     * Null until a reply has been parsed.
     */
    val data: IServiceResponse?

    fun isRequestSuccessful(response: String): Boolean

    fun fillData(data: String)

    fun fillError(errordata: String)

    /**
     * Callers check this before updateRedirectionUrl, since JsonServicesRequest returns false here
     * and throws from that method.
     */
    fun canRedirect(): Boolean

    fun updateRedirectionUrl()
}
