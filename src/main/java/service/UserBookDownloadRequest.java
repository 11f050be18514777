/*
 * Builds a GET for a book's download package from the device id, format and book id in the
 * template, with the token as a header. A second constructor reuses the first, then adds the
 * collection book id to the URL.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

/** Asks for the package URL and size of a book to download (package?state=offline). */
public class UserBookDownloadRequest extends JsonServiceRequest<BookDownloadServiceResponse> {

    public UserBookDownloadRequest(Context context, long bookId, String token, String deviceId, String format) {
        // The argument order is device id, format, then book id as text, matching the template's
        // order.
        super(context, String.format(ServiceConstant.SERVICE_USER_BOOK_DOWNLOAD, deviceId, format, String.valueOf(bookId)), HttpMethod.GET, SERVICETYPES.DOWNLOADREQUEST);
        setUserToken(token);
    }

    @Override
    protected BookDownloadServiceResponse newResponse() {
        return new BookDownloadServiceResponse();
    }

    /** The same request for a book of a collection: collectionBookId names the collection's book. */
    public UserBookDownloadRequest(Context context, long bookId, String token, String deviceId,
                                   String format, String collectionBookId) {
        this(context, bookId, token, deviceId, format);
        // The URL is rebuilt in full from the current root, and the & relies on the template
        // already holding a query, giving for example ...?state=offline&collectionBookID=12. The
        // value is joined without encoding.
        request.setUrl(ServiceConstant.SERVICE_SERVER_ROOT + String.format(ServiceConstant.SERVICE_USER_BOOK_DOWNLOAD,
                deviceId, format, String.valueOf(bookId)) + "&collectionBookID=" + collectionBookId);
    }
}
