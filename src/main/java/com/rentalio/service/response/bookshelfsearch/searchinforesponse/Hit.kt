/*
 * Bundles one hit's ids, score, Source and Highlight; Parcelize needs both nested types to be
 * Parcelable.
 */
package com.rentalio.service.response.bookshelfsearch.searchinforesponse

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Hit(
        val _id: String,
        val _index: String,
        val _routing: String,
        val _score: Double,
        val _source: Source,
        val _type: String,
        val highlight: Highlight
):Parcelable
