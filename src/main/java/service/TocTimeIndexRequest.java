/*
 * Fetches a file from a signed URL and replaces the JSON handling: any non-null body counts as
 * success and is stored raw as the reply's data.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ToCTimeIndexResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches the time-index file of an audio/video book from its signed URL. */
public class TocTimeIndexRequest extends JsonServiceRequest<ToCTimeIndexResponse> {

    public TocTimeIndexRequest(Context context, String signedUrl) {
        // An http(s) URL is kept whole and updateServerRoot leaves it alone; any other text would
        // be appended to the root.
        super(context, signedUrl, HttpMethod.GET, SERVICETYPES.TOC_LIST);
    }

    @Override
    protected ToCTimeIndexResponse newResponse() {
        return new ToCTimeIndexResponse();
    }

    /** The file is not a JSON reply: any body is the file. */
    @Override
    public boolean isSuccessResponse(String responseBody) {
        return responseBody != null;
    }

    @Override
    public void onStart(String responseBody) {
        // Overridden without super, so the body is never parsed or checked for a responseCode;
        // failures still go through the base handleError.
        response = newResponse();
        response.setResponseRequestType(getServiceType());
        response.setSuccess(true);
        response.setData(responseBody);
    }
}
