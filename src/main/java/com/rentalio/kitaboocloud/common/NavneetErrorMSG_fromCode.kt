/*
 * Uses the shared lookup with its own prefix, so the same checks apply: a blank or non-digit code
 * gives null.
 */
package com.rentalio.kitaboocloud.common

import android.content.Context

/**
 * Maps a server error code to the message shown to users of the Navneet build: the string resource
 * "navneet_error_code_<code>"; null when the code has no mapped text.
 */
class NavneetErrorMSG_fromCode {
    companion object {
        fun getMessageFromCode(context: Context, code: String): String? {
            return ErrorMSG_fromCode.messageFor(context, "navneet_error_code_", code)
        }
    }
}
