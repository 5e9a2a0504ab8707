/*
 * Mirrors an order record from the server: ids, outbound and return seats, passenger ids,
 * departure times, taxes, state and type codes, timing and creation data. Gson maps the snake_case
 * JSON keys onto the fields. The Parcel constructor and writeToParcel copy all sixteen fields in
 * one fixed order, so the object can travel in an Intent or Bundle, either by itself or nested
 * inside a purchase record.
 */
package com.wellalio.customer.data.bus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusOrderModel implements Parcelable {
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("onward_bus_id")
    @Expose
    public Integer onwardBusId;
    /**
     * Typed as Object, so Gson picks the runtime type from the JSON, and a number becomes a Double
     * under its default mapping. writeValue records that type, so readValue gives back the same
     * kind of value.
     */
    @SerializedName("return_bus_id")
    @Expose
    public Object returnBusId;
    @SerializedName("onward_seats")
    @Expose
    public String onwardSeats;
    @SerializedName("return_seats")
    @Expose
    public String returnSeats;
    @SerializedName("onward_passenger_id")
    @Expose
    public String onwardPassengerId;
    @SerializedName("return_passenger_id")
    @Expose
    public String returnPassengerId;
    @SerializedName("onward_departure_time")
    @Expose
    public String onwardDepartureTime;
    @SerializedName("return_departure_time")
    @Expose
    public String returnDepartureTime;
    @SerializedName("taxes")
    @Expose
    public String taxes;
    @SerializedName("model_name")
    @Expose
    public String modelName;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    /**
     * Accepts "bus_timing" or "boat_timing" from JSON; Gson writes it back under "bus_timing".
     */
    @SerializedName(alternate = "boat_timing" , value = "bus_timing")
    @Expose
    public String bus_timing;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    /**
     * Must read in the same order writeToParcel writes. For example, if stateId and typeId were
     * swapped on one side only, each would silently take the other's value, since both are
     * Integers and no cast fails.
     */
    protected BusOrderModel(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        onwardBusId = (Integer) in.readValue(Integer.class.getClassLoader());
        returnBusId = in.readValue(Object.class.getClassLoader());
        onwardSeats = (String) in.readValue(String.class.getClassLoader());
        returnSeats = (String) in.readValue(String.class.getClassLoader());
        onwardPassengerId = (String) in.readValue(String.class.getClassLoader());
        returnPassengerId = (String) in.readValue(String.class.getClassLoader());
        onwardDepartureTime = (String) in.readValue(String.class.getClassLoader());
        returnDepartureTime = (String) in.readValue(String.class.getClassLoader());
        taxes = (String) in.readValue(String.class.getClassLoader());
        modelName = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        // An Integer is rebuilt from its type tag without using a class loader, so the loader
        // passed here has no effect on the result.
        typeId = (Integer) in.readValue(Object.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        bus_timing = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Field order here is the wire format: it must match the Parcel constructor one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(onwardBusId);
        dest.writeValue(returnBusId);
        dest.writeValue(onwardSeats);
        dest.writeValue(returnSeats);
        dest.writeValue(onwardPassengerId);
        dest.writeValue(returnPassengerId);
        dest.writeValue(onwardDepartureTime);
        dest.writeValue(returnDepartureTime);
        dest.writeValue(taxes);
        dest.writeValue(modelName);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(bus_timing);
        dest.writeValue(createdById);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name when unparceling, including when BusBuyData
     * reads its nested order.
     */
    public static final Parcelable.Creator<BusOrderModel> CREATOR = new Parcelable.Creator<BusOrderModel>() {
        @Override
        public BusOrderModel createFromParcel(Parcel in) {
            return new BusOrderModel(in);
        }

        @Override
        public BusOrderModel[] newArray(int size) {
            // The array's slots all start null.
            return new BusOrderModel[size];
        }
    };


    /**
     * Empty constructor for Gson and callers; every field starts null.
     */
    public BusOrderModel() {
    }
}
