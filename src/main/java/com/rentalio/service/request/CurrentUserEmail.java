/*
 * Written as {"name": value}: the e-mail sits under the key name, set by the annotation.
 */
package com.rentalio.service.request;

import com.google.gson.annotations.SerializedName;

/** The signed-in user's e-mail in the bookshelf state request. */
public class CurrentUserEmail {

    @SerializedName("name")
    private String name;

    public CurrentUserEmail() {
    }

    public CurrentUserEmail(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
