/*
 * Holds one ticketed listing as Gson fills it from JSON through the @SerializedName keys, and lets
 * it travel between Android components as a Parcelable. writeToParcel stores the fourteen fields
 * one after another with Parcel.writeValue. CREATOR rebuilds a fresh instance by reading them back
 * with readValue in the same order, so both lists must change together.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketData implements Parcelable {

    @Expose
    @SerializedName("id")
    public Integer id;
    /**
     * Gson accepts either "name" or "company_name" for this field; if a payload carries both, the
     * one Gson reads last wins.
     */
    @Expose
    @SerializedName(value = "name", alternate = "company_name")
    public String name;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("image_file")
    public String image_file;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("available_ticket")
    public String availableTicket;
    @Expose
    @SerializedName("start_date_time")
    public String startDateTime;
    @Expose
    @SerializedName("end_date_time")
    public String endDateTime;
    @Expose
    @SerializedName("price")
    public String price;
    @Expose
    @SerializedName("state_id")
    public Integer stateId;
    @Expose
    @SerializedName("type_id")
    public Integer typeId;
    @Expose
    @SerializedName("type_name")
    public String typeName;
    @Expose
    @SerializedName("created_on")
    public String createdOn;
    @Expose
    @SerializedName("created_by_id")
    public Integer createdById;

    @Override
    public int describeContents()
    {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    /**
     * Android looks this up through the static field named CREATOR; it builds the object with the
     * implicit no-arg constructor and then assigns each field directly.
     */
    public static final Creator<TicketData> CREATOR = new Creator<TicketData>()
    {
        public TicketData createFromParcel(Parcel in)
        {
            TicketData dest = new TicketData();
            // readValue returns whatever writeValue stored, including null, so a missing id comes
            // back as null rather than 0. Each read here must line up with the write at the same
            // position in writeToParcel, or values land in the wrong fields.
            dest.id = (Integer) in.readValue(Integer.class.getClassLoader());
            dest.name = (String) in.readValue(String.class.getClassLoader());
            dest.description = (String) in.readValue(String.class.getClassLoader());
            dest.image_file = (String) in.readValue(String.class.getClassLoader());
            dest.location  = (String) in.readValue(String.class.getClassLoader());
            dest.availableTicket = (String) in.readValue(String.class.getClassLoader());
            dest.startDateTime = (String) in.readValue(String.class.getClassLoader());
            dest.endDateTime = (String) in.readValue(String.class.getClassLoader());
            dest.price = (String) in.readValue(String.class.getClassLoader());
            dest.stateId=(Integer) in.readValue(Integer.class.getClassLoader());
            dest.typeId=(Integer) in.readValue(Integer.class.getClassLoader());
            dest.typeName=(String) in.readValue(String.class.getClassLoader());
            dest.createdOn=(String) in.readValue(String.class.getClassLoader());
            dest.createdById=(Integer) in.readValue(Integer.class.getClassLoader());
            return dest;
        }

        public TicketData[] newArray(int size)
        {
            return new TicketData[size];
        }
    };

    /**
     * writeValue tags every value with its type, so null boxed fields can be written without a
     * check; the flag argument is not used.
     */
    public void writeToParcel(Parcel parcel, int flag)
    {
        parcel.writeValue(this.id);
        parcel.writeValue(this.name);
        parcel.writeValue(this.description);
        parcel.writeValue(this.image_file);
        parcel.writeValue(this.location);
        parcel.writeValue(this.availableTicket);
        parcel.writeValue(this.startDateTime);
        parcel.writeValue(this.endDateTime);
        parcel.writeValue(this.price);
        parcel.writeValue(this.stateId);
        parcel.writeValue(this.typeId);
        parcel.writeValue(this.typeName);
        parcel.writeValue(this.createdOn);
        parcel.writeValue(this.createdById);
    }
}
