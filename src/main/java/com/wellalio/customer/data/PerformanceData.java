/*
 * Describes one performance of an event: a date, ticket counts, two offer flags, a minimum price
 * and a maximum consecutive-seat count. Gson fills it from PascalCase keys, and Android parcels
 * it. All nine fields are boxed, so each can be null both after parsing and after a parcel round
 * trip. The constructor reads them in the order writeToParcel writes them, and CREATOR delegates
 * to it.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PerformanceData implements Parcelable {

    @SerializedName("PerformanceId")
    @Expose
    public Integer performanceId;
    @SerializedName("PerformanceDate")
    @Expose
    public String performanceDate;
    @SerializedName("TicketCount")
    @Expose
    public Integer ticketCount;
    /**
     * The JSON key is spelled TotalAvailableTickesCount, and parsing only works if it matches the
     * server exactly.
     */
    @SerializedName("TotalAvailableTickesCount")
    @Expose
    public Integer totalAvailableTickesCount;
    /**
     * A Boolean rather than boolean, so null stays distinct from false; code that unboxes it must
     * handle null first.
     */
    @SerializedName("ContainsDiscountOfferTickets")
    @Expose
    public Boolean containsDiscountOfferTickets;
    @SerializedName("ContainsNoFeeOfferTickets")
    @Expose
    public Boolean containsNoFeeOfferTickets;
    /**
     * Stored as a Float, and readValue restores it as a Float from its type tag.
     */
    @SerializedName("MinimumTicketPrice")
    @Expose
    public Float minimumTicketPrice;
    @SerializedName("MaximumConsecutiveSeatsCount")
    @Expose
    public Integer maximumConsecutiveSeatsCount;
    @SerializedName("EventId")
    @Expose
    public Integer eventId;

    /**
     * Each readValue consumes one tagged value. Moving a line here without moving the matching
     * write would cast, for example, a String into an Integer field and throw.
     */
    protected PerformanceData(Parcel in) {
        performanceId = (Integer) in.readValue(Integer.class.getClassLoader());
        performanceDate = (String) in.readValue(String.class.getClassLoader());
        ticketCount = (Integer) in.readValue(Integer.class.getClassLoader());
        totalAvailableTickesCount = (Integer) in.readValue(Integer.class.getClassLoader());
        containsDiscountOfferTickets = (Boolean) in.readValue(Boolean.class.getClassLoader());
        containsNoFeeOfferTickets = (Boolean) in.readValue(Boolean.class.getClassLoader());
        minimumTicketPrice = (Float) in.readValue(Float.class.getClassLoader());
        maximumConsecutiveSeatsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        eventId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public PerformanceData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine fields in the fixed order the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(performanceId);
        dest.writeValue(performanceDate);
        dest.writeValue(ticketCount);
        dest.writeValue(totalAvailableTickesCount);
        dest.writeValue(containsDiscountOfferTickets);
        dest.writeValue(containsNoFeeOfferTickets);
        dest.writeValue(minimumTicketPrice);
        dest.writeValue(maximumConsecutiveSeatsCount);
        dest.writeValue(eventId);
    }

    /**
     * Android looks up this static field by name; newArray sizes typed arrays of performances.
     */
    public static final Creator<PerformanceData> CREATOR = new Creator<PerformanceData>() {
        @Override
        public PerformanceData createFromParcel(Parcel in) {
            return new PerformanceData(in);
        }

        @Override
        public PerformanceData[] newArray(int size) {
            return new PerformanceData[size];
        }
    };
}
