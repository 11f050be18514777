/*
 * Shared contract for answer fields. Any implementer that is a View gets the colour defaults for
 * free, and getLinkObject only delegates to getData.
 */
package com.rentalio.bookreader.views.link;

import android.graphics.Color;
import android.view.View;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * An answer field of a page activity (fill-in-the-blank {@link LinkEditFIBView}, drop-down
 * {@link LinkDropDownViewer}): the link it answers, and the green/red colour the reader gives it after checking.
 */
public interface AnswerLinkView {
    int RIGHT_COLOR = Color.parseColor("#8BC34A");
    int WRONG_COLOR = Color.parseColor("#F44336");

    LinkVO getData();

    /** The link this field answers. */
    default LinkVO getLinkObject() {
        return getData();
    }

    /**
     * Casts this to View, so the default works only in implementers that are Views and throws
     * ClassCastException otherwise; the link argument is not read.
     */
    default void setBackGroundGreen(LinkVO link) {
        ((View) this).setBackgroundColor(RIGHT_COLOR);
    }

    default void setBackGroundRed(LinkVO link) {
        ((View) this).setBackgroundColor(WRONG_COLOR);
    }
}
