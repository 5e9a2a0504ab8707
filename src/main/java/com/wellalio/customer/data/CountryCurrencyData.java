/*
 * Holds one country's codes, currency, conversion rate and dial code as Gson maps them from JSON,
 * and makes the record Parcelable. writeToParcel writes ten tagged values in declaration order.
 * The protected constructor, reached through CREATOR, reads them back in that order. A public
 * no-argument constructor lets Gson or callers build instances without a Parcel.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryCurrencyData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("country_code")
    @Expose
    public String countryCode;
    @SerializedName("country_name")
    @Expose
    public String countryName;
    @SerializedName("currency_code")
    @Expose
    public String currencyCode;
    /**
     * Boxed Float, so an absent rate stays null. Unboxing it for arithmetic without a null check
     * throws NullPointerException.
     */
    @SerializedName("conversion_rate")
    @Expose
    public Float conversionRate;
    @SerializedName("dial_code")
    @Expose
    public String dialCode;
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
     * Reads ten values in the order writeToParcel wrote them. Each cast must match the type tag
     * stored at that position.
     */
    protected CountryCurrencyData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        countryCode = (String) in.readValue(String.class.getClassLoader());
        countryName = (String) in.readValue(String.class.getClassLoader());
        currencyCode = (String) in.readValue(String.class.getClassLoader());
        conversionRate = (Float) in.readValue(Integer.class.getClassLoader());
        dialCode = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public CountryCurrencyData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(countryCode);
        dest.writeValue(countryName);
        dest.writeValue(currencyCode);
        // writeValue tags a Float here, so readValue returns a Float or null at this position.
        dest.writeValue(conversionRate);
        dest.writeValue(dialCode);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CountryCurrencyData> CREATOR = new Parcelable.Creator<CountryCurrencyData>() {
        @Override
        public CountryCurrencyData createFromParcel(Parcel in) {
            return new CountryCurrencyData(in);
        }

        @Override
        public CountryCurrencyData[] newArray(int size) {
            return new CountryCurrencyData[size];
        }
    };
}
