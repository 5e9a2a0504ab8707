/*
 * Carries one travel booking as Gson maps it from JSON: seat and passenger ids for the onward and
 * return legs, locator codes, and nested bus or boat, train and flight objects. It passes the
 * booking between components as a Parcelable. Bus and boat payloads share the same fields through
 * alternate keys. The Parcel constructor and writeToParcel handle twenty-one entries in one order,
 * with the nested objects placed just before the passenger list, which is written last.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.customer.data.BusData;
import com.wellalio.customer.data.Passenger;
import com.wellalio.super_admin.data.FlightData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TravalTicketData implements Parcelable {

    @Expose
    @SerializedName("id")
    public Integer id;
    /**
     * Either "onward_bus_id" or "onward_boat_id" lands here, so the same field holds the vehicle
     * id for both kinds of booking.
     */
    @Expose
    @SerializedName(value = "onward_bus_id", alternate = "onward_boat_id")
    public Integer onwardBusId;
    @Expose
    @SerializedName(value = "return_bus_id", alternate = "return_boat_id")
    public Integer returnBusId;
    /**
     * Seats and passenger ids are kept as the single strings the server sends; nothing here splits
     * them into lists.
     */
    @Expose
    @SerializedName("onward_seats")
    public String onwardSeats;
    @Expose
    @SerializedName("return_seats")
    public String returnSeats;
    @Expose
    @SerializedName("onward_passenger_id")
    public String onwardPassengerId;
    @Expose
    @SerializedName("return_passenger_id")
    public String returnPassengerId;
    @Expose
    @SerializedName("onward_departure_time")
    public String onwardDepartureTime;
    @Expose
    @SerializedName("return_departure_time")
    public String returnDepartureTime;
    @Expose
    @SerializedName(value = "bus_timing", alternate = "boat_timing")
    public String bus_timing;
    @Expose
    @SerializedName("taxes")
    public String taxes;
    @Expose
    @SerializedName("state_id")
    public Integer stateId;
    @Expose
    @SerializedName("type_id")
    public Integer typeId;
    @Expose
    @SerializedName("created_on")
    public String createdOn;
    @Expose
    @SerializedName("universalrecord_locatorcode")
    public String universalrecord_locatorcode;
    @Expose
    @SerializedName("airreservation_locatorcode")
    public String airreservation_locatorcode;
    @Expose
    @SerializedName("created_by_id")
    public Integer createdById;
    /**
     * Gson fills this from "bus" or "boat" into the same BusData type, so a boat payload must fit
     * BusData's fields.
     */
    @Expose
    @SerializedName(value = "bus", alternate = "boat")
    public BusData bus;
    @Expose
    @SerializedName("train")
    public Train train;
    @Expose
    @SerializedName("flight")
    public FlightData onward_flight;
    public List<Passenger> passenger = null;

    /**
     * Kept for Gson and for callers, since the Parcel constructor removes the implicit default.
     */
    public TravalTicketData() {

    }

    protected TravalTicketData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        onwardBusId = (Integer) in.readValue(Integer.class.getClassLoader());
        returnBusId = (Integer) in.readValue(Integer.class.getClassLoader());
        onwardSeats = (String) in.readValue(String.class.getClassLoader());
        returnSeats = (String) in.readValue(String.class.getClassLoader());
        onwardPassengerId = (String) in.readValue(String.class.getClassLoader());
        returnPassengerId = (String) in.readValue(String.class.getClassLoader());
        onwardDepartureTime = (String) in.readValue(String.class.getClassLoader());
        returnDepartureTime = (String) in.readValue(String.class.getClassLoader());
        bus_timing = (String) in.readValue(String.class.getClassLoader());
        taxes = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        universalrecord_locatorcode = (String) in.readValue(String.class.getClassLoader());
        airreservation_locatorcode = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        // Nested objects are read with readValue, which uses the class name written ahead of them
        // to find that class's CREATOR. A null bus, train or flight comes back as null.
        bus = (BusData) in.readValue(BusData.class.getClassLoader());
        train = (Train) in.readValue(Train.class.getClassLoader());
        onward_flight = (FlightData) in.readValue(Train.class.getClassLoader());
        // This must stay the final read to match writeTypedList in writeToParcel.
        passenger = in.createTypedArrayList(Passenger.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(onwardBusId);
        dest.writeValue(returnBusId);
        dest.writeValue(onwardSeats);
        dest.writeValue(returnSeats);
        dest.writeValue(onwardPassengerId);
        dest.writeValue(returnPassengerId);
        dest.writeValue(onwardDepartureTime);
        dest.writeValue(returnDepartureTime);
        dest.writeValue(bus_timing);
        dest.writeValue(taxes);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(universalrecord_locatorcode);
        dest.writeValue(airreservation_locatorcode);
        dest.writeValue(createdById);
        dest.writeValue(bus);
        // For a Parcelable such as Train, writeValue records the class name and then calls its
        // writeToParcel, so Train's own field order becomes part of this parcel.
        dest.writeValue(train);
        dest.writeValue(onward_flight);
        dest.writeTypedList(passenger);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TravalTicketData> CREATOR = new Creator<TravalTicketData>() {
        @Override
        public TravalTicketData createFromParcel(Parcel in) {
            return new TravalTicketData(in);
        }

        @Override
        public TravalTicketData[] newArray(int size) {
            return new TravalTicketData[size];
        }
    };
}
