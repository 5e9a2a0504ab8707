/*
 * Wraps the JSON array under the key "event-group" as a list of EventGroupData and carries it
 * between components as a Parcelable. writeToParcel writes the list with writeList, and the parcel
 * constructor reads it back into the list that the field initializer has already created.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompleteEventData implements Parcelable
{

    @SerializedName("event-group")
    @Expose
    public List<EventGroupData> eventGroup = new ArrayList<EventGroupData>();

    public static final Creator<CompleteEventData> CREATOR = new Creator<CompleteEventData>() {


        @SuppressWarnings({
            "unchecked"
        })
        public CompleteEventData createFromParcel(Parcel in) {
            return new CompleteEventData(in);
        }

        public CompleteEventData[] newArray(int size) {
            return (new CompleteEventData[size]);
        }

    }
    ;

    protected CompleteEventData(Parcel in) {
        // Field initializers run before the constructor body, so eventGroup is already a non-null
        // empty list when readList adds the restored items to it.
        in.readList(this.eventGroup, (EventGroupData.class.getClassLoader()));
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(eventGroup);
    }

    public int describeContents() {
        return  0;
    }

}
