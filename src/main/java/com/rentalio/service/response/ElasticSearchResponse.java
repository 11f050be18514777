/*
 * Fills the base fields from the reply. It then has Gson turn the reply's "searchResult" object
 * into a SearchResult tree of Hits, Hit, Source and Highlight.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import com.google.gson.Gson;
import com.rentalio.service.response.ElasticSearchPojo.SearchResult;

import org.json.JSONObject;

/** Reply of the bookshelf search (searchV2); the reply JSON as text. */
public class ElasticSearchResponse extends BaseServiceResponse {

    private SearchResult searchResult;

    public ElasticSearchResponse() {
        setResponseRequestType(SERVICETYPES.ELASTIC_SEARCH_REQUEST);
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    @Override
    public void fill(JSONObject reply) throws Exception {
        super.fill(reply);
        // The object goes through toString because Gson reads text, not an org.json object.
        // Without "searchResult" the field is null, and a value that is not an object makes
        // getJSONObject throw.
        searchResult = reply.has("searchResult")
                ? new Gson().fromJson(reply.getJSONObject("searchResult").toString(), SearchResult.class) : null;
    }

}
