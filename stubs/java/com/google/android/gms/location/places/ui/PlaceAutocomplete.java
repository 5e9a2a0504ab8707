// Plain stand-in for the Places SDK autocomplete (not served): reads the place that PlaceAutocompleteActivity returns.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * The status is always INTERNAL_ERROR and carries the intent's error extra; missing lat or lng
 * extras give 0.
 */
public class PlaceAutocomplete {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static Place getPlace(Context context, Intent data) {
        return new Place(data.getStringExtra("name"), new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0)));
    }

    public static Status getStatus(Context context, Intent data) {
        return new Status(CommonStatusCodes.INTERNAL_ERROR, data == null ? null : data.getStringExtra("error"));
    }
}
