// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Polyline, written for this
// project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A polyline on a stand-in GoogleMap. Nothing is drawn; state is kept in fields. */
public final class Polyline {
    private final Collection<Polyline> owner;
    private final List<LatLng> points;
    private final float width;
    private int color;
    private boolean visible = true;

    /** Used by the stand-in GoogleMap.addPolyline; {@code owner} is the map's live polyline list. */
    public Polyline(Collection<Polyline> owner, PolylineOptions o) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
        width = o.width;
        color = o.color;
    }

    public void remove() {
        owner.remove(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /** Test hook: false once removed from the map. */
    public boolean isOnMap() {
        return owner.contains(this);
    }
}
