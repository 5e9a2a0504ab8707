/*
 * Represents a basket with its id, expiry, delivery and discount data and a list of Item entries,
 * read from JSON by Gson and moved as a Parcelable. writeToParcel and the Parcel constructor
 * handle the five fields in the same order, with the items written as a list between delivery and
 * discount information.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BasketData implements Parcelable
{

    public final static Parcelable.Creator<BasketData> CREATOR = new Creator<BasketData>() {


        @SuppressWarnings({
                "unchecked"
        })
        public BasketData createFromParcel(Parcel in) {
            return new BasketData(in);
        }

        public BasketData[] newArray(int size) {
            return (new BasketData[size]);
        }

    };
    @SerializedName("BasketId")
    @Expose
    public String basketId;
    @SerializedName("MinExpirationDate")
    @Expose
    public String minExpirationDate;
    @SerializedName("DeliveryInformation")
    @Expose
    public Object deliveryInformation;
    @SerializedName("Items")
    @Expose
    public List<Item> items = new ArrayList<Item>();
    @SerializedName("DiscountInformation")
    @Expose
    public Object discountInformation;

    protected BasketData(Parcel in) {
        this.basketId = ((String) in.readValue((String.class.getClassLoader())));
        this.minExpirationDate = ((String) in.readValue((String.class.getClassLoader())));
        this.deliveryInformation = in.readValue((Object.class.getClassLoader()));
        // readList adds to the existing list, so this relies on items having just been initialised
        // to an empty list.
        in.readList(this.items, (Item.class.getClassLoader()));
        this.discountInformation = in.readValue((Object.class.getClassLoader()));
    }

    public BasketData() {
    }

    /**
     * Keep this order in step with the Parcel constructor; a change to one without the other
     * misaligns every later field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(basketId);
        dest.writeValue(minExpirationDate);
        dest.writeValue(deliveryInformation);
        dest.writeList(items);
        dest.writeValue(discountInformation);
    }

    public int describeContents() {
        return 0;
    }
}
