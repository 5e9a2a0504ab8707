/*
 * Holds an id, a url, a name and a nested brokerage object, which Gson maps from lowercase keys
 * and Android parcels. The Parcel constructor reads the four values in the order writeToParcel
 * writes them, and CREATOR delegates to that constructor.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfficeTicketGroupData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;

    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * Nested object that Gson fills from the brokerage key using the BrokerageTicketGroupData
     * type.
     */
    @SerializedName("brokerage")
    @Expose
    public BrokerageTicketGroupData brokerage;

    protected OfficeTicketGroupData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        url = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        // Restored through readValue with BrokerageTicketGroupData's class loader, so the nested
        // object has to be a type that writeValue can encode. A null brokerage stays null.
        brokerage = (BrokerageTicketGroupData) in.readValue(BrokerageTicketGroupData.class.getClassLoader());
    }

    /**
     * No-args constructor for Gson and for direct construction.
     */
    public OfficeTicketGroupData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(url);
        dest.writeValue(name);
        // Written last, so it must also be read last in the Parcel constructor.
        dest.writeValue(brokerage);
    }

    public static final Creator<OfficeTicketGroupData> CREATOR = new Creator<OfficeTicketGroupData>() {
        @Override
        public OfficeTicketGroupData createFromParcel(Parcel in) {
            return new OfficeTicketGroupData(in);
        }

        @Override
        public OfficeTicketGroupData[] newArray(int size) {
            return new OfficeTicketGroupData[size];
        }
    };
}
