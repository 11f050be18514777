/*
 * Gson maps the capitalised keys Rating, Ratingcategory, UserFeedBack and CreatedOn onto these
 * fields. The no-argument constructor leaves every field null for Gson to fill, while the
 * four-argument constructor lets code build feedback directly.
 */
package com.rentalio.service.response;

import com.google.gson.annotations.SerializedName;

/** The user's app feedback in the bookshelf state data: rating, rating category, text and date. */
public class UserFeedback {

    /**
     * The rating is text, not a number, so any numeric use needs parsing.
     */
    @SerializedName("Rating")
    private String rating;

    @SerializedName("Ratingcategory")
    private String ratingcategory;

    @SerializedName("UserFeedBack")
    private String userFeedBackText;

    /**
     * The creation date is kept as the raw string, and no format is enforced.
     */
    @SerializedName("CreatedOn")
    private String createdOn;

    public UserFeedback() {
    }

    /**
     * The arguments follow field order: rating, category, text, date.
     */
    public UserFeedback(String rating, String ratingcategory, String userFeedBackText, String createdOn) {
        this.rating = rating;
        this.ratingcategory = ratingcategory;
        this.userFeedBackText = userFeedBackText;
        this.createdOn = createdOn;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRatingcategory() {
        return ratingcategory;
    }

    public void setRatingcategory(String ratingcategory) {
        this.ratingcategory = ratingcategory;
    }

    public String getUserFeedBackText() {
        return userFeedBackText;
    }

    public void setUserFeedBackText(String userFeedBackText) {
        this.userFeedBackText = userFeedBackText;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

}
