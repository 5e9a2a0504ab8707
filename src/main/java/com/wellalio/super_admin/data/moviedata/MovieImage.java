/*
 * Holds one picture's id and address as Gson reads them from JSON, and moves it between components
 * as a Parcel. toString gives the address, so the object can be handed where text is expected.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One picture of a movie.
 */
public class MovieImage implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * Gson fills this from either the JSON key url or image_file, so replies that use either name
     * both work.
     */
    @SerializedName(value = "url", alternate = {"image_file"})
    @Expose
    public String url;

    public MovieImage() {
    }

    protected MovieImage(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // Both values go through readValue, matching the writeValue calls in writeToParcel, so a
        // null id or url comes back as null.
        url = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieImage> CREATOR = new Creator<MovieImage>() {
        @Override
        public MovieImage createFromParcel(Parcel in) {
            return new MovieImage(in);
        }

        @Override
        public MovieImage[] newArray(int size) {
            return new MovieImage[size];
        }
    };

    /** The picture's address, which the screens load. */
    @Override
    public String toString() {
        // Returns null when no url was read, so callers get null rather than a text.
        return url;
    }
}
