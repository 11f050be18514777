/*
 * Redraw kinds for review mode; highlights and notes is the only one.
 */
package com.rentalio.commons.renderClient.bus;

/** AssetTypeForReview: what a page must redraw in teacher review mode. */
public enum AssetTypeForReview {
    HighlightNote
}
