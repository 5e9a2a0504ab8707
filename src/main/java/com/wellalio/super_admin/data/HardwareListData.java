/*
 * Holds one hardware assignment as Gson reads it from JSON. The @SerializedName keys map the
 * snake_case JSON names, and @Expose marks each field for a Gson built to honour it. As a
 * Parcelable it can pass between Android components: writeToParcel writes the nine fields with
 * writeValue and the Parcel constructor reads them back with readValue in the same order. Any new
 * field must be added at the same position on both sides.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellalio.customer.data.EventsData;

/**
 * One hardware assignment: the unit, the project it serves and the user (and, for a client admin,
 * the client agent) it is assigned to.
 */
public class HardwareListData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("hardware")
    @Expose
    public HardwareData hardware;
    @SerializedName("project")
    @Expose
    public EventsData project;
    @SerializedName("user_id")
    @Expose
    public Integer userId;
    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("client_agent_name")
    @Expose
    public String clientAgentName;
    @SerializedName("role_id")
    @Expose
    public Integer roleId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;

    /**
     * Leaves every field null, for code that fills the public fields itself.
     */
    public HardwareListData() {
    }

    /**
     * Must mirror writeToParcel field by field; readValue gives back null wherever writeValue
     * wrote null, so missing JSON values stay null after the trip.
     */
    protected HardwareListData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        hardware = (HardwareData) in.readValue(HardwareData.class.getClassLoader());
        project = (EventsData) in.readValue(EventsData.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        userName = (String) in.readValue(String.class.getClassLoader());
        clientAgentName = (String) in.readValue(String.class.getClassLoader());
        roleId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name when it rebuilds the object from a parcel.
     */
    public static final Creator<HardwareListData> CREATOR = new Creator<HardwareListData>() {
        @Override
        public HardwareListData createFromParcel(Parcel in) {
            return new HardwareListData(in);
        }

        @Override
        public HardwareListData[] newArray(int size) {
            return new HardwareListData[size];
        }
    };

    /**
     * flags is not used; the nested hardware and project objects also go through writeValue, which
     * records a type tag before each value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(hardware);
        dest.writeValue(project);
        dest.writeValue(userId);
        dest.writeValue(userName);
        dest.writeValue(clientAgentName);
        dest.writeValue(roleId);
        dest.writeValue(typeId);
        dest.writeValue(stateId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
