/*
 * Parses the session list reply into Session entries, one per signed-in device; fill runs the base
 * parse and then rebuilds sessionList from sessions[]. Each entry is a plain holder of four
 * Strings taken as the reply gives them.
 */
package com.rentalio.services.kitaboo.response;

import org.json.JSONObject;
import org.json.JSONArray;
import com.rentalio.kitaboo.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/** Reply of the session list: the devices the user is signed in on. */
public class FetchSessionServiceResponse extends BaseServicesResponse {

    /**
     * Starts empty and is replaced on each fill, so it is null only if a caller sets null.
     */
    private List<Session> sessionList = new ArrayList<>();

    public FetchSessionServiceResponse() {
        setResponseRequestType(Constants.SERVICETYPES.FETCHSESSIONCODE_REQUEST);
    }

    public List<Session> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<Session> sessionList) {
        this.sessionList = sessionList;
    }

    /** One signed-in device: session id, device id, OS type and the date it signed in. */
    public static class Session {
        private String sessionId;
        private String deviceId;
        private String osType;
        /**
         * Holds the sign-in date as unparsed text, in whatever format the reply uses.
         */
        private String registertDate;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getOsType() {
            return osType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public String getRegistertDate() {
            return registertDate;
        }

        public void setRegistertDate(String registertDate) {
            this.registertDate = registertDate;
        }
    }

    /** Reads sessions[] ({sessionId, deviceId, osType, registertDate}). */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        sessionList = new ArrayList<>();
        JSONArray sessions = reply.optJSONArray("sessions");
        // An absent or non-array sessions key leaves the list empty.
        for (int i = 0; sessions != null && i < sessions.length(); i++) {
            // getJSONObject throws on a non-object entry, ending the fill with an exception.
            JSONObject item = sessions.getJSONObject(i);
            Session session = new Session();
            // The null defaults make a missing key read back as null, not the empty string a plain
            // optString gives, so callers must null-check each field.
            session.setSessionId(item.optString("sessionId", null));
            session.setDeviceId(item.optString("deviceId", null));
            session.setOsType(item.optString("osType", null));
            session.setRegistertDate(item.optString("registertDate", null));
            sessionList.add(session);
        }
    }
}
