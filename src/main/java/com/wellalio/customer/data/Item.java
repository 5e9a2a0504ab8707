/*
 * Holds one entry with event, venue, seat, ticket and price fields, which Gson fills from
 * PascalCase JSON keys and Android flattens into a Parcel to pass between components. The Parcel
 * constructor and writeToParcel must visit the same sixteen fields in the same order, and that
 * order differs from the declaration order. CREATOR is the entry point Android uses to rebuild an
 * Item from that stream. Nested Ticket objects travel inside the tickets list through their own
 * Parcelable code.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Item implements Parcelable
{

    @SerializedName("EventId")
    @Expose
    public Integer eventId;

    @SerializedName("VenueId")
    @Expose
    public Integer venueId;

    @SerializedName("BasketItemId")
    @Expose
    public Integer basketItemId;

    /**
     * Starts as an empty list, so a newly constructed Item never holds a null list. The Parcel
     * constructor depends on this because readList appends into the existing list instead of
     * creating one.
     */
    @SerializedName("Seats")
    @Expose
    public List<String> seats = new ArrayList<String>();

    @SerializedName("Tickets")
    @Expose
    public ArrayList<Ticket> tickets = new ArrayList<>();

    @SerializedName("VenueName")
    @Expose
    public String venueName;


    @SerializedName("VenueAddress")
    @Expose
    public String venueAddress;

    @SerializedName("VenueCity")
    @Expose
    public String venueCity;

    @SerializedName("VenuePostCode")
    @Expose
    public String venuePostCode;

    @SerializedName("EventName")
    @Expose
    public String eventName;

    /**
     * Declared as Object, so Gson stores whatever Java type matches the JSON value, and the parcel
     * code passes it through readValue/writeValue without a cast.
     */
    @SerializedName("ImageUrl")
    @Expose
    public Object imageUrl;

    @SerializedName("PerformanceDate")
    @Expose
    public String performanceDate;

    @SerializedName("AreaName")
    @Expose
    public String areaName;

    @SerializedName("PriceSubTotal")
    @Expose
    public String priceSubTotal;

    @SerializedName("ReservationValidity")
    @Expose
    public Integer reservationValidity;

    @SerializedName("ExpirationDate")
    @Expose
    public String expirationDate;

    /**
     * No args constructor for use in serialization
     *
     */
    public Item() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Each readValue consumes one
     * tagged value, so swapping two lines in either method shifts every later field, which gives
     * wrong values or a ClassCastException. A value written as null comes back null, so absent
     * Integers stay null rather than becoming 0.
     */
    protected Item(Parcel in) {
        basketItemId = (Integer) in.readValue(Integer.class.getClassLoader());
        eventId = (Integer) in.readValue(Integer.class.getClassLoader());
        eventName = (String) in.readValue(String.class.getClassLoader());
        imageUrl = in.readValue(Object.class.getClassLoader());
        performanceDate = (String) in.readValue(String.class.getClassLoader());
        areaName = (String) in.readValue(String.class.getClassLoader());
        // Appends into the list made by the field initializer, which is empty at this point, so
        // the result holds only the parceled contents.
        in.readList(seats, String.class.getClassLoader());
        // Ticket elements are rebuilt through Ticket.CREATOR, which is reached via the Ticket
        // class loader.
        in.readList(tickets, Ticket.class.getClassLoader());
        venueId = (Integer) in.readValue(Integer.class.getClassLoader());
        venueName = (String) in.readValue(String.class.getClassLoader());
        venueAddress = (String) in.readValue(String.class.getClassLoader());
        venueCity = (String) in.readValue(String.class.getClassLoader());
        venuePostCode = (String) in.readValue(String.class.getClassLoader());
        priceSubTotal = (String) in.readValue(String.class.getClassLoader());
        reservationValidity = (Integer) in.readValue(Integer.class.getClassLoader());
        expirationDate = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * writeValue puts a type tag before each value, which lets the boxed Integer, String and
     * Object fields be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(basketItemId);
        dest.writeValue(eventId);
        dest.writeValue(eventName);
        dest.writeValue(imageUrl);
        dest.writeValue(performanceDate);
        dest.writeValue(areaName);
        dest.writeList(seats);
        dest.writeList(tickets);
        dest.writeValue(venueId);
        dest.writeValue(venueName);
        dest.writeValue(venueAddress);
        dest.writeValue(venueCity);
        dest.writeValue(venuePostCode);
        dest.writeValue(priceSubTotal);
        dest.writeValue(reservationValidity);
        dest.writeValue(expirationDate);
    }

    /**
     * Zero means the parceled form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when unparceling. createFromParcel delegates to
     * the protected constructor, and newArray sizes the typed arrays used for parceled Item
     * arrays.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
