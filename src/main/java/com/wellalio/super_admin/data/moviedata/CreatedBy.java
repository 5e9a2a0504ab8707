/*
 * Models a user record nested in JSON responses, mapped by Gson through its @SerializedName keys,
 * and carries it across Android component boundaries as a Parcelable. writeToParcel writes all 36
 * fields with writeValue in declaration order. The protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The Parcel holds no names or keys, so the two
 * sequences must change together. MovieBookingData nests this type under its CreatedBy key and
 * parcels it as a single value.
 */
package com.wellalio.super_admin.data.moviedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Numeric fields are boxed Integer, so a missing or null JSON value stays null instead of becoming
 * 0. writeValue and readValue carry that null through a Parcel unchanged.
 */
public class CreatedBy implements Parcelable {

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
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("date_of_birth")
    @Expose
    public String dateOfBirth;
    @SerializedName("contact_no")
    @Expose
    public String contactNo;
    @SerializedName("gender")
    @Expose
    public Integer gender;
    @SerializedName("about_me")
    @Expose
    public String aboutMe;
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("zipcode")
    @Expose
    public String zipcode;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("profile_file")
    @Expose
    public String profileFile;
    @SerializedName("role_id")
    @Expose
    public Integer roleId;
    /**
     * Object-typed fields such as this take whatever JSON value Gson finds: a string, a Double for
     * numbers, a boolean, a map, a list or null. writeToParcel works only while that value is a
     * type Parcel.writeValue accepts.
     */
    @SerializedName("client_id")
    @Expose
    public Object clientId;
    @SerializedName("email_address_id")
    @Expose
    public Object emailAddressId;
    @SerializedName("country_code")
    @Expose
    public Object countryCode;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("state")
    @Expose
    public Object state;
    @SerializedName("is_email_verified")
    @Expose
    public Object isEmailVerified;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("last_visit_time")
    @Expose
    public String lastVisitTime;
    @SerializedName("last_action_time")
    @Expose
    public String lastActionTime;
    @SerializedName("last_password_change")
    @Expose
    public String lastPasswordChange;
    @SerializedName("login_error_count")
    @Expose
    public Integer loginErrorCount;
    @SerializedName("activation_key")
    @Expose
    public Object activationKey;
    @SerializedName("notify")
    @Expose
    public Integer notify;
    @SerializedName("timezone")
    @Expose
    public String timezone;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("updated_on")
    @Expose
    public String updatedOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    /**
     * Reads in exactly the order writeToParcel writes, and each cast matches the type written for
     * that field. Reading one field too many or too few would shift every later value. It would
     * then fail at the first mismatched cast, for example gender's Integer landing in the String
     * aboutMe.
     */
    protected CreatedBy(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        fullName = (String) in.readValue(String.class.getClassLoader());
        firstName = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
        password = (String) in.readValue(String.class.getClassLoader());
        dateOfBirth = (String) in.readValue(String.class.getClassLoader());
        contactNo = (String) in.readValue(String.class.getClassLoader());
        gender = (Integer) in.readValue(Integer.class.getClassLoader());
        aboutMe = (String) in.readValue(String.class.getClassLoader());
        latitude = (String) in.readValue(String.class.getClassLoader());
        longitude = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        address = (String) in.readValue(String.class.getClassLoader());
        zipcode = (String) in.readValue(String.class.getClassLoader());
        language = (String) in.readValue(String.class.getClassLoader());
        profileFile = (String) in.readValue(String.class.getClassLoader());
        roleId = (Integer) in.readValue(Integer.class.getClassLoader());
        clientId = in.readValue(Object.class.getClassLoader());
        emailAddressId = in.readValue(Object.class.getClassLoader());
        countryCode = in.readValue(Object.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        state = in.readValue(Object.class.getClassLoader());
        isEmailVerified = in.readValue(Object.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        lastVisitTime = (String) in.readValue(String.class.getClassLoader());
        lastActionTime = (String) in.readValue(String.class.getClassLoader());
        lastPasswordChange = (String) in.readValue(String.class.getClassLoader());
        loginErrorCount = (Integer) in.readValue(Integer.class.getClassLoader());
        activationKey = in.readValue(Object.class.getClassLoader());
        notify = (Integer) in.readValue(Integer.class.getClassLoader());
        timezone = (String) in.readValue(String.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        updatedOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-arg constructor.
     * Gson and other callers create empty instances through this one before setting fields.
     */
    public CreatedBy() {
    }

    /**
     * Android finds this static field by name when unparceling, for example through readValue in
     * MovieBookingData. newArray lets Parcel allocate typed arrays of the requested size.
     */
    public static final Creator<CreatedBy> CREATOR = new Creator<CreatedBy>() {
        @Override
        public CreatedBy createFromParcel(Parcel in) {
            return new CreatedBy(in);
        }

        @Override
        public CreatedBy[] newArray(int size) {
            return new CreatedBy[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeValue stores a type tag before the value. Null fields are therefore written as a
     * null tag and read back as null, not as empty strings or zeros.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(fullName);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(email);
        dest.writeValue(password);
        dest.writeValue(dateOfBirth);
        dest.writeValue(contactNo);
        dest.writeValue(gender);
        dest.writeValue(aboutMe);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(city);
        dest.writeValue(address);
        dest.writeValue(zipcode);
        dest.writeValue(language);
        dest.writeValue(profileFile);
        dest.writeValue(roleId);
        dest.writeValue(clientId);
        dest.writeValue(emailAddressId);
        dest.writeValue(countryCode);
        dest.writeValue(country);
        dest.writeValue(state);
        dest.writeValue(isEmailVerified);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(lastVisitTime);
        dest.writeValue(lastActionTime);
        dest.writeValue(lastPasswordChange);
        dest.writeValue(loginErrorCount);
        dest.writeValue(activationKey);
        dest.writeValue(notify);
        dest.writeValue(timezone);
        dest.writeValue(createdOn);
        dest.writeValue(updatedOn);
        dest.writeValue(createdById);
    }
}
