/*
 * Club table listing with table number and capacity, total and available table counts, table type,
 * price, commission, state, creator and a nested EventsData from the JSON key "Club". Gson fills
 * it and Android passes it as a Parcelable. writeToParcel and the parcel constructor handle
 * fourteen values in the same fixed order. isSelected is left out, so it returns false after a
 * round trip.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.customer.data.EventsData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClubData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("club_id")
    @Expose
    public Integer clubId;
    /**
     * Capacity, price and commission are kept as the strings received; this class does no number
     * parsing.
     */
    @SerializedName("capacity")
    @Expose
    public String capacity;
    @SerializedName("table_no")
    @Expose
    public String tableNo;
    @SerializedName("no_of_tables")
    @Expose
    public Integer noOfTables;
    @SerializedName("available_tables")
    @Expose
    public Integer availableTables;
    @SerializedName("table_type")
    @Expose
    public String tableType;
    @SerializedName("price")
    @Expose
    public String price;
    /**
     * A primitive int, so it reads as 0 when the JSON leaves it out. writeValue boxes it, and the
     * parcel constructor casts it back to Integer and unboxes it.
     */
    @SerializedName("state_id")
    @Expose
    public int stateId;
    /**
     * Declared as Object, so Gson keeps whatever JSON value appears here; it must be a type
     * writeValue can parcel.
     */
    @SerializedName("type_id")
    @Expose
    public Object typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("commission")
    @Expose
    public String commission;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    /**
     * Gson matches keys exactly, so only a capitalised "Club" fills this field.
     */
    @SerializedName("Club")
    @Expose
    public EventsData club;
    /**
     * A UI flag outside the JSON mapping and the parcel, so every restored instance starts with it
     * set to false.
     */
    public boolean isSelected;

    public static final Creator<ClubData> CREATOR = new Creator<ClubData>() {
        @Override
        public ClubData createFromParcel(Parcel in) {
            return new ClubData(in);
        }

        @Override
        public ClubData[] newArray(int size) {
            return new ClubData[size];
        }
    };

    protected ClubData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        clubId = (Integer) in.readValue(Integer.class.getClassLoader());
        capacity = (String) in.readValue(String.class.getClassLoader());
        tableNo = (String) in.readValue(String.class.getClassLoader());
        noOfTables = (Integer) in.readValue(Integer.class.getClassLoader());
        availableTables = (Integer) in.readValue(Integer.class.getClassLoader());
        tableType = (String) in.readValue(String.class.getClassLoader());
        price = (String) in.readValue(String.class.getClassLoader());
        // The boxed value written for the primitive stateId is cast to Integer and unboxed into
        // the int field.
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = in.readValue(Object.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        commission = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        club = (EventsData) in.readValue(EventsData.class.getClassLoader());
    }

    /**
     * No-argument constructor for creating an empty instance in code or through Gson.
     */
    public ClubData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fourteen writes must stay in step with the reads in the parcel constructor; an extra
        // or missing entry shifts every value after it.
        dest.writeValue(id);
        dest.writeValue(clubId);
        dest.writeValue(capacity);
        dest.writeValue(tableNo);
        dest.writeValue(noOfTables);
        dest.writeValue(availableTables);
        dest.writeValue(tableType);
        dest.writeValue(price);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(commission);
        dest.writeValue(createdById);
        dest.writeValue(club);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
