/*
 * A Parcelable value type: writeToParcel writes the three strings in declaration order and CREATOR
 * reads them back in the same order, so the two must always change together.
 */
package com.rentalio.kitaboocloud.bookshelf

import android.os.Parcel
import android.os.Parcelable

/** A class (course) a book is assigned to, as listed in a book-details reply ("classList"). */
data class Class(
    var classID: String = "",
    var roleID: String = "",
    var name: String = ""
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(classID)
        out.writeString(roleID)
        out.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Class> {
        override fun createFromParcel(parcel: Parcel): Class =
            Class(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<Class?> = arrayOfNulls(size)
    }
}
