/*
 * Holds one ticket group of an event, filled from JSON by Gson through the keys in
 * @SerializedName, and passed between Android components as a Parcelable. writeToParcel stores the
 * thirteen fields one after another, and the Parcel constructor reads them back in exactly that
 * order, so the two lists must always change together.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventGroupData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * Ticket counts and money values are kept as String, so Gson stores a JSON number here as its
     * text, and any arithmetic on them needs parsing first.
     */
    @SerializedName("total_ticket")
    @Expose
    public String totalTicket;
    @SerializedName("available_ticket")
    @Expose
    public String availableTicket;
    @SerializedName("row")
    @Expose
    public String row;
    @SerializedName("event_title")
    @Expose
    public String eventTitle;
    @SerializedName("section")
    @Expose
    public String section;
    @SerializedName("price")
    @Expose
    public String price;
    @SerializedName("event_id")
    @Expose
    public Integer eventId;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("service_fees")
    @Expose
    public String serviceFee;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    /**
     * Each readValue takes the next tagged entry that writeToParcel wrote, so a null field comes
     * back as null. Reading out of order would cast a value to the wrong type and throw
     * ClassCastException.
     */
    protected EventGroupData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        totalTicket = (String) in.readValue(String.class.getClassLoader());
        availableTicket = (String) in.readValue(String.class.getClassLoader());
        row = (String) in.readValue(String.class.getClassLoader());
        eventTitle = (String) in.readValue(String.class.getClassLoader());
        section = (String) in.readValue(String.class.getClassLoader());
        price = (String) in.readValue(String.class.getClassLoader());
        eventId = (Integer) in.readValue(Integer.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        serviceFee = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Gson uses this no-argument constructor when it builds instances from JSON; it leaves every
     * field null.
     */
    public EventGroupData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(totalTicket);
        dest.writeValue(availableTicket);
        dest.writeValue(row);
        dest.writeValue(eventTitle);
        dest.writeValue(section);
        dest.writeValue(price);
        dest.writeValue(eventId);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(serviceFee);
        dest.writeValue(createdById);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel and to allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<EventGroupData> CREATOR = new Parcelable.Creator<EventGroupData>() {
        @Override
        public EventGroupData createFromParcel(Parcel in) {
            return new EventGroupData(in);
        }

        @Override
        public EventGroupData[] newArray(int size) {
            return new EventGroupData[size];
        }
    };

}
