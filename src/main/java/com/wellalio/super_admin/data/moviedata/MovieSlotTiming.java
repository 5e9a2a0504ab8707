/*
 * Holds one start and end time of a slot as Gson reads it from JSON. It adds an isSelected flag
 * for the screen that lists the timings. The server's fields travel in a Parcel in one fixed
 * order; the flag does not.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One start and end time within a movie slot.
 */
public class MovieSlotTiming implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * Gson accepts slot_id or slotId. Likewise end_time or endTime, and state_id or stateId,
     * below.
     */
    @SerializedName(value = "slot_id", alternate = {"slotId"})
    @Expose
    public Integer slotId;
    @SerializedName("slot_title")
    @Expose
    public String slot_title;
    @SerializedName("time")
    @Expose
    public String time;
    @SerializedName(value = "end_time", alternate = {"endTime"})
    @Expose
    public String endTime;
    @SerializedName(value = "state_id", alternate = {"stateId"})
    @Expose
    public Integer stateId;
    /** Set by the list that shows the timing as chosen; not part of the reply. */
    public boolean isSelected;

    public MovieSlotTiming() {
    }

    /**
     * Reads the seven parcelled fields in write order. isSelected is not among them, so a timing
     * rebuilt from a Parcel always starts unselected.
     */
    protected MovieSlotTiming(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        slotId = (Integer) in.readValue(Integer.class.getClassLoader());
        slot_title = (String) in.readValue(String.class.getClassLoader());
        time = (String) in.readValue(String.class.getClassLoader());
        endTime = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * The order here must match the constructor. Every value goes through writeValue, so nulls are
     * kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(slotId);
        dest.writeValue(slot_title);
        dest.writeValue(time);
        dest.writeValue(endTime);
        dest.writeValue(stateId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieSlotTiming> CREATOR = new Creator<MovieSlotTiming>() {
        @Override
        public MovieSlotTiming createFromParcel(Parcel in) {
            return new MovieSlotTiming(in);
        }

        @Override
        public MovieSlotTiming[] newArray(int size) {
            return new MovieSlotTiming[size];
        }
    };
}
