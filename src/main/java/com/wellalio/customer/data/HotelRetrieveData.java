/*
 * Carries one retrieved booking record: hotel identity and contact details, confirmation and
 * locator codes, timestamps, a list of passengers, and journey and carrier fields. Its only
 * constructor reads from a Parcel, and writeToParcel writes back in the same field order. Strings
 * use writeString and ints use writeInt. The passenger list goes through the typed-list calls that
 * rely on Passenger's own CREATOR.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HotelRetrieveData implements Parcelable {

    public String hotelName;
    /**
     * Plain ints, so they cannot hold null and default to 0 until set.
     */
    public int hotelId;
    public int stateId;
    public int id;

    public String hotelCode;
    public String hotelAddress;
    public String hotelPhoneNumber;


    public String hotelFaxNumber;
    public String bookingConfirmationCode;
    public String urlCode;
    public String bookingStatus;
    public String hotelReservationLocatorCode;
    public String hotelreservationprovider_locatorcode;
    public String createDate;
    public String modifyDate;
    /**
     * Null unless assigned. It round-trips through the Parcel as null or as a list, depending on
     * what was written.
     */
    public List<Passenger> passenger = null;
    public String journey;
    public String carrier;
    public String booking_class;
    public String traval_time;
    public String class_of_service;

    public String eTicketability;
    public String changeOfPlane;
    public String guarantedPaymentCarrier;
    public String sellMessage;


    /**
     * The order of reads must match writeToParcel exactly. The three ints come right after
     * hotelName, and the passenger list sits between modifyDate and journey. A mismatch makes
     * every later read land in the wrong field.
     */
    public HotelRetrieveData(Parcel in) {
        hotelName = in.readString();
        hotelId = in.readInt();
        stateId = in.readInt();
        id = in.readInt();
        hotelCode = in.readString();
        hotelAddress = in.readString();
        hotelPhoneNumber = in.readString();
        hotelFaxNumber = in.readString();
        bookingConfirmationCode = in.readString();
        urlCode = in.readString();
        bookingStatus = in.readString();
        hotelReservationLocatorCode = in.readString();
        hotelreservationprovider_locatorcode = in.readString();
        createDate = in.readString();
        modifyDate = in.readString();
        // createTypedArrayList reads the length written by writeTypedList. For a negative length,
        // which is what a null list writes, it returns null. Otherwise it builds each element
        // through Passenger.CREATOR.
        passenger = in.createTypedArrayList(Passenger.CREATOR);
        journey = in.readString();
        carrier = in.readString();
        booking_class = in.readString();
        traval_time = in.readString();
        class_of_service = in.readString();
        eTicketability = in.readString();
        changeOfPlane = in.readString();
        guarantedPaymentCarrier = in.readString();
        sellMessage = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<HotelRetrieveData> CREATOR = new Creator<HotelRetrieveData>() {
        @Override
        public HotelRetrieveData createFromParcel(Parcel in) {
            return new HotelRetrieveData(in);
        }

        @Override
        public HotelRetrieveData[] newArray(int size) {
            return new HotelRetrieveData[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelName);
        dest.writeInt(hotelId);
        dest.writeInt(stateId);
        dest.writeInt(id);
        dest.writeString(hotelCode);
        dest.writeString(hotelAddress);
        dest.writeString(hotelPhoneNumber);
        dest.writeString(hotelFaxNumber);
        dest.writeString(bookingConfirmationCode);
        dest.writeString(urlCode);
        dest.writeString(bookingStatus);
        dest.writeString(hotelReservationLocatorCode);
        dest.writeString(hotelreservationprovider_locatorcode);
        dest.writeString(createDate);
        dest.writeString(modifyDate);
        // writeTypedList writes -1 for a null list and otherwise writes the count followed by each
        // passenger's own parcel data. The reader must use Passenger.CREATOR to match.
        dest.writeTypedList(passenger);
        dest.writeString(journey);
        dest.writeString(carrier);
        dest.writeString(booking_class);
        dest.writeString(traval_time);
        dest.writeString(class_of_service);
        dest.writeString(eTicketability);
        dest.writeString(changeOfPlane);
        dest.writeString(guarantedPaymentCarrier);
        dest.writeString(sellMessage);
    }
}
