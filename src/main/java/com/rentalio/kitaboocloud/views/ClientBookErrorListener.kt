/*
 * Does the same reset as BookErrorListener for a separate alert. Both buttons run one method, so
 * the choice of button makes no difference.
 */
package com.rentalio.kitaboocloud.views

import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner
import com.rentalio.kitaboocloud.abstracts.BaseActivity
import com.rentalio.kitaboocloud.notifier.GlobalDataManager

/**
 * Answers the client-specific (Navneet) "error in opening the book" alert of the preview screen:
 * either button clears the "reader open" and "book being launched" flags.
 */
class ClientBookErrorListener(private val activity: NewMobilePreviewActivity) : OnDialogYesNoActionListner {
    override fun onPostiveClick(data: Any?) {
        clearLaunchState()
    }

    override fun onNegativeClick(data: Any?) {
        clearLaunchState()
    }

    /**
     * Resets a static flag on BaseActivity and one in the GlobalDataManager singleton, so every
     * screen reading them sees the change.
     */
    private fun clearLaunchState() {
        BaseActivity.isReaderOpen = false
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false)
    }
}
