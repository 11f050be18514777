/*
 * Gson-mapped audiobook response: title, ISBN, description, encryption, audio list, resources and
 * table-of-contents entries, each field bound to its JSON key.
 */
package com.rentalio.customui.toc

import com.google.gson.annotations.SerializedName

data class AudioTocListResponse(
    @SerializedName("audiolist")
    val audiolist: List<String>,
    @SerializedName("description")
    val description: String,
    @SerializedName("encryption")
    val encryption: String,
    @SerializedName("isbn")
    val isbn: String,
    @SerializedName("resources")
    val resources: List<Resource>,
    @SerializedName("title")
    val title: String,
    @SerializedName("toc")
    val toc: List<Toc>
)
