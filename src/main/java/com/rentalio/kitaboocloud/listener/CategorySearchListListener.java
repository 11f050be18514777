/*
 * Contract for the screen that opens a category chosen by name.
 */
package com.rentalio.kitaboocloud.listener;

/** Called when a category is picked from the bookshelf's category list. */
public interface CategorySearchListListener {
    void openCategory(String name);
}
