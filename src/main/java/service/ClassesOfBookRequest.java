/*
 * Builds a GET whose URL is the fetch-classes template filled with the user id and then the book
 * id, both as decimal strings, with the token set through setUserToken; the reply is parsed into
 * FetchbookClassesServieResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches the classes the user has for one book (fetchBookClassInfo). */
public class ClassesOfBookRequest extends JsonServiceRequest<FetchbookClassesServieResponse> {

    public ClassesOfBookRequest(Context context, long userId, long bookId, String token) {
        super(context, String.format(ServiceConstant.SERVICE_FETCH_CLASSES, String.valueOf(userId), String.valueOf(bookId)), HttpMethod.GET, SERVICETYPES.FETCHBOOKCLASSES);
        setUserToken(token);
    }

    @Override
    protected FetchbookClassesServieResponse newResponse() {
        return new FetchbookClassesServieResponse();
    }
}
