/*
 * Holds one ticket listing decoded from JSON by Gson, with each field bound to the key named in
 * its @SerializedName, and lets it travel between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel work as a pair. Values are written and read by position with no
 * keys, so the field order shared by both methods is the parcel layout. Nested ticket-state and
 * office objects travel inside the same parcel through writeValue. CREATOR is the entry point the
 * framework uses to rebuild instances.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TicketGroupData implements Parcelable {

    /**
     * Wrapper fields such as Integer, Float and Boolean stay null when the JSON omits the key or
     * sends null, so unboxing one without a check throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * As a primitive int this is 0, not null, when the key is missing from the JSON.
     */
    @SerializedName("split_position")
    @Expose
    public int split_position;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("row")
    @Expose
    public String row;
    @SerializedName("section")
    @Expose
    public String section;
    @SerializedName("quantity")
    @Expose
    public Integer quantity;
    @SerializedName("available_quantity")
    @Expose
    public Integer availableQuantity;
    @SerializedName("wholesale_price")
    @Expose
    public Float wholesalePrice;
    @SerializedName("eticket")
    @Expose
    public Boolean eticket;
    @SerializedName("instant_delivery")
    @Expose
    public Boolean instantDelivery;
    @SerializedName("intended_for_instant_delivery")
    @Expose
    public Boolean intendedForInstantDelivery;
    @SerializedName("in_hand")
    @Expose
    public Boolean inHand;
    @SerializedName("in_hand_on")
    @Expose
    public String inHandOn;
    /**
     * Declared as Object, so Gson stores whichever JSON type arrives: a String, a Double for any
     * number (7 becomes 7.0), a Boolean, a map or a list.
     */
    @SerializedName("public_notes")
    @Expose
    public Object publicNotes;
    @SerializedName("splits")
    @Expose
    public List<Integer> splits = null;
    @SerializedName("featured")
    @Expose
    public Boolean featured;
    @SerializedName("retail_price")
    @Expose
    public Float retailPrice;
    @SerializedName("format")
    @Expose
    public String format;
    @SerializedName("view_type")
    @Expose
    public Object viewType;
    @SerializedName("broadcast")
    @Expose
    public String broadcast;
    @SerializedName("wheelchair")
    @Expose
    public Boolean wheelchair;
    @SerializedName("signature")
    @Expose
    public String signature;
    @SerializedName("ticket_states")
    @Expose
    public TicketStatesTicketGroupData ticketStates;
    @SerializedName("office")
    @Expose
    public OfficeTicketGroupData office;
    @SerializedName("natb_member")
    @Expose
    public Boolean natbMember;

    public TicketGroupData() {
    }

    protected TicketGroupData(Parcel in) {
        // readValue first reads the type tag that writeValue wrote, and returns null when a null
        // was written, so these casts let nulls through unchanged.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // writeValue boxed the int into an Integer. The cast unboxes it here, and it can never be
        // null because the source was a primitive.
        split_position = (Integer) in.readValue(Integer.class.getClassLoader());
        url = (String) in.readValue(String.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
        row = (String) in.readValue(String.class.getClassLoader());
        section = (String) in.readValue(String.class.getClassLoader());
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        availableQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        wholesalePrice = (Float) in.readValue(Float.class.getClassLoader());
        eticket = (Boolean) in.readValue(Boolean.class.getClassLoader());
        instantDelivery = (Boolean) in.readValue(Boolean.class.getClassLoader());
        intendedForInstantDelivery = (Boolean) in.readValue(Boolean.class.getClassLoader());
        inHand = (Boolean) in.readValue(Boolean.class.getClassLoader());
        inHandOn = (String) in.readValue(String.class.getClassLoader());
        publicNotes = in.readValue(Object.class.getClassLoader());
        // readList fills an existing list, so it must not be null
        splits = new ArrayList<>();
        // writeList records a null list as a negative length, which reads back as zero elements,
        // so a null splits arrives as an empty list.
        in.readList(splits, Integer.class.getClassLoader());
        featured = (Boolean) in.readValue(Boolean.class.getClassLoader());
        retailPrice = (Float) in.readValue(Float.class.getClassLoader());
        format = (String) in.readValue(String.class.getClassLoader());
        viewType = in.readValue(Object.class.getClassLoader());
        broadcast = (String) in.readValue(String.class.getClassLoader());
        wheelchair = (Boolean) in.readValue(Boolean.class.getClassLoader());
        signature = (String) in.readValue(String.class.getClassLoader());
        // For a nested Parcelable, readValue reads the class name and uses the given loader to
        // find that class's CREATOR.
        ticketStates = (TicketStatesTicketGroupData) in.readValue(TicketStatesTicketGroupData.class.getClassLoader());
        office = (OfficeTicketGroupData) in.readValue(OfficeTicketGroupData.class.getClassLoader());
        natbMember = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android finds this public static final field by its name to rebuild instances from a parcel
     * and to allocate typed arrays.
     */
    public static final Creator<TicketGroupData> CREATOR = new Creator<TicketGroupData>() {
        @Override
        public TicketGroupData createFromParcel(Parcel in) {
            return new TicketGroupData(in);
        }

        @Override
        public TicketGroupData[] newArray(int size) {
            return new TicketGroupData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(split_position);
        dest.writeValue(url);
        dest.writeValue(type);
        dest.writeValue(row);
        dest.writeValue(section);
        dest.writeValue(quantity);
        dest.writeValue(availableQuantity);
        dest.writeValue(wholesalePrice);
        dest.writeValue(eticket);
        dest.writeValue(instantDelivery);
        dest.writeValue(intendedForInstantDelivery);
        dest.writeValue(inHand);
        dest.writeValue(inHandOn);
        dest.writeValue(publicNotes);
        // This must stay writeList to match readList in the constructor; mixing it with
        // writeValue/readValue would change the layout and shift every later field.
        dest.writeList(splits);
        dest.writeValue(featured);
        dest.writeValue(retailPrice);
        dest.writeValue(format);
        dest.writeValue(viewType);
        dest.writeValue(broadcast);
        dest.writeValue(wheelchair);
        dest.writeValue(signature);
        dest.writeValue(ticketStates);
        dest.writeValue(office);
        dest.writeValue(natbMember);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
