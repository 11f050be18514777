/*
 * Builds a GET whose URL is the book-info template filled with the device id and the book id as
 * text, with the token set through setUserToken; the reply is parsed into a plain
 * BaseServiceResponse.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BaseServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Fetches the details of a book found by the bookshelf search (bookInfo). */
public class ElasticSearchFetchBookRequest extends JsonServiceRequest<BaseServiceResponse> {

    public ElasticSearchFetchBookRequest(long bookId, String listOfBookIds, String imageBaseLocation, String deviceId, Context context, String token) {
        super(context, String.format(ServiceConstant.SERVICE_ELASTIC_SEARCH_FETCH_BOOK_BY_BOOKID, deviceId, String.valueOf(bookId)), HttpMethod.GET, SERVICETYPES.FETCH_BOOK_INFO);
        setUserToken(token);
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse();
    }
}
