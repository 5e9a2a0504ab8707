/*
 * An invitation record that Gson fills from JSON through the @SerializedName keys and that Android
 * passes between components as a Parcelable. All twelve fields are boxed or Object types, written
 * with writeValue and read with readValue. Null values therefore keep their null through the
 * parcel. The read order in the Parcel constructor and the write order in writeToParcel must match
 * one to one.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvitationData implements Parcelable
{

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("family_name")
    @Expose
    public String familyName;
    @SerializedName("start_date_time")
    @Expose
    public String startDateTime;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    /**
     * An Object type, unlike the Integer stateId, so any JSON type is accepted here, such as a
     * Double for a number, and the parcel carries it by its runtime type.
     */
    @SerializedName("type_id")
    @Expose
    public Object typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    @SerializedName("image_file")
    @Expose
    public String imageFile;
    @SerializedName("qr_code")
    @Expose
    public String qrCode;

    /**
     * Reads the fields back in the order writeToParcel wrote them. Each cast must agree with the
     * value written at that position, or a ClassCastException follows.
     */
    protected InvitationData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        familyName = (String) in.readValue(String.class.getClassLoader());
        startDateTime = (String) in.readValue(String.class.getClassLoader());
        address = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = in.readValue(Object.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        imageFile = (String) in.readValue(String.class.getClassLoader());
        qrCode = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Empty constructor for building instances from JSON or in code; all fields start as null.
     */
    public InvitationData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order: id first and qrCode last, mirrored in the Parcel constructor.
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(familyName);
        dest.writeValue(startDateTime);
        dest.writeValue(address);
        dest.writeValue(description);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(imageFile);
        dest.writeValue(qrCode);
    }

    public static final Parcelable.Creator<InvitationData> CREATOR = new Parcelable.Creator<InvitationData>() {
        @Override
        public InvitationData createFromParcel(Parcel in) {
            return new InvitationData(in);
        }

        @Override
        public InvitationData[] newArray(int size) {
            return new InvitationData[size];
        }
    };
}
