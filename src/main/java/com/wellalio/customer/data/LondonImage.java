/*
 * Pairs a numeric id with a URL string, which Gson parses from lowercase keys and Android passes
 * between components as a Parcelable. The Parcel constructor reads id and then url, mirroring
 * writeToParcel.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LondonImage implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("url")
    @Expose
    public String url;

    /**
     * The read order must match writeToParcel, and readValue returns null for any value that was
     * written as null.
     */
    protected LondonImage(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        url = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * No-args constructor for Gson and for callers that set the public fields directly.
     */
    public LondonImage() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(url);
    }

    public static final Creator<LondonImage> CREATOR = new Creator<LondonImage>() {
        @Override
        public LondonImage createFromParcel(Parcel in) {
            return new LondonImage(in);
        }

        @Override
        public LondonImage[] newArray(int size) {
            return new LondonImage[size];
        }
    };
}
