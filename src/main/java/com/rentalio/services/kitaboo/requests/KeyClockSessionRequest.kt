/*
 * Builds a POST request to a mobileSession endpoint and turns its JSON reply into a
 * KeyClockSessionResponse. The constructor picks the URL from two build flags and creates a
 * NewRestClient with JSON and session-token headers. After the call, isRequestSuccessful checks
 * responseCode; fillData or fillError then replaces the held response, and data returns it. A
 * successful parse also writes the returned user token and client ID into static fields on
 * Constants, which other code shares.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.KeyClockSessionResponse
import com.rentalio.services.utility.ServiceUtility
import com.rentalio.userlib.R

import constants.ServiceConstants

import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class KeyClockSessionRequest(context: Context, clientID: String, userToken: String) :
    IServiceRequest {
    /**
     * Set in init, so the non-null assertion in client holds for every constructed instance.
     */
    private var mClient: NewRestClient? = null
    /**
     * Stays null until fillData or fillError runs, so data returns null before either call.
     */
    private var mResponseObj: KeyClockSessionResponse? = null
    private var mUserToken = ""
    private var url = ""
    override val client: NewRestClient
        get() = mClient!!

    private val md5Header: String
        get() {
            val dummyString = url.replace("https://", "")
            val secretKey = dummyString.length.toString() + "<MD5_HEADER_KEY>"
            var MD5Hash = Utils.getHashMD5String(dummyString)
            MD5Hash += (":" + Utils.getCurrentUTCEpocTime()) + ":$mUserToken"
            return Utils.encryptBlowfish(MD5Hash, secretKey)
        }

    override val requestType: Constants.SERVICETYPES
        get() = Constants.SERVICETYPES.KEY_CLOCK_SESSION_LOGIN

    override val requestMethod: RequestMethod
        get() = RequestMethod.POST


    /**
     * Returns true only when the body parses as JSON and its responseCode string equals "200",
     * ignoring case. Bad JSON or a missing key returns false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val jObj = JSONObject(response)
            return jObj.getString("responseCode")
                .equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Always starts from a new response object. userVO is filled only when responseCode is "200".
     * A parse failure is swallowed, so this method sets no further fields.
     */
    override fun fillData(data: String) {
        mResponseObj = KeyClockSessionResponse()
        try {
            val obj = JSONObject(data)
            mResponseObj?.isSuccess =
                obj.getString("responseCode").equals("200", ignoreCase = true)
            if (mResponseObj?.isSuccess == true) {
                mResponseObj?.userVO = getUserVoFromResponse(obj)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Subtracts date1 from date2, so an earlier date2 gives a negative result. convert truncates
     * toward zero: 90,000 ms in MINUTES is 1.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    override val data: IServiceResponse?
        get() = mResponseObj

    /**
     * Matches the client's exception names, ignoring case, and stores the codes 1001, 1002 or 1003
     * under "connectionerror". Any other text is treated as a JSON error body.
     */
    override fun fillError(errordata: String) {
        mResponseObj = KeyClockSessionResponse()
        if (errordata.equals("ConnectTimeoutException", true)) {
            mResponseObj?.isSuccess = false
            val additional = HashMap<String, Int>()
            additional["connectionerror"] = 1001
            mResponseObj?.setErrorMessage(
                ServiceException(
                    1,
                    "SERVER_CONNECTIONEXCEPTION",
                    requestType,
                    additional
                )
            )

        } else if (errordata.equals("SocketTimeoutException", true)) {
            mResponseObj?.isSuccess = false
            val additional = HashMap<String, Int>()
            additional["connectionerror"] = 1002
            mResponseObj?.setErrorMessage(
                ServiceException(
                    1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION",
                    requestType,
                    additional
                )
            )

        } else if (errordata.equals("Exception", true)) {
            mResponseObj?.isSuccess = false
            val additional = HashMap<String, Int>()
            additional["connectionerror"] = 1003
            mResponseObj?.setErrorMessage(
                ServiceException(
                    1,
                    "SERVER_UNKNOWNEXCEPTION",
                    requestType,
                    additional
                )
            )
        } else {
            // If the error text is not valid JSON, the exception is swallowed and the fresh
            // response is left without an error set.
            try {
                val obj = JSONObject(errordata)
                mResponseObj?.isSuccess = false
                mResponseObj?.setErrorMessage(getExeptionFromRespose(obj))
            } catch (e: Exception) {
            }
        }
    }

    override fun canRedirect(): Boolean {
        return false
    }


    override fun updateRedirectionUrl() {

    }

    /**
     * Every key is optional; an absent key leaves that UserVO field at its default.
     */
    private fun getUserVoFromResponse(tmpobj: JSONObject): UserVO {
        val user = UserVO()
        try {
            if (tmpobj.has("userToken")) {
                // Writes to a static field, so this value replaces what any other code last stored
                // there.
                Constants.CUSTOME_URL_TOKEN = tmpobj.getString("userToken")
                user.token = Constants.CUSTOME_URL_TOKEN
            }
            if (tmpobj.has("clientID")) {
                Constants.CUSTOME_CLIENT_ID = tmpobj.getString("clientID")
                user.clientID = Constants.CUSTOME_CLIENT_ID
            }
            if (tmpobj.has("subscriptionPresent")) {
                user.userSubscriptionStatus = tmpobj.getBoolean("subscriptionPresent")
            }
            if (tmpobj.has("user")) {
                val `object` = tmpobj.getJSONObject("user")
                if (`object`.has("id")) {
                    user.userID = `object`.getLong("id")
                }
                if (`object`.has("clientUserType")) {
                    user.clientUserType = `object`.getString("clientUserType")
                }
                if (`object`.has("firstName")) {
                    user.firstName = `object`.getString("firstName")
                }
                if (`object`.has("lastName")) {
                    user.lastName = `object`.getString("lastName")
                }
                if (`object`.has("userName")) {
                    user.userName = `object`.getString("userName")
                }
                if (`object`.has("email")) {
                    user.eMail = `object`.getString("email")
                }
                // Each role overwrites roleID and roleName. For roles
                // [{id:"1"},{id:"2",name:"x"}], the result is roleID "2" and roleName "x".
                if (`object`.has("roles")) {
                    val arrayRole = `object`.getJSONArray("roles")
                    for (i in 0 until arrayRole.length()) {
                        val objRole = arrayRole[i] as JSONObject
                        if (objRole.has("id")) {
                            user.roleID = objRole.getString("id")
                        }
                        if (objRole.has("name")) {
                            user.roleName = objRole.getString("name")
                        }
                        objRole.has("desc")
                    }
                }
            }
        } catch (ex: JSONException) {
            // A JSON error partway through keeps the fields filled so far and still returns the
            // user.
            ex.printStackTrace()
        }
        return user
    }

    /**
     * Builds the error from responseCode, which is required: if it is missing or not an int, the
     * exception is caught and null is returned. responseMsg defaults to "", and invalidFields
     * defaults to an empty map.
     */
    private fun getExeptionFromRespose(json: JSONObject): ServiceException? {
        try {
            val invalidFields = if (json.has("invalidFields")) ServiceUtility.jsontoMap(
                json.getJSONObject("invalidFields")
            ) else HashMap<String, Int>()
            return ServiceException(
                json.getInt("responseCode"),
                if (json.has("responseMsg")) json.getString("responseMsg") else "",
                requestType,
                invalidFields as HashMap<String, Int>
            )
        } catch (e: Exception) {
        }
        return null
    }

    init {
        // The staging flag is checked first and wins over the EU flag. clientID fills the %1$s
        // placeholder in the chosen URL.
        url = if (context.resources.getBoolean(R.bool.is_staging_build)) {
            String.format(
                ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE_STAGING + "v1/sprint/micro-genericadapter/mobileSession?clientID=%1\$s",
                clientID
            )
        } else {
            if (context.resources.getBoolean(R.bool.is_eu_point_url)) {
                String.format(
                    ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE_EU + "v1/micro-genericadapter/mobileSession?clientID=%1\$s",
                    clientID
                )
            } else {
                String.format(
                    ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "v1/micro-genericadapter/mobileSession?clientID=%1\$s",
                    clientID
                )
            }
        }

        mClient = NewRestClient(url, context)
        mClient!!.addHeader("Content-Type", "application/json")
        mClient!!.addHeader("Accept", "application/json")
        // The token is sent as a header here and is also kept in mUserToken, which md5Header
        // reads.
        mClient!!.addHeader("keyClockSessionToken", userToken)

        mUserToken = userToken
    }
}
