/*
 * Category with an id, a name and a list of Child subcategories from the JSON key "child". It has
 * no parcel constructor. Instead, CREATOR makes a default instance and fills its fields from the
 * parcel in the order writeToParcel wrote them.
 */
package com.wellalio.super_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoryData implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("child")
    @Expose
    public List<Child> child=new ArrayList<>();

    public static final Creator<CategoryData> CREATOR = new Creator<CategoryData>() {
        @Override
        public CategoryData createFromParcel(Parcel in) {
        CategoryData categoryData=new CategoryData();
            categoryData.id = (Integer) in.readValue(Integer.class.getClassLoader());
            categoryData.name = (String) in.readValue(String.class.getClassLoader());
            // Adds the restored Child items to the new instance's empty list; their count and
            // order come from writeList.
            in.readList(categoryData.child, Child.class.getClassLoader());
            return categoryData;
        }

        @Override
        public CategoryData[] newArray(int size) {
            return new CategoryData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        // writeList writes each Child through writeValue, which records the Parcelable class name
        // so readList can find Child's CREATOR.
        dest.writeList(child);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
