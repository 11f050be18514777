/*
 * Builds a GET for a signed copy of a link's URL. The device id, the encoded link URL and the
 * client id from the shared model singleton fill the template, and the token goes in a header.
 */
package service;

import android.content.Context;

import app.http.HttpMethod;
import app.media.AppUtils;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches a signed URL for an external link of a book page (getClientSecureURL?URL=&clientID=). */
public class SecureUrlExternalLinkRequest extends JsonServiceRequest<ExternalSecureUrlResponse> {

    public SecureUrlExternalLinkRequest(Context context, String token, LinkVO link) {
        // The link URL is encoded so its own ? and & characters cannot split the outer query; a
        // null link throws here.
        super(context, String.format(ServiceConstant.SERVICE_CLIENT_SECURE_URL,
                com.rentalio.epubreader.Utility.Utils.getDeviceId(context), AppUtils.urlEncode(link.getUrl()),
                KitabooSDKModel.getInstance().getClientID()), HttpMethod.GET, SERVICETYPES.EXTERNAL_LINK_SECURE_URL);
        setUserToken(token);
    }

    @Override
    protected ExternalSecureUrlResponse newResponse() {
        return new ExternalSecureUrlResponse();
    }
}
