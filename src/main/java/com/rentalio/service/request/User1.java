/*
 * Written as {"State": value}; the capital-S key comes from the annotation, not the field name.
 */
package com.rentalio.service.request;

import com.google.gson.annotations.SerializedName;

/** The bookshelf walkthrough state ("BookShelfTrue"/...) in the bookshelf state data. */
public class User1 {

    @SerializedName("State")
    private String state;

    public User1() {
    }

    public User1(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
