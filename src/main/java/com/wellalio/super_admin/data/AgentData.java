/*
 * Agent record with id, key and name. Gson fills it from the JSON keys named in SerializedName,
 * and Android passes it between components as a Parcelable. The parcel constructor reads values in
 * the same order writeToParcel writes them (id, key, name), so any change to one must be made in
 * the other too.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentData implements Parcelable {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("key")
    @Expose
    public String key;
    @SerializedName("name")
    @Expose
    public String name;

    public static final Creator<AgentData> CREATOR = new Creator<AgentData>() {
        @Override
        public AgentData createFromParcel(Parcel in) {
            return new AgentData(in);
        }

        @Override
        public AgentData[] newArray(int size) {
            return new AgentData[size];
        }
    };

    protected AgentData(Parcel in) {
        // writeToParcel always boxes the primitive id as an Integer, so for parcels made by this
        // class the cast and unboxing get a non-null value.
        id = (int) in.readValue(Integer.class.getClassLoader());
        key = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(key);
        dest.writeValue(name);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }
}
