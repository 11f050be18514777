/*
 * Pairs a category's display name with its numeric id; both are read-only here.
 */
package com.rentalio.kitaboocloud.interfaces;

/** A bookshelf category of a user. */
public interface IUserCategory {
    String getCatagoryName();
    long getCategoryId();
}
