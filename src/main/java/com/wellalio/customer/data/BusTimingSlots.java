/*
 * Holds one departure slot of a bus or boat, as Gson maps it from JSON, and makes it a Parcelable.
 * Several keys accept a bus_ or boat_ spelling, so both payload styles fill the same fields.
 * writeToParcel writes the twelve JSON-backed fields in order, and the protected constructor,
 * reached through CREATOR, reads them back in the same order. Only the UI selection flag is left
 * out of the Parcel.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusTimingSlots implements Parcelable {


    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * Either bus_id or boat_id fills this field. The same pattern applies to the date, time, name
     * and number fields below.
     */
    @SerializedName(value = "bus_id", alternate = "boat_id")
    @Expose
    public Integer busId;
    @SerializedName(value = "bus_date", alternate = "boat_date")
    @Expose
    public String busDate;
    @SerializedName(value = "bus_time", alternate = "boat_time")
    @Expose
    public String busTime;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("updated_on")
    @Expose
    public String updatedOn;
    @SerializedName(value = "bus_name", alternate = "boat_name")
    @Expose
    public String busName;
    @SerializedName("end_time")
    @Expose
    public String endTime;
    @SerializedName(value = "bus_number", alternate = "boat_number")
    @Expose
    public String busNumber;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    /**
     * isSelected is not written to the Parcel, so a copy rebuilt from one always starts with
     * false.
     */
    public boolean isSelected;

    /**
     * Each read must match the position of the matching writeValue call. Inserting a field on one
     * side only misaligns all later ones.
     */
    protected BusTimingSlots(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        busId = (Integer) in.readValue(Integer.class.getClassLoader());
        busDate = (String) in.readValue(Integer.class.getClassLoader());
        busTime = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        updatedOn = (String) in.readValue(String.class.getClassLoader());
        busName = (String) in.readValue(String.class.getClassLoader());
        endTime = (String) in.readValue(String.class.getClassLoader());
        busNumber = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public BusTimingSlots() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(busId);
        dest.writeValue(busDate);
        dest.writeValue(busTime);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(updatedOn);
        dest.writeValue(busName);
        dest.writeValue(endTime);
        dest.writeValue(busNumber);
        dest.writeValue(createdById);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<BusTimingSlots> CREATOR = new Parcelable.Creator<BusTimingSlots>() {
        @Override
        public BusTimingSlots createFromParcel(Parcel in) {
            return new BusTimingSlots(in);
        }

        @Override
        public BusTimingSlots[] newArray(int size) {
            return new BusTimingSlots[size];
        }
    };

}
