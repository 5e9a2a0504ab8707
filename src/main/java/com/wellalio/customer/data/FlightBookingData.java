/*
 * Holds one flight booking as parsed by Gson and passes it between Android components as a
 * Parcelable. Here the CREATOR hands the Parcel to a protected constructor, and writeToParcel must
 * write the same fields in the same order that constructor reads them. Several fields are typed
 * Object and take whatever JSON structure Gson finds, and the onward passenger list closes the
 * parcel.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FlightBookingData implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("onward_flight_id")
    @Expose
    public Integer onwardFlightId;
    @SerializedName("return_flight_id")
    @Expose
    public Integer returnFlightId;
    /**
     * Gson fills an Object field with a map, list, string, number or boolean depending on the
     * JSON; writeValue can store each of those kinds, so these fields survive parceling as plain
     * values.
     */
    @SerializedName("request")
    @Expose
    public Object request;
    @SerializedName("response")
    @Expose
    public Object response;
    @SerializedName("universalrecord_locatorcode")
    @Expose
    public String universalrecordLocatorcode;
    @SerializedName("airreservation_locatorcode")
    @Expose
    public String airreservationLocatorcode;
    @SerializedName("airpricinginfo_key")
    @Expose
    public String airpricinginfoKey;
    @SerializedName("ticket_request")
    @Expose
    public Object ticketRequest;
    @SerializedName("ticket_response")
    @Expose
    public Object ticketResponse;
    @SerializedName("onward_seats")
    @Expose
    public String onwardSeats;
    @SerializedName("return_seats")
    @Expose
    public String returnSeats;
    @SerializedName("onward_passenger_id")
    @Expose
    public String onwardPassengerId;
    @SerializedName("return_passenger_id")
    @Expose
    public String returnPassengerId;
    @SerializedName("taxes")
    @Expose
    public String taxes;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    /**
     * Typed Object, unlike the Integer typeId in the other models, so the JSON value is kept as
     * whatever kind Gson produced.
     */
    @SerializedName("type_id")
    @Expose
    public Object typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    /**
     * Starts null and stays null when the JSON lacks onward_passengers_list.
     */
    @Expose
    @SerializedName("onward_passengers_list")
    public List<Passenger> passenger = null;

    public static final Creator<FlightBookingData> CREATOR = new Creator<FlightBookingData>() {
        @Override
        public FlightBookingData createFromParcel(Parcel in) {
            return new FlightBookingData(in);
        }

        @Override
        public FlightBookingData[] newArray(int size) {
            return new FlightBookingData[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later read.
     */
    protected FlightBookingData(Parcel in) {
        id = (Integer) in.readValue((Integer.class.getClassLoader()));
        onwardFlightId = (Integer) in.readValue((Integer.class.getClassLoader()));
        returnFlightId = (Integer) in.readValue((Integer.class.getClassLoader()));
        request = in.readValue((Object.class.getClassLoader()));
        response = in.readValue((Object.class.getClassLoader()));
        universalrecordLocatorcode = (String) in.readValue((String.class.getClassLoader()));
        airreservationLocatorcode = (String) in.readValue((String.class.getClassLoader()));
        airpricinginfoKey = (String) in.readValue((String.class.getClassLoader()));
        ticketRequest = in.readValue((Object.class.getClassLoader()));
        ticketResponse = in.readValue((Object.class.getClassLoader()));
        onwardSeats = (String) in.readValue((String.class.getClassLoader()));
        returnSeats = (String) in.readValue((String.class.getClassLoader()));
        onwardPassengerId = (String) in.readValue((String.class.getClassLoader()));
        returnPassengerId = (String) in.readValue((String.class.getClassLoader()));
        taxes = (String) in.readValue((String.class.getClassLoader()));
        stateId = (Integer) in.readValue((Integer.class.getClassLoader()));
        typeId = in.readValue((Object.class.getClassLoader()));
        createdOn = (String) in.readValue((String.class.getClassLoader()));
        createdById = (Integer) in.readValue((Integer.class.getClassLoader()));
        // readList fills an existing list, so one is needed before reading
        passenger = new ArrayList<>();
        // A null passenger list is written as a length of -1, which readList takes as no items, so
        // a booking sent with null passengers comes back with an empty list rather than null.
        in.readList(passenger, (com.wellalio.customer.data.Passenger.class.getClassLoader()));
    }

    /**
     * Gson builds instances through this no-arg constructor and then sets the fields from the
     * JSON.
     */
    public FlightBookingData() {
    }

    /**
     * Returns 0 as no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the constructor's read order; passenger must stay last and go through writeList,
     * since the constructor reads it with readList.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(onwardFlightId);
        dest.writeValue(returnFlightId);
        dest.writeValue(request);
        dest.writeValue(response);
        dest.writeValue(universalrecordLocatorcode);
        dest.writeValue(airreservationLocatorcode);
        dest.writeValue(airpricinginfoKey);
        dest.writeValue(ticketRequest);
        dest.writeValue(ticketResponse);
        dest.writeValue(onwardSeats);
        dest.writeValue(returnSeats);
        dest.writeValue(onwardPassengerId);
        dest.writeValue(returnPassengerId);
        dest.writeValue(taxes);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeList(passenger);
    }
}
