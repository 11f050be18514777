/*
 * Issues an authenticated GET that fetches table-of-contents data for one book id and parses the
 * reply into a FetchTOCSThreeResponse. The field tocResponse always holds a non-null object: it
 * starts with a default, and validateResponse replaces it only when Gson yields a result.
 * fillErrorData and getData both read that field, so the `!!` operators on it do not throw.
 */
package app.service

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.bookinfotoc.FetchTOCSThreeResponse
import app.http.HttpMethod
import app.http.HttpRequest
import app.request.ServiceRequest

class TocFetchTask(context: Context, userToken: String, bookId: String, bookkType : String, callbackListener: IServiceResponseListener) :
    ServiceRequest {
    private var restClient: HttpRequest
    private var tocResponse: FetchTOCSThreeResponse? =
        FetchTOCSThreeResponse("", -1, "", "");

    init {
        var url = ""

        // The type comparison ignores case, and in both branches the book id fills the %1$s
        // placeholder at the end of the path.
        if (bookkType.equals("Book",true)) {
            url = String.format(com.rentalio.service.serviceconstant.ServiceConstant.SERVICE_API_HOST + "v1/backend-micro-bookshelf-readreader/fetchTOCS3URL/%1\$s", bookId,bookId)
        } else {
            url = String.format(com.rentalio.service.serviceconstant.ServiceConstant.SERVICE_API_HOST + "v1/backend-micro-bookshelf-readreader/fetchTOCS3URL/%1\$s", bookId,bookId)
        }

        restClient = HttpRequest(url, context)
        restClient.addHeader("usertoken", userToken)
    }

    override fun getRequestMethod(): HttpMethod {
        return HttpMethod.GET
    }

    override fun fillData(data: String?) {
        // Only logs the body; the stored response is updated in validateResponse instead.
        Log.d("TAG", "fillData: " + data)
    }


    override fun isRetryRequired(): Boolean {
        return false
    }

    override fun fillErrorData(errordata: String?) {
        // Attaches a timeout-style exception to the default response or to the last parsed one.
        tocResponse!!.setErrorMessage(
            ServiceException(
                0,
                "ConnectTimeoutException",
                serviceType, HashMap<String, String>()
            )
        )
    }

    override fun reset() {

    }

    override fun getHttpRequest(): HttpRequest {
        return restClient
    }

    val serviceType: SERVICETYPES
        get() = SERVICETYPES.DOWNLOAD_BOOK_FOR_TOC_LIST

    override fun getData(): IServiceResponse {
        return tocResponse!!
    }

    override fun validateResponse(data: String?): Boolean {
        val response: FetchTOCSThreeResponse? = Gson().fromJson(data, FetchTOCSThreeResponse::class.java)
        // A null parse, for example from an empty body, keeps the previous object, so getData
        // never returns null.
        if (response != null) tocResponse = response
        // Success requires a parsed object whose responseCode is exactly 200.
        return response != null && response.responseCode == 200
    }
}
