/*
 * Gson maps one element of the hits array onto this class: the underscore-prefixed keys _id, _type
 * and _score fill id, type and score, while _source becomes a Source and highlight becomes a
 * Highlight.
 */
package com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo;

import com.google.gson.annotations.SerializedName;

/** One hit of the enhanced search in one book reply. */
public class Hit {

    @SerializedName("_id")
    private String id;

    @SerializedName("_type")
    private String type;

    /**
     * A boxed Double, so a missing _score stays null rather than 0.
     */
    @SerializedName("_score")
    private Double score;

    /**
     * A nested object parsed as the Source class of this same package, not the one of the
     * bookshelf search.
     */
    @SerializedName("_source")
    private Source source;

    @SerializedName("highlight")
    private Highlight highlight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

}
