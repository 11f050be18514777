/*
 * Static-only helper with a private constructor; its one method passes the JSONObject straight to
 * ServiceConstant.jsontoMap, so both layers turn JSON into maps the same way.
 */
package com.rentalio.services.utility;

import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON helpers of the {@code com.rentalio.services} layer. */
public final class ServiceUtility {

    private ServiceUtility() {
    }

    /** A JSON object as a map (nested objects as maps, arrays as lists); same as ServiceConstant.jsontoMap. */
    @SuppressWarnings("rawtypes")
    public static Map jsontoMap(JSONObject json) throws JSONException {
        return ServiceConstant.jsontoMap(json);
    }
}
