/*
 * Parses the institute list reply into data entries, each pairing a partner reference id with a
 * partner name; fill runs the base parse first and then rebuilds the list from the reply's "data"
 * array.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/** Reply of the institute list: the institutes (partners) the user belongs to. */
public class FetchInstituteListResponse extends BaseServicesResponse {

    /**
     * Starts empty, so getInstituteList() returns an empty list, not null, before any fill.
     */
    private List<data> instituteList = new ArrayList<>();

    public FetchInstituteListResponse() {
        setResponseRequestType(Constants.SERVICETYPES.FETCH_INSTITUTE_REQUEST);
    }

    /** Takes the institutes from the reply's "data" list ({partnerReferenceId, partnerName} each). */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        instituteList = new ArrayList<>();
        // Null when "data" is absent or not an array; the loop then adds nothing.
        org.json.JSONArray items = reply.optJSONArray("data");
        for (int i = 0; items != null && i < items.length(); i++) {
            // getJSONObject throws on a non-object entry, so one bad entry fails the whole fill.
            org.json.JSONObject item = items.getJSONObject(i);
            // optString without a default gives the empty string for a missing key, so neither
            // field is null.
            instituteList.add(new data(item.optString("partnerReferenceId"), item.optString("partnerName")));
        }
    }

    public List<data> getInstituteList() {
        return instituteList;
    }

    public void setInstituteList(List<data> instituteList) {
        this.instituteList = instituteList;
    }

    /** One institute of the list. (Lower-case name as the callers spell it.) */
    public static class data {
        private String partnerReferenceId;
        private String partnerName;

        /**
         * No-arg constructor for code that fills an entry through the setters.
         */
        public data() {
        }

        public data(String partnerReferenceId, String partnerName) {
            this.partnerReferenceId = partnerReferenceId;
            this.partnerName = partnerName;
        }

        public String getPartnerReferenceId() {
            return partnerReferenceId;
        }

        public void setPartnerReferenceId(String partnerReferenceId) {
            this.partnerReferenceId = partnerReferenceId;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }
    }
}
