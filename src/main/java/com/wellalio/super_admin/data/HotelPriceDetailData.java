/*
 * One room rate of a hotel, read by Gson from JSON and passed between Android components as a
 * Parcelable. Three Integers identify the rate, its hotel and a state. The other sixteen values,
 * including prices, commission and the meal fields, are held as Strings exactly as decoded.
 * writeToParcel writes all nineteen fields with writeValue and the Parcel constructor reads them
 * with readValue in the same order, so the two lists must stay aligned.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One room rate of a hotel.
 */
public class HotelPriceDetailData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("hotel_id")
    @Expose
    public Integer hotelId;
    /**
     * Being an Integer, a missing state_id stays null, and unboxing it to int would throw
     * NullPointerException.
     */
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("hotel_name")
    @Expose
    public String hotelName;
    @SerializedName("rate_plan_type")
    @Expose
    public String ratePlanType;
    /**
     * Prices are strings here, so any sum or comparison needs parsing first; comparing the strings
     * themselves puts "100" before "90".
     */
    @SerializedName("base_price")
    @Expose
    public String basePrice;
    /**
     * Also text, so it holds whatever the JSON gave without a numeric check.
     */
    @SerializedName("total")
    @Expose
    public String total;
    @SerializedName("commission")
    @Expose
    public String commission;
    @SerializedName("cancellation_info")
    @Expose
    public String cancellationInfo;
    @SerializedName("room_description")
    @Expose
    public String roomDescription;
    @SerializedName("room_rate_description")
    @Expose
    public String roomRateDescription;
    @SerializedName("rate_description_comment")
    @Expose
    public String rateDescriptionComment;
    @SerializedName("location_info")
    @Expose
    public String locationInfo;
    /**
     * The three meal fields are plain strings; the class does not turn them into flags.
     */
    @SerializedName("lunch")
    @Expose
    public String lunch;
    @SerializedName("dinner")
    @Expose
    public String dinner;
    @SerializedName("breakfast")
    @Expose
    public String breakfast;
    @SerializedName("rate")
    @Expose
    public String rate;
    /**
     * A string, not a boolean, so callers must interpret its text themselves.
     */
    @SerializedName("extra_fees_included")
    @Expose
    public String extraFeesIncluded;
    @SerializedName("rate_change_indicator")
    @Expose
    public String rateChangeIndicator;

    /**
     * Nineteen readValue calls match the nineteen writeValue calls one to one, and each String
     * comes back as a String or null. Reordering either side shifts every later field into the
     * wrong variable.
     */
    protected HotelPriceDetailData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        hotelId = (Integer) in.readValue(Integer.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        hotelName = (String) in.readValue(String.class.getClassLoader());
        ratePlanType = (String) in.readValue(String.class.getClassLoader());
        basePrice = (String) in.readValue(String.class.getClassLoader());
        total = (String) in.readValue(String.class.getClassLoader());
        commission = (String) in.readValue(String.class.getClassLoader());
        cancellationInfo = (String) in.readValue(String.class.getClassLoader());
        roomDescription = (String) in.readValue(String.class.getClassLoader());
        roomRateDescription = (String) in.readValue(String.class.getClassLoader());
        rateDescriptionComment = (String) in.readValue(String.class.getClassLoader());
        locationInfo = (String) in.readValue(String.class.getClassLoader());
        lunch = (String) in.readValue(String.class.getClassLoader());
        dinner = (String) in.readValue(String.class.getClassLoader());
        breakfast = (String) in.readValue(String.class.getClassLoader());
        rate = (String) in.readValue(String.class.getClassLoader());
        extraFeesIncluded = (String) in.readValue(String.class.getClassLoader());
        rateChangeIndicator = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild the object from a parcel.
     */
    public static final Creator<HotelPriceDetailData> CREATOR = new Creator<HotelPriceDetailData>() {
        @Override
        public HotelPriceDetailData createFromParcel(Parcel in) {
            return new HotelPriceDetailData(in);
        }

        @Override
        public HotelPriceDetailData[] newArray(int size) {
            return new HotelPriceDetailData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used. Every field goes through writeValue, which stores a type tag before
        // each value, so the parcel is a little larger than with writeString or writeInt but keeps
        // nulls intact.
        dest.writeValue(id);
        dest.writeValue(hotelId);
        dest.writeValue(stateId);
        dest.writeValue(hotelName);
        dest.writeValue(ratePlanType);
        dest.writeValue(basePrice);
        dest.writeValue(total);
        dest.writeValue(commission);
        dest.writeValue(cancellationInfo);
        dest.writeValue(roomDescription);
        dest.writeValue(roomRateDescription);
        dest.writeValue(rateDescriptionComment);
        dest.writeValue(locationInfo);
        dest.writeValue(lunch);
        dest.writeValue(dinner);
        dest.writeValue(breakfast);
        dest.writeValue(rate);
        dest.writeValue(extraFeesIncluded);
        dest.writeValue(rateChangeIndicator);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
