/*
 * Models one agent as parsed from JSON, with names, contact details, location, role, state, type,
 * timestamps and a list of bank details. Gson fills each field from the key named in
 * @SerializedName; fields typed Object take whatever value Gson produced. The class is also
 * Parcelable: writeToParcel writes every field with writeValue and then the bank list, and the
 * Parcel constructor reads them back in the same order. ClientAgentAdapter reads firstName,
 * lastName, address, stateId and profileFile from it.
 */
package com.wellalio.client_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.commondata.BankDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClientAgentData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("full_name")
    @Expose
    public String fullName;
    @SerializedName("first_name")
    @Expose
    public String firstName;
    @SerializedName("last_name")
    @Expose
    public String lastName;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("contact_no")
    @Expose
    public String contactNo;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("latitude")
    @Expose
    public Object latitude;
    @SerializedName("longitude")
    @Expose
    public Object longitude;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("currency_code")
    @Expose
    public String currencyCode;
    @SerializedName("zipcode")
    @Expose
    public Object zipcode;
    @SerializedName("language")
    @Expose
    public Object language;
    @SerializedName("profile_file")
    @Expose
    public String profileFile;
    @SerializedName("role_id")
    @Expose
    public Integer roleId;
    /**
     * ClientAgentAdapter treats 1 as active and any other value as inactive.
     */
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("country_id")
    @Expose
    public String country_id;
    @SerializedName("last_visit_time")
    @Expose
    public Object lastVisitTime;
    @SerializedName("last_action_time")
    @Expose
    public Object lastActionTime;
    @SerializedName("last_password_change")
    @Expose
    public Object lastPasswordChange;
    @SerializedName("login_error_count")
    @Expose
    public Object loginErrorCount;
    @SerializedName("timezone")
    @Expose
    public Object timezone;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    /**
     * Starts null and stays null when the JSON has no "Bank-detail" key.
     */
    @SerializedName("Bank-detail")
    @Expose
    public List<BankDetail> bankDetail = null;

    /**
     * Must read values in the same order as writeToParcel writes them, one readValue per
     * writeValue; adding a field means adding it at the same spot in both.
     */
    protected ClientAgentData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        fullName = (String) in.readValue(String.class.getClassLoader());
        firstName = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
        contactNo = (String) in.readValue(String.class.getClassLoader());
        address = (String) in.readValue(String.class.getClassLoader());
        // Object fields are cast to nothing, so they come back with whatever runtime type was
        // written; they round-trip only if writeValue accepts that type.
        latitude = in.readValue(Object.class.getClassLoader());
        longitude = in.readValue(Object.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        currencyCode = (String) in.readValue(String.class.getClassLoader());
        zipcode = in.readValue(Object.class.getClassLoader());
        language = in.readValue(Object.class.getClassLoader());
        profileFile = (String) in.readValue(String.class.getClassLoader());
        roleId = (Integer) in.readValue(Integer.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        country_id = (String) in.readValue(Integer.class.getClassLoader());
        lastVisitTime = in.readValue(Object.class.getClassLoader());
        lastActionTime = in.readValue(Object.class.getClassLoader());
        lastPasswordChange = in.readValue(Object.class.getClassLoader());
        loginErrorCount = in.readValue(Object.class.getClassLoader());
        timezone = in.readValue(Object.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());

        // A fresh list is always created, so a bankDetail that was null when written comes back as
        // an empty list rather than null.
        bankDetail = new ArrayList<>();
        // BankDetail's class loader is passed so the list elements can be rebuilt.
        in.readList(bankDetail, BankDetail.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<ClientAgentData> CREATOR = new Creator<ClientAgentData>() {
        @Override
        public ClientAgentData createFromParcel(Parcel in) {
            return new ClientAgentData(in);
        }

        @Override
        public ClientAgentData[] newArray(int size) {
            return new ClientAgentData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, which lets readValue restore nulls and the
        // loosely typed Object fields.
        dest.writeValue(id);
        dest.writeValue(fullName);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(email);
        dest.writeValue(contactNo);
        dest.writeValue(address);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(city);
        dest.writeValue(country);
        dest.writeValue(currencyCode);
        dest.writeValue(zipcode);
        dest.writeValue(language);
        dest.writeValue(profileFile);
        dest.writeValue(roleId);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(country_id);
        dest.writeValue(lastVisitTime);
        dest.writeValue(lastActionTime);
        dest.writeValue(lastPasswordChange);
        dest.writeValue(loginErrorCount);
        dest.writeValue(timezone);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);

        // The list is written last to match the last read in the constructor.
        dest.writeList(bankDetail);
    }
}
