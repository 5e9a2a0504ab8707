/*
 * Describes one ticket: an id, two name lines, face and selling price strings, a restricted-view
 * flag and its description. Gson fills it from PascalCase keys, and Item carries a list of these
 * through its own parcel. The Parcel constructor reads the seven values in writeToParcel's order.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ticket implements Parcelable {

    @SerializedName("TicketId")
    @Expose
    public Integer ticketId;
    @SerializedName("TicketName1")
    @Expose
    public String ticketName1;
    @SerializedName("TicketName2")
    @Expose
    public String ticketName2;
    /**
     * Prices are kept as the strings from JSON, so arithmetic needs parsing first.
     */
    @SerializedName("FaceValue")
    @Expose
    public String faceValue;
    @SerializedName("SellingPrice")
    @Expose
    public String sellingPrice;
    /**
     * A boxed Boolean, so a missing flag stays null instead of false.
     */
    @SerializedName("IsRestrictedView")
    @Expose
    public Boolean isRestrictedView;
    /**
     * Typed as Object, so any JSON type Gson produces is kept and passed through
     * readValue/writeValue.
     */
    @SerializedName("RestrictionDescription")
    @Expose
    public Object restrictionDescription;

    /**
     * Each readValue consumes one tagged value in the order writeToParcel wrote it, and a null
     * written for any field comes back null.
     */
    protected Ticket(Parcel in) {
        ticketId = (Integer) in.readValue(Integer.class.getClassLoader());
        ticketName1 = (String) in.readValue(String.class.getClassLoader());
        ticketName2 = (String) in.readValue(String.class.getClassLoader());
        faceValue = (String) in.readValue(Integer.class.getClassLoader());
        sellingPrice = (String) in.readValue(Integer.class.getClassLoader());
        isRestrictedView = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Assigned without a cast because the field is declared as Object.
        restrictionDescription = in.readValue(Object.class.getClassLoader());
    }


    public Ticket() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ticketId);
        dest.writeValue(ticketName1);
        dest.writeValue(ticketName2);
        dest.writeValue(faceValue);
        dest.writeValue(sellingPrice);
        dest.writeValue(isRestrictedView);
        dest.writeValue(restrictionDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Item's readList reaches this creator through the Ticket class loader to rebuild each element
     * of its tickets list.
     */
    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
