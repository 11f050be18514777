/*
 * Each panel choice arrives with the ReadAloudType in effect, so one implementer can serve several
 * read-aloud modes; dismissal carries no type.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.commons.datamodel.KitabooFixedBook.ReadAloudType;

/** The choices of the read-aloud panel: let me read, read to me, auto play. */
public interface ReadAloudController {
    void letMeReadClicked(ReadAloudType readType);

    void readToMeClicked(ReadAloudType readType);

    void autoPlayClicked(ReadAloudType readType);

    /** The read-aloud panel closed. */
    void readDialogDismiss();
}
