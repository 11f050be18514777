/*
 * Reads the user's app language from the reply's locale field after the base parse.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;

/** Reply of the app-language read: the user's language. */
public class FetchAppLanguageResponse extends BaseServicesResponse {

    private String language;

    public FetchAppLanguageResponse() {
        setResponseRequestType(Constants.SERVICETYPES.APP_LANGUAGE_REQUEST);
    }

    /** Takes the user's language: the reply's locale code (as savePreferredLocale stores it). */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        // getString throws when locale is missing, so fill fails with an exception instead of
        // leaving language null.
        language = reply.getString("locale");
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
