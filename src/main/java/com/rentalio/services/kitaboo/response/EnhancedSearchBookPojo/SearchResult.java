package com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo;

import com.google.gson.annotations.SerializedName;

/** The searchResult part of the enhanced search in one book reply. */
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
