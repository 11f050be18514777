/*
 * Holds the second tree level with the same keys as ChildX, but "_child" is typed List<Any>, so
 * Gson decodes any deeper entries into plain maps, lists, strings, doubles or booleans.
 */
package com.rentalio.kitaboocloud.views

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class without running its constructor, so a key missing from the JSON leaves a
 * non-null String or List property null and an Int property 0.
 */
data class ChildXX(
    @SerializedName("_child")
    var child: List<Any>,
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
