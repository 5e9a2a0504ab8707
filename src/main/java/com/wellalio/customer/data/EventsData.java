/*
 * Holds one event-style listing as parsed by Gson and carries it between Android components as a
 * Parcelable. Gson fills fields by their JSON keys, some of which accept several alternate keys,
 * and nested venue, image, artist, permission and club objects come in as their own types.
 * writeToParcel writes the fields in a fixed order and createFromParcel reads them back in exactly
 * that order, with nested objects stored through writeValue and lists through writeList. The
 * boolean check takes part in neither path.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.super_admin.data.ClubData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventsData implements Parcelable {
    /**
     * Carries no JSON annotation and is not written to the parcel, so an instance rebuilt by the
     * CREATOR always has check false, whatever the sender held.
     */
    public boolean check;
    @SerializedName("id")
    @Expose
    public Integer id;
    /**
     * Gson writes this under image_file but accepts image_file, main_image_url or main_image when
     * reading; if more than one of them appears in the same object, the one read last wins.
     */
    @SerializedName(value = "image_file", alternate = {"main_image_url","main_image"})
    @Expose
    public String imageFile;
    /**
     * The same alternate rule applies: title, name or company_name in the JSON all land in this
     * field.
     */
    @SerializedName(value = "title", alternate = {"name","company_name"})
    @Expose
    public String title;
    @SerializedName("event_id")
    @Expose
    public String eventIDs;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * A primitive int, so a missing is_free key leaves 0 rather than null; writeValue boxes it and
     * createFromParcel unboxes it after the Integer cast.
     */
    @SerializedName("is_free")
    @Expose
    public int isFree;
    @SerializedName("currency")
    @Expose
    public String currency;
    @SerializedName("country_code")
    @Expose
    public String countryCode;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("country_name")
    @Expose
    public String country_name;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @SerializedName("start_date_time")
    @Expose
    public String startDateTime;
    @SerializedName("end_date_time")
    @Expose
    public String endDateTime;
    @SerializedName("venue_name")
    @Expose
    public String venueName;

    @SerializedName("duration")
    @Expose
    public String duration;
    @SerializedName("no_of_ticket")
    @Expose
    public Integer noOfTicket;
    @SerializedName("available_ticket")
    @Expose
    public Integer availableTickets;
    @SerializedName("price")
    @Expose
    public String price;
    @SerializedName("tickets_scanned")
    @Expose
    public String tickets_scanned;
    @SerializedName("tickets_sold")
    @Expose
    public Integer tickets_sold;
    @SerializedName("total_project_cost")
    @Expose
    public String totalProjectCost;
    @SerializedName("tickets_completed_scanned")
    @Expose
    public String tickets_completed_scanned;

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
    @SerializedName("model_type")
    @Expose
    public Integer modelType;
    @SerializedName("model_name")
    @Expose
    public String modelName;
    @SerializedName("commission")
    @Expose
    public String commission;
    @SerializedName("EventVenue")
    @Expose
    public EventVenue eventVenue;
    @SerializedName("category_id")
    @Expose
    public Integer category_id;
    @SerializedName("LondonVenue")
    @Expose
    public LondonVenue londonVenue;
    /**
     * Starts as an empty list so that createFromParcel's readList has somewhere to append;
     * eventArtists and clubTable follow the same rule.
     */
    @SerializedName("LondonImages")
    @Expose
    public ArrayList<LondonImage> londonImages = new ArrayList<>();
    @SerializedName("flightnumber")
    @Expose
    public String flightnumber;
    @SerializedName("tickets_unscanned")
    @Expose
    public String tickets_unscanned;
    @SerializedName("eventArtists")
    @Expose
    public ArrayList<EventArtist> eventArtists = new ArrayList<>();

    /**
     * Primitive, so it defaults to false when the key is absent and is never null when unboxed in
     * createFromParcel.
     */
    @SerializedName("favourite")
    @Expose
    public boolean favourite;
    @SerializedName("permission")
    @Expose
    public ClientAdminPermission permission;
    @SerializedName("group_permission")
    @Expose
    public ClientAdminPermission groupPermission;
    @SerializedName("club_table")
    @Expose
    public ArrayList<ClubData> clubTable = new ArrayList<>();

    /**
     * Android finds this creator by its field name CREATOR when unparceling an EventsData,
     * including one nested inside another object's parcel.
     */
    public final static Parcelable.Creator<EventsData> CREATOR = new Creator<EventsData>() {


        @SuppressWarnings({
                "unchecked"
        })
        public EventsData createFromParcel(Parcel in) {
            // The no-arg constructor runs the field initializers first, so the three lists start
            // empty and readList fills them with exactly the items that were written.
            EventsData instance = new EventsData();
            // The reads follow writeToParcel one for one, from id, title and flightnumber down to
            // clubTable; swapping two lines on either side shifts every later value and can make
            // the next cast throw a ClassCastException.
            instance.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.title = ((String) in.readValue((String.class.getClassLoader())));
            instance.flightnumber = ((String) in.readValue((String.class.getClassLoader())));
            instance.eventIDs = ((String) in.readValue((String.class.getClassLoader())));
            instance.description = ((String) in.readValue((String.class.getClassLoader())));
            instance.isFree = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.currency = ((String) in.readValue((String.class.getClassLoader())));
            instance.countryCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.imageFile = ((String) in.readValue((String.class.getClassLoader())));
            instance.country = ((String) in.readValue((String.class.getClassLoader())));
            instance.language = ((String) in.readValue((String.class.getClassLoader())));

            instance.state = ((String) in.readValue((String.class.getClassLoader())));
            instance.city = ((String) in.readValue((Object.class.getClassLoader())));
            instance.country_name = ((String) in.readValue((String.class.getClassLoader())));
            instance.location = ((String) in.readValue((String.class.getClassLoader())));
            instance.latitude = ((String) in.readValue((String.class.getClassLoader())));
            instance.longitude = ((String) in.readValue((String.class.getClassLoader())));
            instance.startDateTime = ((String) in.readValue((String.class.getClassLoader())));
            instance.endDateTime = ((String) in.readValue((String.class.getClassLoader())));
            instance.venueName = ((String) in.readValue((String.class.getClassLoader())));
            instance.duration = ((String) in.readValue((String.class.getClassLoader())));
            instance.noOfTicket = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.availableTickets = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.price = ((String) in.readValue((String.class.getClassLoader())));
            instance.tickets_scanned = ((String) in.readValue((String.class.getClassLoader())));
            instance.tickets_sold = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.totalProjectCost = ((String) in.readValue((String.class.getClassLoader())));
            instance.tickets_completed_scanned = ((String) in.readValue((String.class.getClassLoader())));
            instance.stateId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.typeId = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.category_id = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.createdOn = ((String) in.readValue((String.class.getClassLoader())));
            instance.createdById = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.modelType = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.modelName = ((String) in.readValue((String.class.getClassLoader())));
            instance.commission = ((String) in.readValue((String.class.getClassLoader())));
            // writeValue recorded the nested object's type along with its content; the class
            // loader passed here lets readValue find that type again, and a null venue reads back
            // as null.
            instance.eventVenue = (EventVenue) in.readValue((EventVenue.class.getClassLoader()));
            instance.londonVenue = (LondonVenue) in.readValue((LondonVenue.class.getClassLoader()));
            // Lists are read with readList rather than readValue because writeToParcel stored them
            // with writeList; mixing the two methods would misread the stream.
            in.readList(instance.londonImages, (LondonImage.class.getClassLoader()));
            instance.tickets_unscanned = ((String) in.readValue((String.class.getClassLoader())));
            in.readList(instance.eventArtists, (EventArtist.class.getClassLoader()));
            // The cast to boolean unboxes the Boolean that writeValue stored for the primitive
            // favourite, which therefore is never null here.
            instance.favourite = (boolean) in.readValue((Boolean.class.getClassLoader()));
            instance.permission = (ClientAdminPermission) in.readValue((ClientAdminPermission.class.getClassLoader()));
            instance.groupPermission = (ClientAdminPermission) in.readValue((ClientAdminPermission.class.getClassLoader()));
            in.readList(instance.clubTable, (ClubData.class.getClassLoader()));
            return instance;
        }

        // Lets Android allocate typed arrays when a Parcel holds several EventsData objects.
        public EventsData[] newArray(int size) {
            return (new EventsData[size]);
        }

    };

    /**
     * Returns 0 since no field carries a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * A field added to the class needs a write here and a read at the same position in
     * createFromParcel, or it is lost when the object crosses a Parcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(flightnumber);
        dest.writeValue(eventIDs);
        dest.writeValue(description);
        dest.writeValue(isFree);
        dest.writeValue(currency);
        dest.writeValue(countryCode);
        dest.writeValue(imageFile);
        dest.writeValue(country);
        dest.writeValue(language);

        dest.writeValue(state);
        dest.writeValue(city);
        dest.writeValue(country_name);
        dest.writeValue(location);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(startDateTime);
        dest.writeValue(endDateTime);
        dest.writeValue(venueName);

        dest.writeValue(duration);
        dest.writeValue(noOfTicket);
        dest.writeValue(availableTickets);
        dest.writeValue(price);
        dest.writeValue(tickets_scanned);
        dest.writeValue(tickets_sold);
        dest.writeValue(totalProjectCost);
        dest.writeValue(tickets_completed_scanned);
        dest.writeValue(stateId);
        dest.writeValue(typeId);

        dest.writeValue(category_id);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(modelType);
        dest.writeValue(modelName);
        dest.writeValue(commission);
        // writeValue stores a nested object together with its type, so each nested class must be a
        // kind Parcel.writeValue accepts, or this call throws.
        dest.writeValue(eventVenue);
        dest.writeValue(londonVenue);
        // writeList writes the size and then each item through writeValue; the matching readList
        // sits at this same position in createFromParcel.
        dest.writeList(londonImages);
        dest.writeValue(tickets_unscanned);

        dest.writeList(eventArtists);
        dest.writeValue(favourite);
        dest.writeValue(permission);
        dest.writeValue(groupPermission);
        dest.writeList(clubTable);
    }


}
