/*
 * Holds one seat section as Gson reads it from JSON, with its ids, the slot and category it
 * belongs to, its seat counts and its price. It flattens names from the slot, timing and category
 * into plain fields. It is sent between components as a Parcel, written and read field by field in
 * one fixed order.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A seat section of a slot timing: its category, seats and price.
 */
public class MovieSection implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("slot_id")
    @Expose
    public Integer slotId;
    @SerializedName("slot_title")
    @Expose
    public String slotTitle;
    @SerializedName("slot_time_id")
    @Expose
    public Integer slotTimeId;
    @SerializedName("slot_time")
    @Expose
    public String slotTime;
    @SerializedName("slot_end_time")
    @Expose
    public String slotEndTime;
    @SerializedName("movie_category_id")
    @Expose
    public Integer movieCategoryId;
    @SerializedName("movie_category_title")
    @Expose
    public String movieCategoryTitle;
    /**
     * Integer rather than int, so a count missing from the reply stays null instead of turning
     * into zero.
     */
    @SerializedName("no_of_seats")
    @Expose
    public Integer noOfSeats;
    @SerializedName("available_seats")
    @Expose
    public Integer availableSeats;
    /**
     * Kept as the text the server sent; nothing here turns it into a number.
     */
    @SerializedName("price")
    @Expose
    public String price;
    /**
     * A primitive, so it reads as 0 when the reply has no layout key. It travels as a plain int,
     * not through writeValue.
     */
    @SerializedName("layout")
    @Expose
    public int layout;

    public MovieSection() {
    }

    /**
     * Reads thirteen values in exactly the order writeToParcel writes them. Integers use readValue
     * so nulls survive, strings use readString, and layout uses readInt. A new field must be added
     * at the same position in both methods, or every later field reads the wrong bytes.
     */
    protected MovieSection(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        slotId = (Integer) in.readValue(Integer.class.getClassLoader());
        slotTitle = in.readString();
        slotTimeId = (Integer) in.readValue(Integer.class.getClassLoader());
        slotTime = in.readString();
        slotEndTime = in.readString();
        movieCategoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        movieCategoryTitle = in.readString();
        noOfSeats = (Integer) in.readValue(Integer.class.getClassLoader());
        availableSeats = (Integer) in.readValue(Integer.class.getClassLoader());
        price = in.readString();
        layout = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeValue(slotId);
        dest.writeString(slotTitle);
        dest.writeValue(slotTimeId);
        dest.writeString(slotTime);
        dest.writeString(slotEndTime);
        dest.writeValue(movieCategoryId);
        dest.writeString(movieCategoryTitle);
        dest.writeValue(noOfSeats);
        dest.writeValue(availableSeats);
        dest.writeString(price);
        // Last in the order. The constructor reads it last with readInt, so it can't be null.
        dest.writeInt(layout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieSection> CREATOR = new Creator<MovieSection>() {
        @Override
        public MovieSection createFromParcel(Parcel in) {
            return new MovieSection(in);
        }

        @Override
        public MovieSection[] newArray(int size) {
            return new MovieSection[size];
        }
    };
}
