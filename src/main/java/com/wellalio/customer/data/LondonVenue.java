/*
 * Describes a venue with contact, location and travel details, which Gson deserializes from
 * snake_case keys and Android parcels. There is no Parcel constructor: CREATOR builds an instance
 * with the implicit no-args constructor and assigns each field itself. writeToParcel and
 * createFromParcel are therefore the two lists that must stay in the same order. Both handle all
 * twenty-two fields with writeValue/readValue, so any field may be null.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LondonVenue implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("address")
    @Expose
    public String address;
    /**
     * Read from the venue_id key and kept separate from id; both go through the parcel as nullable
     * Integers.
     */
    @SerializedName("venue_id")
    @Expose
    public Integer venueId;
    @SerializedName("info")
    @Expose
    public String info;
    @SerializedName("city")
    @Expose
    public String city;
    /**
     * Latitude and longitude are kept as the strings from JSON, so callers must parse them before
     * any numeric use.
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
    @SerializedName("postcode")
    @Expose
    public String postcode;
    @SerializedName("telephone")
    @Expose
    public String telephone;
    /**
     * Typed as Object, so Gson stores whatever JSON type arrives, and readValue/writeValue carry
     * its own type tag through the parcel.
     */
    @SerializedName("fax")
    @Expose
    public Object fax;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("nearest_tube")
    @Expose
    public String nearestTube;
    @SerializedName("train")
    @Expose
    public String train;
    @SerializedName("plan_link")
    @Expose
    public String planLink;
    @SerializedName("image_url")
    @Expose
    public String imageUrl;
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
     * Writes twenty-two tagged values that createFromParcel reads back in this exact order. A new
     * field has to be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(address);
        dest.writeValue(venueId);
        dest.writeValue(info);
        dest.writeValue(city);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(countryCode);
        dest.writeValue(postcode);
        dest.writeValue(telephone);
        dest.writeValue(fax);
        dest.writeValue(email);
        dest.writeValue(nearestTube);
        dest.writeValue(train);
        dest.writeValue(planLink);
        dest.writeValue(imageUrl);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(updatedOn);
        dest.writeValue(createdById);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates an empty instance and then assigns fields one by one from the stream. If the order
     * drifts from writeToParcel, the result is a ClassCastException on a cast or values landing in
     * the wrong field.
     */
    public static final Creator<LondonVenue> CREATOR = new Creator<LondonVenue>() {
        @Override
        public LondonVenue createFromParcel(Parcel in) {
            LondonVenue venue = new LondonVenue();
            venue.id = (Integer) in.readValue(Integer.class.getClassLoader());
            venue.name = (String) in.readValue(String.class.getClassLoader());
            venue.address = (String) in.readValue(String.class.getClassLoader());
            venue.venueId = (Integer) in.readValue(Integer.class.getClassLoader());
            venue.info = (String) in.readValue(String.class.getClassLoader());
            venue.city = (String) in.readValue(String.class.getClassLoader());
            venue.latitude = (String) in.readValue(String.class.getClassLoader());
            venue.longitude = (String) in.readValue(String.class.getClassLoader());
            venue.countryCode = (String) in.readValue(String.class.getClassLoader());
            venue.postcode = (String) in.readValue(String.class.getClassLoader());
            venue.telephone = (String) in.readValue(String.class.getClassLoader());
            // Assigned without a cast because the field is declared as Object.
            venue.fax = in.readValue(Object.class.getClassLoader());
            venue.email = (String) in.readValue(String.class.getClassLoader());
            venue.nearestTube = (String) in.readValue(String.class.getClassLoader());
            venue.train = (String) in.readValue(String.class.getClassLoader());
            venue.planLink = (String) in.readValue(String.class.getClassLoader());
            venue.imageUrl = (String) in.readValue(String.class.getClassLoader());
            venue.stateId = (Integer) in.readValue(Integer.class.getClassLoader());
            venue.typeId = (Integer) in.readValue(Integer.class.getClassLoader());
            venue.createdOn = (String) in.readValue(String.class.getClassLoader());
            venue.updatedOn = (String) in.readValue(String.class.getClassLoader());
            venue.createdById = (Integer) in.readValue(Integer.class.getClassLoader());
            return venue;
        }

        // Sizes the typed arrays Android needs when a parcel holds several venues.
        @Override
        public LondonVenue[] newArray(int size) {
            return new LondonVenue[size];
        }
    };

}
