/*
 * Holds one bus or boat trip listing as Gson maps it from JSON, and lets it travel between Android
 * components as a Parcelable. Gson fills the public fields by their serialized names.
 * writeToParcel writes every field with a type tag in a fixed order, and CREATOR hands the Parcel
 * to the protected constructor, which reads the values back in that same order. The two field
 * sequences are the only link between writer and reader, so they must stay in step.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusData implements Parcelable {

    /**
     * Boxed types let a missing or null JSON value stay null instead of becoming 0. writeValue and
     * readValue carry that null through a Parcel unchanged.
     */
    @SerializedName("id")
    @Expose
    public Integer id;

    /**
     * Gson accepts either a bus_no or a boat_no key for this field, so one class serves both
     * payloads. When writing JSON, only bus_no is used.
     */
    @SerializedName(value = "bus_no", alternate = "boat_no")
    @Expose
    public String busNo;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("terminal")
    @Expose
    public String terminal;
    @SerializedName("origin")
    @Expose
    public String origin;
    @SerializedName("layout")
    @Expose
    public String layout;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("destination")
    @Expose
    public String destination;
    @SerializedName("start_date_time")
    @Expose
    public String startDateTime;
    @SerializedName("end_date_time")
    @Expose
    public String endDateTime;
    @SerializedName("duration")
    @Expose
    public String duration;
    @SerializedName("currency")
    @Expose
    public String currency;
    /**
     * Prices and costs are kept as the strings received. Nothing here parses them, so any
     * arithmetic must convert them first.
     */
    @SerializedName("total_price")
    @Expose
    public String totalPrice;
    @SerializedName("booked_seats")
    @Expose
    public String bookedSeats;
    @SerializedName("total_project_cost")
    @Expose
    public String totalProjectCost;
    @SerializedName("total_ticket")
    @Expose
    public Integer totalTicket;
    @SerializedName("available_ticket")
    @Expose
    public Integer availableTicket;
    @SerializedName("sold_ticket")
    @Expose
    public Integer soldTicket;
    @SerializedName("not_available")
    @Expose
    public Integer not_available;
    @SerializedName("seat_capacity")
    @Expose
    public Integer seatCapacity;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("commission")
    @Expose
    public String commission;
    @SerializedName("image_file")
    @Expose
    public String imageFile;
    @SerializedName("fare")
    @Expose
    public String fare;
    /**
     * Boxed Boolean, so an absent value is null rather than false. Unboxing it without a null
     * check throws NullPointerException.
     */
    @SerializedName("favourite")
    @Expose
    public Boolean favourite;
    /**
     * Gson fills an Object field with whatever JSON type arrives: a String, Boolean, Double for
     * any number, List or Map. Code reading it must check the runtime type before casting.
     */
    @SerializedName("cancellation_fee")
    @Expose
    public Object cancellationFee;
    @SerializedName("adult_no")
    @Expose
    public Integer adultNo;
    @SerializedName("children_no")
    @Expose
    public Integer childrenNo;
    @SerializedName("infaints")
    @Expose
    public Integer infaints;
    @SerializedName("taxes")
    @Expose
    public Object taxes;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("distance")
    @Expose
    public Object distance;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("bus_id")
    @Expose
    public Integer busId;
    @SerializedName("return_type")
    @Expose
    public Integer returnType;
    @SerializedName("estimated_time")
    @Expose
    public Object estimatedTime;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    @SerializedName("seat_offline")
    @Expose
    public Object seatOffline;
    @SerializedName("seat_online")
    @Expose
    public Object seatOnline;
    @SerializedName("tickets_sold")
    @Expose
    public String ticketsSold;
    @SerializedName("tickets_scanned")
    @Expose
    public Integer ticketsScanned;
    @SerializedName("tickets_completely_scanned")
    @Expose
    public Integer ticketsCompletelyScanned;
    @SerializedName("tickets_unscanned")
    @Expose
    public Integer ticketsUnscanned;
    /**
     * Return-leg values stay null when their keys are absent from the JSON.
     */
    @SerializedName("return_start_date_time")
    @Expose
    public String returnStartDateTime;
    @SerializedName("return_end_date_time")
    @Expose
    public String returnEndDateTime;
    @SerializedName("return_total_ticket")
    @Expose
    public Integer returnTotalTicket;
    @SerializedName("return_available_ticket")
    @Expose
    public Integer returnAvailableTicket;

    @SerializedName("model_type")
    @Expose
    public Integer modelType;

    @SerializedName("model_name")
    @Expose
    public String modelName;

    /**
     * Reads values in exactly the order writeToParcel wrote them. Each readValue consumes one
     * tagged value, so adding, removing or reordering a field on only one side shifts every later
     * field. The casts then fail with ClassCastException or assign wrong data.
     */
    protected BusData(Parcel in) {
        // The stored type tag decides what readValue returns, here an Integer or null. The cast
        // only restates that type.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        busNo = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        terminal = (String) in.readValue(String.class.getClassLoader());
        origin = (String) in.readValue(String.class.getClassLoader());
        layout = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        destination = (String) in.readValue(String.class.getClassLoader());
        startDateTime = (String) in.readValue(String.class.getClassLoader());
        endDateTime = (String) in.readValue(String.class.getClassLoader());
        duration = (String) in.readValue(String.class.getClassLoader());
        currency = (String) in.readValue(String.class.getClassLoader());
        totalPrice = (String) in.readValue(String.class.getClassLoader());
        bookedSeats = (String) in.readValue(String.class.getClassLoader());
        totalProjectCost = (String) in.readValue(String.class.getClassLoader());
        totalTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        availableTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        soldTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        not_available = (Integer) in.readValue(Integer.class.getClassLoader());
        seatCapacity = (Integer) in.readValue(Integer.class.getClassLoader());
        url = (String) in.readValue(String.class.getClassLoader());
        commission = (String) in.readValue(Integer.class.getClassLoader());
        imageFile = (String) in.readValue(String.class.getClassLoader());
        fare = (String) in.readValue(String.class.getClassLoader());
        favourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Object fields are read back without a cast and come back as whatever type writeValue
        // tagged.
        cancellationFee = in.readValue(Object.class.getClassLoader());
        adultNo = (Integer) in.readValue(Integer.class.getClassLoader());
        childrenNo = (Integer) in.readValue(Integer.class.getClassLoader());
        infaints = (Integer) in.readValue(Integer.class.getClassLoader());
        taxes = in.readValue(Object.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        distance = in.readValue(Object.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        busId = (Integer) in.readValue(Integer.class.getClassLoader());
        returnType = (Integer) in.readValue(Integer.class.getClassLoader());
        estimatedTime = in.readValue(Object.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        seatOffline = in.readValue(Object.class.getClassLoader());
        seatOnline = in.readValue(Object.class.getClassLoader());
        ticketsSold = (String) in.readValue(String.class.getClassLoader());
        ticketsScanned = (Integer) in.readValue(Integer.class.getClassLoader());
        ticketsCompletelyScanned = (Integer) in.readValue(Integer.class.getClassLoader());
        ticketsUnscanned = (Integer) in.readValue(Integer.class.getClassLoader());
        returnStartDateTime = (String) in.readValue(String.class.getClassLoader());
        returnEndDateTime = (String) in.readValue(String.class.getClassLoader());
        returnTotalTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        returnAvailableTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        modelType = (Integer) in.readValue(Integer.class.getClassLoader());
        modelName = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * No-argument constructor for building an instance directly. Gson also uses it to create the
     * object before setting fields.
     */
    public BusData() {
    }

    /**
     * Zero means no file descriptors are held in the written data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fields in declaration order. Each carries a type tag, so nulls and boxed
        // values survive the round trip.
        dest.writeValue(id);
        dest.writeValue(busNo);
        dest.writeValue(title);
        dest.writeValue(terminal);
        dest.writeValue(origin);
        dest.writeValue(layout);
        dest.writeValue(description);
        dest.writeValue(destination);
        dest.writeValue(startDateTime);
        dest.writeValue(endDateTime);
        dest.writeValue(duration);
        dest.writeValue(currency);
        dest.writeValue(totalPrice);
        dest.writeValue(bookedSeats);
        dest.writeValue(totalProjectCost);
        dest.writeValue(totalTicket);
        dest.writeValue(availableTicket);
        dest.writeValue(soldTicket);
        dest.writeValue(not_available);
        dest.writeValue(seatCapacity);
        dest.writeValue(url);
        dest.writeValue(commission);
        dest.writeValue(imageFile);
        dest.writeValue(fare);
        dest.writeValue(favourite);
        // writeValue must support the runtime type Gson chose. A JSON object arrives as a Map,
        // which is written entry by entry and returned by readValue as a HashMap.
        dest.writeValue(cancellationFee);
        dest.writeValue(adultNo);
        dest.writeValue(childrenNo);
        dest.writeValue(infaints);
        dest.writeValue(taxes);
        dest.writeValue(stateId);
        dest.writeValue(distance);
        dest.writeValue(typeId);
        dest.writeValue(busId);
        dest.writeValue(returnType);
        dest.writeValue(estimatedTime);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(seatOffline);
        dest.writeValue(seatOnline);
        dest.writeValue(ticketsSold);
        dest.writeValue(ticketsScanned);
        dest.writeValue(ticketsCompletelyScanned);
        dest.writeValue(ticketsUnscanned);
        dest.writeValue(returnStartDateTime);
        dest.writeValue(returnEndDateTime);
        dest.writeValue(returnTotalTicket);
        dest.writeValue(returnAvailableTicket);
        dest.writeValue(modelType);
        dest.writeValue(modelName);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, which is why it looks unused
     * to the compiler.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<BusData> CREATOR = new Parcelable.Creator<BusData>() {
        @Override
        public BusData createFromParcel(Parcel in) {
            return new BusData(in);
        }

        @Override
        public BusData[] newArray(int size) {
            // Returns an array of nulls that the framework fills when unparcelling arrays of this
            // type.
            return new BusData[size];
        }
    };
}
