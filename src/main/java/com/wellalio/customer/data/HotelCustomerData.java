/*
 * Holds one customer's personal, contact and address details as plain strings and ints, passes
 * them between Android components through a Parcel, and turns them into JSON request bodies. The
 * Parcel constructor and writeToParcel must keep the same field order. The two JSON builders share
 * one rule: the "gender" value comes from genPosition, not from either text field, while the
 * gender field is sent as "title".
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelCustomerData implements Parcelable {

    public String gender;

    public String firstName;

    public String lastName;

    public String dob;

    public String gen;


    public String email;
    public String phone_number;

    public String address;
    public String city;
    public String state;
    public String zip_code;
    public String country;
    public int genderPosition;
    /**
     * Selects the "gender" letter in both JSON builders: 0 gives "M", and any other value,
     * including negatives, gives "F".
     */
    public int genPosition;
    public int type;

    public static final Creator<HotelCustomerData> CREATOR = new Creator<HotelCustomerData>() {
        @Override
        public HotelCustomerData createFromParcel(Parcel in) {
            return new HotelCustomerData(in);
        }

        @Override
        public HotelCustomerData[] newArray(int size) {
            return new HotelCustomerData[size];
        }
    };

    /**
     * Reads twelve strings and then three ints, in exactly the order writeToParcel writes them.
     * Adding or moving a field on one side only shifts every later value into the wrong field.
     */
    public HotelCustomerData(Parcel in) {
        gender = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        dob = in.readString();
        gen = in.readString();
        email = in.readString();
        phone_number = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zip_code = in.readString();
        country = in.readString();
        genderPosition = in.readInt();
        genPosition = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gender);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(dob);
        dest.writeString(gen);
        dest.writeString(email);
        dest.writeString(phone_number);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip_code);
        dest.writeString(country);
        dest.writeInt(genderPosition);
        dest.writeInt(genPosition);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Builds the full guest object with name, birth date, address and contact keys. The org.json
     * put removes a key whose value is null, so null fields are left out rather than sent as null.
     * A JSONException is only printed, so the caller still gets an object holding the keys added
     * before the failure.
     */
    public JSONObject getJSONObject() {
        JSONObject defaultObject = new JSONObject();
        try {
            defaultObject.put("title", gender);
            defaultObject.put("first_name", firstName);
            defaultObject.put("last_name", lastName);
            defaultObject.put("dob", dob);
            defaultObject.put("zip_code", zip_code);
            defaultObject.put("country", country);
            defaultObject.put("city", city);
            defaultObject.put("state", state);
            defaultObject.put("address", address);
            defaultObject.put("phone_number", phone_number);
            defaultObject.put("email", email);
            // Example: genPosition 0 gives "gender":"M", and genPosition 1 gives "gender":"F".
            if (genPosition == 0)
                defaultObject.put("gender", "M");
            else
                defaultObject.put("gender", "F");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultObject;
    }

    /**
     * Same name, birth date, email and gender rules as getJSONObject, but the phone number goes
     * under "contact_no" and no address, city, state, zip or country keys are added.
     */
    public JSONObject getFlightJSONObject() {
        JSONObject defaultObject = new JSONObject();
        try {
            defaultObject.put("title", gender);
            defaultObject.put("first_name", firstName);
            defaultObject.put("last_name", lastName);
            defaultObject.put("dob", dob);
            defaultObject.put("contact_no", phone_number);
            defaultObject.put("email", email);
            if (genPosition == 0)
                defaultObject.put("gender", "M");
            else
                defaultObject.put("gender", "F");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultObject;
    }
}
