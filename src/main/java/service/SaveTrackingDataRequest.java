/*
 * Builds a POST to the tracking template with the device id and the token header. Each reply
 * object is stamped with the book id given at construction, so the reply names the book.
 */
package service;

import android.content.Context;

import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.PageTrackingServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import app.http.HttpMethod;

/**
 * Sends the reading data of a closed (or open) book: the tracking/analytics JSON the reader built
 * ({"trackings":[{pageTracking, lastPageFolio, ugc...}]}) is POSTed as it is to saveTrackingData.
 */
public class SaveTrackingDataRequest extends JsonServiceRequest<PageTrackingServiceResponse> {

    /**
     * Set on every reply newResponse builds, success and error alike.
     */
    private final long bookId;

    public SaveTrackingDataRequest(Context context, String deviceId, String token, long bookId,
                                   String trackingData) {
        super(context, String.format(ServiceConstant.SERVICE_TRACKING, deviceId), HttpMethod.POST,
                SERVICETYPES.PAGETRACKINGREQUEST);
        this.bookId = bookId;
        setUserToken(token);
        // The tracking text is sent unchanged; it is not parsed here, so its JSON is never checked
        // before sending.
        setJsonBody(trackingData);
    }

    @Override
    protected PageTrackingServiceResponse newResponse() {
        PageTrackingServiceResponse response = new PageTrackingServiceResponse();
        response.setBookID(bookId);
        return response;
    }
}
