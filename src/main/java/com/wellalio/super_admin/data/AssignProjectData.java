/*
 * Pairs a project assignment (its ids, model type and title) with nested ProjectAssignedDetails
 * and an EventsData object taken from the JSON key "detail". Gson fills it and Android passes it
 * as a Parcelable. Every field is a wrapper or object type, so each one can be null, and all are
 * written and read with writeValue/readValue in one fixed order.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellalio.customer.data.EventsData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssignProjectData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("project_assign_id")
    @Expose
    public Integer projectAssignId;
    @SerializedName("model_id")
    @Expose
    public Integer modelId;
    @SerializedName("model_type")
    @Expose
    public String modelType;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("project_assigned_details")
    @Expose
    public ProjectAssignedDetails projectAssignedDetails;
    /**
     * The JSON key is "detail", but the field is named eventsData; Gson matches on the annotation,
     * not the field name.
     */
    @SerializedName("detail")
    @Expose
    public EventsData eventsData;

    public static final Creator<AssignProjectData> CREATOR = new Creator<AssignProjectData>() {
        @Override
        public AssignProjectData createFromParcel(Parcel in) {
            return new AssignProjectData(in);
        }

        @Override
        public AssignProjectData[] newArray(int size) {
            return new AssignProjectData[size];
        }
    };

    protected AssignProjectData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        projectAssignId = (Integer) in.readValue(Integer.class.getClassLoader());
        modelId = (Integer) in.readValue(Integer.class.getClassLoader());
        modelType = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        // readValue can restore these nested objects only if their types are ones
        // Parcel.writeValue supports, such as Parcelable or Serializable. For a Parcelable,
        // writeValue records the class name, and readValue uses the given class loader to find its
        // CREATOR.
        projectAssignedDetails = (ProjectAssignedDetails) in.readValue(ProjectAssignedDetails.class.getClassLoader());
        eventsData = (EventsData) in.readValue(EventsData.class.getClassLoader());
    }

    /**
     * No-argument constructor for code and for Gson, which leaves every field null until it is
     * filled.
     */
    public AssignProjectData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, projectAssignId, modelId, modelType, title, the details and the event data.
        // The parcel constructor must read them in this same sequence, or the casts there fail or
        // fields swap.
        dest.writeValue(id);
        dest.writeValue(projectAssignId);
        dest.writeValue(modelId);
        dest.writeValue(modelType);
        dest.writeValue(title);
        dest.writeValue(projectAssignedDetails);
        dest.writeValue(eventsData);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

}
