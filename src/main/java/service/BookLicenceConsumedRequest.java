/*
 * Builds a GET whose URL is the mark-consumed template filled with device id, format and book id,
 * in that order, sent with the token through setUserToken; the reply is read as a plain
 * BaseServiceResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Marks the book's licence as used on this device (markDeviceConsumed) after a download. */
public class BookLicenceConsumedRequest extends JsonServiceRequest<BaseServiceResponse> {

    public BookLicenceConsumedRequest(Context context, String token, String deviceId, long bookId, String format) {
        super(context, String.format(ServiceConstant.KITABOO_MARK_DEVICE_CONSUMED_SERVICE, deviceId, format, String.valueOf(bookId)), HttpMethod.GET, SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
