/*
 * Holds one record parsed from JSON by Gson through the @SerializedName keys and passes it between
 * Android components as a Parcelable. writeToParcel writes the 25 fields one by one with
 * writeValue. CREATOR.createFromParcel then reads them back with readValue, in the same order,
 * into a fresh object. The two sequences must stay aligned: a Parcel carries no field names, so a
 * shifted read would cast a value into the wrong field.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All fields are public and mutable, and the class declares no constructor of its own. Both Gson
 * and createFromParcel therefore build it through the implicit no-arg constructor and then set the
 * fields directly.
 */
public class SubAdminData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("full_name")
    @Expose
    public String fullName;
    @SerializedName("first_name")
    @Expose
    public String first_name;
    @SerializedName("last_name")
    @Expose
    public String last_name;
    @SerializedName("profile_file")
    @Expose
    public String profileFile;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("contact_no")
    @Expose
    public String contactNo;
    @SerializedName("address")
    @Expose
    public String address;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, for example a string,
     * a number as Double, or null. writeToParcel works only while that value is a type
     * Parcel.writeValue accepts.
     */
    @SerializedName("latitude")
    @Expose
    public Object latitude;
    @SerializedName("longitude")
    @Expose
    public Object longitude;
    @SerializedName("city")
    @Expose
    public Object city;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("country_id")
    @Expose
    public String country_id;
    @SerializedName("zipcode")
    @Expose
    public Object zipcode;
    @SerializedName("language")
    @Expose
    public Object language;
    @SerializedName("role_id")
    @Expose
    public Integer roleId;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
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
     * Unlike the other types here, this creator fills the object field by field instead of calling
     * a Parcel constructor. Each readValue returns the value under the type tag it was written
     * with, so a field written as null reads back as null. The class loader matters only for types
     * looked up by name, not for String or Integer values.
     */
    public static final Parcelable.Creator<SubAdminData> CREATOR = new Parcelable.Creator<SubAdminData>() {
        @Override
        public SubAdminData createFromParcel(Parcel in) {
            SubAdminData dataObj = new SubAdminData();
            dataObj.id = (Integer) in.readValue(Integer.class.getClassLoader());
            dataObj.fullName = (String) in.readValue(Object.class.getClassLoader());
            dataObj.first_name = (String) in.readValue(Object.class.getClassLoader());
            dataObj.last_name = (String) in.readValue(Object.class.getClassLoader());
            dataObj.profileFile = (String) in.readValue(Object.class.getClassLoader());
            dataObj.email = (String) in.readValue(String.class.getClassLoader());
            dataObj.contactNo = (String) in.readValue(String.class.getClassLoader());
            dataObj.address = (String) in.readValue(String.class.getClassLoader());
            dataObj.latitude = in.readValue(Object.class.getClassLoader());
            dataObj.longitude = in.readValue(Object.class.getClassLoader());
            dataObj.city = in.readValue(Object.class.getClassLoader());
            dataObj.country = (String) in.readValue(String.class.getClassLoader());
            dataObj.country_id = (String) in.readValue(Integer.class.getClassLoader());
            dataObj.zipcode = in.readValue(Object.class.getClassLoader());
            dataObj.language = in.readValue(Object.class.getClassLoader());
            dataObj.roleId = (Integer) in.readValue(Integer.class.getClassLoader());
            dataObj.stateId = (Integer) in.readValue(Integer.class.getClassLoader());
            dataObj.typeId = (Integer) in.readValue(Integer.class.getClassLoader());
            dataObj.lastVisitTime = in.readValue(Object.class.getClassLoader());
            dataObj.lastActionTime = in.readValue(Object.class.getClassLoader());
            dataObj.lastPasswordChange = in.readValue(Object.class.getClassLoader());
            dataObj.loginErrorCount = in.readValue(Object.class.getClassLoader());
            dataObj.timezone = in.readValue(Object.class.getClassLoader());
            dataObj.createdOn = (String) in.readValue(String.class.getClassLoader());
            dataObj.createdById = (Integer) in.readValue(Integer.class.getClassLoader());
            return dataObj;
        }

        @Override
        public SubAdminData[] newArray(int size) {
            return new SubAdminData[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue prefixes each value with a type tag, which is what lets nullable Integer and
     * Object fields round-trip. A new field must be added both here and in createFromParcel at the
     * same position; for example, a field appended after createdById must also be read after
     * createdById.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(fullName);
        dest.writeValue(first_name);
        dest.writeValue(last_name);
        dest.writeValue(profileFile);
        dest.writeValue(email);
        dest.writeValue(contactNo);
        dest.writeValue(address);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(city);
        dest.writeValue(country);
        dest.writeValue(country_id);
        dest.writeValue(zipcode);
        dest.writeValue(language);
        dest.writeValue(roleId);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(lastVisitTime);
        dest.writeValue(lastActionTime);
        dest.writeValue(lastPasswordChange);
        dest.writeValue(loginErrorCount);
        dest.writeValue(timezone);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
    }
}
