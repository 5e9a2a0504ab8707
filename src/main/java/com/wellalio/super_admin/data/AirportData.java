/*
 * Airport record with name, city, country and IATA code, mapped from JSON by Gson and carried
 * between components as a Parcelable. All four fields are strings written with writeValue, so null
 * values survive a round trip.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AirportData implements Parcelable {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("iata")
    @Expose
    public String iata;

    public static final Creator<AirportData> CREATOR = new Creator<AirportData>() {
        @Override
        public AirportData createFromParcel(Parcel in) {
            return new AirportData(in);
        }

        @Override
        public AirportData[] newArray(int size) {
            return new AirportData[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; if the two orders differ,
     * values land in the wrong fields, for example city ending up in name.
     */
    protected AirportData(Parcel in) {
        name = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        iata = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * No-argument constructor for building an empty instance in code; Gson also uses a no-argument
     * constructor when one exists.
     */
    public AirportData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the parcel constructor.
        dest.writeValue(name);
        dest.writeValue(city);
        dest.writeValue(country);
        dest.writeValue(iata);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
