/*
 * Holds one passenger's purchase of a bus or boat trip: title and names, seat, outbound and return
 * trip data, passenger ids and the order record. Gson fills the fields from JSON using the
 * serialized names. The Parcel constructor and writeToParcel let Android components pass the
 * object to each other, reading and writing the nine fields in one fixed order.
 */
package com.wellalio.customer.data.bus;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.customer.data.BusData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusBuyData implements Parcelable {
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("first_name")
    @Expose
    public String firstName;
    @SerializedName("last_name")
    @Expose
    public String lastName;
    @SerializedName("seat")
    @Expose
    public String seat;
    /**
     * Gson fills this from either "departureBus" or "departureBoat", so one field serves both
     * kinds of trip; on output it is written as "departureBus".
     */
    @SerializedName(value = "departureBus", alternate = {"departureBoat"})
    @Expose
    public BusData departureBus;
    @SerializedName(value = "returnBus", alternate = {"returnBoat"})
    @Expose
    public BusData returnBus;
    @SerializedName("onwardPassengerId")
    @Expose
    public String onwardPassengerId;
    @SerializedName("returnPassengerId")
    @Expose
    public String returnPassengerId;

    /**
     * Takes the order from "busOrderModel" or "boatOrderModel"; the nested object travels through
     * the parcel as a Parcelable.
     */
    @SerializedName(value = "busOrderModel", alternate = {"boatOrderModel"})
    @Expose
    public BusOrderModel busOrderModel;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field on
     * one side only shifts every later value into the wrong field and can make a cast throw
     * ClassCastException.
     */
    protected BusBuyData(Parcel in) {
        title = (String) in.readValue(String.class.getClassLoader());
        firstName = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        seat = (String) in.readValue(String.class.getClassLoader());
        departureBus = (BusData) in.readValue(BusData.class.getClassLoader());
        returnBus = (BusData) in.readValue(BusData.class.getClassLoader());
        onwardPassengerId = (String) in.readValue(String.class.getClassLoader());
        returnPassengerId = (String) in.readValue(String.class.getClassLoader());
        busOrderModel = (BusOrderModel) in.readValue(BusOrderModel.class.getClassLoader());
    }

    /**
     * writeValue tags each value with its type, so a null field reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(seat);
        dest.writeValue(departureBus);
        dest.writeValue(returnBus);
        dest.writeValue(onwardPassengerId);
        dest.writeValue(returnPassengerId);
        dest.writeValue(busOrderModel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<BusBuyData> CREATOR = new Parcelable.Creator<BusBuyData>() {
        @Override
        public BusBuyData createFromParcel(Parcel in) {
            return new BusBuyData(in);
        }

        @Override
        public BusBuyData[] newArray(int size) {
            return new BusBuyData[size];
        }
    };


    /**
     * Empty constructor for Gson and callers; every field starts null.
     */
    public BusBuyData() {
    }
}
