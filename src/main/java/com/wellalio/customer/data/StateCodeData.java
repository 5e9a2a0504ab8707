/*
 * Pairs a state name with a string id and parcels them with writeString/readString, name first and
 * then id. It has no Gson annotations, so any mapping by name uses the field names as written.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StateCodeData implements Parcelable {

    /**
     * Reads the name and then the id, matching writeToParcel. readString returns null for a string
     * that was written as null.
     */
    public StateCodeData(Parcel in) {
        state_name = in.readString();
        id = in.readString();
    }

    public static final Creator<StateCodeData> CREATOR = new Creator<StateCodeData>() {
        @Override
        public StateCodeData createFromParcel(Parcel in) {
            return new StateCodeData(in);
        }

        @Override
        public StateCodeData[] newArray(int size) {
            return new StateCodeData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is what binds the two reads in the constructor, whatever order the fields
        // are declared in.
        dest.writeString(state_name);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String state_name;
    public String id;
}
