/*
 * Builds an authenticated POST request to a bookshelf search endpoint and turns the JSON reply
 * into a SearchResponse. The constructor picks the staging or production host, adds the usertoken
 * and JSON headers, and serializes the request model with Gson as the body. validateResponse
 * parses the reply into the shared searchResponse field, and fillErrorData attaches a connection
 * exception to whatever response that field holds at the time. getData returns the same field, so
 * it yields the default 500 response until a reply has been parsed.
 */
package app.service

import android.content.Context
import com.google.gson.Gson
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.request.BookshelfSearchVSevenRequest
import com.rentalio.service.response.bookshelfsearch.SearchResponse
import app.http.HttpMethod
import app.http.HttpRequest
import app.request.ServiceRequest
import org.json.JSONObject

class BookshelfSearchTask(context: Context, userToken: String, bookshelfSearchModel: BookshelfSearchVSevenRequest, callbackListener: IServiceResponseListener, isStaging: Boolean) : ServiceRequest {
    private lateinit var restClient: HttpRequest

    /**
     * Starts as a failed 500 response, so getData and fillErrorData have an object to work on
     * before any reply arrives.
     */
    private var searchResponse = SearchResponse(500, "", null)

    init {
        var searchURL = "";

        // Only the host differs between staging and production; the endpoint path is the same.
        searchURL = if (isStaging) {
            com.rentalio.service.serviceconstant.ServiceConstant.SERVICE_API_HOST_STAGING + "v1/backend-micro-bookshelf-readv1/elastic/bookshelf/search/v7"
        } else {
            com.rentalio.service.serviceconstant.ServiceConstant.SERVICE_API_HOST + "v1/backend-micro-bookshelf-readv1/elastic/bookshelf/search/v7"
        }

        restClient = HttpRequest(searchURL, context)
        restClient.addHeader("usertoken", userToken)
        restClient.addHeader("Content-Type", "application/json")
        restClient.addHeader("Accept", "application/json")

        // The whole request model is sent as the JSON body of the POST.
        restClient.setBody("", Gson().toJson(bookshelfSearchModel))
    }

    override fun getRequestMethod(): HttpMethod {
        return HttpMethod.POST
    }

    override fun fillData(data: String?) {

        // Replaces the stored response entirely rather than merging into it.
        searchResponse = Gson().fromJson(data, SearchResponse::class.java)
    }

    override fun isRetryRequired(): Boolean {
        return false
    }

    /**
     * A fixed connection exception is attached to the current response, with the invalidFields of
     * a server reply (e.g. usertoken 103 for an expired session); a failed connection has none.
     */
    override fun fillErrorData(errordata: String?) {
        // Any exception here, such as a null body, non-JSON text or no invalidFields object, falls
        // back to an empty map, so an exception is still attached.
        val invalidFields = try {
            HashMap(com.rentalio.service.serviceconstant.ServiceConstant.jsontoMap(JSONObject(errordata).getJSONObject("invalidFields")))
        } catch (e: Exception) {
            HashMap<String, String>()
        }
        // The exception goes onto the current searchResponse, which is either the default one or
        // the last parsed reply.
        searchResponse.setErrorMessage(
            ServiceException(
                1,
                "SERVER_CONNECTIONEXCEPTION",
                serviceType, invalidFields
            )
        )
    }


    override fun reset() {

    }

    override fun getHttpRequest(): HttpRequest {
        return restClient
    }

    val serviceType: SERVICETYPES
        get() = SERVICETYPES.BOOKSHELFSEARCH

    override fun getData(): IServiceResponse {
        return searchResponse
    }

    override fun validateResponse(data: String?): Boolean {
        searchResponse = Gson().fromJson(data, SearchResponse::class.java)
        // Success means the parsed code is exactly 200; any other code, including 201, counts as a
        // failure.
        var success = (searchResponse.responseCode == 200)
        return success
    }
}
