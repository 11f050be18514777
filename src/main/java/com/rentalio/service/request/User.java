/*
 * Gson-mapped holder of four user values, each under the JSON key in its annotation. The nested
 * objects are written as nested JSON objects. The constructors set all parts at once.
 */
package com.rentalio.service.request;

import com.google.gson.annotations.SerializedName;

/** The user part of the bookshelf state data: walkthrough states, e-mail, privacy-policy acceptance. */
public class User {

    @SerializedName("user1")
    private User1 user1;

    @SerializedName("user2")
    private User2 user2;

    @SerializedName("currentUserEmail")
    private CurrentUserEmail currentUserEmail;

    /**
     * Kept as a string rather than a boolean, so it is written as quoted text.
     */
    @SerializedName("privacyPolicyAccepted")
    private String privacyPolicyAccepted;

    public User() {
    }

    public User(User1 user1, User2 user2, CurrentUserEmail currentUserEmail, String privacyPolicyAccepted) {
        this.user1 = user1;
        this.user2 = user2;
        this.currentUserEmail = currentUserEmail;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    public User1 getUser1() {
        return user1;
    }

    public void setUser1(User1 user1) {
        this.user1 = user1;
    }

    public User2 getUser2() {
        return user2;
    }

    public void setUser2(User2 user2) {
        this.user2 = user2;
    }

    public CurrentUserEmail getCurrentUserEmail() {
        return currentUserEmail;
    }

    public void setCurrentUserEmail(CurrentUserEmail currentUserEmail) {
        this.currentUserEmail = currentUserEmail;
    }

    public String getPrivacyPolicyAccepted() {
        return privacyPolicyAccepted;
    }

    public void setPrivacyPolicyAccepted(String privacyPolicyAccepted) {
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    public User(User1 user1, User2 user2, CurrentUserEmail currentUserEmail) {
        // Delegates to the full constructor with privacyPolicyAccepted null, which Gson's default
        // settings leave out of the JSON.
        this(user1, user2, currentUserEmail, null);
    }

}
