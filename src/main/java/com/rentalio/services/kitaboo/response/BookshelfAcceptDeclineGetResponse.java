package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import org.json.JSONObject;

/** Reply of the bookshelf state read by the sign-in screen: the user part and whether the privacy policy was accepted. */
public class BookshelfAcceptDeclineGetResponse extends BaseServicesResponse {

    private JSONObject user;
    private String privacyPolicyAccepted;

    public BookshelfAcceptDeclineGetResponse() {
        setResponseRequestType(Constants.SERVICETYPES.BOOKSHELF_ACCEPTDECLINE_GETREQUEST_URL);
    }

    public JSONObject getUser() {
        return user;
    }

    public void setUser(JSONObject user) {
        this.user = user;
    }

    public String getPrivacyPolicyAccepted() {
        return privacyPolicyAccepted;
    }

    public void setPrivacyPolicyAccepted(String privacyPolicyAccepted) {
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    /** Reads the reply's "user" part and its privacyPolicyAccepted flag ("false" when it names none). */
    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        user = reply.optJSONObject("user");
        Object accepted = reply.opt("privacyPolicyAccepted");
        if (accepted == null && user != null) {
            accepted = user.opt("privacyPolicyAccepted");
        }
        privacyPolicyAccepted = accepted == null ? "false" : String.valueOf(accepted);
    }
}
