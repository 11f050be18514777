/*
 * Callback with one method that receives the feedback type, the rating type and a third text
 * value.
 */
package com.rentalio.kitaboo.constants;

/** Told when the user sends feedback from the feedback dialog. */
public interface FeedBackListener {
    void onShareFeedBackClicked(String feedBackType, String ratingType, String openFeedBackDialog);
}
