/*
 * Parcelable pair of a city name and id, written and read as two strings in the same order.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CityCodeData implements Parcelable
{
    /**
     * The only constructor takes a Parcel. readString restores a null that writeString stored as
     * null.
     */
    public CityCodeData(Parcel p) {
        city_name = p.readString();
        id = p.readString();
    }

    public static final Parcelable.Creator<CityCodeData> CREATOR = new Parcelable.Creator<CityCodeData>() {
        public CityCodeData createFromParcel(Parcel pc) {
            return new CityCodeData(pc);
        }

        public CityCodeData[] newArray(int size) {
            return new CityCodeData[size];
        }
    };
    public String city_name;

    public String id;


    @Override
    public int describeContents() {
        return 0;
    }

    /** save object in parcel */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(city_name);
        out.writeString(id);
    }
}
