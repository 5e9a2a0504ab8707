// Plain stand-in for the Places SDK (not served): the place picked in the stand-in search screen.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final String name;
    private final LatLng latLng;

    public Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public CharSequence getName() { return name; }

    public CharSequence getAddress() { return name; }

    public LatLng getLatLng() { return latLng; }
}
