/*
 * Gson fills this from the "hits" object inside SearchResult, and each list entry becomes a Hit.
 */
package com.rentalio.service.response.ElasticSearchPojo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The hits of the bookshelf search (searchV2) reply: total count and the hits. */
public class Hits {

    /**
     * A boxed Long, so a reply without a total leaves it null.
     */
    @SerializedName("total")
    private Long total;

    @SerializedName("hits")
    private List<Hit> hits;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public List<Hit> getHits() {
        return hits;
    }

    public void setHits(List<Hit> hits) {
        this.hits = hits;
    }

}
