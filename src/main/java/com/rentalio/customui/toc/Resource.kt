/*
 * Gson-mapped resource link holding rel, url and an encoding format of any JSON type.
 */
package com.rentalio.customui.toc

import com.google.gson.annotations.SerializedName

data class Resource(
    @SerializedName("encodingFormat")
    val encodingFormat: Any,
    @SerializedName("rel")
    val rel: String,
    @SerializedName("url")
    val url: String
)
