/*
 * Holds a person's gender, first and last names, date of birth and two ints. It can be passed
 * through a Parcel and turned into a JSONObject.
 */
package com.wellalio.client_admin.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainPostData implements Parcelable {

    public String gender, firstName, lastName, dob;
    public int type, genderPosition;


    /**
     * Reads in the same order that writeToParcel writes.
     */
    public TrainPostData(Parcel in) {
        gender = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        dob = in.readString();
        type = in.readInt();
        genderPosition = in.readInt();
    }

    public static final Creator<TrainPostData> CREATOR = new Creator<TrainPostData>() {
        @Override
        public TrainPostData createFromParcel(Parcel in) {
            return new TrainPostData(in);
        }

        @Override
        public TrainPostData[] newArray(int size) {
            return new TrainPostData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(gender);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(dob);
        dest.writeInt(type);
        dest.writeInt(genderPosition);

    }

    /**
     * gender goes under the "title" key, and type and genderPosition are left out; org.json put
     * with a null value removes the key, so a null field is simply missing.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", gender);
            jsonObject.put("first_name", firstName);
            jsonObject.put("last_name", lastName);
            jsonObject.put("dob", dob);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
