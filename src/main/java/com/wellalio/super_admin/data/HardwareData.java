/*
 * Holds one hardware record filled from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor process the eleven fields in one shared
 * order, so editing one list means editing the other.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HardwareData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * Gson fills this from title or name, and if both appear, the last one read wins; JSON output
     * uses title.
     */
    @SerializedName(alternate = "name", value = "title")
    @Expose
    public String title;
    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives: a string becomes String, a
     * number Double, an object a map, an array a list, and null stays null.
     */
    @SerializedName("description")
    @Expose
    public Object description;
    @SerializedName("hardware_no")
    @Expose
    public String hardwareNo;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("terminal_id")
    @Expose
    public Integer terminalId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("assign")
    @Expose
    public Integer assign;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("updated_on")
    @Expose
    public String updatedOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    protected HardwareData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        // No cast is needed because the field is Object; readValue returns whichever type
        // writeValue tagged. That type must be one writeValue can handle, or writing throws.
        description = in.readValue(Object.class.getClassLoader());
        hardwareNo = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        terminalId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        assign = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        updatedOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Gson uses this no-argument constructor to create instances, leaving every field null until
     * the JSON is applied.
     */
    public HardwareData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(description);
        dest.writeValue(hardwareNo);
        dest.writeValue(stateId);
        dest.writeValue(terminalId);
        dest.writeValue(typeId);
        dest.writeValue(assign);
        dest.writeValue(createdOn);
        dest.writeValue(updatedOn);
        dest.writeValue(createdById);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild HardwareData from a parcel and to
     * allocate arrays of it.
     */
    public static final Parcelable.Creator<HardwareData> CREATOR = new Parcelable.Creator<HardwareData>() {
        @Override
        public HardwareData createFromParcel(Parcel in) {
            return new HardwareData(in);
        }

        @Override
        public HardwareData[] newArray(int size) {
            return new HardwareData[size];
        }
    };

}
