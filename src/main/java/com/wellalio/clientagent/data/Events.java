/*
 * Holds two Gson-mapped models, an event and an event ticket entry with its seat, quantity and
 * venues. Both are passed between screens by writing their whole JSON text into the parcel and
 * parsing it back. The round trip rests only on the Gson field mappings, so a field added with
 * @SerializedName travels through a parcel with no parcel code to change.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.wellalio.customer.data.EventVenue;
import com.wellalio.customer.data.LondonVenue;

/**
 * Gson models of an event as scan and order replies carry it: the event itself, and a sold
 * event ticket (EventData) with its seat and the event.
 */
public class Events {

    /** Parcelled as its JSON text. */
    public static class Event implements Parcelable {
        /**
         * The id is boxed so a missing id stays null, while eventId falls back to 0.
         */
        @SerializedName("id")
        public Integer id;
        @SerializedName("event_id")
        public int eventId;
        /**
         * Either key fills title when parsing, but toJson writes "title", so after a parcel round
         * trip the text arrives under "title"; for example {"name":"Gala"} becomes
         * {"title":"Gala"}.
         */
        @SerializedName(value = "title", alternate = {"name"})
        public String title;
        @SerializedName("start_date_time")
        public String startDateTime;
        @SerializedName("end_date_time")
        public String endDateTime;
        @SerializedName("location")
        public String location;
        @SerializedName("EventVenue")
        public EventVenue eventVenue;

        public static final Creator<Event> CREATOR = new Creator<Event>() {
            @Override
            public Event createFromParcel(Parcel in) {
                // Gson sets the fields by reflection. Keys absent from the text, including null
                // fields that Gson leaves out by default, come back as null or 0.
                return new Gson().fromJson(in.readString(), Event.class);
            }

            @Override
            public Event[] newArray(int size) {
                return new Event[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The nested EventVenue is written by Gson as well, so it has to be a type Gson can
            // serialise.
            dest.writeString(new Gson().toJson(this));
        }
    }

    /** Parcelled as its JSON text. */
    public static class EventData implements Parcelable {
        /**
         * The nested Event is written inside this entry's JSON, not as a separate parcelable.
         */
        @SerializedName("Event")
        public Event event;
        @SerializedName("quantity")
        public String quantity;
        @SerializedName("LondonVenue")
        public LondonVenue londonVenue;
        @SerializedName("EventVenue")
        public EventVenue eventVenue;
        @SerializedName("row")
        public String row;
        @SerializedName("section")
        public String section;
        @SerializedName("description")
        public String description;
        @SerializedName("title")
        public String title;
        @SerializedName("start_date")
        public String startDate;
        @SerializedName("end_date")
        public String endDate;

        public static final Creator<EventData> CREATOR = new Creator<EventData>() {
            @Override
            public EventData createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), EventData.class);
            }

            @Override
            public EventData[] newArray(int size) {
                return new EventData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(new Gson().toJson(this));
        }
    }
}
