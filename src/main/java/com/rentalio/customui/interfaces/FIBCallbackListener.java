/*
 * The answer callback carries the link markup, the typed answer and a review flag; the drop-down
 * callback adds position, answer id and the full option list.
 */
package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/** Callbacks from fill-in-the-blank and drop-down markups to the reader. */
public interface FIBCallbackListener {
    void onSavingTheUserAnswer(LinkVO linkVO, String userAnswer, boolean isReview);

    void stopTTSOnFIB();

    void setOnDropDownItemSelected(int position, long answerID, LinkVO actualLinkVO, String[] answerList);
}
