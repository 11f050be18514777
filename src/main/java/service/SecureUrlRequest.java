/*
 * Builds a GET whose URL is the secure-URL template for the device plus a query string joined from
 * the name/value pairs. No usertoken header is set here, and the reply fills a client secure-URL
 * response.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import app.media.AppUtils;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import java.util.ArrayList;
import org.apache.http.NameValuePair;

/** Fetches a signed URL for a media file of a book (getSecureURL) with the given query parameters. */
public class SecureUrlRequest extends JsonServiceRequest<FetchClientSecureUrlResponse> {

    public SecureUrlRequest(Context context, String deviceId, String contentServerUrl, ArrayList<NameValuePair> params) {
        // A null or empty list gives an empty query, leaving the template URL alone.
        super(context, String.format(ServiceConstant.SERVICE_SECURE_URL, deviceId) + query(params), HttpMethod.GET, SERVICETYPES.SECURE_URL_REQUEST);
    }

    @Override
    protected FetchClientSecureUrlResponse newResponse() {
        return new FetchClientSecureUrlResponse();
    }

    private static String query(ArrayList<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // The separator goes before every pair but the first; for example, a=1 and b=2
                // give a=1&b=2.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Only values are encoded; names are appended raw.
                sb.append(pair.getName()).append('=').append(AppUtils.urlEncode(pair.getValue()));
            }
        }
        return sb.toString();
    }
}
