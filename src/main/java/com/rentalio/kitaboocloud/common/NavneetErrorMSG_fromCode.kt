package com.rentalio.kitaboocloud.common

import android.content.Context

/** Maps a server error code to the message shown to the user (null when the code has no mapped text). */
class NavneetErrorMSG_fromCode {
    companion object {
        fun getMessageFromCode(context: Context, code: String): String? {
            TODO("not yet written")
        }
    }
}
