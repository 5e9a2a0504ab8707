/*
 * Carries a bank account's name, address, routing number and account number, read from JSON by
 * Gson and passed between screens as a Parcelable.
 */
package com.wellalio.commondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bank account of a staff user, shown on the user detail screens.
 */
public class BankDetail implements Parcelable {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("routing_no")
    @Expose
    public String routingNo;
    @SerializedName("account_no")
    @Expose
    public String accountNo;

    /**
     * This empty constructor is the one Gson and plain callers use, and every field starts as
     * null.
     */
    public BankDetail() {
    }

    /**
     * The fields are read in the same order writeToParcel writes them: name, address, routingNo,
     * accountNo. Changing one order without the other swaps the values.
     */
    protected BankDetail(Parcel in) {
        name = in.readString();
        address = in.readString();
        routingNo = in.readString();
        accountNo = in.readString();
    }

    public static final Creator<BankDetail> CREATOR = new Creator<BankDetail>() {
        @Override
        public BankDetail createFromParcel(Parcel in) {
            return new BankDetail(in);
        }

        @Override
        public BankDetail[] newArray(int size) {
            return new BankDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(routingNo);
        dest.writeString(accountNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
