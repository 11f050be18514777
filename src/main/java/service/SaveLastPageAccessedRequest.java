/*
 * Builds a POST that sends the page both in the URL and in the body, with the book, device and
 * client ids in the URL and the token as a header.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Saves the last page read in a book (saveLastPageAccessed). */
public class SaveLastPageAccessedRequest extends JsonServiceRequest<BaseServiceResponse> {

    public SaveLastPageAccessedRequest(Context context, String token, String pageNo, String deviceId, String clientId, long bookId) {
        // Uri.encode escapes characters such as spaces and slashes in the page for the path, while
        // the body keeps it raw under folioId.
        super(context, String.format(ServiceConstant.SERVICE_SAVE_LAST_PAGE_ACCESSED, deviceId, String.valueOf(bookId), android.net.Uri.encode(pageNo), clientId), HttpMethod.POST, SERVICETYPES.SAVE_LAST_PAGE_ACCESSED);
        setUserToken(token);
        setJsonBody(json("folioId", pageNo));
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
