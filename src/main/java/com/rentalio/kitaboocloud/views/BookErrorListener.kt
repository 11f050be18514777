/*
 * Both alert buttons run the same reset, so whichever button the user picks leaves the app in the
 * same state.
 */
package com.rentalio.kitaboocloud.views

import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.notifier.GlobalDataManager

/**
 * Answers the "error in opening the book" alert of the preview screen: either button closes the
 * alert and clears the "reader open" and "book being launched" flags, so the book can be tapped
 * again.
 */
class BookErrorListener(private val activity: NewMobilePreviewActivity) : OnDialogYesNoActionListner {
    override fun onPostiveClick(data: Any?) {
        clearLaunchState()
    }

    override fun onNegativeClick(data: Any?) {
        clearLaunchState()
    }

    /**
     * Both flags live outside this object, one static on BaseActivity and one in the
     * GlobalDataManager singleton, so the reset is seen by every screen that reads them.
     */
    private fun clearLaunchState() {
        BaseActivity.isReaderOpen = false
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
    }
}
