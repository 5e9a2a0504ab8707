/*
 * Wraps the single available count from a ticket group's ticket_states object and carries it
 * through a Parcel as one nullable Integer, so a missing count is still null after unparceling.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketStatesTicketGroupData implements Parcelable {

    @SerializedName("available")
    @Expose
    public Integer available;

    /**
     * The only constructor takes a Parcel, so Gson must create instances without calling a
     * no-argument constructor.
     */
    protected TicketStatesTicketGroupData(Parcel in) {
        available = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<TicketStatesTicketGroupData> CREATOR = new Creator<TicketStatesTicketGroupData>() {
        @Override
        public TicketStatesTicketGroupData createFromParcel(Parcel in) {
            return new TicketStatesTicketGroupData(in);
        }

        @Override
        public TicketStatesTicketGroupData[] newArray(int size) {
            return new TicketStatesTicketGroupData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(available);
    }
}
