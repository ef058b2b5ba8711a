// Stand-in for the Google Maps SDK interface com.google.android.gms.maps.OnMapReadyCallback, written
// for this project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
