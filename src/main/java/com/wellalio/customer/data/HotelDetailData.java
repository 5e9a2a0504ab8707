/*
 * Describes one rate or room offer for a hotel: the rate plan, prices, meal flags, descriptive
 * text blocks and the ids that tie it to a hotel. Gson fills it from JSON, and it travels between
 * components as a Parcelable. Every field is a boxed Integer or a String written with writeValue,
 * so a null read from JSON still comes back as null after parcelling. The Parcel constructor and
 * writeToParcel must list the fields in the same order.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelDetailData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;

    @SerializedName("rate_plan_type")
    @Expose
    public String ratePlanType;

    /**
     * Amounts such as total, base_price, rate and commission are kept as the raw JSON strings. Any
     * arithmetic needs a parse step by the caller, which must handle null and non-numeric text.
     */
    @SerializedName("total")
    @Expose
    public String total;

    @SerializedName("rate_change_indicator")
    @Expose
    public String rateChangeIndicator;

    @SerializedName("extra_fees_included")
    @Expose
    public String extraFeesIncluded;

    @SerializedName("room")
    @Expose
    public String room;

    @SerializedName("room_description")
    @Expose
    public String roomDescription;

    @SerializedName("effective_date")
    @Expose
    public String effectiveDate;

    @SerializedName("expire_date")
    @Expose
    public String expireDate;

    @SerializedName("base_price")
    @Expose
    public String basePrice;

    @SerializedName("commission")
    @Expose
    public String commission;

    @SerializedName("guarantee_type")
    @Expose
    public String guaranteeType;

    /**
     * The meal fields are held as the raw JSON strings; this class does not turn them into
     * booleans or any other form.
     */
    @SerializedName("breakfast")
    @Expose
    public String breakfast;

    @SerializedName("lunch")
    @Expose
    public String lunch;

    @SerializedName("dinner")
    @Expose
    public String dinner;

    @SerializedName("rate")
    @Expose
    public String rate;

    @SerializedName("extra_charge")
    @Expose
    public String extraCharge;

    @SerializedName("rate_description_comment")
    @Expose
    public String rateDescriptionComment;

    @SerializedName("rate_description")
    @Expose
    public String rateDescription;

    @SerializedName("room_rate_description")
    @Expose
    public String roomRateDescription;

    @SerializedName("cancellation_info")
    @Expose
    public String cancellationInfo;

    @SerializedName("check_in_out_info")
    @Expose
    public String checkInOutInfo;

    @SerializedName("guarantee_info")
    @Expose
    public String guaranteeInfo;

    @SerializedName("location_info")
    @Expose
    public String locationInfo;

    /**
     * A boxed Integer, so a missing "hotel_id" key leaves null rather than 0.
     */
    @SerializedName("hotel_id")
    @Expose
    public Integer hotelId;

    @SerializedName("hotel_name")
    @Expose
    public String hotelName;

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
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public final static Parcelable.Creator<HotelDetailData> CREATOR = new Creator<HotelDetailData>() {

        @Override
        public HotelDetailData createFromParcel(Parcel in) {
            return new HotelDetailData(in);
        }

        @Override
        public HotelDetailData[] newArray(int size) {
            return (new HotelDetailData[size]);
        }

    };

    /**
     * Reads thirty values in the exact order writeToParcel writes them. Each readValue returns
     * whatever type its stored tag names, so the casts hold only while both methods keep matching
     * positions. For plain String and Integer values the class loader argument plays no part in
     * decoding.
     */
    protected HotelDetailData(Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.ratePlanType = ((String) in.readValue((String.class.getClassLoader())));
        this.total = ((String) in.readValue((String.class.getClassLoader())));
        this.rateChangeIndicator = ((String) in.readValue((String.class.getClassLoader())));
        this.extraFeesIncluded = ((String) in.readValue((String.class.getClassLoader())));
        this.room = ((String) in.readValue((String.class.getClassLoader())));
        this.roomDescription = ((String) in.readValue((String.class.getClassLoader())));
        this.effectiveDate = ((String) in.readValue((String.class.getClassLoader())));
        this.expireDate = ((String) in.readValue((String.class.getClassLoader())));
        this.basePrice = ((String) in.readValue((String.class.getClassLoader())));
        this.commission = ((String) in.readValue((String.class.getClassLoader())));
        this.guaranteeType = ((String) in.readValue((String.class.getClassLoader())));
        this.breakfast = ((String) in.readValue((String.class.getClassLoader())));
        this.lunch = ((String) in.readValue((String.class.getClassLoader())));
        this.dinner = ((String) in.readValue((String.class.getClassLoader())));
        this.rate = ((String) in.readValue((String.class.getClassLoader())));
        this.extraCharge = ((String) in.readValue((String.class.getClassLoader())));
        this.rateDescriptionComment = ((String) in.readValue((String.class.getClassLoader())));
        this.rateDescription = ((String) in.readValue((String.class.getClassLoader())));
        this.roomRateDescription = ((String) in.readValue((String.class.getClassLoader())));
        this.cancellationInfo = ((String) in.readValue((String.class.getClassLoader())));
        this.checkInOutInfo = ((String) in.readValue((String.class.getClassLoader())));
        this.guaranteeInfo = ((String) in.readValue((String.class.getClassLoader())));
        // Like the other string reads, this returns the stored value or null. The loader passed
        // here makes no difference for a String.
        this.locationInfo = ((String) in.readValue((Object.class.getClassLoader())));
        this.hotelId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.hotelName = ((String) in.readValue((String.class.getClassLoader())));
        this.stateId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.typeId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.createdOn = ((String) in.readValue((String.class.getClassLoader())));
        this.createdById = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    /**
     * A no-argument constructor for direct or Gson-driven creation; all fields start at null.
     */
    public HotelDetailData() {
    }

    /**
     * writeValue stores a type tag before each value, which lets the constructor read nulls and
     * boxed numbers back without extra flags. Adding a field means inserting it at the same
     * position here and in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(ratePlanType);
        dest.writeValue(total);
        dest.writeValue(rateChangeIndicator);
        dest.writeValue(extraFeesIncluded);
        dest.writeValue(room);
        dest.writeValue(roomDescription);
        dest.writeValue(effectiveDate);
        dest.writeValue(expireDate);
        dest.writeValue(basePrice);
        dest.writeValue(commission);
        dest.writeValue(guaranteeType);
        dest.writeValue(breakfast);
        dest.writeValue(lunch);
        dest.writeValue(dinner);
        dest.writeValue(rate);
        dest.writeValue(extraCharge);
        dest.writeValue(rateDescriptionComment);
        dest.writeValue(rateDescription);
        dest.writeValue(roomRateDescription);
        dest.writeValue(cancellationInfo);
        dest.writeValue(checkInOutInfo);
        dest.writeValue(guaranteeInfo);
        dest.writeValue(locationInfo);
        dest.writeValue(hotelId);
        dest.writeValue(hotelName);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
