/*
 * Describes one node of a two-level tree decoded from JSON by Gson, where each @SerializedName key
 * maps a JSON field onto a property, including underscore-prefixed keys such as "_child" and
 * "_pageid".
 */
package com.rentalio.kitaboocloud.views

import com.google.gson.annotations.SerializedName

/**
 * Because child is typed List<ChildXX>, Gson decodes each entry of "_child" into a ChildXX object
 * rather than into generic maps.
 */
data class ChildX(
    @SerializedName("_child")
    var child: List<ChildXX>,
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
