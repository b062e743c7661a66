/*
 * Holds one picked media file and carries it between components as a Parcelable.
 */
package cn.daltedex.colibrow.incomingcall.videopicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked media file: its path, file name, size in bytes and media type (3 is a video).
 */
public class Media implements Parcelable {
    public String path;
    public String name;
    public long size;
    public int mediaType;

    public Media(String path, String name, long size, int mediaType) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.mediaType = mediaType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, then a long,
     * then an int. Changing one side without the other misreads every later field.
     */
    protected Media(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        mediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable rules require this static CREATOR field, which rebuilds a Media through
     * the Parcel constructor.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
