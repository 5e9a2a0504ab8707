/*
 * Represents one booking record from JSON, with ids for the movie, slot, timing slot and theater
 * plus the matching nested objects, and passes the whole graph between Android components as a
 * Parcelable. writeToParcel writes the scalar fields and then each nested object with writeValue.
 * The Parcel constructor, reached through CREATOR, reads them back in the same order. Each nested
 * object is written through its own writeToParcel, so a parceled booking carries its Movie
 * together with that movie's theater and image lists.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MovieBookingData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("movie_id")
    @Expose
    public Integer movieId;
    @SerializedName("slot_id")
    @Expose
    public Integer slotId;
    @SerializedName("timing_slot_id")
    @Expose
    public Integer timingSlotId;
    @SerializedName("theater_id")
    @Expose
    public Integer theaterId;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("price")
    @Expose
    public String price;
    @SerializedName("baseprice")
    @Expose
    public String basePrice;
    @SerializedName("seats")
    @Expose
    public String seats;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    @SerializedName("seat_no")
    @Expose
    public String seatNo;
    @SerializedName("adult_no")
    @Expose
    public Integer adultNo;
    @SerializedName("child_no")
    @Expose
    public Integer childNo;
    @SerializedName("commission")
    @Expose
    public String commission;
    @SerializedName("url")
    @Expose
    public String url;
    /**
     * Gson fills the nested objects only when the JSON uses these exact capitalized keys;
     * otherwise the fields stay null.
     */
    @SerializedName("CreatedBy")
    @Expose
    public CreatedBy createdBy;
    @SerializedName("Movie")
    @Expose
    public Movie movie;
    @SerializedName("Slot")
    @Expose
    public MovieSlot slot;
    @SerializedName("TimingSlot")
    @Expose
    public MovieSlotTiming timingSlot;
    @SerializedName("Theater")
    @Expose
    public MovieTheater theater;

    /**
     * Nested objects are read with readValue, which reads the class name written with each one and
     * uses the given loader to find that class's CREATOR. A nested field that was null comes back
     * as null. MovieSlot, MovieSlotTiming and MovieTheater must be Parcelable, or another type
     * writeValue handles, for this to round-trip.
     */
    protected MovieBookingData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        movieId = (Integer) in.readValue(Integer.class.getClassLoader());
        slotId = (Integer) in.readValue(Integer.class.getClassLoader());
        timingSlotId = (Integer) in.readValue(Integer.class.getClassLoader());
        theaterId = (Integer) in.readValue(Integer.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        price = (String) in.readValue(String.class.getClassLoader());
        basePrice = (String) in.readValue(String.class.getClassLoader());
        seats = (String) in.readValue(String.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        seatNo = (String) in.readValue(String.class.getClassLoader());
        adultNo = (Integer) in.readValue(Integer.class.getClassLoader());
        childNo = (Integer) in.readValue(Integer.class.getClassLoader());
        commission = (String) in.readValue(String.class.getClassLoader());
        url = (String) in.readValue(String.class.getClassLoader());
        createdBy = (CreatedBy) in.readValue(CreatedBy.class.getClassLoader());
        movie = (Movie) in.readValue(Movie.class.getClassLoader());
        slot = (MovieSlot) in.readValue(MovieSlot.class.getClassLoader());
        timingSlot = (MovieSlotTiming) in.readValue(MovieSlotTiming.class.getClassLoader());
        theater = (MovieTheater) in.readValue(MovieTheater.class.getClassLoader());
    }

    public static final Creator<MovieBookingData> CREATOR = new Creator<MovieBookingData>() {
        @Override
        public MovieBookingData createFromParcel(Parcel in) {
            return new MovieBookingData(in);
        }

        @Override
        public MovieBookingData[] newArray(int size) {
            return new MovieBookingData[size];
        }
    };

    /**
     * Left empty so Gson and callers can create a blank booking in which every field starts null.
     */
    public MovieBookingData() {

    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested objects follow the scalar fields in the same order the constructor reads them. Moving
     * movie before createdBy, for example, would make the constructor cast a Movie to CreatedBy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(movieId);
        dest.writeValue(slotId);
        dest.writeValue(timingSlotId);
        dest.writeValue(theaterId);
        dest.writeValue(stateId);
        dest.writeValue(price);
        dest.writeValue(basePrice);
        dest.writeValue(seats);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(seatNo);
        dest.writeValue(adultNo);
        dest.writeValue(childNo);
        dest.writeValue(commission);
        dest.writeValue(url);
        dest.writeValue(createdBy);
        dest.writeValue(movie);
        dest.writeValue(slot);
        dest.writeValue(timingSlot);
        dest.writeValue(theater);
    }
}
