/*
 * Written as {"State": value}; the capital-S key comes from the annotation, not the lowercase
 * field name.
 */
package com.rentalio.service.request;

import com.google.gson.annotations.SerializedName;

/** The reader walkthrough state ("ReaderFalse"/...) in the bookshelf state data. */
public class User2 {

    @SerializedName("State")
    private String state;

    public User2() {
    }

    public User2(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
