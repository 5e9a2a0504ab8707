/*
 * Parcelable record of a country name, id, country code and city code, written and read as four
 * strings in a fixed order.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryCodeData implements Parcelable
{
    public String country_name ="";
    public String id;
    public String country_code="";
    public String city_code="";
    /**
     * Field initializers run before this body, so the empty-string defaults are overwritten. A
     * null that was written comes back as null, not as an empty string.
     */
    public CountryCodeData(Parcel p) {
        country_name = p.readString();
        id = p.readString();
        country_code = p.readString();
        city_code = p.readString();
    }

    public static final Parcelable.Creator<CountryCodeData> CREATOR = new Parcelable.Creator<CountryCodeData>() {
        public CountryCodeData createFromParcel(Parcel pc) {
            return new CountryCodeData(pc);
        }

        public CountryCodeData[] newArray(int size) {
            return new CountryCodeData[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /** save object in parcel */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(country_name);
        out.writeString(id);
        out.writeString(country_code);
        out.writeString(city_code);
    }
}
