/*
 * Holds one category entry (id, title, creation time, image and type) filled by Gson, and makes it
 * Parcelable. There is no Parcel constructor: CREATOR builds an empty instance and assigns fields
 * in the order writeToParcel wrote them.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryListData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("created_on")
    @Expose
    public String createdOn;
    @SerializedName("image_file")
    @Expose
    public String imageFile;

    @SerializedName("type_id")
    @Expose
    public Integer typeId;

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(createdOn);
        dest.writeValue(imageFile);
        dest.writeValue(typeId);

    }

    public static final Parcelable.Creator<CategoryListData> CREATOR = new Parcelable.Creator<CategoryListData>() {
        @Override
        public CategoryListData createFromParcel(Parcel in) {
            // Starts from the implicit no-argument constructor, then reads id, title, createdOn,
            // imageFile and typeId. Changing this order without changing writeToParcel assigns
            // values to the wrong fields.
            CategoryListData obj = new CategoryListData();
            obj.id = (Integer) in.readValue(Integer.class.getClassLoader());
            obj.title = (String) in.readValue(String.class.getClassLoader());
            obj.createdOn = (String) in.readValue(String.class.getClassLoader());
            obj.imageFile = (String) in.readValue(String.class.getClassLoader());
            obj.typeId = (Integer) in.readValue(Integer.class.getClassLoader());

            return obj;
        }

        @Override
        public CategoryListData[] newArray(int size) {
            return new CategoryListData[size];
        }
    };
}
