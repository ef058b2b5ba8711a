// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Marker, written for this
// project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.Collection;

/** A marker on a stand-in GoogleMap. Nothing is drawn; state is kept in fields. */
public final class Marker {
    private final GoogleMap map;
    private final Collection<Marker> owner;
    private LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private final float anchorU, anchorV, infoWindowAnchorU, infoWindowAnchorV;
    private float rotation;
    private float zIndex;
    private boolean visible = true;
    private Object tag;
    private boolean infoWindowShown;
    private View infoWindowView;

    /** Used by the stand-in GoogleMap.addMarker; {@code owner} is the map's live marker list. */
    public Marker(GoogleMap map, Collection<Marker> owner, MarkerOptions o) {
        if (o.position == null) throw new IllegalArgumentException("MarkerOptions needs a position");
        this.map = map;
        this.owner = owner;
        position = o.position;
        title = o.title;
        snippet = o.snippet;
        icon = o.icon;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        infoWindowAnchorU = o.infoWindowAnchorU;
        infoWindowAnchorV = o.infoWindowAnchorV;
        rotation = o.rotation;
    }

    /** Takes the marker off its map (and closes its info window). Safe to call twice. */
    public void remove() {
        hideInfoWindow();
        owner.remove(this);
    }

    /**
     * Shows the info window as the map would: closes any other open one, then asks the map's
     * InfoWindowAdapter (if set) for getInfoWindow, falling back to getInfoContents, and keeps the
     * returned View (null means the default window). Does nothing for removed or hidden markers.
     */
    public void showInfoWindow() {
        if (!visible || !owner.contains(this)) return;
        for (Marker other : map.getMarkers()) {
            if (other != this) other.hideInfoWindow();
        }
        View view = null;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) view = adapter.getInfoContents(this);
        }
        infoWindowView = view;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Test hook: the View the adapter returned on the last showInfoWindow (null if default/closed). */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null");
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Hiding a marker also closes its info window. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Test hooks: anchor and info-window anchor as {u, v}. */
    public float[] getAnchor() {
        return new float[]{anchorU, anchorV};
    }

    public float[] getInfoWindowAnchor() {
        return new float[]{infoWindowAnchorU, infoWindowAnchorV};
    }

    /** Test hook: false once removed from the map. */
    public boolean isOnMap() {
        return owner.contains(this);
    }

    @Override
    public String toString() {
        return "Marker{" + position + ", title=" + title + ", tag=" + tag + ", visible=" + visible + "}";
    }
}
