/*
 * Holds one entry of that JSON list, with each property tied to a JSON key by Gson's
 * SerializedName; keys with a leading underscore differ from their property names, while the
 * m-prefixed keys match them exactly.
 */
package com.rentalio.kitaboocloud.views

import com.google.gson.annotations.SerializedName

data class TocListJsonItem(
    @SerializedName("_child")
    var child: List<Child>,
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
) {
    /**
     * Replaces the data-class default text so that string fields print inside single quotes, while
     * child and the numeric fields print bare.
     */
    override fun toString(): String {
        return "TocListJsonItem(child=$child, mAnchor='$mAnchor', mBaseUrl='$mBaseUrl', mIndex=$mIndex, mTOCPosition='$mTOCPosition', mTitle='$mTitle', pageid=$pageid, parentid=$parentid, title='$title', tocid=$tocid)"
    }
}
