/*
 * Holds one hotel booking as parsed by Gson, with its price details, hotel and passengers nested
 * inside, and passes it between Android components as a Parcelable. The CREATOR hands the Parcel
 * to a protected constructor, which reads fields in the exact order writeToParcel writes them. The
 * untyped request, response, ticket and message fields carry whatever JSON Gson finds, while
 * Hotelprice and Hotel are nested objects stored with writeValue.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HotelBookingData implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("hotel_id")
    @Expose
    public Integer hotelId;
    @SerializedName("passenger_id")
    @Expose
    public String passengerId;
    @SerializedName("request")
    @Expose
    public Object request;
    @SerializedName("response")
    @Expose
    public Object response;
    @SerializedName("universalrecord_locatorcode")
    @Expose
    public String universalrecordLocatorcode;
    @SerializedName("hotelreservation_locatorcode")
    @Expose
    public String hotelreservationLocatorcode;
    @SerializedName("hotelreservationprovider_locatorcode")
    @Expose
    public String hotelreservationproviderLocatorcode;
    /**
     * The JSON key ends with an underscore, and Gson matches keys exactly, so the name must stay
     * as written to pick up the confirmation value.
     */
    @SerializedName("hotelreservation_bookingconfirmation_")
    @Expose
    public String hotelreservationBookingconfirmation;
    @SerializedName("ticket_request")
    @Expose
    public Object ticketRequest;
    @SerializedName("ticket_response")
    @Expose
    public Object ticketResponse;
    @SerializedName("message")
    @Expose
    public Object message;
    @SerializedName("hotelprice_id")
    @Expose
    public Integer hotelpriceId;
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
    /**
     * The nested price and hotel records arrive under the capitalized keys Hotelprice and Hotel,
     * and Gson's key matching is case-sensitive.
     */
    @SerializedName("Hotelprice")
    @Expose
    public HotelDetailData hotelprice;
    @SerializedName("Hotel")
    @Expose
    public HotelData hotel;
    /**
     * Java runs field initializers before the Parcel constructor's body, so the readList at the
     * end of that constructor has this empty list to fill.
     */
    @SerializedName("Passenger")
    @Expose
    public List<Passenger> passenger = new ArrayList<>();

    public static final Creator<HotelBookingData> CREATOR = new Creator<HotelBookingData>() {
        @Override
        public HotelBookingData createFromParcel(Parcel in) {
            return new HotelBookingData(in);
        }

        @Override
        public HotelBookingData[] newArray(int size) {
            return new HotelBookingData[size];
        }
    };

    /**
     * Each read mirrors one write in writeToParcel; a new field needs a read here and a write
     * there at matching positions.
     */
    protected HotelBookingData(Parcel in) {
        id = (Integer) in.readValue((Integer.class.getClassLoader()));
        hotelId = (Integer) in.readValue((Integer.class.getClassLoader()));
        passengerId = (String) in.readValue((String.class.getClassLoader()));
        request = in.readValue((Object.class.getClassLoader()));
        response = in.readValue((Object.class.getClassLoader()));
        universalrecordLocatorcode = (String) in.readValue((String.class.getClassLoader()));
        hotelreservationLocatorcode = (String) in.readValue((String.class.getClassLoader()));
        hotelreservationproviderLocatorcode = (String) in.readValue((String.class.getClassLoader()));
        hotelreservationBookingconfirmation = (String) in.readValue((String.class.getClassLoader()));
        ticketRequest = in.readValue((Object.class.getClassLoader()));
        ticketResponse = in.readValue((Object.class.getClassLoader()));
        message = in.readValue((Object.class.getClassLoader()));
        hotelpriceId = (Integer) in.readValue((Integer.class.getClassLoader()));
        stateId = (Integer) in.readValue((Integer.class.getClassLoader()));
        typeId = (Integer) in.readValue((Integer.class.getClassLoader()));
        createdOn = (String) in.readValue((String.class.getClassLoader()));
        createdById = (Integer) in.readValue((Integer.class.getClassLoader()));
        // readValue uses the given loader to resolve the nested type that writeValue recorded; a
        // null hotelprice or hotel comes back as null.
        hotelprice = (HotelDetailData) in.readValue((HotelDetailData.class.getClassLoader()));
        hotel = (HotelData) in.readValue((HotelData.class.getClassLoader()));
        // readList appends to the empty list; a null passenger list written on the other side
        // reads back as empty, not null.
        in.readList(passenger, (Passenger.class.getClassLoader()));
    }

    /**
     * Gson builds instances through this constructor before setting fields from the JSON.
     */
    public HotelBookingData() {
    }


    /**
     * Returns 0 since no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor: nested objects go through
     * writeValue, and passenger goes last through writeList.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(hotelId);
        dest.writeValue(passengerId);
        dest.writeValue(request);
        dest.writeValue(response);
        dest.writeValue(universalrecordLocatorcode);
        dest.writeValue(hotelreservationLocatorcode);
        dest.writeValue(hotelreservationproviderLocatorcode);
        dest.writeValue(hotelreservationBookingconfirmation);
        dest.writeValue(ticketRequest);
        dest.writeValue(ticketResponse);
        dest.writeValue(message);
        dest.writeValue(hotelpriceId);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(hotelprice);
        dest.writeValue(hotel);
        dest.writeList(passenger);
    }
}
