/*
 * Carries five string fields of a search hit and makes the object Parcelable, so it can be passed
 * in a Bundle or Intent.
 */
package com.rentalio.service.response.bookshelfsearch.searchinforesponse

import android.os.Parcel
import android.os.Parcelable

data class Source(
    var anchorpoint: String = "",
    var foliono: String = "",
    var pagename: String = "",
    var pagenoindex: String = "",
    var toctitle: String = "",
) : Parcelable {

    /**
     * Fields are written in declaration order, and createFromParcel reads them back in that same
     * order, so changing the order on one side alone mixes up the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(anchorpoint)
        parcel.writeString(foliono)
        parcel.writeString(pagename)
        parcel.writeString(pagenoindex)
        parcel.writeString(toctitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Source> {
        /**
         * Each readString result is asserted non-null, so a parcel that holds a null string throws
         * here instead of producing an empty field.
         */
        override fun createFromParcel(parcel: Parcel): Source {
            return Source(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Source?> {
            return arrayOfNulls(size)
        }
    }
}
