/*
 * Sends a cookie-carrying GET to a URL given as bookId and stores the reply text as TOC XML in a
 * TocListResponse. The constructor copies every cookie from the global cookie store into one
 * Cookie header. validateResponse sets the response code from whether the body is empty, and
 * fillData builds a fresh response that keeps that code. The xmlData is taken either from a JSON
 * wrapper or from the raw body.
 */
package app.service

import android.content.Context
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.bookinfotoc.TocListResponse
import org.json.JSONException
import org.json.JSONObject
import app.http.HttpMethod
import app.http.HttpRequest
import app.request.ServiceRequest

class TocListTask(context: Context, userToken: String, bookId: String, callbackListener: IServiceResponseListener) :
    ServiceRequest {
    private var restClient: HttpRequest
    /**
     * Starts with code 200, and fillData carries the current code into each new object.
     */
    private var tocListResponse: TocListResponse = TocListResponse(200, "")

    init {
        // the book id is used as the request URL
        val baseUrl: String = bookId
        restClient = HttpRequest(baseUrl, context)
        restClient.addHeader("usertoken", userToken)

        restClient.setSendCookies(true)
        val cookies = GlobalDataManager.getInstance().getCookieManager().getCookieStore()
            .getCookies()
        // Cookies are joined with ";" and no space. For example, a=1 and b=2 give "a=1;b=2", and
        // an empty store gives an empty header.
        var cookieStr = ""
        for (cookie in cookies) {
            if (cookieStr.length == 0) {
                cookieStr = cookie.toString()
            } else {
                cookieStr += ";$cookie"
            }
        }
        restClient.addHeader("Cookie", cookieStr)
    }


    override fun getRequestMethod(): HttpMethod {
        return HttpMethod.GET
    }


    @Throws(JSONException::class)
    override fun fillData(data: String?) {

        // A new object clears any earlier xmlData while keeping the code that validateResponse
        // set.
        tocListResponse = TocListResponse(tocListResponse.responseCode, "")

        // A null body throws here. Any body that merely contains the text "xmlData" is treated as
        // JSON, and a JSONException propagates as declared.
        val containsXml = data!!.contains("xmlData")

        if (containsXml) {
            var jsonObject = JSONObject(data)
            // The field is read only when it is a top-level key. For example, {"xmlData":"<toc/>"}
            // stores "<toc/>", while a body with the word only nested leaves xmlData as
            // constructed.
            if (jsonObject.has("xmlData")) {
                var xmlData: String = jsonObject.getString("xmlData")
                tocListResponse.xmlData = xmlData
            }
        } else {
            // A body without the word, such as raw XML, is stored unchanged.
            tocListResponse.xmlData = data
        }
    }

    override fun isRetryRequired(): Boolean {
        return false
    }

    override fun reset() {

    }

    override fun fillErrorData(errordata: String?) {

        tocListResponse.setErrorMessage(
            ServiceException(
                0,
                "ConnectTimeoutException",
                serviceType, HashMap<String, String>()
            )
        )

    }

    override fun getHttpRequest(): HttpRequest {
        return restClient
    }

    val serviceType: SERVICETYPES
        get() = SERVICETYPES.TOC_LIST

    override fun getData(): IServiceResponse {
        return tocListResponse
    }

    override fun validateResponse(data: String?): Boolean {
        // A non-empty body counts as success with code 200 and an empty one gets 500. A null body
        // throws instead.
        val success = data!!.length > 0
        if (success) {
            tocListResponse.responseCode = 200
        } else {
            tocListResponse.responseCode = 500
        }
        return success && data.length > 0
    }
}
