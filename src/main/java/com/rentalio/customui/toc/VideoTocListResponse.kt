/*
 * Carries a video table-of-contents response that Gson maps from JSON: descriptive fields, a
 * resource list, video strings, and a content list that can be changed after creation.
 */
package com.rentalio.customui.toc

import com.google.gson.annotations.SerializedName

data class VideoTocListResponse(
    @SerializedName("content")
    var content: MutableList<Content> = mutableListOf(),
    @SerializedName("description")
    val description: String,
    @SerializedName("encryption")
    val encryption: String,
    @SerializedName("isbn")
    val isbn: String,
    @SerializedName("resources")
    val resources: List<ResourceX>,
    @SerializedName("title")
    val title: String,
    @SerializedName("videolist")
    val videolist: List<String>
)
