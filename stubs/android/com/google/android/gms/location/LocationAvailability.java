// Stand-in for the Google Play services class com.google.android.gms.location.LocationAvailability,
// written for this project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }

    @Override
    public String toString() {
        return "LocationAvailability[isLocationAvailable: " + available + "]";
    }
}
