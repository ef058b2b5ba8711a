// Stand-in for the Google Maps SDK class com.google.android.gms.maps.UiSettings, written for this
// project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps;

/** The map's on-screen control switches, kept as plain flags (nothing is drawn). */
public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
