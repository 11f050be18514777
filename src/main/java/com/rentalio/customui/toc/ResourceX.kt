/*
 * Same fields and JSON keys as Resource, mapped separately by Gson.
 */
package com.rentalio.customui.toc

import com.google.gson.annotations.SerializedName

data class ResourceX(
    @SerializedName("encodingFormat")
    val encodingFormat: Any,
    @SerializedName("rel")
    val rel: String,
    @SerializedName("url")
    val url: String
)
