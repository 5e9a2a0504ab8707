/*
 * Describes one train journey or offer as received from JSON through Gson: route and station
 * names, timing, passenger counts, pricing, ticket sale and scan tallies, and a nested permission
 * object. It is also Parcelable so it can be passed between Android components. The Parcel
 * constructor reads all 45 fields back in exactly the sequence that writeToParcel writes them, and
 * CREATOR exposes that constructor to the framework. Every field is a wrapper, String or object
 * type, so anything absent from the JSON, or written to the parcel as null, comes back as null.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.client_admin.data.ClientAdminPermission;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainData implements Parcelable {

    /**
     * Integer fields stay null when the key is absent, and unboxing one without a check throws
     * NullPointerException.
     */
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("train_number")
    @Expose
    public String trainNumber;
    /**
     * Gson fills this from either a name or a title key; if a response has both, the one parsed
     * last wins. When serializing, Gson writes only the name key.
     */
    @SerializedName(value = "name", alternate = {"title"})
    @Expose
    public String name;
    @SerializedName("origin")
    @Expose
    public String origin;
    @SerializedName("destination")
    @Expose
    public String destination;
    @SerializedName("departure_time")
    @Expose
    public String departureTime;
    @SerializedName("arrival_time")
    @Expose
    public String arrivalTime;
    @SerializedName("origin_station_name")
    @Expose
    public String originStationName;
    @SerializedName("destination_station_name")
    @Expose
    public String destinationStationName;
    /**
     * Amounts such as this one, price, totalPrice and commission are Strings. Gson turns a JSON
     * number into its text, so 99.5 arrives as "99.5" and must be parsed before any arithmetic.
     */
    @SerializedName("total_project_cost")
    @Expose
    public String totalProjectCost;
    @SerializedName("rail_loc_origin")
    @Expose
    public String railLocOrigin;
    @SerializedName("rail_loc_destination")
    @Expose
    public String railLocDestination;
    @SerializedName("transport_mode")
    @Expose
    public String transportMode;
    /**
     * These two flags are Strings that hold whatever text the JSON sends, not Booleans, so
     * checking them means comparing text.
     */
    @SerializedName("seat_assignable")
    @Expose
    public String seatAssignable;
    @SerializedName("reservation_required")
    @Expose
    public String reservationRequired;
    @SerializedName("image_file")
    @Expose
    public String imageFile;
    @SerializedName("key")
    @Expose
    public String key;
    @SerializedName("price")
    @Expose
    public String price;
    /**
     * Passenger counts are nullable; a missing key leaves null, not 0, so totals across adults,
     * children and infants need null checks first.
     */
    @SerializedName("adult_no")
    @Expose
    public Integer adultNo;
    @SerializedName("children_no")
    @Expose
    public Integer childrenNo;
    @SerializedName("infaints")
    @Expose
    public Integer infaints;
    @SerializedName("travel_time")
    @Expose
    public String travelTime;
    @SerializedName("cabin_class")
    @Expose
    public String cabinClass;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("operating_company")
    @Expose
    public String operatingCompany;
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
    @SerializedName("segkey")
    @Expose
    public String segkey;
    @SerializedName("total_ticket")
    @Expose
    public Integer totalTicket;
    @SerializedName("available_ticket")
    @Expose
    public Integer availableTicket;
    @SerializedName("sold_ticket")
    @Expose
    public Integer soldTicket;
    @SerializedName("offer_id")
    @Expose
    public Integer offerId;
    @SerializedName("total_price")
    @Expose
    public String totalPrice;
    /**
     * The sale and scan tallies mix types: these three are Strings while ticketsUnscanned is an
     * Integer, so each needs its own conversion before tallies are compared.
     */
    @SerializedName("tickets_sold")
    @Expose
    public String ticketsSold;
    @SerializedName("tickets_scanned")
    @Expose
    public String ticketsScanned;
    @SerializedName("tickets_completely_scanned")
    @Expose
    public String ticketsCompletelyScanned;
    @SerializedName("tickets_unscanned")
    @Expose
    public Integer ticketsUnscanned;
    @SerializedName("approximate_total_price")
    @Expose
    public String approximateTotalPrice;
    @SerializedName("provider_code")
    @Expose
    public String providerCode;
    @SerializedName("supplier_code")
    @Expose
    public String supplierCode;
    @SerializedName("commission")
    @Expose
    public String commission;
    @SerializedName("model_type")
    @Expose
    public Integer modelType;
    /**
     * A nested object that Gson parses from the permission key; it is parceled with writeValue and
     * read back through ClientAdminPermission's class loader.
     */
    @SerializedName("permission")
    @Expose
    public ClientAdminPermission permission;

    /**
     * Used by Gson and by code that builds an instance by hand; every field starts as null.
     */
    public TrainData() {
    }

    /**
     * Casts each readValue result to the type written at the same position in writeToParcel. A
     * mismatch in order throws ClassCastException or silently puts one String field's value into
     * another.
     */
    public TrainData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trainNumber = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        origin = (String) in.readValue(String.class.getClassLoader());
        destination = (String) in.readValue(String.class.getClassLoader());
        departureTime = (String) in.readValue(String.class.getClassLoader());
        arrivalTime = (String) in.readValue(String.class.getClassLoader());
        originStationName = (String) in.readValue(String.class.getClassLoader());
        destinationStationName = (String) in.readValue(String.class.getClassLoader());
        totalProjectCost = (String) in.readValue(String.class.getClassLoader());
        railLocOrigin = (String) in.readValue(String.class.getClassLoader());
        railLocDestination = (String) in.readValue(String.class.getClassLoader());
        transportMode = (String) in.readValue(String.class.getClassLoader());
        seatAssignable = (String) in.readValue(String.class.getClassLoader());
        reservationRequired = (String) in.readValue(String.class.getClassLoader());
        imageFile = (String) in.readValue(String.class.getClassLoader());
        key = (String) in.readValue(String.class.getClassLoader());
        price = (String) in.readValue(String.class.getClassLoader());
        adultNo = (Integer) in.readValue(Integer.class.getClassLoader());
        childrenNo = (Integer) in.readValue(Integer.class.getClassLoader());
        infaints = (Integer) in.readValue(Integer.class.getClassLoader());
        travelTime = (String) in.readValue(String.class.getClassLoader());
        cabinClass = (String) in.readValue(String.class.getClassLoader());
        currency = (String) in.readValue(String.class.getClassLoader());
        operatingCompany = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        segkey = (String) in.readValue(String.class.getClassLoader());
        totalTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        availableTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        soldTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        offerId = (Integer) in.readValue(Integer.class.getClassLoader());
        totalPrice = (String) in.readValue(String.class.getClassLoader());
        ticketsSold = (String) in.readValue(String.class.getClassLoader());
        ticketsScanned = (String) in.readValue(String.class.getClassLoader());
        ticketsCompletelyScanned = (String) in.readValue(String.class.getClassLoader());
        ticketsUnscanned = (Integer) in.readValue(Integer.class.getClassLoader());
        approximateTotalPrice = (String) in.readValue(String.class.getClassLoader());
        providerCode = (String) in.readValue(String.class.getClassLoader());
        supplierCode = (String) in.readValue(String.class.getClassLoader());
        commission = (String) in.readValue(String.class.getClassLoader());
        modelType = (Integer) in.readValue(Integer.class.getClassLoader());
        // This is the last read. A new field needs a read and a matching write at the same
        // position in both methods, for example both appended after permission.
        permission = (ClientAdminPermission) in.readValue(ClientAdminPermission.class.getClassLoader());
    }

    /**
     * The framework finds this public static final field by name to rebuild instances from a
     * parcel and to allocate typed arrays.
     */
    public static final Creator<TrainData> CREATOR = new Creator<TrainData>() {
        @Override
        public TrainData createFromParcel(Parcel in) {
            return new TrainData(in);
        }

        @Override
        public TrainData[] newArray(int size) {
            return new TrainData[size];
        }
    };

    // Must write in the same order the Parcel constructor reads
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each value, which lets nulls and nested objects
        // survive the round trip through readValue.
        dest.writeValue(id);
        dest.writeValue(trainNumber);
        dest.writeValue(name);
        dest.writeValue(origin);
        dest.writeValue(destination);
        dest.writeValue(departureTime);
        dest.writeValue(arrivalTime);
        dest.writeValue(originStationName);
        dest.writeValue(destinationStationName);
        dest.writeValue(totalProjectCost);
        dest.writeValue(railLocOrigin);
        dest.writeValue(railLocDestination);
        dest.writeValue(transportMode);
        dest.writeValue(seatAssignable);
        dest.writeValue(reservationRequired);
        dest.writeValue(imageFile);
        dest.writeValue(key);
        dest.writeValue(price);
        dest.writeValue(adultNo);
        dest.writeValue(childrenNo);
        dest.writeValue(infaints);
        dest.writeValue(travelTime);
        dest.writeValue(cabinClass);
        dest.writeValue(currency);
        dest.writeValue(operatingCompany);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(segkey);
        dest.writeValue(totalTicket);
        dest.writeValue(availableTicket);
        dest.writeValue(soldTicket);
        dest.writeValue(offerId);
        dest.writeValue(totalPrice);
        dest.writeValue(ticketsSold);
        dest.writeValue(ticketsScanned);
        dest.writeValue(ticketsCompletelyScanned);
        dest.writeValue(ticketsUnscanned);
        dest.writeValue(approximateTotalPrice);
        dest.writeValue(providerCode);
        dest.writeValue(supplierCode);
        dest.writeValue(commission);
        dest.writeValue(modelType);
        dest.writeValue(permission);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
