/*
 * Holds a theater showing a movie as Gson reads it from JSON. It carries the nested movie, the
 * theater's location, seats, commission, currency and state, and its list of MovieSlot entries.
 * Each slot holds its MovieSlotTiming list, so parcelling a theater writes the whole tree of
 * theater, movie, slots and timings. Reading it back walks the same order.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A theater showing a movie, with its slots and their timings as api/movie/theater returns them.
 */
public class MovieTheater implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName(value = "movie_id", alternate = {"movieId"})
    @Expose
    public Integer movieId;
    /**
     * Gson reads the nested movie object from the key movie or Movie.
     */
    @SerializedName(value = "movie", alternate = {"Movie"})
    @Expose
    public Movie movie;
    /**
     * These come as text exactly as the server sent them. Nothing here parses the seat count,
     * commission or currency.
     */
    @SerializedName("total_seats")
    @Expose
    public String total_seats;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("mov_state")
    @Expose
    public String mov_state;
    @SerializedName("commission")
    @Expose
    public String commission;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName(value = "state_id", alternate = {"stateId"})
    @Expose
    public Integer stateId;
    /**
     * Starts empty and stays empty when the reply has no movieSlots key.
     */
    @SerializedName("movieSlots")
    @Expose
    public ArrayList<MovieSlot> movieSlots = new ArrayList<>();

    public MovieTheater() {
    }

    /**
     * Reads the values in the same order writeToParcel writes them. The nested movie is rebuilt
     * with its own class's loader.
     */
    protected MovieTheater(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        movieId = (Integer) in.readValue(Integer.class.getClassLoader());
        movie = (Movie) in.readValue(Movie.class.getClassLoader());
        total_seats = (String) in.readValue(String.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        mov_state = (String) in.readValue(String.class.getClassLoader());
        commission = (String) in.readValue(String.class.getClassLoader());
        currency = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Appends to the freshly made empty list, and each slot in turn reads back its own
        // timings.
        in.readList(movieSlots, MovieSlot.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(movieId);
        // writeValue writes the nested movie whole inside this Parcel, so a theater sent between
        // screens keeps its movie.
        dest.writeValue(movie);
        dest.writeValue(total_seats);
        dest.writeValue(country);
        dest.writeValue(city);
        dest.writeValue(mov_state);
        dest.writeValue(commission);
        dest.writeValue(currency);
        dest.writeValue(stateId);
        // Writes each slot, and through it each slot's timings, after the theater's own fields.
        dest.writeList(movieSlots);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieTheater> CREATOR = new Creator<MovieTheater>() {
        @Override
        public MovieTheater createFromParcel(Parcel in) {
            return new MovieTheater(in);
        }

        @Override
        public MovieTheater[] newArray(int size) {
            return new MovieTheater[size];
        }
    };
}
