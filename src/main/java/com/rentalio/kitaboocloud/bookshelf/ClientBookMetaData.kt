/*
 * Both switches are kept as strings. writeToParcel and createFromParcel move them in one fixed
 * order, mathkeyboard then protractor, and that order is the whole parcel format.
 */
package com.rentalio.kitaboocloud.bookshelf

import android.os.Parcel
import android.os.Parcelable

/** Per-client switches of a book in a book-details reply ("clientBookMetaData"). */
data class ClientBookMetaData(
    var mathkeyboard: String = "",
    var protractor: String = ""
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(mathkeyboard)
        out.writeString(protractor)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ClientBookMetaData> {
        override fun createFromParcel(parcel: Parcel): ClientBookMetaData =
            ClientBookMetaData(parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<ClientBookMetaData?> = arrayOfNulls(size)
    }
}
