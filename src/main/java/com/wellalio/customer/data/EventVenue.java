/*
 * Holds one venue record parsed from JSON by Gson and moves it between Android components as a
 * Parcelable. Gson fills the public fields by their @SerializedName keys, and writeToParcel and
 * the CREATOR's createFromParcel copy the same twelve fields to and from a Parcel. Both sides must
 * keep the same field order, because a Parcel is read back purely by position.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventVenue implements Parcelable
{

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("location")
    @Expose
    public String location;
    /**
     * Coordinates stay as the strings the JSON gives; nothing here parses them into numbers.
     */
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @SerializedName("country_code")
    @Expose
    public String countryCode;
    @SerializedName("event_id")
    @Expose
    public Integer eventId;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("updated_on")
    @Expose
    public String updatedOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    /**
     * Rebuilds a venue from a Parcel; Android looks this field up by the name CREATOR, so it must
     * keep that name and stay public static.
     */
    public final static Parcelable.Creator<EventVenue> CREATOR = new Creator<EventVenue>() {


        @SuppressWarnings({
                "unchecked"
        })
        public EventVenue createFromParcel(Parcel in) {
            // Each readValue consumes the next value written by writeToParcel, so a field added or
            // moved here must be added or moved there at the same position. readValue gives back a
            // written null as null, so fields missing from the JSON survive the round trip.
            EventVenue instance = new EventVenue();
            instance.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.location = ((String) in.readValue((String.class.getClassLoader())));
            instance.latitude = ((String) in.readValue((String.class.getClassLoader())));
            instance.longitude = ((String) in.readValue((String.class.getClassLoader())));
            instance.countryCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.eventId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.stateId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.typeId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.createdOn = ((String) in.readValue((String.class.getClassLoader())));
            instance.updatedOn = ((String) in.readValue((String.class.getClassLoader())));
            instance.createdById = ((Integer) in.readValue((Integer.class.getClassLoader())));
            return instance;
        }

        public EventVenue[] newArray(int size) {
            return (new EventVenue[size]);
        }

    };

    /**
     * Zero means the parceled content holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(location);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(countryCode);
        dest.writeValue(eventId);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(updatedOn);
        dest.writeValue(createdById);


    }
}
