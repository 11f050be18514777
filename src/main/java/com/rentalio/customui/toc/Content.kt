/*
 * One Gson-mapped entry with title, description, chapter image, URL and a seek time kept as text
 * from "seek_time".
 */
package com.rentalio.customui.toc

import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("chapterImageURL")
    val chapterImageURL: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("seek_time")
    val seekTime: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("url")
    val url: String
)
