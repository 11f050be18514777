/*
 * Builds a POST to the bulk-download template filled with the device id and the listOfBooks
 * argument, with the token set through setUserToken and a JSON body holding the given book-id
 * array under "bookIds".
 */
package service;

import android.content.Context;

import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONArray;

/**
 * Asks for the packages of several books at once (bulkDownloadBooks): the reply lists each book's
 * package URL, size and status. The caller's arguments: the book ids (pageMetaData), the user token
 * and the client id (listOfBooks).
 */
public class DownloadAllBooksRequest extends JsonServiceRequest<DownloadAllBooksResponse> {

    public DownloadAllBooksRequest(Context context, String deviceId, JSONArray pageMetaData, String token, String listOfBooks) {
        super(context, String.format(ServiceConstant.SERVICE_DOWNLOAD_ALL_BOOKS, deviceId, listOfBooks),
                HttpMethod.POST, SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST);
        setUserToken(token);
        // A null array is sent as an empty one, so the body always carries a bookIds array.
        setJsonBody(json("bookIds", pageMetaData == null ? new JSONArray() : pageMetaData));
    }

    @Override
    protected DownloadAllBooksResponse newResponse() {
        return new DownloadAllBooksResponse();
    }
}
