/*
 * Callback for one favourite-toggle event, carrying the affected book's UserBookVO.
 */
package com.rentalio.services.listener;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;

/** Told when the user taps the favourite toggle of a book in the more-info dialog. */
public interface FavoriteListener {

    void onFavoriteClick(UserBookVO userBookVO);
}
