/*
 * Holds a movie category's id and title as Gson reads them from a JSON reply. It also carries them
 * between Android components in a Parcel. Write and read follow the same two-field order.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A movie category (the seat class a section is sold under).
 */
public class MovieCategoryData implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;

    public MovieCategoryData() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. readValue brings back a null id,
     * which a plain readInt could not.
     */
    protected MovieCategoryData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the Integer with its type, so a null id survives the trip. This order
        // must match the Parcel constructor.
        dest.writeValue(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this field, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<MovieCategoryData> CREATOR = new Creator<MovieCategoryData>() {
        @Override
        public MovieCategoryData createFromParcel(Parcel in) {
            return new MovieCategoryData(in);
        }

        @Override
        public MovieCategoryData[] newArray(int size) {
            return new MovieCategoryData[size];
        }
    };
}
