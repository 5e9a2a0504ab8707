/*
 * A project or event summary with ticket counts, dates and location, filled by Gson from JSON
 * through the @SerializedName keys and sent between Android components as a Parcelable. It can
 * carry a nested TransactionDetail and an InterswitchDetail, which travel inside the same parcel
 * through writeValue. The parcel order is not the declaration order: modelType is declared first
 * but written and read after createdById. When adding or moving a field, keep writeToParcel and
 * the Parcel constructor in step with each other, not with the declarations.
 */
package com.wellalio.clientagent.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectDetail implements Parcelable
{
    /**
     * Declared first, yet parcelled after createdById, near the end.
     */
    @SerializedName("model_type")
    @Expose
    public Integer modelType;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("venue_name")
    @Expose
    public String venueName;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("image_file")
    @Expose
    public String imageFile;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("state")
    @Expose
    public String state;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("start_date_time")
    @Expose
    public String startDateTime;
    @SerializedName("end_date_time")
    @Expose
    public String endDateTime;
    @SerializedName("duration")
    @Expose
    public String duration;
    @SerializedName("no_of_ticket")
    @Expose
    public Integer noOfTicket;
    @SerializedName("available_ticket")
    @Expose
    public Integer availableTicket;
    /**
     * The sold, scanned and fully scanned counts are Strings while ticketsUnscanned is an Integer.
     * Each readValue cast follows its declared type, so a type change must also change the
     * matching cast.
     */
    @SerializedName("tickets_sold")
    @Expose
    public String ticketsSold;
    @SerializedName("tickets_scanned")
    @Expose
    public String ticketsScanned;
    @SerializedName("tickets_completely_scanned")
    @Expose
    public String ticketsCompletelyScanned;
    @SerializedName("tickets_unscanned")
    @Expose
    public Integer ticketsUnscanned;
    @SerializedName("price")
    @Expose
    public String price;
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
    /**
     * A nested object that goes into the same parcel, written by writeValue and rebuilt by
     * readValue in the constructor.
     */
    @SerializedName("transaction_detail")
    @Expose
    public TransactionDetail transactionDetail;
    @SerializedName("interswitch_detail")
    @Expose
    public InterswitchDetail interswitchDetail;


    /**
     * Reads values in writeToParcel's order, which starts with id and ends with the two nested
     * objects.
     */
    protected ProjectDetail(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        venueName = (String) in.readValue(String.class.getClassLoader());
        location = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        imageFile = (String) in.readValue(String.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        state = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        startDateTime = (String) in.readValue(String.class.getClassLoader());
        endDateTime = (String) in.readValue(String.class.getClassLoader());
        duration = (String) in.readValue(String.class.getClassLoader());
        noOfTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        availableTicket = (Integer) in.readValue(Integer.class.getClassLoader());
        ticketsSold = (String) in.readValue(String.class.getClassLoader());
        ticketsScanned = (String) in.readValue(String.class.getClassLoader());
        ticketsCompletelyScanned = (String) in.readValue(String.class.getClassLoader());
        ticketsUnscanned = (Integer) in.readValue(Integer.class.getClassLoader());
        price = (String) in.readValue(String.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());
        modelType = (Integer) in.readValue(Integer.class.getClassLoader());
        // readValue needs the nested class's loader to rebuild these objects; casting with the
        // wrong type fails at runtime.
        transactionDetail = (TransactionDetail) in.readValue(TransactionDetail.class.getClassLoader());
        interswitchDetail = (InterswitchDetail) in.readValue(InterswitchDetail.class.getClassLoader());
    }


    /**
     * Lets Gson or code create an empty instance; every field, nested objects included, starts as
     * null.
     */
    public ProjectDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is the contract the Parcel constructor reads against; a reordered
        // line here shifts every later field.
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(venueName);
        dest.writeValue(location);
        dest.writeValue(description);
        dest.writeValue(imageFile);
        dest.writeValue(country);
        dest.writeValue(state);
        dest.writeValue(city);
        dest.writeValue(startDateTime);
        dest.writeValue(endDateTime);
        dest.writeValue(duration);
        dest.writeValue(noOfTicket);
        dest.writeValue(availableTicket);
        dest.writeValue(ticketsSold);
        dest.writeValue(ticketsScanned);
        dest.writeValue(ticketsCompletelyScanned);
        dest.writeValue(ticketsUnscanned);
        dest.writeValue(price);
        dest.writeValue(stateId);
        dest.writeValue(typeId);
        dest.writeValue(createdOn);
        dest.writeValue(createdById);
        dest.writeValue(modelType);
        dest.writeValue(transactionDetail);
        dest.writeValue(interswitchDetail);
    }

    public static final Parcelable.Creator<ProjectDetail> CREATOR = new Parcelable.Creator<ProjectDetail>() {
        @Override
        public ProjectDetail createFromParcel(Parcel in) {
            return new ProjectDetail(in);
        }

        @Override
        public ProjectDetail[] newArray(int size) {
            return new ProjectDetail[size];
        }
    };
}
