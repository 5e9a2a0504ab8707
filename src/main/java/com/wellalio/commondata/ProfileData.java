/*
 * Maps a user row from JSON through Gson and carries it between screens as a Parcelable, including
 * a nested bank detail and a list of transaction details. The parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.wellalio.commondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellalio.clientagent.data.TransactionDetail;

import java.util.ArrayList;

/**
 * The signed-in user (or a listed user) as the server's user rows describe it.
 */
public class ProfileData implements Parcelable {

    /**
     * id, gender, roleId and stateId are primitive ints, so each falls back to 0 when its key is
     * missing.
     */
    @SerializedName("id")
    @Expose
    public int id;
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
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("zipcode")
    @Expose
    public String zipcode;
    @SerializedName("date_of_birth")
    @Expose
    public String date_of_birth;
    @SerializedName("gender")
    @Expose
    public int gender;
    @SerializedName("role_id")
    @Expose
    public int roleId;
    @SerializedName("state_id")
    @Expose
    public int stateId;
    @SerializedName("profile_file")
    @Expose
    public String profileFile;
    /**
     * This key is "Bank-detail" with a hyphen, unlike the other underscore keys; a reply that
     * spells it any other way leaves this field null.
     */
    @SerializedName("Bank-detail")
    @Expose
    public BankDetail bankDetail;
    /**
     * The list is initialised so that Gson, which keeps the field when the key is absent, and the
     * parcel constructor both start from an empty list rather than null.
     */
    @SerializedName("transaction_detail")
    @Expose
    public ArrayList<TransactionDetail> transactionDetail = new ArrayList<>();

    public ProfileData() {
    }

    protected ProfileData(Parcel in) {
        id = in.readInt();
        fullName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        contactNo = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        zipcode = in.readString();
        date_of_birth = in.readString();
        gender = in.readInt();
        roleId = in.readInt();
        stateId = in.readInt();
        profileFile = in.readString();
        // BankDetail's class loader lets the parcel find that class's CREATOR, and a null
        // bankDetail written by writeParcelable comes back as null.
        bankDetail = in.readParcelable(BankDetail.class.getClassLoader());
        // Each entry is read with TransactionDetail's CREATOR into the list the field initialiser
        // created.
        in.readTypedList(transactionDetail, TransactionDetail.CREATOR);
    }

    public static final Creator<ProfileData> CREATOR = new Creator<ProfileData>() {
        @Override
        public ProfileData createFromParcel(Parcel in) {
            return new ProfileData(in);
        }

        @Override
        public ProfileData[] newArray(int size) {
            return new ProfileData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fullName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(contactNo);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(zipcode);
        dest.writeString(date_of_birth);
        dest.writeInt(gender);
        dest.writeInt(roleId);
        dest.writeInt(stateId);
        dest.writeString(profileFile);
        // flags are passed on to BankDetail, whose writeToParcel does not read them.
        dest.writeParcelable(bankDetail, flags);
        // writeTypedList writes the size and then each TransactionDetail, which is what
        // readTypedList reads back.
        dest.writeTypedList(transactionDetail);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
