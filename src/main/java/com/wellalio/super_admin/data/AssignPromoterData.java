/*
 * Record of a user assigned to an event: event and user ids, user name, creator id, and creation
 * and update stamps kept as strings. Gson fills it from JSON and Android carries it as a
 * Parcelable. All eight fields are boxed or object types written with writeValue in one order, so
 * nulls are kept through a parcel round trip.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssignPromoterData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("event_id")
    @Expose
    public Integer eventId;
    @SerializedName("user_id")
    @Expose
    public Integer userId;
    /**
     * Declared as Object, so Gson stores whatever JSON value arrives: null, a string, or by
     * default a Double for a number, so 2 becomes 2.0. Whatever it holds must be a type writeValue
     * can parcel.
     */
    @SerializedName("type_id")
    @Expose
    public Object typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("updated_on")
    @Expose
    public String updatedOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    public static final Creator<AssignPromoterData> CREATOR = new Creator<AssignPromoterData>() {
        @Override
        public AssignPromoterData createFromParcel(Parcel in) {
            return new AssignPromoterData(in);
        }

        @Override
        public AssignPromoterData[] newArray(int size) {
            return new AssignPromoterData[size];
        }
    };

    protected AssignPromoterData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        eventId = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Object's class loader is the boot loader, which is enough to restore platform types such
        // as String, Double or Map.
        typeId = in.readValue(Object.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        userName = (String) in.readValue(String.class.getClassLoader());
        updatedOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * No-argument constructor for building an instance in code or through Gson.
     */
    public AssignPromoterData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eight writes follow the exact order of the reads in the parcel constructor; adding a
        // field means adding it at the same place in both.
        dest.writeValue(id);
        dest.writeValue(eventId);
        dest.writeValue(userId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(userName);
        dest.writeValue(updatedOn);
        dest.writeValue(createdById);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
