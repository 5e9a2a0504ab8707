/*
 * Describes one movie listing from JSON, including nested theater and image lists and a permission
 * object, and passes it between Android components as a Parcelable. writeToParcel writes the
 * scalar fields and the permission with writeValue, then the two lists with writeList. The
 * protected Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.client_admin.data.ClientAdminPermission;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Movie implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("ticket_price")
    @Expose
    public String ticketPrice;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("duration")
    @Expose
    public String duration;
    @SerializedName("video")
    @Expose
    public String video;
    @SerializedName("start_date_time")
    @Expose
    public String startDateTime;
    @SerializedName("end_date_time")
    @Expose
    public String endDateTime;
    @SerializedName("main_image")
    @Expose
    public String mainImage;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("favourite")
    @Expose
    public Boolean favourite;
    @SerializedName("commission")
    @Expose
    public String commission;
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
    @SerializedName("model_name")
    @Expose
    public String modelName;
    @SerializedName("permission")
    @Expose
    public ClientAdminPermission permission;
    /**
     * Initialized to an empty list so it is never null after the no-arg constructor. It also gives
     * the Parcel constructor a list to fill, since field initializers run before the constructor
     * body. If the JSON has no such key, Gson leaves this empty list in place.
     */
    @SerializedName("movieTheaters")
    @Expose
    public List<MovieTheater> movieTheaters = new ArrayList<>();
    @SerializedName("movieImages")
    @Expose
    public List<MovieImage> movieImages = new ArrayList<>();

    protected Movie(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        currency = (String) in.readValue(String.class.getClassLoader());
        ticketPrice = (String) in.readValue(String.class.getClassLoader());
        language = (String) in.readValue(String.class.getClassLoader());
        duration = (String) in.readValue(String.class.getClassLoader());
        video = (String) in.readValue(String.class.getClassLoader());
        startDateTime = (String) in.readValue(String.class.getClassLoader());
        endDateTime = (String) in.readValue(String.class.getClassLoader());
        mainImage = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        favourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        commission = (String) in.readValue(String.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        modelType = (Integer) in.readValue(Integer.class.getClassLoader());
        modelName = (String) in.readValue(String.class.getClassLoader());
        // Read with readValue, so ClientAdminPermission must be Parcelable or another type writeValue
        // supports. The loader lets the framework find its CREATOR.
        permission = (ClientAdminPermission) in.readValue(ClientAdminPermission.class.getClassLoader());
        // readList reads the count that writeList stored and appends that many items, each
        // restored through its own CREATOR found with the given loader. For a list written with
        // two theaters, it reads count 2 and adds two entries. A null list is written with count
        // -1 and adds nothing here, so it reads back as an empty list.
        in.readList(movieTheaters, MovieTheater.class.getClassLoader());
        in.readList(movieImages, MovieImage.class.getClassLoader());
    }

    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    /**
     * Used by Gson and by callers that build a movie by hand; the list fields start empty.
     */
    public Movie() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor. The two lists come last and must be
     * read with readList after permission, because writeList and writeValue use different layouts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(currency);
        dest.writeValue(ticketPrice);
        dest.writeValue(language);
        dest.writeValue(duration);
        dest.writeValue(video);
        dest.writeValue(startDateTime);
        dest.writeValue(endDateTime);
        dest.writeValue(mainImage);
        dest.writeValue(description);
        dest.writeValue(favourite);
        dest.writeValue(commission);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(modelType);
        dest.writeValue(modelName);
        dest.writeValue(permission);
        dest.writeList(movieTheaters);
        dest.writeList(movieImages);
    }
}
