/*
 * A payment detail record that Gson fills from JSON using the @SerializedName keys and that
 * travels between Android components as a Parcelable. Every field has a boxed or Object type. Each
 * one goes through writeValue and readValue, which tag values with their type, so a null number
 * survives the round trip. The constructor and writeToParcel list the fifteen fields in the same
 * order, and that order must stay matched.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterswitchDetail implements Parcelable
{
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("transaction_id")
    @Expose
    public Integer transactionId;
    @SerializedName("txnref")
    @Expose
    public String txnref;
    @SerializedName("resp")
    @Expose
    public String resp;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("payRef")
    @Expose
    public String payRef;
    @SerializedName("retRef")
    @Expose
    public String retRef;
    @SerializedName("cardNum")
    @Expose
    public String cardNum;
    @SerializedName("apprAmt")
    @Expose
    public String apprAmt;
    @SerializedName("mac")
    @Expose
    public String mac;
    @SerializedName("amount")
    @Expose
    public String amount;
    /**
     * Declared as Object, so Gson fills it with whatever the JSON holds, a Double for a number or
     * null for null, and the parcel carries it by that runtime type.
     */
    @SerializedName("state_id")
    @Expose
    public Object stateId;
    @SerializedName("type_id")
    @Expose
    public Object typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    /**
     * Each cast has to match the type that writeValue wrote at that position. A field read out of
     * order throws ClassCastException or quietly lands in the wrong field.
     */
    protected InterswitchDetail(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.transactionId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.txnref = (String) in.readValue(String.class.getClassLoader());
        this.resp = (String) in.readValue(String.class.getClassLoader());
        this.description = (String) in.readValue(String.class.getClassLoader());
        this.payRef = (String) in.readValue(String.class.getClassLoader());
        this.retRef = (String) in.readValue(String.class.getClassLoader());
        this.cardNum = (String) in.readValue(String.class.getClassLoader());
        this.apprAmt = (String) in.readValue(String.class.getClassLoader());
        this.mac = (String) in.readValue(String.class.getClassLoader());
        this.amount = (String) in.readValue(String.class.getClassLoader());
        this.stateId = in.readValue(Object.class.getClassLoader());
        this.typeId = in.readValue(Object.class.getClassLoader());
        this.createdOn = (String) in.readValue(String.class.getClassLoader());
        this.createdById = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Lets the object be created without a Parcel, as Gson does, with every field starting as
     * null.
     */
    public InterswitchDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order as the Parcel constructor reads; add any new field to both at
        // the same position.
        dest.writeValue(id);
        dest.writeValue(transactionId);
        dest.writeValue(txnref);
        dest.writeValue(resp);
        dest.writeValue(description);
        dest.writeValue(payRef);
        dest.writeValue(retRef);
        dest.writeValue(cardNum);
        dest.writeValue(apprAmt);
        dest.writeValue(mac);
        dest.writeValue(amount);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
    }

    public static final Parcelable.Creator<InterswitchDetail> CREATOR = new Parcelable.Creator<InterswitchDetail>() {
        @Override
        public InterswitchDetail createFromParcel(Parcel in) {
            return new InterswitchDetail(in);
        }

        @Override
        public InterswitchDetail[] newArray(int size) {
            return new InterswitchDetail[size];
        }
    };
}
