package com.selrizo.transit.helper;

import android.location.Location;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.model.Place;
import com.selrizo.transit.storage.AppSharedPreferences;

public class LocationHelper {
    public static final String CURRENT_LOCATION = "Current Location";

    /**
     * "Current Location" in any case, or an empty string, is replaced by the last saved location
     * as "lat,lng" in degrees, with a decimal point in any locale. With no saved location the input comes back unchanged. Null input
     * throws.
     */
    public static String locationFromInput(String latlng) {
        if (latlng.toUpperCase().equals(CURRENT_LOCATION.toUpperCase()) || latlng.equals("")) {
            AppSharedPreferences appSharedPreferences = new AppSharedPreferences(AppSingleton.getInstance().getApplicationContext());
            Location lastLocation = appSharedPreferences.getLastLocation();
            if (lastLocation != null) {
                String currentLocation = lastLocation.getLatitude()
                        + ","
                        + lastLocation.getLongitude();
                latlng = currentLocation;
            }
        }
        return latlng;
    }

    /**
     * A null place, or one NullHelper reports empty, gives "0.0,0.0".
     */
    public static String fromPlace(Place place) {
        return NullHelper.isNotEmpty(place)
                ? place.getLatitude() + "," + place.getLongitude()
                : "0.0,0.0";
    }
}
