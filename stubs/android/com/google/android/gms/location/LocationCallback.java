// Stand-in for the Google Play services class com.google.android.gms.location.LocationCallback,
// written for this project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.location;

/** Receives fused updates; both methods do nothing unless overridden. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
