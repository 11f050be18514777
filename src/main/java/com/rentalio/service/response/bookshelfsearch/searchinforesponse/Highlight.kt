/*
 * Holds a list of strings, made Parcelable by the Parcelize plugin.
 */
package com.rentalio.service.response.bookshelfsearch.searchinforesponse

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Highlight(
        val textData: List<String>
):Parcelable
