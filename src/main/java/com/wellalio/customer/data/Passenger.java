/*
 * Carries one traveller's personal, contact and booking details, which Gson fills from mixed-case
 * JSON keys and Android parcels. Two fields accept alternate keys, so the same class can read
 * payloads that name the phone or the booking id differently. The Parcel constructor and
 * writeToParcel walk all twenty-six fields in one fixed order, and any change must be made at the
 * same position in both.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Passenger implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("first_name")
    @Expose
    public String firstName;
    /**
     * The JSON key is capitalized here, unlike the snake_case keys of most neighbouring fields, so
     * the exact spelling matters.
     */
    @SerializedName("TravelerType")
    @Expose
    public String TravelerType;

    @SerializedName("last_name")
    @Expose
    public String lastName;
    /**
     * Gson accepts either phone_number or contact for this field, and writing to JSON uses
     * phone_number.
     */
    @SerializedName(value = "phone_number",alternate = "contact")
    @Expose
    public String phoneNumber;

    @SerializedName("Gender")
    @Expose
    public String Gender;

    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("nationality")
    @Expose
    public String nationality;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("city")
    @Expose
    public String city;


    /**
     * A single string here, unlike the list of seats in Item.
     */
    @SerializedName("seats")
    @Expose
    public String seats;

    @SerializedName("zip_code")
    @Expose
    public String zipCode;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("dob")
    @Expose
    public String dob;

    /**
     * Also receives flight_id, so this one field holds either a hotel id or a flight id, depending
     * on the payload.
     */
    @SerializedName(value = "hotel_id", alternate = "flight_id")
    @Expose
    public Integer hotelId;
    @SerializedName("hotel_price_id")
    @Expose
    public Integer hotelPriceId;
    /**
     * Typed as Object, so any JSON type Gson produces is accepted and passed through the parcel
     * untouched.
     */
    @SerializedName("state_id")
    @Expose
    public Object stateId;
    @SerializedName("type_id")
    @Expose
    public String typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;

    /**
     * Read from return_seats and stored as one string, like seats.
     */
    @SerializedName("return_seats")
    @Expose
    public String return_seats;

    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    /**
     * The adult, children and infaints counts are boxed, so a count missing from JSON stays null
     * rather than 0.
     */
    @SerializedName("adult")
    @Expose
    public Integer adult;
    @SerializedName("children")
    @Expose
    public Integer children;
    @SerializedName("infaints")
    @Expose
    public Integer infaints;

    /**
     * Reads the twenty-six tagged values in writeToParcel's order. A null written for any field
     * comes back as null.
     */
    protected Passenger(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        firstName = (String) in.readValue(String.class.getClassLoader());
        TravelerType = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        phoneNumber = (String) in.readValue(String.class.getClassLoader());
        Gender = (String) in.readValue(String.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
        nationality = (String) in.readValue(String.class.getClassLoader());
        address = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        seats = (String) in.readValue(String.class.getClassLoader());
        zipCode = (String) in.readValue(String.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        state = (String) in.readValue(String.class.getClassLoader());
        dob = (String) in.readValue(String.class.getClassLoader());
        hotelId = (Integer) in.readValue(Integer.class.getClassLoader());
        hotelPriceId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Assigned without a cast because stateId is declared as Object.
        stateId = in.readValue(Object.class.getClassLoader());
        typeId = (String) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        return_seats = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        adult = (Integer) in.readValue(Integer.class.getClassLoader());
        children = (Integer) in.readValue(Integer.class.getClassLoader());
        infaints = (Integer) in.readValue(Integer.class.getClassLoader());

    }

    /**
     * No-args constructor for Gson and for callers that set the public fields directly.
     */
    public Passenger() {
    }

    /**
     * Each field goes through writeValue with a type tag, which keeps nulls and the Object-typed
     * stateId intact for the matching reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(firstName);
        dest.writeValue(TravelerType);
        dest.writeValue(lastName);
        dest.writeValue(phoneNumber);
        dest.writeValue(Gender);
        dest.writeValue(email);
        dest.writeValue(nationality);
        dest.writeValue(address);
        dest.writeValue(city);
        dest.writeValue(seats);
        dest.writeValue(zipCode);
        dest.writeValue(country);
        dest.writeValue(state);
        dest.writeValue(dob);
        dest.writeValue(hotelId);
        dest.writeValue(hotelPriceId);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(return_seats);
        dest.writeValue(createdById);
        dest.writeValue(adult);
        dest.writeValue(children);
        dest.writeValue(infaints);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this field by name; createFromParcel hands the stream to the protected
     * constructor.
     */
    public static final Creator<Passenger> CREATOR = new Creator<Passenger>() {
        @Override
        public Passenger createFromParcel(Parcel in) {
            return new Passenger(in);
        }

        @Override
        public Passenger[] newArray(int size) {
            return new Passenger[size];
        }
    };
}
