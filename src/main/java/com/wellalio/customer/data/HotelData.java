/*
 * Models one hotel search or listing record that Gson fills from JSON, including counts, dates,
 * amounts, ticket figures, a permission object and lists of price and image entries. The same
 * object can then cross component boundaries as a Parcelable. The Parcel constructor and
 * writeToParcel walk the fields in one fixed order, writing each scalar with writeValue and each
 * list with writeList. That order is the only thing linking a written value to the field it is
 * read back into.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.super_admin.data.HotelImageData;
import com.wellalio.super_admin.data.HotelPriceDetailData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HotelData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;

    @SerializedName("trace_id")
    @Expose
    public String traceId;

    @SerializedName("provider_code")
    @Expose
    public String providerCode;

    @SerializedName("vendor_code")
    @Expose
    public String vendorCode;

    @SerializedName("vendor_location_id")
    @Expose
    public String vendorLocationId;

    @SerializedName("chain")
    @Expose
    public String chain;

    @SerializedName("hotel_code")
    @Expose
    public String hotelCode;

    @SerializedName("hotel_location")
    @Expose
    public String hotelLocation;

    @SerializedName("search_location")
    @Expose
    public String searchLocation;

    @SerializedName("reference_point")
    @Expose
    public String referencePoint;

    @SerializedName("name")
    @Expose
    public String name;


    @SerializedName("vendor_location_key")
    @Expose
    public String vendorLocationKey;

    @SerializedName("availability")
    @Expose
    public String availability;

    @SerializedName("address")
    @Expose
    public String address;

    /**
     * The JSON key is spelled exactly like the field, so Gson fills this field only when the
     * payload uses that same spelling.
     */
    @SerializedName("latitutde")
    @Expose
    public String latitutde;

    @SerializedName("longitude")
    @Expose
    public String longitude;

    @SerializedName("units")
    @Expose
    public String units;

    @SerializedName("currency")
    @Expose
    public String currency;

    @SerializedName("value")
    @Expose
    public String value;

    @SerializedName("direction")
    @Expose
    public String direction;

    @SerializedName("phone_number")
    @Expose
    public String phoneNumber;

    @SerializedName("fax_number")
    @Expose
    public String faxNumber;

    @SerializedName("rating")
    @Expose
    public String rating;


    @SerializedName("min_amount")
    @Expose
    public String minAmount;

    @SerializedName("max_amount")
    @Expose
    public String maxAmount;

    /**
     * Count fields are boxed Integers, so a key missing from the JSON stays null instead of
     * becoming 0. Callers must null-check these before unboxing.
     */
    @SerializedName("no_of_adult")
    @Expose
    public Integer noOfAdult;
    @SerializedName("no_of_children")
    @Expose
    public Integer noOfChildren;
    @SerializedName("no_of_infant")
    @Expose
    public Integer noOfInfant;
    @SerializedName("no_of_room")
    @Expose
    public Integer noOfRoom;

    @SerializedName("check_in_time")
    @Expose
    public String checkInTime;

    @SerializedName("check_out_time")
    @Expose
    public String checkOutTime;


    @SerializedName("state_id")
    @Expose
    public Integer stateId;

    @SerializedName("type_id")
    @Expose
    public Integer typeId;

    @SerializedName("from_date")
    @Expose
    public String fromDate;

    @SerializedName("to_date")
    @Expose
    public String toDate;


    @SerializedName("crib")
    @Expose
    public Integer crib;

    @SerializedName("roll_away_bed")
    @Expose
    public Integer rollAwayBed;


    @SerializedName("created_on")
    @Expose
    public String createdOn;


    @SerializedName("total_project_cost")
    @Expose
    public String totalProjectCost;


    @SerializedName("tickets_sold")
    @Expose
    public String tickets_sold;
    @SerializedName("tickets_scanned")
    @Expose
    public String tickets_scanned;
    @SerializedName("tickets_unscanned")
    @Expose
    public String tickets_unscanned;
    @SerializedName("commission")
    @Expose
    public String commission;
    @SerializedName("tickets_completely_scanned")
    @Expose
    public String tickets_completely_scanned;


    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    @SerializedName("model_type")
    @Expose
    public Integer modelType;

    @SerializedName("permission")
    @Expose
    public ClientAdminPermission permission;

    /**
     * Stays null when Gson finds no "hotelPriceDetails" key. An object rebuilt from a Parcel
     * always has a non-null list here, because the Parcel constructor allocates it.
     */
    @SerializedName("hotelPriceDetails")
    @Expose
    public List<HotelPriceDetailData> hotelPriceDetails = null;

    /**
     * Same null rule as hotelPriceDetails: null after Gson when the key is absent, and never null
     * after unparcelling.
     */
    @SerializedName("hotelImageDetails")
    @Expose
    public List<HotelImageData> hotelImageDetails = null;


    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     * Nothing else in the class reads it.
     */
    public final static Parcelable.Creator<HotelData> CREATOR = new Creator<HotelData>() {

        @Override
        public HotelData createFromParcel(Parcel in) {
            return new HotelData(in);
        }

        @Override
        public HotelData[] newArray(int size) {
            return (new HotelData[size]);
        }

    };

    /**
     * Reads values in the same order that writeToParcel writes them. Each readValue takes its type
     * from the tag writeValue stored, so a null field comes back as null. The class loader matters
     * only for types that Parcel must look up by name.
     */
    protected HotelData(Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.traceId = ((String) in.readValue((String.class.getClassLoader())));
        this.providerCode = ((String) in.readValue((String.class.getClassLoader())));
        this.vendorCode = ((String) in.readValue((String.class.getClassLoader())));
        this.vendorLocationId = ((String) in.readValue((String.class.getClassLoader())));
        this.chain = ((String) in.readValue((String.class.getClassLoader())));
        this.hotelCode = ((String) in.readValue((String.class.getClassLoader())));
        this.hotelLocation = ((String) in.readValue((String.class.getClassLoader())));
        this.searchLocation = ((String) in.readValue((String.class.getClassLoader())));
        this.referencePoint = ((String) in.readValue((String.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.vendorLocationKey = ((String) in.readValue((String.class.getClassLoader())));
        this.availability = ((String) in.readValue((String.class.getClassLoader())));
        this.address = ((String) in.readValue((String.class.getClassLoader())));
        this.latitutde = ((String) in.readValue((String.class.getClassLoader())));
        this.longitude = ((String) in.readValue((String.class.getClassLoader())));
        this.units = ((String) in.readValue((String.class.getClassLoader())));
        this.currency = ((String) in.readValue((String.class.getClassLoader())));
        this.value = ((String) in.readValue((String.class.getClassLoader())));
        this.direction = ((String) in.readValue((String.class.getClassLoader())));
        this.phoneNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.faxNumber = ((String) in.readValue((String.class.getClassLoader())));
        this.rating = ((String) in.readValue((String.class.getClassLoader())));
        this.minAmount = ((String) in.readValue((String.class.getClassLoader())));
        this.maxAmount = ((String) in.readValue((String.class.getClassLoader())));
        this.noOfAdult = ((Integer) in.readValue((String.class.getClassLoader())));
        this.noOfChildren = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.noOfInfant = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.noOfRoom = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.checkInTime = ((String) in.readValue((String.class.getClassLoader())));
        this.checkOutTime = ((String) in.readValue((String.class.getClassLoader())));
        this.stateId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.typeId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.fromDate = ((String) in.readValue((String.class.getClassLoader())));
        this.toDate = ((String) in.readValue((String.class.getClassLoader())));
        this.crib = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.rollAwayBed = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.createdOn = ((String) in.readValue((String.class.getClassLoader())));
        this.totalProjectCost = ((String) in.readValue((String.class.getClassLoader())));
        this.tickets_sold = ((String) in.readValue((String.class.getClassLoader())));
        this.tickets_scanned = ((String) in.readValue((String.class.getClassLoader())));
        this.tickets_unscanned = ((String) in.readValue((String.class.getClassLoader())));
        this.commission = ((String) in.readValue((String.class.getClassLoader())));
        this.tickets_completely_scanned = ((String) in.readValue((String.class.getClassLoader())));
        this.createdById = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.modelType = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // Parcel looks up this value's type through the loader passed here. The value read must be
        // castable to ClientAdminPermission, or this line throws a ClassCastException.
        this.permission = ((ClientAdminPermission) in.readValue((ClientAdminPermission.class.getClassLoader())));
        // readList fills an existing list, so the targets must not be null
        this.hotelPriceDetails = new ArrayList<>();
        // If the written list was null, writeList stored a negative length and readList adds
        // nothing. That null therefore comes back as an empty list, not as null.
        in.readList(this.hotelPriceDetails, (HotelPriceDetailData.class.getClassLoader()));
        this.hotelImageDetails = new ArrayList<>();
        in.readList(this.hotelImageDetails, (HotelImageData.class.getClassLoader()));
    }

    /**
     * A no-argument constructor for building an instance directly, for example by Gson; every
     * field starts at null.
     */
    public HotelData() {
    }

    /**
     * Writes each field with writeValue, which puts a type tag before the value so that nulls and
     * boxed Integers survive the round trip. The order here must match the Parcel constructor line
     * for line.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(traceId);
        dest.writeValue(providerCode);
        dest.writeValue(vendorCode);
        dest.writeValue(vendorLocationId);
        dest.writeValue(chain);
        dest.writeValue(hotelCode);
        dest.writeValue(hotelLocation);
        dest.writeValue(searchLocation);
        dest.writeValue(referencePoint);
        dest.writeValue(name);
        dest.writeValue(vendorLocationKey);
        dest.writeValue(availability);
        dest.writeValue(address);
        dest.writeValue(latitutde);
        dest.writeValue(longitude);
        dest.writeValue(units);
        dest.writeValue(currency);
        dest.writeValue(value);
        dest.writeValue(direction);
        dest.writeValue(phoneNumber);
        dest.writeValue(faxNumber);
        dest.writeValue(rating);
        dest.writeValue(minAmount);
        dest.writeValue(maxAmount);
        dest.writeValue(noOfAdult);
        dest.writeValue(noOfChildren);
        dest.writeValue(noOfInfant);
        dest.writeValue(noOfRoom);
        dest.writeValue(checkInTime);
        dest.writeValue(checkOutTime);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(fromDate);
        dest.writeValue(toDate);
        dest.writeValue(crib);
        dest.writeValue(rollAwayBed);
        dest.writeValue(createdOn);
        dest.writeValue(totalProjectCost);
        dest.writeValue(tickets_sold);
        dest.writeValue(tickets_scanned);
        dest.writeValue(tickets_unscanned);
        dest.writeValue(commission);
        dest.writeValue(tickets_completely_scanned);
        dest.writeValue(createdById);
        dest.writeValue(modelType);
        // writeValue accepts only types Parcel can tag, such as Parcelable or Serializable
        // objects. Any other type makes this call throw at runtime.
        dest.writeValue(permission);
        // Each list element goes through writeValue in turn, so the element types must also be
        // ones Parcel can write.
        dest.writeList(hotelPriceDetails);
        dest.writeList(hotelImageDetails);
    }

    /**
     * Returns 0 because none of the fields written to the Parcel carry file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
