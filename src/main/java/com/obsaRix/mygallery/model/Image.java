package com.obsaRix.mygallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the device's media store, as the picker shows and returns it.
 */
public class Image implements Parcelable {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The same file is the same image. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Image && path.equals(((Image) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
