/*
 * Carries one permission record read from JSON. It holds an id, view, add, update and delete
 * values as strings, a controller and action name, and who created it and when. Gson fills the
 * fields by the names in @SerializedName. The same fields are written to and read from a Parcel in
 * one fixed order, so instances can be passed between Android components.
 */
package com.wellalio.client_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientAdminPermission implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("p_view")
    @Expose
    public String pView;
    @SerializedName("p_add")
    @Expose
    public String pAdd;
    @SerializedName("p_update")
    @Expose
    public String pUpdate;
    @SerializedName("p_delete")
    @Expose
    public String pDelete;
    @SerializedName("controller")
    @Expose
    public String controller;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("action")
    @Expose
    public String action;
    @SerializedName("created_by_id")
    @Expose
    public Integer createdById;

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a swap would hand a
     * value to the wrong field or fail the cast.
     */
    protected ClientAdminPermission(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        pView = (String) in.readValue(String.class.getClassLoader());
        pAdd = (String) in.readValue(String.class.getClassLoader());
        pUpdate = (String) in.readValue(String.class.getClassLoader());
        pDelete = (String) in.readValue(String.class.getClassLoader());
        controller = (String) in.readValue(String.class.getClassLoader());
        createdOn = (String) in.readValue(String.class.getClassLoader());
        action = (String) in.readValue(String.class.getClassLoader());
        createdById = (Integer) in.readValue(Integer.class.getClassLoader());

    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<ClientAdminPermission> CREATOR = new Creator<ClientAdminPermission>() {
        @Override
        public ClientAdminPermission createFromParcel(Parcel in) {
            return new ClientAdminPermission(in);
        }

        @Override
        public ClientAdminPermission[] newArray(int size) {
            return new ClientAdminPermission[size];
        }
    };

    /**
     * Used for building an empty instance, such as when Gson creates the object before setting its
     * fields.
     */
    public ClientAdminPermission() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, so a null Integer or String reads back as
        // null.
        dest.writeValue(id);
        dest.writeValue(pView);
        dest.writeValue(pAdd);
        dest.writeValue(pUpdate);
        dest.writeValue(pDelete);
        dest.writeValue(controller);
        dest.writeValue(createdOn);
        dest.writeValue(action);
        dest.writeValue(createdById);
    }
}
