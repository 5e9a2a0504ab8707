/*
 * Describes one rail offer or booking as Gson maps it from JSON, covering route, times, passenger
 * counts, prices, provider codes and ticket stock, and makes it Parcelable so it can go into
 * intents or bundles. writeToParcel and the protected Parcel constructor handle the same forty
 * fields in the same order, each writeValue matched by one readValue. CREATOR only forwards to
 * that constructor. Adding or moving a field means editing both sequences at the same spot;
 * otherwise later reads pick up the wrong values or throw ClassCastException.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Train implements Parcelable {

    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("segkey")
    public String segkey;
    /**
     * Gson fills this from either "name" or "title"; with both present, the last one read wins.
     */
    @Expose
    @SerializedName(value = "name", alternate = "title")
    public String name;
    @Expose
    @SerializedName("train_number")
    public String trainNumber;
    @Expose
    @SerializedName("origin")
    public String origin;
    @Expose
    @SerializedName("destination")
    public String destination;
    @Expose
    @SerializedName("carrier")
    public String carrier;
    @Expose
    @SerializedName("departure_time")
    public String departureTime;
    @Expose
    @SerializedName("arrival_time")
    public String arrivalTime;
    @Expose
    @SerializedName("origin_station_name")
    public String originStationName;
    @Expose
    @SerializedName("destination_station_name")
    public String destinationStationName;
    @Expose
    @SerializedName("rail_loc_origin")
    public String railLocOrigin;
    @Expose
    @SerializedName("rail_loc_destination")
    public String railLocDestination;
    @Expose
    @SerializedName("transport_mode")
    public String transportMode;
    /**
     * These flags are kept as strings rather than booleans, so whatever text the server sends is
     * stored unchanged.
     */
    @Expose
    @SerializedName("seat_assignable")
    public String seatAssignable;
    @Expose
    @SerializedName("reservation_required")
    public String reservationRequired;
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("price")
    public String price;
    /**
     * Passenger counts are boxed Integers, so an absent key stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("adult_no")
    public Integer adultNo;
    @Expose
    @SerializedName("children_no")
    public Integer childrenNo;
    @Expose
    @SerializedName("infaints")
    public Integer infaints;
    @Expose
    @SerializedName("travel_time")
    public String travelTime;
    @Expose
    @SerializedName("cabin_class")
    public String cabinClass;
    @Expose
    @SerializedName("operating_company")
    public String operatingCompany;
    /**
     * Two different keys feed two fields: "offerid" arrives as text here, while "offer_id" is
     * parsed into the Integer offerId below; nothing links them.
     */
    @Expose
    @SerializedName("offerid")
    public String offerid;
    @Expose
    @SerializedName("total_price")
    public String totalPrice;
    @Expose
    @SerializedName("approximate_total_price")
    public String approximateTotalPrice;
    @Expose
    @SerializedName("provider_code")
    public String providerCode;
    @Expose
    @SerializedName("supplier_code")
    public String supplierCode;
    @Expose
    @SerializedName("offer_id")
    public Integer offerId;
    @Expose
    @SerializedName("state_id")
    public Integer stateId;
    @Expose
    @SerializedName("type_id")
    public Integer typeId;
    /**
     * Timestamps stay as the raw strings from JSON; this class does no date parsing.
     */
    @Expose
    @SerializedName("created_on")
    public String createdOn;
    @Expose
    @SerializedName("updated_on")
    public String updatedOn;
    @Expose
    @SerializedName("created_by_id")
    public Integer createdById;
    /**
     * Ticket stock counts are Integers in this class, unlike the String availableTicket in
     * TicketData, so the JSON must hold numbers or numeric strings that Gson can parse as ints.
     */
    @Expose
    @SerializedName("total_ticket")
    public Integer totalTicket;
    @Expose
    @SerializedName("available_ticket")
    public Integer availableTicket;
    @Expose
    @SerializedName("sold_ticket")
    public Integer soldTicket;
    /**
     * The search origin and destination come from separate keys from origin and destination above
     * and are stored independently.
     */
    @Expose
    @SerializedName("search_origin")
    public String searchOrigin;
    @Expose
    @SerializedName("search_destination")
    public String searchDestination;

    /**
     * Delegates to the protected Parcel constructor, so the read order sits in one place next to
     * the field list.
     */
    public static final Creator<Train> CREATOR = new Creator<Train>() {
        @Override
        public Train createFromParcel(Parcel in) {
            return new Train(in);
        }

        @Override
        public Train[] newArray(int size) {
            return new Train[size];
        }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. The casts rely on that
     * order, so a mismatch shows up as a ClassCastException or as silently swapped strings.
     */
    protected Train(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        segkey = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        trainNumber = (String) in.readValue(String.class.getClassLoader());
        origin = (String) in.readValue(String.class.getClassLoader());
        destination = (String) in.readValue(String.class.getClassLoader());
        carrier = (String) in.readValue(String.class.getClassLoader());
        departureTime = (String) in.readValue(String.class.getClassLoader());
        arrivalTime = (String) in.readValue(String.class.getClassLoader());
        originStationName = (String) in.readValue(String.class.getClassLoader());
        destinationStationName = (String) in.readValue(String.class.getClassLoader());
        railLocOrigin = (String) in.readValue(String.class.getClassLoader());
        railLocDestination = (String) in.readValue(String.class.getClassLoader());
        transportMode = (String) in.readValue(String.class.getClassLoader());
        seatAssignable = (String) in.readValue(String.class.getClassLoader());
        reservationRequired = (String) in.readValue(String.class.getClassLoader());
        key = (String) in.readValue(String.class.getClassLoader());
        price = (String) in.readValue(String.class.getClassLoader());
        adultNo = (Integer) in.readValue(Integer.class.getClassLoader());
        childrenNo = (Integer) in.readValue(Integer.class.getClassLoader());
        infaints = (Integer) in.readValue(Integer.class.getClassLoader());
        travelTime = (String) in.readValue(String.class.getClassLoader());
        cabinClass = (String) in.readValue(String.class.getClassLoader());
        operatingCompany = (String) in.readValue(String.class.getClassLoader());
        offerid = (String) in.readValue(String.class.getClassLoader());
        totalPrice = (String) in.readValue(String.class.getClassLoader());
        approximateTotalPrice = (String) in.readValue(String.class.getClassLoader());
        providerCode = (String) in.readValue(String.class.getClassLoader());
        supplierCode = (String) in.readValue(String.class.getClassLoader());
        offerId = (Integer) in.readValue(Integer.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        updatedOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        totalTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        availableTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        soldTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        searchOrigin = (String) in.readValue(String.class.getClassLoader());
        searchDestination = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit default, so this empty constructor
     * is what Gson and other code use to create an instance; all fields start as null.
     */
    public Train(){

    }
    /**
     * Returns zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeValue(this.id);
        parcel.writeValue(this.segkey);
        parcel.writeValue(this.name);
        parcel.writeValue(this.trainNumber);
        parcel.writeValue(this.origin);
        parcel.writeValue(this.destination);
        parcel.writeValue(this.carrier);
        parcel.writeValue(this.departureTime);
        parcel.writeValue(this.arrivalTime);
        parcel.writeValue(this.originStationName);
        parcel.writeValue(this.destinationStationName);
        parcel.writeValue(this.railLocOrigin);
        parcel.writeValue(this.railLocDestination);
        parcel.writeValue(this.transportMode);
        parcel.writeValue(this.seatAssignable);
        parcel.writeValue(this.reservationRequired);
        parcel.writeValue(this.key);
        parcel.writeValue(this.price);
        parcel.writeValue(this.adultNo);
        parcel.writeValue(this.childrenNo);
        parcel.writeValue(this.infaints);
        parcel.writeValue(this.travelTime);
        parcel.writeValue(this.cabinClass);
        parcel.writeValue(this.operatingCompany);
        parcel.writeValue(this.offerid);
        parcel.writeValue(this.totalPrice);
        parcel.writeValue(this.approximateTotalPrice);
        parcel.writeValue(this.providerCode);
        parcel.writeValue(this.supplierCode);
        parcel.writeValue(this.offerId);
        parcel.writeValue(this.stateId);
        parcel.writeValue(this.typeId);
        parcel.writeValue(this.createdOn);
        parcel.writeValue(this.updatedOn);
        parcel.writeValue(this.createdById);
        parcel.writeValue(this.totalTicket);
        parcel.writeValue(this.availableTicket);
        parcel.writeValue(this.soldTicket);
        parcel.writeValue(this.searchOrigin);
        parcel.writeValue(this.searchDestination);
    }
}
