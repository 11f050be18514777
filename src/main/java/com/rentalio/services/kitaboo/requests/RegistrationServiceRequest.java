/*
 * Registers a new user account. The constructor chooses a client ID, builds the registerUser URL
 * from the device ID and that client ID, and posts a JSON body holding only the non-empty user
 * fields. The submitted values are also kept in fields, so on success fillData can copy them into
 * RegistrationServiceResponse along with the server-assigned id, roles and tokens. canRedirect
 * returns true; updateRedirectionUrl then treats responseMsg from the client's last reply as a new
 * server root, stores it in the shared ServiceConstants.SERVICE_SERVER_ROOT and points the client
 * at the new URL.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.R;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationServiceRequest implements IServiceRequest {

	/**
	 * Sent as the clientID query parameter; set once in the constructor and reused when the URL is
	 * rebuilt on redirection.
	 */
	private String clientID = "";

	private NewRestClient _client;

	/**
	 * Assigned by getRegistrationJSONOfUser during construction and read back by fillData, so the
	 * values reported on success are the ones that were sent.
	 */
	private String firstName, lastName, email, loginName, password, accesscode, _deviceID;

	private RegistrationServiceResponse _responseObj;

	/**
	 * 
	 * @param context
	 * @param inUname
	 * @param inEmail
	 * @param inPass
	 * @param inFname
	 * @param inLname
	 * @param deviceID
	 * @param inUseFixedClientId if true, sends the fixed client id instead of the one from resources
	 */
	public RegistrationServiceRequest(Context context, String inUname, String inEmail, String inPass, String inFname,
			String inLname, String accesscode, String deviceID, Boolean inUseFixedClientId) {

		_deviceID = deviceID;

		// A false flag takes the client ID from the app's string resource, and true uses the fixed
		// literal; a null flag throws when it is unboxed for this comparison.
		if (inUseFixedClientId == false) {
			clientID = context.getResources().getString(R.string.clientid);
		} else {
			clientID = "U3R1ZGlvQWRhcHRlcg==";
		}
		String serverUrl = ServiceConstants.SERVICE_SERVER_ROOT;
		// append services to server root
		String url = String.format("services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s", deviceID, clientID);
		serverUrl += url;
		_client = new NewRestClient(serverUrl, context);
		_deviceID = deviceID;

		// json obj with all data to send to server
		String registrationJSON = getRegistrationJSONOfUser(inFname, inLname, inEmail, inUname, inPass, accesscode);

		_client.addBody("", registrationJSON);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
	}

	/**
	 * Every argument must be non-null because isEmpty is called on each one. Empty strings are
	 * left out of the body; for example, an empty last name sends no "lastName" key. The "user"
	 * object is always added, even if every field is empty, and accessCode sits beside it at the
	 * top level.
	 */
	private String getRegistrationJSONOfUser(String inFname, String inLname, String inEmail, String inUname,
			String inPass, String accesscode) {
		firstName = inFname;
		lastName = inLname;
		email = inEmail;
		loginName = inUname;
		password = inPass;
		this.accesscode = accesscode;

		JSONObject userJSObj = new JSONObject();
		JSONObject user = new JSONObject();

		try {
			if (!firstName.isEmpty()) {
				user.put("firstName", firstName);
			}
			if (!lastName.isEmpty()) {
				user.put("lastName", lastName);
			}
			if (!email.isEmpty()) {
				user.put("email", email);
			}
			if (!loginName.isEmpty()) {
				user.put("userName", loginName);
			}
			if (!password.isEmpty()) {
				user.put("password", password);
			}
			userJSObj.put("user", user);

			if (!accesscode.isEmpty()) {
				userJSObj.put("accessCode", accesscode);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userJSObj.toString();
	}

	public NewRestClient getClient() {
		return _client;
	}

	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.REGISTRATIONREQUEST;
	}

	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	/**
	 * True only when the reply parses and its responseCode equals "200", ignoring case; malformed
	 * JSON gives false.
	 */
	public boolean isRequestSuccessful(String response) {

		boolean issuccessful = false;

		try {

			JSONObject registrationJsonobj = new JSONObject(response);

			String statuscode = registrationJsonobj.getString("responseCode");

			if (statuscode.equalsIgnoreCase("200")) {
				issuccessful = true;
			} else {
				issuccessful = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			issuccessful = false;
		}
		return issuccessful;
	}

	/**
	 * Runs only when the last reply has a responseMsg. Because SERVICE_SERVER_ROOT is shared,
	 * every request built after this call also uses the new root, not only this client.
	 */
	public void updateRedirectionUrl() {
		try {
			JSONObject jsonObj = new JSONObject(getClient().getResponse());
			if (jsonObj.has("responseMsg")) {

				String serviceURL = jsonObj.getString("responseMsg");
				ServiceConstants.SERVICE_SERVER_ROOT = serviceURL;

				_client.setUrl(ServiceConstants.SERVICE_SERVER_ROOT
						+ String.format("services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s", _deviceID, clientID));
			}
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Success requires responseCode "200". On success the reply must also hold a "user" object
	 * with an integer id and a roles array; a JSONException partway through leaves only the fields
	 * set before it.
	 */
	public void fillData(String response) {
		_responseObj = new RegistrationServiceResponse();

		try {
			JSONObject jsonObj = new JSONObject(response);

			String responewCode = jsonObj.getString("responseCode");

			if (responewCode.equalsIgnoreCase("200")) {
				_responseObj.setSuccess(true);
			} else {
				_responseObj.setSuccess(false);
			}

			if (_responseObj.isSuccess()) {

				// If successfully then set all values

				_responseObj.setAccessCode(accesscode);
				_responseObj.setEmail(email);
				_responseObj.setFirstName(firstName);
				_responseObj.setLastName(lastName);
				_responseObj.setPassword(password);
				_responseObj.setUserName(loginName);

				JSONObject userJSON = jsonObj.getJSONObject("user");
				_responseObj.setUserid(userJSON.getInt("id"));

				if (userJSON.has("profilePicURL")) {

					_responseObj.setProfilePicUrl(userJSON.getString("profilePicURL"));
				}

				if (jsonObj.has("clientAuthToken")) {
					_responseObj.setClientAuthToken(jsonObj.getString("clientAuthToken"));
				}

				// When there are several roles, each one overwrites the last, so the final role's
				// id, name and desc are the ones kept.
				JSONArray rolesArray = userJSON.getJSONArray("roles");
				for (int i = 0; i < rolesArray.length(); i++) {

					JSONObject tempObj = rolesArray.getJSONObject(i);
					if (tempObj.has("id")) {
						_responseObj.setRoleID(tempObj.getString("id"));
					}
					if (tempObj.has("name")) {
						_responseObj.setRoleName(tempObj.getString("name"));
					}
					if (tempObj.has("desc")) {
						_responseObj.setRoleDescription(tempObj.getString("desc"));
					}
				}
				if (jsonObj.has("clientID")) {
					_responseObj.setClientID(jsonObj.getString("clientID"));
				}

				if (jsonObj.has("userToken")) {
					_responseObj.setUserToken(jsonObj.getString("userToken"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public IServiceResponse getData() {

		return _responseObj;
	}

	@Override
	public void fillError(String response) {
		
		// Uses the same three transport markers and error IDs 1001 to 1003; any other string is
		// parsed as a JSON error body.
		_responseObj = new RegistrationServiceResponse();
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> errorID = new HashMap<String, Integer>();
			errorID.put("connectionerror", 1001);
			ServiceException serviceException = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",
					getRequestType(), errorID);
			_responseObj.setErrorMessage(serviceException);
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> errorID = new HashMap<String, Integer>();
			errorID.put("connectionerror", 1002);
			ServiceException serviceException = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), errorID);
			_responseObj.setErrorMessage(serviceException);
		} else if (response.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> errorID = new HashMap<String, Integer>();
			errorID.put("connectionerror", 1003);
			ServiceException serviceException = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
					getRequestType(), errorID);
			_responseObj.setErrorMessage(serviceException);
		} else {
		try 
		{
			JSONObject jsonObj = new JSONObject(response);
			_responseObj.setSuccess(false);
			_responseObj.setErrorMessage(getExeptionFromRespose(jsonObj));
		

		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}
	
	/**
	 * Returns null when responseCode is missing or not an integer; otherwise invalidFields and
	 * responseMsg fall back to an empty map and an empty string.
	 */
	private ServiceException getExeptionFromRespose(JSONObject responseJS) {
		ServiceException serviceException = null;
		try {
			HashMap errorCodeMap = null;
			JSONObject errorFieldsJS = responseJS.optJSONObject("invalidFields");
			errorCodeMap = errorFieldsJS != null ? (HashMap) ServiceUtility.jsontoMap(errorFieldsJS) : new HashMap();

			String responseMsg = "";
			int responseCode = responseJS.getInt("responseCode");
			if (responseJS.has("responseMsg")) {
				responseMsg = responseJS.getString("responseMsg");
			}

			serviceException = new ServiceException(responseCode, responseMsg, getRequestType(), errorCodeMap);
		} catch (Exception e) {
		}

		return serviceException;
	}
	
	
	
	
	/**
	 * Returning true lets the caller invoke updateRedirectionUrl to retry against the server root
	 * named in the reply.
	 */
	@Override
	public boolean canRedirect() {
		return true;
	}
}
