/*
 * Request body that Gson writes under the keys user and Userfeedback_android. The no-argument
 * constructor lets Gson build it; the other sets both parts at once. With Gson's default settings,
 * a null part is left out of the JSON.
 */
package com.rentalio.service.request;

import com.google.gson.annotations.SerializedName;
import com.rentalio.service.response.UserFeedback;

/** Body of the bookshelf state save: the user part and the feedback. */
public class BookShelfStateRequestModel {

    @SerializedName("user")
    private User user;

    @SerializedName("Userfeedback_android")
    private UserFeedback userfeedback;

    public BookShelfStateRequestModel() {
    }

    public BookShelfStateRequestModel(User user, UserFeedback userfeedback) {
        this.user = user;
        this.userfeedback = userfeedback;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserFeedback getUserfeedback() {
        return userfeedback;
    }

    public void setUserfeedback(UserFeedback userfeedback) {
        this.userfeedback = userfeedback;
    }

}
