/*
 * A value object with final fields, carried between screens through a Parcel. The public
 * constructor fills the fields directly. writeToParcel flattens them, and CREATOR rebuilds an
 * instance through the Parcel constructor, so both sides must use the same field order.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of an audio/video book playlist, sent to AudioBookActivity in the "MediaPlayList"
 * extra: the book's id, title, version, ISBN, whether it is audio (else video) and its cover.
 */
public class MediaBookItem implements Parcelable {
    private final long bookId;
    private final String title;
    private final String version;
    private final String isbn;
    private final boolean isAudio;
    private final String thumbUrl;

    public MediaBookItem(long bookId, String title, String version, String isbn, boolean isAudio, String thumbUrl) {
        this.bookId = bookId;
        this.title = title;
        this.version = version;
        this.isbn = isbn;
        this.isAudio = isAudio;
        this.thumbUrl = thumbUrl;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, title, version, ISBN,
     * audio flag, cover. Changing one side without the other scrambles every field that follows.
     */
    protected MediaBookItem(Parcel in) {
        bookId = in.readLong();
        title = in.readString();
        version = in.readString();
        isbn = in.readString();
        // The flag travels as one byte, and any nonzero value reads back as true.
        isAudio = in.readByte() != 0;
        thumbUrl = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<MediaBookItem> CREATOR = new Creator<MediaBookItem>() {
        @Override
        public MediaBookItem createFromParcel(Parcel in) {
            return new MediaBookItem(in);
        }

        @Override
        public MediaBookItem[] newArray(int size) {
            return new MediaBookItem[size];
        }
    };

    public long getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getIsbn() {
        return isbn;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookId);
        dest.writeString(title);
        dest.writeString(version);
        dest.writeString(isbn);
        dest.writeByte((byte) (isAudio ? 1 : 0));
        dest.writeString(thumbUrl);
    }
}
