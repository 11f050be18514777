package com.rentalio.kitaboocloud.views

import android.content.Context

/** Where books are kept on the device, as the unreached delete callback of the preview screen asks. */
object StoragePathHandler {
    /** The app's private files folder. */
    @JvmStatic
    fun getApplicationInternalFolderPath(context: Context): String = context.filesDir.absolutePath

    /** The folder the book with this id is unpacked to (the same folder the downloads use). */
    @JvmStatic
    fun getBookFolderPath(guid: String): String =
        com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(guid, "")
}
