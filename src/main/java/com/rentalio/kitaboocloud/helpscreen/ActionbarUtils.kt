/*
 * A Kotlin object, so these fields live for the whole process and Java reaches them through
 * ActionbarUtils.INSTANCE, as HelpScreenActivity does. Screens write most fields directly, while
 * the three flags have private setters and change only through their setIs methods.
 * clearActionBarSpecs and clearBottomBar reset subsets, and neither touches isMobile, accountType,
 * isBackPressed or the three flags.
 */
package com.rentalio.kitaboocloud.helpscreen

import com.rentalio.commons.Constants.EBookType
import com.rentalio.commons.datamodel.IBook
import com.rentalio.database.datamodel.JWTokenResponseVO
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar

/**
 * Reader state shared between the reader screen (PlayerActivity), the bookshelf and the help
 * overlay (HelpScreenActivity): the top action bar, the book's type and flags, and whether the
 * help overlay or the profile screen is showing.
 */
object ActionbarUtils {
    /**
     * Holds a view reference in process-wide state until clearActionBarSpecs sets it back to null.
     */
    var topActionbar: CustomKitabooTopActionbar? = null
    var audioBookType: String? = null
    var mReaderType: EBookType? = null
    var isMobile: Boolean = false
    var bookVo: IBook? = null
    var accountType: String? = null
    var jwTokenDetails: JWTokenResponseVO? = null
    var protractorenable: String? = null
    var reflowPrintEnable: String? = null
    var reflowPrintEanablePageList: ArrayList<String>? = null
    var studentReviewLayoutWidth: Int = 0
    var isBackPressed: Boolean = false
    var isConfigChangedOnReview: Boolean = false

    /** True while the help overlay is on screen. */
    var helpScreenVisible: Boolean = false
        private set
    /** True while the profile screen opened from the reader is on screen. */
    var fromProfile: Boolean = false
        private set
    /** True when the open book is associated with a class. */
    var classAccociated: Boolean = false
        private set

    /**
     * The only write path for helpScreenVisible; HelpScreenActivity calls it with false whenever
     * it closes.
     */
    fun setIsHelpScreenVisible(visible: Boolean) {
        helpScreenVisible = visible
    }

    fun setIsfromProfile(value: Boolean) {
        fromProfile = value
    }

    fun setIsClassAccociated(value: Boolean) {
        classAccociated = value
    }

    /** Forgets the action bar and the book specs set for the last open book. */
    fun clearActionBarSpecs() {
        topActionbar = null
        audioBookType = null
        mReaderType = null
        bookVo = null
        jwTokenDetails = null
        protractorenable = null
        reflowPrintEnable = null
        reflowPrintEanablePageList = null
        studentReviewLayoutWidth = 0
        isConfigChangedOnReview = false
    }

    /** Forgets the bottom bar state (the student review layout width). */
    fun clearBottomBar() {
        // Resets the width the same way clearActionBarSpecs does, without touching anything else.
        studentReviewLayoutWidth = 0
    }
}
