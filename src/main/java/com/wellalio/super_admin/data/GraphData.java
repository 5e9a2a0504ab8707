/*
 * Holds one dated entry of transaction and scan totals, filled from JSON by Gson and made
 * Parcelable. The Parcel constructor reads the five fields in the order writeToParcel writes them.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GraphData implements Parcelable {

    @SerializedName("date")
    @Expose
    public String date;
    /**
     * The totals are boxed Integers, so a missing JSON key leaves null, not 0, and unboxing
     * without a check would throw.
     */
    @SerializedName("total_transaction")
    @Expose
    public Integer totalTransaction;
    @SerializedName("total_scanned")
    @Expose
    public Integer totalScanned;
    @SerializedName("total_unscanned")
    @Expose
    public Integer totalUnscanned;
    @Expose
    @SerializedName("total_completed_scanned")
    public Integer total_completed_scanned;

    /**
     * Each readValue takes the next tagged entry, so a null total that was written comes back as
     * null.
     */
    protected GraphData(Parcel in) {
        date = (String) in.readValue(String.class.getClassLoader());
        totalTransaction = (Integer) in.readValue(Integer.class.getClassLoader());
        totalScanned = (Integer) in.readValue(Integer.class.getClassLoader());
        totalUnscanned = (Integer) in.readValue(Integer.class.getClassLoader());
        total_completed_scanned = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public GraphData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(date);
        dest.writeValue(totalTransaction);
        dest.writeValue(totalScanned);
        dest.writeValue(totalUnscanned);
        dest.writeValue(total_completed_scanned);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to recreate GraphData from a parcel and to size
     * arrays of it.
     */
    public static final Parcelable.Creator<GraphData> CREATOR = new Parcelable.Creator<GraphData>() {
        @Override
        public GraphData createFromParcel(Parcel in) {
            return new GraphData(in);
        }

        @Override
        public GraphData[] newArray(int size) {
            return new GraphData[size];
        }
    };

}
