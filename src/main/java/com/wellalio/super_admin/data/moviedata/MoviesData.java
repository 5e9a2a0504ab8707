/*
 * Holds one movie record parsed from JSON by Gson and lets it pass between Android components as a
 * Parcelable. Gson fills the public fields by their serialized names. The parcel constructor reads
 * values back in exactly the order writeToParcel writes them: twenty-one single values first, then
 * the five lists. CREATOR hands that constructor to the framework.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.client_admin.data.ClientAdminPermission;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MoviesData implements Parcelable
{

    /**
     * Each list starts null and stays null when the JSON lacks its key. After a round trip through
     * a Parcel, a list that was null comes back empty, because the reading constructor always
     * creates the list before filling it.
     */
    @SerializedName("movieLocations")
    @Expose
    public List<Object> movieLocations = null;
    @SerializedName("movieTheaters")
    @Expose
    public List<MovieTheater> movieTheaters = null;
    @SerializedName("movieTypes")
    @Expose
    public List<Object> movieTypes = null;
    @SerializedName("movieSlots")
    @Expose
    public List<MovieSlot> movieSlots = null;
    @SerializedName("movieImages")
    @Expose
    public List<MovieImage> movieImages = null;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("start_date_time")
    @Expose
    public String start_date_time;
    @SerializedName("language")
    @Expose
    public String language;
    /**
     * Price, counters and cost are kept as the raw strings the server sends, so any arithmetic
     * needs parsing by the caller.
     */
    @SerializedName("ticket_price")
    @Expose
    public String ticket_price;
    @SerializedName("main_image")
    @Expose
    public String main_image;
    @SerializedName("end_date_time")
    @Expose
    public String end_date_time;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("duration")
    @Expose
    public String duration;
    @SerializedName("tickets_sold")
    @Expose
    public String ticketsSold;
    @SerializedName("tickets_scanned")
    @Expose
    public String ticketsScanned;
    @SerializedName("tickets_unscanned")
    @Expose
    public String ticketsUnscanned;
    @SerializedName("total_project_cost")
    @Expose
    public String totalProjectCost;
    @SerializedName("tickets_completely_scanned")
    @Expose
    public String ticketsCompletelyScanned;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    @SerializedName("model_type")
    @Expose
    public Integer modelType;
    @SerializedName("permission")
    @Expose
    public ClientAdminPermission permission;
    @SerializedName("CreatedBy")
    @Expose
    public CreatedBy createdBy;

    /**
     * Gson can build instances through this constructor, and any field absent from the JSON keeps
     * its default, null.
     */
    public MoviesData()
    {
    }

    /**
     * Reads must follow the write order in writeToParcel one for one. A field added, removed or
     * moved in only one of the two methods shifts every later value and breaks the casts.
     */
    protected MoviesData(Parcel parcel)
    {
        // A null written by writeValue reads back as null, so absent boxed values stay absent
        // instead of turning into zero.
        this.id = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.title = (String) parcel.readValue(String.class.getClassLoader());
        this.start_date_time = (String) parcel.readValue(String.class.getClassLoader());
        this.language = (String) parcel.readValue(String.class.getClassLoader());
        this.ticket_price = (String) parcel.readValue(String.class.getClassLoader());
        this.main_image = (String) parcel.readValue(String.class.getClassLoader());
        this.end_date_time = (String) parcel.readValue(String.class.getClassLoader());
        this.description = (String) parcel.readValue(String.class.getClassLoader());
        this.duration = (String) parcel.readValue(String.class.getClassLoader());
        this.ticketsSold = (String) parcel.readValue(String.class.getClassLoader());
        this.ticketsScanned = (String) parcel.readValue(String.class.getClassLoader());
        this.ticketsUnscanned = (String) parcel.readValue(String.class.getClassLoader());
        this.totalProjectCost = (String) parcel.readValue(String.class.getClassLoader());
        this.ticketsCompletelyScanned = (String) parcel.readValue(String.class.getClassLoader());
        this.stateId = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.typeId = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.createdOn = (String) parcel.readValue(String.class.getClassLoader());
        this.createdById = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.modelType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.permission = (ClientAdminPermission) parcel.readValue(ClientAdminPermission.class.getClassLoader());
        this.createdBy = (CreatedBy) parcel.readValue(CreatedBy.class.getClassLoader());
        // readList fills the given list, so it must exist first
        movieLocations = new ArrayList<>();
        movieTheaters = new ArrayList<>();
        movieTypes = new ArrayList<>();
        movieSlots = new ArrayList<>();
        movieImages = new ArrayList<>();
        // The lists come last here because writeToParcel writes them last, in the same five-list
        // order.
        parcel.readList(movieLocations, Object.class.getClassLoader());
        parcel.readList(movieTheaters, MovieTheater.class.getClassLoader());
        parcel.readList(movieTypes, Object.class.getClassLoader());
        parcel.readList(movieSlots, MovieSlot.class.getClassLoader());
        parcel.readList(movieImages, MovieImage.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each value goes through writeValue, which records a type tag, so nulls survive and the
        // reader needs no separate presence flags.
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(start_date_time);
        dest.writeValue(language);
        dest.writeValue(ticket_price);
        dest.writeValue(main_image);
        dest.writeValue(end_date_time);
        dest.writeValue(description);
        dest.writeValue(duration);
        dest.writeValue(ticketsSold);
        dest.writeValue(ticketsScanned);
        dest.writeValue(ticketsUnscanned);
        dest.writeValue(totalProjectCost);
        dest.writeValue(ticketsCompletelyScanned);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(modelType);
        dest.writeValue(permission);
        dest.writeValue(createdBy);
        dest.writeList(movieLocations);
        dest.writeList(movieTheaters);
        dest.writeList(movieTypes);
        dest.writeList(movieSlots);
        dest.writeList(movieImages);
    }

    /**
     * The framework uses CREATOR to rebuild instances and arrays from a Parcel, for example when a
     * MoviesData is read from a Bundle.
     */
    public static final Creator<MoviesData> CREATOR = new Creator<MoviesData>() {
        @Override
        public MoviesData createFromParcel(Parcel in) {
            return new MoviesData(in);
        }

        @Override
        public MoviesData[] newArray(int size) {
            return new MoviesData[size];
        }
    };
}
