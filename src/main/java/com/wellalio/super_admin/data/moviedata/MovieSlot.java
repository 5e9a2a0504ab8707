/*
 * Holds one show date of a movie in a theater, as Gson reads it from JSON. It carries the movie,
 * theater and state ids, their titles, the start and end time, and the seats left. It also holds
 * the list of MovieSlotTiming entries under slotTiming. Parcelling a slot writes its scalars and
 * then its whole timing list, and reading rebuilds them in the same order.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One show date of a movie in a theater, with its timings.
 */
public class MovieSlot implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * Accepts both the snake_case and camelCase spelling of the key. The same holds for the other
     * fields that list an alternate.
     */
    @SerializedName(value = "movie_id", alternate = {"movieId"})
    @Expose
    public Integer movieId;
    @SerializedName(value = "movie_theater_id", alternate = {"movieTheaterId"})
    @Expose
    public Integer movieTheaterId;
    @SerializedName("movie_title")
    @Expose
    public String movie_title;
    @SerializedName("theater_title")
    @Expose
    public String theater_title;
    @SerializedName("slot_date")
    @Expose
    public String slot_date;
    @SerializedName("time")
    @Expose
    public String time;
    @SerializedName("end_time")
    @Expose
    public String end_time;
    @SerializedName(value = "no_of_seat_available", alternate = {"noOfSeatAvailable"})
    @Expose
    public Integer noOfSeatAvailable;
    @SerializedName(value = "state_id", alternate = {"stateId"})
    @Expose
    public Integer stateId;
    /**
     * Starts as an empty list. It stays empty when the reply has no slotTiming key, since Gson
     * builds the object with the no-argument constructor.
     */
    @SerializedName("slotTiming")
    @Expose
    public ArrayList<MovieSlotTiming> slotTiming = new ArrayList<>();

    public MovieSlot() {
    }

    /**
     * Every scalar, strings included, goes through readValue to match the writeValue calls. That
     * lets a null title or time come back as null.
     */
    protected MovieSlot(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        movieId = (Integer) in.readValue(Integer.class.getClassLoader());
        movieTheaterId = (Integer) in.readValue(Integer.class.getClassLoader());
        movie_title = (String) in.readValue(String.class.getClassLoader());
        theater_title = (String) in.readValue(String.class.getClassLoader());
        slot_date = (String) in.readValue(String.class.getClassLoader());
        time = (String) in.readValue(String.class.getClassLoader());
        end_time = (String) in.readValue(String.class.getClassLoader());
        noOfSeatAvailable = (Integer) in.readValue(Integer.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList appends to the list the field initializer has already created, so afterwards it
        // holds exactly the parcelled timings. MovieSlotTiming's class loader lets each element be
        // rebuilt through its CREATOR.
        in.readList(slotTiming, MovieSlotTiming.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(movieId);
        dest.writeValue(movieTheaterId);
        dest.writeValue(movie_title);
        dest.writeValue(theater_title);
        dest.writeValue(slot_date);
        dest.writeValue(time);
        dest.writeValue(end_time);
        dest.writeValue(noOfSeatAvailable);
        dest.writeValue(stateId);
        // Writes each timing through its own writeToParcel. A timing's isSelected is not part of
        // that, so it is lost on the way.
        dest.writeList(slotTiming);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieSlot> CREATOR = new Creator<MovieSlot>() {
        @Override
        public MovieSlot createFromParcel(Parcel in) {
            return new MovieSlot(in);
        }

        @Override
        public MovieSlot[] newArray(int size) {
            return new MovieSlot[size];
        }
    };
}
