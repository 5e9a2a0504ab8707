/*
 * Carries one passenger's title, first and last name and seat between screens as a Parcelable, and
 * to the server as a JSON object with the same four keys. The parcel constructor reads the strings
 * in exactly the order writeToParcel writes them, so a field added to one must go in the same
 * place in the other.
 */
package com.wellalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bus or boat passenger: title, names and the seat, sent to the server as JSON.
 */
public class BusPostData implements Parcelable {

    public String title, first_name, last_name, seat;

    public BusPostData(Parcel in) {
        title = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        seat = in.readString();
    }

    public static final Creator<BusPostData> CREATOR = new Creator<BusPostData>() {
        @Override
        public BusPostData createFromParcel(Parcel in) {
            return new BusPostData(in);
        }

        @Override
        public BusPostData[] newArray(int size) {
            return new BusPostData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(seat);
    }

    /**
     * A null field leaves its key out, since org.json drops the mapping for a null value; a
     * JSONException is only printed, and the object built so far is still returned.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("first_name", first_name);
            jsonObject.put("last_name", last_name);
            jsonObject.put("seat", seat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
