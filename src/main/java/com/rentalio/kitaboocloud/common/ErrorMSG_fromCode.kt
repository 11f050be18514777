/*
 * Both error mappers share messageFor, which checks the code and looks up a string resource by
 * name at run time.
 */
package com.rentalio.kitaboocloud.common

import android.content.Context

/**
 * Maps a server error code to the message shown to the user: the string resource "error_code_<code>"
 * (res/values/shared2.xml); null when the code has no mapped text, so callers fall back to their own message.
 */
class ErrorMSG_fromCode {
    companion object {
        fun getMessageFromCode(context: Context, code: String): String? {
            return messageFor(context, "error_code_", code)
        }

        /** The string resource named prefix + code (code trimmed, digits only), or null. */
        internal fun messageFor(context: Context, prefix: String, code: String?): String? {
            // Example: " 123 " is trimmed to "123" and looked up as error_code_123. "12a", an
            // empty code or null give null without any lookup.
            val digits = code?.trim() ?: return null
            if (digits.isEmpty() || !digits.all { it.isDigit() }) {
                return null
            }
            val id = context.resources.getIdentifier(prefix + digits, "string", context.packageName)
            // getIdentifier gives 0 when no such string exists.
            return if (id == 0) null else context.getString(id)
        }
    }
}
