/*
 * Holds a BookX and two flags and passes them through a Parcel. The BookX is written first and
 * each flag follows as an int, 1 or 0, and the Parcel constructor reads them back in that same
 * order.
 */
package com.rentalio.kitaboocloud.bookshelf

import android.os.Parcel
import android.os.Parcelable

data class Book(
    val book: BookX,
    val classAssociation: Boolean,
    val encryption: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        BookX.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        book.writeToParcel(parcel, flags)
        parcel.writeInt(if (classAssociation) 1 else 0)
        parcel.writeInt(if (encryption) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Book> {
        override fun createFromParcel(parcel: Parcel): Book {
            return Book(parcel)
        }

        override fun newArray(size: Int): Array<Book?> {
            return arrayOfNulls(size)
        }
    }

}
