package com.wellalio.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.CountryCodeData;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Location helpers: the device's last known position and reverse geocoding of a point into its
 * country and city.
 */
public class GoogleApisHandle {

    private static GoogleApisHandle instance;

    public static GoogleApisHandle getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new GoogleApisHandle();
        }
        return instance;
    }

    /**
     * The newest fix of any enabled provider, or null. The caller holds the location permission.
     */
    @SuppressWarnings("MissingPermission")
    public Location getLastKnownLocation(BaseActivity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                activity.log(e.getMessage());
            }
        }
        return best;
    }

    /**
     * Country of the point: country_name, country_code and the locality as city_code.
     */
    public CountryCodeData getAddress(BaseActivity activity, LatLng latLng) {
        CountryCodeData data = new CountryCodeData(Parcel.obtain());
        Address address = decode(activity, latLng);
        if (address != null) {
            data.country_name = address.getCountryName();
            data.country_code = address.getCountryCode();
            data.city_code = address.getLocality();
        }
        return data;
    }

    /**
     * City of the point: its locality (or sub-admin area) as country_name, the country code and
     * the sub-admin area as city_code. Fields stay null when nothing is decoded.
     */
    public CountryCodeData decodeSubAdminAreaCode(BaseActivity activity, LatLng latLng) {
        CountryCodeData data = new CountryCodeData(Parcel.obtain());
        Address address = decode(activity, latLng);
        if (address != null) {
            data.country_name = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            data.country_code = address.getCountryCode();
            data.city_code = address.getSubAdminArea();
        }
        return data;
    }

    private Address decode(BaseActivity activity, LatLng latLng) {
        try {
            List<Address> addresses = new Geocoder(activity, Locale.ENGLISH)
                    .getFromLocation(latLng.latitude, latLng.longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            activity.log("Geocoder: " + e.getMessage());
            return null;
        }
    }
}
