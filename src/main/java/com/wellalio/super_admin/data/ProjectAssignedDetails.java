/*
 * One project assignment decoded by Gson: the user with name, full name, image and role, the type
 * and state ids, the creation time as a string, and a list of Model entries. As a Parcelable, it
 * writes nine scalar fields with writeValue and then the list with writeTypedList. The Parcel
 * constructor reads them in the same order and finishes with readTypedList into the list.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One project assignment: the user (with role and picture), the project kind and the projects
 * (models) assigned.
 */
public class ProjectAssignedDetails implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("user_id")
    @Expose
    public Integer userId;
    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("user_fullname")
    @Expose
    public String user_fullname;
    @SerializedName("user_image")
    @Expose
    public String userImage;
    @SerializedName("role_id")
    @Expose
    public Integer roleId;
    @SerializedName("type_id")
    @Expose
    public Integer typeId;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    /**
     * Starts as an empty list so readTypedList has one to fill; Gson replaces it with the decoded
     * array, or with null when the JSON holds "model": null.
     */
    @SerializedName("model")
    @Expose
    public ArrayList<Model> model = new ArrayList<>();

    public ProjectAssignedDetails() {
    }

    protected ProjectAssignedDetails(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        userName = (String) in.readValue(String.class.getClassLoader());
        user_fullname = (String) in.readValue(String.class.getClassLoader());
        userImage = (String) in.readValue(String.class.getClassLoader());
        roleId = (Integer) in.readValue(Integer.class.getClassLoader());
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        // readTypedList fills the existing list through Model.CREATOR; it must come last because
        // writeToParcel writes the list last.
        in.readTypedList(model, Model.CREATOR);
    }

    public static final Creator<ProjectAssignedDetails> CREATOR = new Creator<ProjectAssignedDetails>() {
        @Override
        public ProjectAssignedDetails createFromParcel(Parcel in) {
            return new ProjectAssignedDetails(in);
        }

        @Override
        public ProjectAssignedDetails[] newArray(int size) {
            return new ProjectAssignedDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(userId);
        dest.writeValue(userName);
        dest.writeValue(user_fullname);
        dest.writeValue(userImage);
        dest.writeValue(roleId);
        dest.writeValue(typeId);
        dest.writeValue(stateId);
        dest.writeValue(createdOn);
        // Each Model is written by its own writeToParcel without a class name, so the reader has
        // to supply the element creator.
        dest.writeTypedList(model);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
