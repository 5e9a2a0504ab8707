/*
 * Wraps a single model_id for Gson and for parcelling. ProjectAssignedDetails keeps a list of
 * these and writes it with writeTypedList, which uses this class's writeToParcel and CREATOR.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One project (model) of a project assignment.
 */
public class Model implements Parcelable {

    @SerializedName("model_id")
    @Expose
    public Integer modelId;

    public Model() {
    }

    /**
     * Reads the one value that writeToParcel wrote; a null id stays null.
     */
    protected Model(Parcel in) {
        modelId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * readTypedList in ProjectAssignedDetails passes this creator to rebuild each list element.
     */
    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(modelId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
