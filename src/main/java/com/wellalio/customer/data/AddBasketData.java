/*
 * Holds a basket entry read from JSON through Gson and passed between Android components as a
 * Parcelable. Gson fills the public fields by their serialized names. The Parcel constructor and
 * writeToParcel move the same sixteen fields in one fixed order, which differs from the order in
 * which they are declared. CREATOR rebuilds instances from a Parcel.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.super_admin.data.moviedata.CreatedBy;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddBasketData implements Parcelable {

    /**
     * Android finds this static CREATOR by name to rebuild the object and to size arrays of it
     * when unparcelling.
     */
    public final static Creator<AddBasketData> CREATOR = new Creator<AddBasketData>() {


        @SuppressWarnings({
            "unchecked"
        })
        public AddBasketData createFromParcel(Parcel in) {
            return new AddBasketData(in);
        }

        public AddBasketData[] newArray(int size) {
            return (new AddBasketData[size]);
        }

    };
    @SerializedName("total_price")
    @Expose
    public String totalPrice;
    @SerializedName("delivery_information")
    @Expose
    public Object deliveryInformation;
    @SerializedName("FailureReturnUrl")
    @Expose
    public String failureReturnUrl;
    @SerializedName("quantity")
    @Expose
    public Integer quantity;
    /**
     * The serialized name ends with a tab character, so Gson only fills this field from a JSON key
     * spelled with that trailing tab.
     */
    @SerializedName("min_expiration_date\t")
    @Expose
    public String minExpirationDate;
    @SerializedName("discount_information")
    @Expose
    public Object discountInformation;
    /**
     * This name also ends with a tab, so a key without the tab leaves the count null.
     */
    @SerializedName("protected_tickets_count\t")
    @Expose
    public Integer protectedTicketsCount;
    @SerializedName("model_id")
    @Expose
    public Integer modelId;
    @SerializedName("model_type")
    @Expose
    public String modelType;
    @SerializedName("basket_id")
    @Expose
    public String basketId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("total_protection_price")
    @Expose
    public Object totalProtectionPrice;
    @SerializedName("SuccessReturnUrl")
    @Expose
    public String successReturnUrl;
    @SerializedName("createdBy")
    @Expose
    public CreatedBy createdBy;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("id")
    @Expose
    public Integer id;

    /**
     * Fields must be read in exactly the order writeToParcel writes them, starting with id;
     * reordering one side alone shifts every value and makes the casts fail.
     */
    protected AddBasketData(Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.totalPrice = ((String) in.readValue((String.class.getClassLoader())));
        this.modelId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.modelType = ((String) in.readValue((String.class.getClassLoader())));
        this.basketId = ((String) in.readValue((String.class.getClassLoader())));
        this.minExpirationDate = ((String) in.readValue((String.class.getClassLoader())));
        // The three Object fields go through readValue and writeValue, so they must hold types
        // Parcel can write, such as strings, numbers, maps or lists; Parcel.writeValue throws a
        // RuntimeException on any other type.
        this.deliveryInformation = in.readValue((Object.class.getClassLoader()));
        this.discountInformation = in.readValue((Object.class.getClassLoader()));
        this.protectedTicketsCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.totalProtectionPrice = in.readValue((Object.class.getClassLoader()));
        this.quantity = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.stateId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.typeId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.successReturnUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.failureReturnUrl = ((String) in.readValue((String.class.getClassLoader())));
        // CreatedBy is read with its own class loader so that a Parcelable or Serializable value
        // can be rebuilt.
        this.createdBy = ((CreatedBy) in.readValue((CreatedBy.class.getClassLoader())));
    }

    /**
     * The no-argument constructor lets Gson create the object before filling fields from JSON.
     */
    public AddBasketData() {
    }

    /**
     * writeValue stores a type tag before each value, so null Integer or String fields survive the
     * round trip as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(totalPrice);
        dest.writeValue(modelId);
        dest.writeValue(modelType);
        dest.writeValue(basketId);
        dest.writeValue(minExpirationDate);
        dest.writeValue(deliveryInformation);
        dest.writeValue(discountInformation);
        dest.writeValue(protectedTicketsCount);
        dest.writeValue(totalProtectionPrice);
        dest.writeValue(quantity);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(successReturnUrl);
        dest.writeValue(failureReturnUrl);
        dest.writeValue(createdBy);
    }

    public int describeContents() {
        return 0;
    }

}
