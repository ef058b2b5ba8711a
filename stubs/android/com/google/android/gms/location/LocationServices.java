// Stand-in for the Google Play services class com.google.android.gms.location.LocationServices,
// written for this project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
