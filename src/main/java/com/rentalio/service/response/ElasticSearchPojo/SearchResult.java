/*
 * Gson builds this from the reply's "searchResult" object in ElasticSearchResponse.fill. Its only
 * content is the nested Hits.
 */
package com.rentalio.service.response.ElasticSearchPojo;

import com.google.gson.annotations.SerializedName;

/** The searchResult part of the bookshelf search (searchV2) reply. */
public class SearchResult {

    @SerializedName("hits")
    private Hits hits;

    public Hits getHits() {
        return hits;
    }

    public void setHits(Hits hits) {
        this.hits = hits;
    }

}
