/*
 * Keeps one pin marker per nearby stop on a GoogleMap, keyed by stop id, along with a visibility
 * flag that lasts across redraws. update removes every current marker, adds one marker per
 * NearestStop, and then reapplies the flag through show or hide, so a hidden element stays hidden
 * across refreshes. setGoogleMap must be called before update is given any stops, since addMarker
 * draws on that map. Each marker carries a MapElement tag with the stop's texts, and getMarkers
 * hands out a copy of the current markers.
 */
package com.selrizo.transit.map;

import com.selrizo.transit.R;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.NearestStop;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;

class NearestStopsElement {

    private static final String TAG = NearestStopsElement.class.getName();

    private GoogleMap mGoogleMap = null;
    private ConcurrentHashMap<String, Marker> mMarkersByStopId = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, NearestStop> mNearestStopsByStopId = new ConcurrentHashMap<>();
    /**
     * Starts true; hide and show change it, and update reads it after every redraw.
     */
    private boolean mVisible = true;

    public void setGoogleMap(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    public NearestStopsElement() {
    }

    public void hide() {
        mVisible = false;
        hideMarkers();
    }

    public void show() {
        mVisible = true;
        showMarkers();
    }

    public List<Marker> getMarkers() {
        if (mMarkersByStopId == null || mMarkersByStopId.isEmpty()) {
            return new ArrayList<>();
        }
        // Returns a new list, so callers can change it without touching the markers kept here.
        return new ArrayList<>(mMarkersByStopId.values());
    }

    public void update(List<NearestStop> nearestStops) {

        //
        // Clear existing markers
        //
        for (Map.Entry<String, Marker> entry : mMarkersByStopId.entrySet()) {
            String key = entry.getKey();
            // Removing entries through removeMarker inside this loop is allowed, because
            // ConcurrentHashMap iterators are weakly consistent and throw no
            // ConcurrentModificationException.
            removeMarker(key);
        }
        mNearestStopsByStopId.clear();

        // A null or empty list leaves no markers on the map and does not change the visibility
        // flag.
        if (CollectionUtils.isEmpty(nearestStops)) {
            return;
        }

        //
        // Add new markers
        //
        for (NearestStop nearestStop : nearestStops) {
            addMarker(nearestStop);
        }

        //
        // Show or hide based on flag
        //
        if (mVisible) {
            // Markers are added visible, so hide must run when the flag is off; show and hide also
            // write the flag back with its current value.
            show();
        } else {
            hide();
        }
    }

    private void addMarker(NearestStop nearestStop) {

        //
        // Marker icon
        //
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_place_bt_24dp);

        //
        // Marker options
        //
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(nearestStop.getLatLng());
        markerOptions.icon(markerIcon);
        // Anchor (0.5, 1) puts the pin's tip, the icon's bottom centre, on the stop position.
        markerOptions.anchor(0.5f, 1.0f);

        //
        // Map element texts
        //
        MapElement mapElement = new MapElement(nearestStop.getStop().getId(), MapElementType.NEAREST_STOP);
        mapElement.setPrimaryText(nearestStop.getStop().getName() + " (#" + nearestStop.getStop().getId() + ")");
        mapElement.setSecondaryText("Loading bus times...");
        mapElement.setTertiaryText("{Click for Stop Schedule}");
        mapElement.setQuaternaryText(null);

        //
        // Add marker to map
        //
        Marker marker = mGoogleMap.addMarker(markerOptions);
        // The MapElement tag goes with the marker and holds its stop id, type and texts.
        marker.setTag(mapElement);
        mMarkersByStopId.put(nearestStop.getStop().getId(), marker);

        // Kept under the same stop id as its marker, and cleared along with the markers in update.
        mNearestStopsByStopId.put(nearestStop.getStop().getId(), nearestStop);

    }

    private void removeMarker(String stopId) {
        if (mMarkersByStopId.containsKey(stopId)) {
            Marker m = mMarkersByStopId.get(stopId);
            // Takes the marker off the map before dropping it from the lookup.
            m.remove();
            mMarkersByStopId.remove(stopId);
        }
    }

    private void hideMarkers() {
        if (NullHelper.isNotEmpty(mMarkersByStopId) && !mMarkersByStopId.isEmpty()) {
            for (Map.Entry<String, Marker> entry : mMarkersByStopId.entrySet()) {
                String key = entry.getKey();
                Marker m = mMarkersByStopId.get(key);
                // Only visibility changes here; markers stay on the map and in the lookup, so show
                // can bring them back.
                m.setVisible(false);
            }
        }
    }

    private void showMarkers() {
        if (NullHelper.isNotEmpty(mMarkersByStopId) && !mMarkersByStopId.isEmpty()) {
            for (Map.Entry<String, Marker> entry : mMarkersByStopId.entrySet()) {
                String key = entry.getKey();
                Marker m = mMarkersByStopId.get(key);
                m.setVisible(true);
            }
        }
    }
}
