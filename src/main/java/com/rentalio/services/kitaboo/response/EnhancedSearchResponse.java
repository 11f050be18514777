/*
 * Turns the enhanced bookshelf search reply into a typed SearchResult: fill reads the base reply
 * fields first, then hands the searchResult object to Gson, which fills SearchResult, Hits and the
 * per-hit records.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.kitaboo.response.BaseServicesResponse;
import com.rentalio.services.kitaboo.response.EnhancedSearchPojo.SearchResult;

/** Reply of the enhanced bookshelf search. */
public class EnhancedSearchResponse extends BaseServicesResponse {

    private SearchResult searchResult;

    public EnhancedSearchResponse() {
        setResponseRequestType(Constants.SERVICETYPES.ENHANCED_SEARCH_REQUEST);
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(SearchResult searchResult) {
        this.searchResult = searchResult;
    }


    /** Reads the reply's "searchResult" (hits.total, hits.hits[_id, _score, _source, highlight]). */
    @Override
    public void fill(org.json.JSONObject reply) throws Exception {
        super.fill(reply);
        // Null when searchResult is missing or not an object; searchResult is then set to null
        // instead of keeping a value from an earlier fill.
        org.json.JSONObject result = reply.optJSONObject("searchResult");
        // Written back to text so Gson can bind it; Gson skips keys that have no matching field.
        searchResult = result == null ? null
                : new com.google.gson.Gson().fromJson(result.toString(), SearchResult.class);
    }
}
