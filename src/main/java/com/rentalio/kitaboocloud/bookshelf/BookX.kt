/*
 * BookX holds one book's catalogue and reading metadata and makes it Parcelable so it can travel
 * inside an Android Parcel. writeToParcel writes every property in constructor order, and
 * CREATOR.createFromParcel reads them back in exactly that order. Neither side writes tags or
 * names, so adding, removing or reordering a property needs the same change in both methods.
 * Nested Class, Format and ClientBookMetaData values are written and read by their own parcel
 * code.
 */
package com.rentalio.kitaboocloud.bookshelf

import android.os.Parcel
import android.os.Parcelable

data class BookX(
    var archiveDate: String = "",
    var assetType: String = "",
    var assignedOn: String = "",
    var author: String = "",
    var bookActive: Boolean,
    var bookCode: String = "",
    var bookId: String = "",
    var category: String = "",
    var categoryIdList: List<String>,
    var categoryList: List<String>,
    var classList: List<Class>,
    var clientBookMetaData: ClientBookMetaData,
    var collectionID: String = "",
    var collectionThumbnail: String = "",
    var collectionTitle: String = "",
    var collectionType: String = "",
    var description: String = "",
    var ebookID: String = "",
    var epubEncryptionType: String = "",
    var expiryDate: String = "",
    var formats: List<Format>,
    var hasPreview: Boolean,
    var hasPrint: Boolean,
    var id: Int,
    var isbn: String = "",
    var keywords: String = "",
    var language: String = "",
    var like: String = "",
    var pages: Int,
    var publisherLogo: String = "",
    var readingPercentage: String = "",
    var reflow: String = "",
    var reflowable: Boolean,
    var sequenceNumber: Int,
    var testMode: String = "",
    var thumbURL: String = "",
    var title: String = "",
    var type: Int,
    var version: String = ""
) : Parcelable {

    /**
     * Booleans are stored as ints (1 or 0), and each list of objects is written as its size
     * followed by its elements, so the reader knows how many to read back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(archiveDate)
            writeString(assetType)
            writeString(assignedOn)
            writeString(author)
            writeInt(if (bookActive) 1 else 0)
            writeString(bookCode)
            writeString(bookId)
            writeString(category)
            writeStringList(categoryIdList)
            writeStringList(categoryList)
            // The count goes first. For example, two classes write 2 and then two Class entries;
            // createFromParcel repeats its read that many times.
            writeInt(classList.size)
            classList.forEach { it.writeToParcel(out, flags) }
            // This is written inline with no null marker, so the reader always expects a
            // ClientBookMetaData at this position.
            clientBookMetaData.writeToParcel(out, flags)
            writeString(collectionID)
            writeString(collectionThumbnail)
            writeString(collectionTitle)
            writeString(collectionType)
            writeString(description)
            writeString(ebookID)
            writeString(epubEncryptionType)
            writeString(expiryDate)
            writeInt(formats.size)
            formats.forEach { it.writeToParcel(out, flags) }
            writeInt(if (hasPreview) 1 else 0)
            writeInt(if (hasPrint) 1 else 0)
            writeInt(id)
            writeString(isbn)
            writeString(keywords)
            writeString(language)
            writeString(like)
            writeInt(pages)
            writeString(publisherLogo)
            writeString(readingPercentage)
            writeString(reflow)
            writeInt(if (reflowable) 1 else 0)
            writeInt(sequenceNumber)
            writeString(testMode)
            writeString(thumbURL)
            writeString(title)
            writeInt(type)
            writeString(version)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, which a companion object with
     * this name provides.
     */
    companion object CREATOR : Parcelable.Creator<BookX> {
        /**
         * Each read must match the type and position of its write. Reading an Int where a String
         * was written would shift every field after it.
         */
        override fun createFromParcel(parcel: Parcel): BookX = with(parcel) {
            // The positional arguments rely on the constructor's parameter order matching the
            // write order. The named arguments sit in their own positions, so they keep that order
            // too. Each readString()!! throws if the parcel holds a null string at that point.
            BookX(
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readInt() != 0,
                readString()!!,
                readString()!!,
                readString()!!,
                categoryIdList = createStringArrayList() as List<String>,
                categoryList = createStringArrayList() as List<String>,
                classList = mutableListOf<Class>().apply { repeat(readInt()) { add(Class.CREATOR.createFromParcel(parcel)) } },
                clientBookMetaData = ClientBookMetaData.CREATOR.createFromParcel(parcel),
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                formats = mutableListOf<Format>().apply { repeat(readInt()) { add(Format.CREATOR.createFromParcel(parcel)) } },
                readInt() != 0,
                readInt() != 0,
                readInt(),
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readInt(),
                readString()!!,
                readString()!!,
                readString()!!,
                readInt() != 0,
                readInt(),
                readString()!!,
                readString()!!,
                readString()!!,
                readInt(),
                readString()!!
            )
        }

        /**
         * This lets the framework allocate typed arrays when it unparcels a BookX array; the slots
         * start as null.
         */
        override fun newArray(size: Int): Array<BookX?> {
            return arrayOfNulls(size)
        }
    }
}
