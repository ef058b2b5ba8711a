// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.PolylineOptions, written
// for this project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Builder-style polyline settings; GoogleMap.addPolyline copies them. */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10.0f;
    int color = 0xff000000;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
