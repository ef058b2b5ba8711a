// Stand-in for the Google Maps SDK class com.google.android.gms.maps.CameraUpdate, written for this
// project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move built by CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera. */
public final class CameraUpdate {
    private static final double TILE = 256.0;
    private final LatLng target;        // null: keep the current target
    private final float zoom;           // NaN: keep the current zoom
    private final LatLngBounds bounds;  // non-null: fit these bounds
    private final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    LatLng targetFor(LatLng current) {
        if (bounds != null) return bounds.getCenter();
        return target != null ? target : current;
    }

    float zoomFor(float current) {
        if (bounds != null) return fitZoom();
        return Float.isNaN(zoom) ? current : zoom;
    }

    /** Largest zoom at which the bounds fit in width x height minus padding (256 px tiles, Mercator). */
    private float fitZoom() {
        double availW = width - 2.0 * padding, availH = height - 2.0 * padding;
        if (availW <= 0) availW = TILE;
        if (availH <= 0) availH = TILE;
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoomW = lngFraction > 0 ? log2(availW / (TILE * lngFraction)) : GoogleMap.MAX_ZOOM;
        double zoomH = latFraction > 0 ? log2(availH / (TILE * latFraction)) : GoogleMap.MAX_ZOOM;
        return GoogleMap.clampZoom((float) Math.min(zoomW, zoomH));
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
