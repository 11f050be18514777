/*
 * Sends an authenticated POST to a book search endpoint and parses the JSON reply into a nullable
 * SearchInfoResponseVSeven. The constructor chooses the staging or production host, adds the
 * usertoken and JSON headers, and uses the Gson-serialized request model as the body.
 * validateResponse parses and stores the reply, and success is read from the parsed object's
 * isSuccess. fillErrorData and getData both work on that stored field.
 */
package app.service

import android.content.Context
import com.google.gson.Gson
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.request.SearchInfoRequestModel
import com.rentalio.service.response.bookshelfsearch.searchinforesponse.SearchInfoResponseVSeven
import app.http.HttpMethod
import app.http.HttpRequest
import app.request.ServiceRequest

class SearchInfoTask(context: Context, userToken: String, searchInfoRequestModel: SearchInfoRequestModel, callbackListener: IServiceResponseListener, isStaging: Boolean) : ServiceRequest {
    private lateinit var restClient: HttpRequest
    /**
     * Stays null until validateResponse or fillData parses a reply, and getData can return this
     * null.
     */
    private var searchInfoResponse: SearchInfoResponseVSeven? = null

    init {
        val searchInfoURL: String
        // The staging flag selects only the host; both branches use the same search path.
        searchInfoURL = if (isStaging) {
            com.rentalio.service.serviceconstant.ServiceConstant.SERVICE_API_HOST_STAGING + "v1/backend-micro-bookshelf-readv1/elastic/book/search/v7"
        } else {
            com.rentalio.service.serviceconstant.ServiceConstant.SERVICE_API_HOST + "v1/backend-micro-bookshelf-readv1/elastic/book/search/v7"
        }
        restClient = HttpRequest(searchInfoURL, context)
        restClient.addHeader("usertoken", userToken)
        restClient.addHeader("Content-Type", "application/json")
        restClient.addHeader("Accept", "application/json")
        restClient.setBody("", Gson().toJson(searchInfoRequestModel))
    }

    override fun getRequestMethod(): HttpMethod {
        return HttpMethod.POST
    }


    override fun reset() {

    }

    override fun fillData(data: String?) {
        // Overwrites any earlier parsed reply with the new one.
        searchInfoResponse = Gson().fromJson(data, SearchInfoResponseVSeven::class.java)
    }

    override fun getHttpRequest(): HttpRequest {
        return restClient
    }

    override fun getData(): SearchInfoResponseVSeven? {
        return searchInfoResponse
    }

    override fun isRetryRequired(): Boolean {
        return false
    }

    override fun fillErrorData(errordata: String?) {
        // If no reply has been parsed yet, there is nothing to attach the error to, so a failure
        // is dropped and getData still returns null.
        if (searchInfoResponse != null) {
            searchInfoResponse!!.setErrorMessage(
                ServiceException(
                    1,
                    "SERVER_CONNECTIONEXCEPTION",
                    serviceType, HashMap<String, String>()
                )
            )
        }
    }

    /**
     * Tags errors raised by this request with the CHAPTERLEVELSEARCHMIP service type.
     */
    val serviceType: SERVICETYPES
        get() = SERVICETYPES.CHAPTERLEVELSEARCHMIP

    override fun validateResponse(data: String?): Boolean {
        searchInfoResponse = Gson().fromJson(data, SearchInfoResponseVSeven::class.java)
        // Safe call returns null if Gson parsed nothing, which counts as a failure.
        val success = searchInfoResponse?.isSuccess()
        return success == true
    }
}
