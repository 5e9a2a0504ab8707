/*
 * One hotel image as decoded by Gson: its id, hotel, caption, size and url, with height and width
 * kept as strings. As a Parcelable, it writes the two Integer ids with writeValue and the text
 * fields with writeString. The Parcel constructor reads them back in the same order with the
 * matching calls.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of a hotel.
 */
public class HotelImageData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("hotel_id")
    @Expose
    public Integer hotelId;
    @SerializedName("hotel_name")
    @Expose
    public String hotelName;
    @SerializedName("caption")
    @Expose
    public String caption;
    @SerializedName("height")
    @Expose
    public String height;
    @SerializedName("width")
    @Expose
    public String width;
    @SerializedName("url")
    @Expose
    public String url;

    /**
     * Reads must match writeToParcel call for call: readValue for the two Integers, then
     * readString for the five strings; a mismatch shifts every later field.
     */
    protected HotelImageData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        hotelId = (Integer) in.readValue(Integer.class.getClassLoader());
        hotelName = in.readString();
        caption = in.readString();
        height = in.readString();
        width = in.readString();
        url = in.readString();
    }

    public static final Creator<HotelImageData> CREATOR = new Creator<HotelImageData>() {
        @Override
        public HotelImageData createFromParcel(Parcel in) {
            return new HotelImageData(in);
        }

        @Override
        public HotelImageData[] newArray(int size) {
            return new HotelImageData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id as null, which writeInt could not, and writeString likewise
        // accepts null.
        dest.writeValue(id);
        dest.writeValue(hotelId);
        dest.writeString(hotelName);
        dest.writeString(caption);
        dest.writeString(height);
        dest.writeString(width);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
