/*
 * Holds one hotel booking ticket as fourteen string fields and moves it between Android components
 * as a Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. Changing that order in one method and not the other shifts every later value into
 * the wrong field.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelTicketData implements Parcelable {
    public String hotelBookingID;
    public String transactionID;
    public String currency;
    public String name;
    public String address;
    /**
     * Private with no accessor in this class, so outside code can only pass it along through the
     * parcel.
     */
    private String hotelImage;
    public String checkInDate;
    public String checkOutDate;
    public String urlCode;
    public String urplCode;
    public String ticketCount;
    public String price;
    public String customerName;
    public String qrCode;

    public static final Creator<HotelTicketData> CREATOR
            = new Creator<HotelTicketData>() {
        public HotelTicketData createFromParcel(Parcel in) {
            return new HotelTicketData(in);
        }

        public HotelTicketData[] newArray(int size) {
            return new HotelTicketData[size];
        }
    };

    /**
     * This is the class's only constructor, so every instance comes from a Parcel, as CREATOR does
     * when Android unparcels one.
     */
    public HotelTicketData(Parcel in) {
        this.hotelBookingID = in.readString();
        this.transactionID = in.readString();
        this.currency = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.hotelImage = in.readString();
        this.checkInDate = in.readString();
        this.checkOutDate = in.readString();
        this.urlCode = in.readString();
        this.urplCode = in.readString();
        this.ticketCount = in.readString();
        this.price = in.readString();
        this.customerName = in.readString();
        this.qrCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString keep null as null, so an unset field comes back still unset.
        dest.writeString(hotelBookingID);
        dest.writeString(transactionID);
        dest.writeString(currency);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(hotelImage);
        dest.writeString(checkInDate);
        dest.writeString(checkOutDate);
        dest.writeString(urlCode);
        dest.writeString(urplCode);
        dest.writeString(ticketCount);
        dest.writeString(price);
        dest.writeString(customerName);
        dest.writeString(qrCode);
    }
}
