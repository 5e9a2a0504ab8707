/*
 * Holds one artist linked to an event, as Gson maps it from JSON, and makes it Parcelable.
 * writeToParcel writes eight tagged values in declaration order. CREATOR builds an empty instance
 * through the implicit constructor and assigns those values back in that same order. Any field
 * added to one side must be added at the same position on the other.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventArtist implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("event_id")
    @Expose
    public Integer eventId;
    @SerializedName("image_file")
    @Expose
    public String imageFile;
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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(eventId);
        dest.writeValue(imageFile);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<EventArtist> CREATOR = new Parcelable.Creator<EventArtist>() {
        @Override
        public EventArtist createFromParcel(Parcel in) {
            // Reads id, title, eventId, imageFile, stateId, typeId, createdOn and createdById in
            // write order. Each cast matches the type tag written at that position.
            EventArtist obj = new EventArtist();
            obj.id = (Integer) in.readValue(Integer.class.getClassLoader());
            obj.title = (String) in.readValue(String.class.getClassLoader());
            obj.eventId = (Integer) in.readValue(Integer.class.getClassLoader());
            obj.imageFile = (String) in.readValue(String.class.getClassLoader());
            obj.stateId = (Integer) in.readValue(Integer.class.getClassLoader());
            obj.typeId = (Integer) in.readValue(Integer.class.getClassLoader());
            obj.createdOn = (String) in.readValue(String.class.getClassLoader());
            obj.createdById = (Integer) in.readValue(Integer.class.getClassLoader());

            return obj;
        }

        @Override
        public EventArtist[] newArray(int size) {
            return new EventArtist[size];
        }
    };
}
