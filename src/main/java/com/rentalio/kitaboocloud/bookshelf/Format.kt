/*
 * Name and version pass through a parcel as two strings in that order. CREATOR must read them in
 * the same order that writeToParcel writes them.
 */
package com.rentalio.kitaboocloud.bookshelf

import android.os.Parcel
import android.os.Parcelable

/** A format a book is published in ("formats" of a book-details reply); its name is a book type. */
data class Format(
    var name: String = "",
    var version: String = ""
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(version)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Format> {
        override fun createFromParcel(parcel: Parcel): Format =
            Format(parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<Format?> = arrayOfNulls(size)
    }
}
