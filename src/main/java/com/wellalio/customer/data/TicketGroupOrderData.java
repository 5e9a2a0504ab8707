/*
 * Represents a ticket-group order parsed by Gson, with its nested event, and makes it a Parcelable
 * so it can be passed between Android components. Prices, quantities and states are mostly kept as
 * strings. writeToParcel and the Parcel constructor handle the same fields in the same order. The
 * parcel holds no keys, so inserting a field in one method but not the other shifts every value
 * after it. The signature and guestID fields are not parceled, so a copy rebuilt from a parcel has
 * them as null and 0.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.clientagent.data.Events.Event;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketGroupOrderData implements Parcelable{

    public String signature;

    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * Object fields take whatever JSON type arrives; Gson reads a JSON number into such a field as
     * a Double, so an id of 7 becomes 7.0.
     */
    @SerializedName("order_id")
    @Expose
    public Object orderId;
    @SerializedName("oid")
    @Expose
    public String oid;
    @SerializedName("buyer_id")
    @Expose
    public Object buyerId;
    @SerializedName("buyer_type")
    @Expose
    public String buyerType;
    /**
     * Amounts are kept as text: Gson reads a JSON number into a String field as its literal text,
     * so 12.5 becomes "12.5" and must be parsed before any arithmetic.
     */
    @SerializedName("service_fee")
    @Expose
    public String serviceFee;
    @SerializedName("total")
    @Expose
    public String total;
    @SerializedName("sub_total")
    @Expose
    public String subTotal;
    @SerializedName("final_price")
    @Expose
    public Object finalPrice;
    @SerializedName("quantity")
    @Expose
    public String quantity;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("buyer_state")
    @Expose
    public String buyerState;
    @SerializedName("seller_state")
    @Expose
    public String sellerState;
    @SerializedName("ticket_group_id")
    @Expose
    public String ticketGroupId;
    @SerializedName("event_id")
    @Expose
    public String eventId;
    @SerializedName("row")
    @Expose
    public String row;
    @SerializedName("section")
    @Expose
    public String section;
    @SerializedName("client_id")
    @Expose
    public Object clientId;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    @SerializedName("manual_service_fees")
    @Expose
    public String manualServiceFees;

    /**
     * Gson matches keys case-sensitively, so this binds only the capitalized Event key and not a
     * lowercase event key.
     */
    @SerializedName("Event")
    @Expose
    public EventsData event;
    /**
     * With no annotation, the JSON key is guestID; as a primitive it defaults to 0 when absent.
     */
    public int guestID;



    protected TicketGroupOrderData(Parcel in) {
        // Each read must line up with the write at the same position in writeToParcel, because
        // readValue returns whatever value sits next in the parcel.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        orderId = in.readValue(Object.class.getClassLoader());
        oid = (String) in.readValue(String.class.getClassLoader());
        buyerId = in.readValue(Object.class.getClassLoader());
        buyerType = (String) in.readValue(String.class.getClassLoader());
        serviceFee = (String) in.readValue(String.class.getClassLoader());
        total = (String) in.readValue(String.class.getClassLoader());
        subTotal = (String) in.readValue(String.class.getClassLoader());
        finalPrice = in.readValue(Object.class.getClassLoader());
        quantity = (String) in.readValue(String.class.getClassLoader());
        state = (String) in.readValue(String.class.getClassLoader());
        buyerState = (String) in.readValue(String.class.getClassLoader());
        sellerState = (String) in.readValue(String.class.getClassLoader());
        ticketGroupId = (String) in.readValue(String.class.getClassLoader());
        eventId = (String) in.readValue(String.class.getClassLoader());
        row = (String) in.readValue(String.class.getClassLoader());
        section = (String) in.readValue(String.class.getClassLoader());
        clientId = in.readValue(Object.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        manualServiceFees = (String) in.readValue(Integer.class.getClassLoader());
        event = (EventsData) in.readValue(Event.class.getClassLoader());
    }

    /**
     * The framework looks this field up by name to unparcel orders, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<TicketGroupOrderData> CREATOR = new Creator<TicketGroupOrderData>() {
        @Override
        public TicketGroupOrderData createFromParcel(Parcel in) {
            return new TicketGroupOrderData(in);
        }

        @Override
        public TicketGroupOrderData[] newArray(int size) {
            return new TicketGroupOrderData[size];
        }
    };

    public TicketGroupOrderData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(orderId);
        dest.writeValue(oid);
        dest.writeValue(buyerId);
        dest.writeValue(buyerType);
        dest.writeValue(serviceFee);
        dest.writeValue(total);
        dest.writeValue(subTotal);
        dest.writeValue(finalPrice);
        dest.writeValue(quantity);
        dest.writeValue(state);
        dest.writeValue(buyerState);
        dest.writeValue(sellerState);
        dest.writeValue(ticketGroupId);
        dest.writeValue(eventId);
        dest.writeValue(row);
        dest.writeValue(section);
        dest.writeValue(clientId);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(manualServiceFees);
        dest.writeValue(event);
    }
}
