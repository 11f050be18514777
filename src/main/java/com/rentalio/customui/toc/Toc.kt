/*
 * Holds one table-of-contents entry, its description, name and url, each filled by Gson from the
 * JSON key of the same name.
 */
package com.rentalio.customui.toc

import com.google.gson.annotations.SerializedName

data class Toc(
    @SerializedName("description")
    val description: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("url")
    val url: String
)
