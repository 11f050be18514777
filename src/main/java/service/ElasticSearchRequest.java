/*
 * Builds a POST to the search template filled with the device id; the body maps searchText, size,
 * categoryID, filter and sort to the query, the batch size, the category id and the two JSON
 * arrays, and the token is set through setUserToken.
 */
package service;

import android.content.Context;
import app.http.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import org.json.JSONArray;

/** Searches the bookshelf (searchV2): query text, filters, sort, category and page size. */
public class ElasticSearchRequest extends JsonServiceRequest<ElasticSearchResponse> {

    public ElasticSearchRequest(int userId, int batchSize, String query, JSONArray topLevelBoolQuery, JSONArray sortQuery, String categoryId, String token, String deviceId, Context context) {
        super(context, String.format(ServiceConstant.SERVICE_ELASTIC_SEARCH, deviceId), HttpMethod.POST, SERVICETYPES.ELASTIC_SEARCH_REQUEST);
        setUserToken(token);
        // Example: query "math" with batch size 20 sends searchText "math" and size 20, next to
        // the filter and sort arrays as given.
        setJsonBody(json("searchText", query, "size", batchSize, "categoryID", categoryId, "filter", topLevelBoolQuery, "sort", sortQuery));
    }

    @Override
    protected ElasticSearchResponse newResponse() {
        return new ElasticSearchResponse();
    }
}
