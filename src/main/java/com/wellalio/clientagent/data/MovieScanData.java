/*
 * Carries a movie ticket scan summary, with show details, an order id and ticket counts, between
 * Android components as a Parcelable. Strings and ints are interleaved in the parcel, so the read
 * order must match the write order.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieScanData implements Parcelable {
    public String movieName,theaterName,slotStartTime,slotEndTime,slotDate,seatsNumber;
    /**
     * Plain ints, so an unset count or id is parcelled as 0 rather than null.
     */
    public int order_id, totalTicket, scannedTicket;

    public static final Creator<MovieScanData> CREATOR
            = new Creator<MovieScanData>() {
        public MovieScanData createFromParcel(Parcel in) {
            return new MovieScanData(in);
        }

        public MovieScanData[] newArray(int size) {
            return new MovieScanData[size];
        }
    };

    /**
     * seatsNumber is declared with the strings but read last, after the three ints, to follow the
     * write order.
     */
    public MovieScanData(Parcel in) {
        this.movieName = in.readString();
        this.theaterName = in.readString();

        this.slotStartTime = in.readString();
        this.slotEndTime = in.readString();
        this.slotDate = in.readString();
        this.order_id = in.readInt();
        this.totalTicket = in.readInt();
        this.scannedTicket = in.readInt();
        this.seatsNumber = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Same order as the Parcel constructor reads
        parcel.writeString(movieName);
        parcel.writeString(theaterName);
        parcel.writeString(slotStartTime);
        parcel.writeString(slotEndTime);
        parcel.writeString(slotDate);
        parcel.writeInt(order_id);
        parcel.writeInt(totalTicket);
        parcel.writeInt(scannedTicket);
        parcel.writeString(seatsNumber);

    }
}
