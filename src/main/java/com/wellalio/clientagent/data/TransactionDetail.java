/*
 * Represents a single payment transaction as Gson reads it from JSON: amount, status, booking
 * codes, QR data, the nested event under "detail" and a passenger list. It also makes the
 * transaction Parcelable. The protected Parcel constructor and writeToParcel walk thirty-three
 * entries in one fixed order. Thirty-two values go through writeValue/readValue, and then the
 * passenger list goes through writeTypedList/createTypedArrayList, which must stay last on both
 * sides. CREATOR simply wraps that constructor.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.customer.data.EventsData;
import com.wellalio.customer.data.Passenger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionDetail implements Parcelable {

    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("transaction_id")
    public String transactionId;
    @Expose
    @SerializedName("amount")
    public String amount;
    @Expose
    @SerializedName("currency")
    public String currency;
    /**
     * Starts as an empty string, so an instance built with the no-arg constructor, or parsed from
     * JSON without "payment_status" or "status", has a non-null status. An explicit JSON null or a
     * parcelled null still overwrites it with null.
     */
    @Expose
    @SerializedName(value = "payment_status", alternate = "status")
    public String paymentStatus="";
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("model_id")
    public Integer modelId;
    @Expose
    @SerializedName("return_type")
    public Integer returnType;
    @Expose
    @SerializedName("quantity")
    public Integer quantity;
    @Expose
    @SerializedName("model_type")
    public String modelType;
    @Expose
    @SerializedName("club_table_id")
    public Integer clubTableId;
    @Expose
    @SerializedName("return_bus_id")
    public Integer returnBusId;
    @Expose
    @SerializedName("user_agent_id")
    public Integer userAgentId;
    @Expose
    @SerializedName("hardware_id")
    public Integer hardwareId;
    @Expose
    @SerializedName("commission")
    public String commission;
    @Expose
    @SerializedName("state_id")
    public Integer stateId;
    /**
     * This is a primitive int, so a missing "type_id" leaves 0 and the value can never be null
     * when parcelled.
     */
    @Expose
    @SerializedName("type_id")
    public int typeId;
    @Expose
    @SerializedName("created_on")
    public String createdOn;
    @Expose
    @SerializedName("created_by_id")
    public Integer createdById;
    @Expose
    @SerializedName("customer_name")
    public String customerName;
    /**
     * Matches either "qr-code" or "qr_code"; the hyphenated key cannot be a Java identifier, so
     * the annotation has to carry it.
     */
    @Expose
    @SerializedName(value = "qr-code", alternate = "qr_code")
    public String qrCode;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("image_file")
    public String imageFile;
    @Expose
    @SerializedName("etr")
    public String etr;
    @Expose
    @SerializedName("ticket")
    public String ticket;
    /**
     * The booking locator fields reuse the snake-case JSON names as Java names, trailing
     * underscore included, so the annotation and the field name match.
     */
    @Expose
    @SerializedName("hotelreservation_bookingconfirmation_")
    public String hotelreservation_bookingconfirmation_;
    @Expose
    @SerializedName("hotelreservation_locatorcode")
    public String hotelreservation_locatorcode;
    @Expose
    @SerializedName("universalrecord_locatorcode")
    public String universalrecord_locatorcode;
    @Expose
    @SerializedName("hotelreservationprovider_locatorcode")
    public String hotelreservationprovider_locatorcode;
    @Expose
    @SerializedName("order_id")
    public Integer order_id;
    /**
     * The nested object under "detail" is parsed into EventsData. writeValue only accepts types
     * Parcel knows, such as Parcelable or Serializable, so EventsData must be one of them or
     * writing throws.
     */
    @Expose
    @SerializedName("detail")
    public EventsData eventsData;
    public List<Passenger> passenger = null;
    /**
     * Empty constructor for Gson and for building instances in code; it is needed because the
     * Parcel constructor replaces the implicit default.
     */
    public TransactionDetail() {

    }

    protected TransactionDetail(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        transactionId = (String) in.readValue(String.class.getClassLoader());
        amount = (String) in.readValue(Integer.class.getClassLoader());
        currency = (String) in.readValue(String.class.getClassLoader());
        paymentStatus = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        modelId = (Integer) in.readValue(Integer.class.getClassLoader());
        returnType = (Integer) in.readValue(Integer.class.getClassLoader());
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        modelType = (String) in.readValue(String.class.getClassLoader());
        clubTableId = (Integer) in.readValue(Object.class.getClassLoader());
        returnBusId = (Integer) in.readValue(Object.class.getClassLoader());
        userAgentId = (Integer) in.readValue(Object.class.getClassLoader());
        hardwareId = (Integer) in.readValue(Object.class.getClassLoader());
        commission = (String) in.readValue(Object.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        // writeToParcel boxes the int into an Integer, so readValue never returns null here and
        // the unboxing cast cannot fail.
        typeId = (int) in.readValue(int.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        customerName = (String) in.readValue(String.class.getClassLoader());
        qrCode = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        location = (String) in.readValue(String.class.getClassLoader());
        imageFile = (String) in.readValue(String.class.getClassLoader());
        etr = (String) in.readValue(String.class.getClassLoader());
        ticket = (String) in.readValue(String.class.getClassLoader());
        hotelreservation_bookingconfirmation_ = (String) in.readValue(String.class.getClassLoader());
        hotelreservation_locatorcode = (String) in.readValue(String.class.getClassLoader());
        universalrecord_locatorcode = (String) in.readValue(String.class.getClassLoader());
        hotelreservationprovider_locatorcode = (String) in.readValue(String.class.getClassLoader());
        order_id = (Integer) in.readValue(Integer.class.getClassLoader());
        eventsData = (EventsData) in.readValue(EventsData.class.getClassLoader());
        // This must stay the last read, mirroring writeTypedList. A null list is written as a
        // marker and comes back as null; an empty list comes back as an empty ArrayList.
        passenger = in.createTypedArrayList(Passenger.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(transactionId);
        dest.writeValue(amount);
        dest.writeValue(currency);
        dest.writeValue(paymentStatus);
        dest.writeValue(description);
        dest.writeValue(modelId);
        dest.writeValue(returnType);
        dest.writeValue(quantity);
        dest.writeValue(modelType);
        dest.writeValue(clubTableId);
        dest.writeValue(returnBusId);
        dest.writeValue(userAgentId);
        dest.writeValue(hardwareId);
        dest.writeValue(commission);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(customerName);
        dest.writeValue(qrCode);
        dest.writeValue(name);
        dest.writeValue(location);
        dest.writeValue(imageFile);
        dest.writeValue(etr);
        dest.writeValue(ticket);
        dest.writeValue(hotelreservation_bookingconfirmation_);
        dest.writeValue(hotelreservation_locatorcode);
        dest.writeValue(universalrecord_locatorcode);
        dest.writeValue(hotelreservationprovider_locatorcode);
        dest.writeValue(order_id);
        dest.writeValue(eventsData);
        // writeTypedList writes each Passenger without its class name, so Passenger.CREATOR on the
        // read side must match this exact type.
        dest.writeTypedList(passenger);
    }

    /**
     * Zero means there are no file descriptors in the flattened data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransactionDetail> CREATOR = new Creator<TransactionDetail>() {
        @Override
        public TransactionDetail createFromParcel(Parcel in) {
            return new TransactionDetail(in);
        }

        @Override
        public TransactionDetail[] newArray(int size) {
            return new TransactionDetail[size];
        }
    };
}
