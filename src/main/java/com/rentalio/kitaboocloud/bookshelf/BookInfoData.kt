/*
 * Holds a list of Book with a response code, message and timestamp and passes them through a
 * Parcel. writeToParcel writes the list size, then each Book, then the other fields, and the
 * Parcel constructor reads them in that same order, using the size to rebuild the list.
 */
package com.rentalio.kitaboocloud.bookshelf

import android.os.Parcel
import android.os.Parcelable

data class BookInfoData(
    val bookList: List<Book>,
    val responseCode: Int,
    val responseMsg: String,
    val timestamp: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { Book.CREATOR.createFromParcel(parcel) },
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bookList.size)
        for (book in bookList) {
            book.writeToParcel(parcel, flags)
        }
        parcel.writeInt(responseCode)
        parcel.writeString(responseMsg)
        parcel.writeString(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookInfoData> {
        override fun createFromParcel(parcel: Parcel): BookInfoData {
            return BookInfoData(parcel)
        }

        override fun newArray(size: Int): Array<BookInfoData?> {
            return arrayOfNulls(size)
        }
    }

}
