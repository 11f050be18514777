/*
 * Builds a GET from the device-release template filled with device id, format and book id in that
 * order, the same shape as the consumed request; the token goes through setUserToken and the reply
 * is a plain BaseServiceResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Releases the book's licence on this device (releaseDevice) when the book is deleted. */
public class BookLicenceReleaseRequest extends JsonServiceRequest<BaseServiceResponse> {

    public BookLicenceReleaseRequest(Context context, String token, String deviceId, long bookId, String format) {
        super(context, String.format(ServiceConstant.KITABOO_MARK_DEVICE_RELEASE_SERVICE, deviceId, format, String.valueOf(bookId)), HttpMethod.GET, SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
