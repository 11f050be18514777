/*
 * Gson data class for one table-of-contents entry from JSON, with each property bound to its JSON
 * key by SerializedName.
 */
package com.rentalio.kitaboocloud.views

import com.google.gson.annotations.SerializedName

/**
 * Entries nest, because child holds the list found under the _child key.
 */
data class Child(
    @SerializedName("_child")
    var child: List<ChildX>,
    @SerializedName("mAnchor")
    var mAnchor: String,
    @SerializedName("mBaseUrl")
    var mBaseUrl: String,
    @SerializedName("mIndex")
    var mIndex: Int,
    @SerializedName("mTOCPosition")
    var mTOCPosition: String,
    @SerializedName("mTitle")
    var mTitle: String,
    @SerializedName("_pageid")
    var pageid: Int,
    @SerializedName("_parentid")
    var parentid: Int,
    @SerializedName("_title")
    var title: String,
    @SerializedName("_tocid")
    var tocid: Int
)
