/*
 * Immutable event carrying one category name, fixed at construction and read back by subscribers
 * through the getter.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

/** RxBus event: "View all" was tapped on a category row; the bookshelf opens that category's tab. */
public class ViewAllClickAction {

    private final String viewCategory;

    public ViewAllClickAction(String viewCategory) {
        this.viewCategory = viewCategory;
    }

    public String getViewCategory() {
        return viewCategory;
    }
}
