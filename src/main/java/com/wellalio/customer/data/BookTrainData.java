/*
 * Describes a train booking: the train and its id, departure time, seats, passenger ids, taxes,
 * creator profile, timestamps and a list of Passenger entries, filled from JSON by Gson and moved
 * as a Parcelable. Only the Parcel constructor is declared, and it reads the twelve fields in the
 * order writeToParcel writes them, with the passenger list last.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.commondata.ProfileData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookTrainData implements Parcelable {

    public final static Creator<BookTrainData> CREATOR = new Creator<BookTrainData>() {


        @SuppressWarnings({
                "unchecked"
        })
        public BookTrainData createFromParcel(Parcel in) {
            return new BookTrainData(in);
        }

        public BookTrainData[] newArray(int size) {
            return (new BookTrainData[size]);
        }

    };
    /**
     * Departure time, seats and passenger id are all kept as strings exactly as received.
     */
    @SerializedName("onward_departure_time")
    @Expose
    public String onwardDepartureTime;
    @SerializedName("passenger")
    @Expose
    public ArrayList<Passenger> passenger = new ArrayList<>();
    @SerializedName("onward_seats")
    @Expose
    public String onwardSeats;
    @SerializedName("onward_passenger_id")
    @Expose
    public String onwardPassengerId;
    @SerializedName("train_id")
    @Expose
    public Integer trainId;
    @SerializedName("CreatedBy")
    @Expose
    public ProfileData createdBy;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("updated_on")
    @Expose
    public String updatedOn;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;
    @SerializedName("taxes")
    @Expose
    public String taxes;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("train")
    @Expose
    public TrainData train;

    /**
     * Reading starts with trainId and ends with the passenger list, mirroring writeToParcel; the
     * two must change together.
     */
    protected BookTrainData(Parcel in) {
        this.trainId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.onwardDepartureTime = ((String) in.readValue((String.class.getClassLoader())));
        this.onwardSeats = ((String) in.readValue((String.class.getClassLoader())));
        this.onwardPassengerId = ((String) in.readValue((String.class.getClassLoader())));
        this.createdOn = ((String) in.readValue((String.class.getClassLoader())));
        this.updatedOn = ((String) in.readValue((String.class.getClassLoader())));
        this.createdById = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.taxes = ((String) in.readValue((String.class.getClassLoader())));
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // createdBy and train go through readValue with their own class loaders, so ProfileData
        // and TrainData must be types Parcel.writeValue accepts, such as Parcelable.
        this.createdBy = (ProfileData) in.readValue((ProfileData.class.getClassLoader()));
        this.train = (TrainData) in.readValue((TrainData.class.getClassLoader()));
        // Adds the parcelled passengers to the list initialised at declaration.
        in.readList(this.passenger, (Passenger.class.getClassLoader()));
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(trainId);
        dest.writeValue(onwardDepartureTime);
        dest.writeValue(onwardSeats);
        dest.writeValue(onwardPassengerId);
        dest.writeValue(createdOn);
        dest.writeValue(updatedOn);
        dest.writeValue(createdById);
        dest.writeValue(taxes);
        dest.writeValue(id);
        dest.writeValue(createdBy);
        dest.writeValue(train);
        dest.writeList(passenger);
    }

    /**
     * 0 declares that the parcelled form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

}
