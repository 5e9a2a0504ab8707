/*
 * Holds a brokerage entry with an id, url, name and abbreviation, filled by Gson from JSON keys of
 * the same names and moved between components as a Parcelable. The Parcel constructor reads the
 * four fields in the same order that writeToParcel writes them.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BrokerageTicketGroupData implements Parcelable {

    public final static Parcelable.Creator<BrokerageTicketGroupData> CREATOR = new Creator<BrokerageTicketGroupData>() {


        @SuppressWarnings({
                "unchecked"
        })
        public BrokerageTicketGroupData createFromParcel(Parcel in) {
            return new BrokerageTicketGroupData(in);
        }

        public BrokerageTicketGroupData[] newArray(int size) {
            return (new BrokerageTicketGroupData[size]);
        }

    };
    /**
     * A boxed Integer lets a missing id stay null, which writeValue and readValue carry through a
     * Parcel.
     */
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("abbreviation")
    @Expose
    public String abbreviation;

    /**
     * Order is id, url, name, abbreviation, the same as writeToParcel; a mismatch would put a
     * value into the wrong field or make a cast fail.
     */
    protected BrokerageTicketGroupData(Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.url = ((String) in.readValue((String.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.abbreviation = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Gson uses this empty constructor before setting fields from JSON.
     */
    public BrokerageTicketGroupData() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(url);
        dest.writeValue(name);
        dest.writeValue(abbreviation);
    }

    public int describeContents() {
        return 0;
    }

}
