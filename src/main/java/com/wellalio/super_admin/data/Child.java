/*
 * Subcategory with an id and a name, filled by Gson and passed as a Parcelable. The check flag is
 * not written to the parcel, so a restored Child always has check set to false.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Child implements Parcelable {

    /**
     * Selection flag with no JSON annotation; createFromParcel never sets it, so it resets to
     * false after parcelling.
     */
    public boolean check;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;

    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            Child child = new Child();
            child.id = ((Integer) in.readValue(Integer.class.getClassLoader()));
            child.name = ((String) in.readValue(String.class.getClassLoader()));
            return child;
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
