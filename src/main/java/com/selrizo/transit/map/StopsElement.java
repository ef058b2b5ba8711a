/*
 * Keeps one pin marker per stop on a GoogleMap, keyed by stop id, along with a visibility flag
 * that lasts across redraws. update removes every current marker, adds one marker per Stop with an
 * icon sized by the sub-element type, and hides the new markers again if the element is hidden.
 * show and hide set the flag and switch every current marker. setGoogleMap must be called before
 * update is given any stops, since addMarker draws on that map.
 */
package com.selrizo.transit.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.R;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.Stop;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;

public class StopsElement {

    private static final String TAG = StopsElement.class.getName();

    private GoogleMap mGoogleMap = null;
    private ConcurrentHashMap<String, Marker> mMarkersByStopId = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Stop> mStopsByStopId = new ConcurrentHashMap<>();
    /**
     * Starts true; update reads it after adding markers.
     */
    private boolean mVisible = true;

    public void setGoogleMap(GoogleMap googleMap) {
        mGoogleMap = googleMap;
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
        // Returns a copy, so callers cannot change the lookup.
        return new ArrayList<>(mMarkersByStopId.values());
    }

    /**
     * Removes all current markers first. New markers are hidden again while the element is hidden.
     */
    public void update(List<Stop> stops, MapElementType subElementType) {

        //
        // Clear existing markers
        //
        for (Map.Entry<String, Marker> entry : mMarkersByStopId.entrySet()) {
            String key = entry.getKey();
            // Removing entries inside this loop is allowed, because ConcurrentHashMap iterators
            // are weakly consistent.
            removeMarker(key);
        }
        mStopsByStopId.clear();

        if(CollectionUtils.isEmpty(stops)) {
            return;
        }

        //
        // Add new markers
        //
        for (Stop stop : stops) {
            addMarker(stop, subElementType);
        }
        // New markers are visible by default, so only the hidden case needs work; the flag itself
        // is not changed.
        if (!mVisible) {
            hideMarkers();
        }
    }

    private void addMarker(Stop stop, MapElementType subElementType) {

        //
        // Marker icon
        //

        Context context = AppSingleton.getInstance().getApplicationContext();

        Drawable markerIcon;

        // NEAREST_STOP uses ic_place_bt_24dp at 72 by 72 pixels; any other type, null included,
        // uses ic_place_bt_24dp_gold at 100 by 100.
        int height = 100;
        int width = 100;
        if (subElementType == MapElementType.NEAREST_STOP) {
            markerIcon = AppCompatResources.getDrawable(context, R.drawable.ic_place_bt_24dp);
            height = 72;
            width = 72;
        } else {
            markerIcon = AppCompatResources.getDrawable(context, R.drawable.ic_place_bt_24dp_gold);
        }

        // The drawable is scaled into a bitmap here, so the icon's size on the map follows width
        // and height rather than the resource.
        BitmapDescriptor smallMarker = BitmapDescriptorFactory.fromBitmap(resizeMapIcons(markerIcon, width, height));

        //
        // Marker options
        //
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(stop.getLatitude(), stop.getLongitude()));
        markerOptions.icon(smallMarker);
        // Anchor (0.5, 1) puts the pin's tip, the icon's bottom centre, on the stop position.
        markerOptions.anchor(0.5f, 1.0f);

        //
        // Map element texts
        //
        MapElement mapElement = new MapElement(stop.getId(), subElementType);
        // The MapElement takes the sub-element type, so the same stop can be tagged as a nearest
        // stop or as another type.
        mapElement.setPrimaryText(stop.getName() + " (#" + stop.getId() + ")");
        mapElement.setSecondaryText("Loading bus times...");
        mapElement.setTertiaryText("{Click for Stop Schedule}");
        mapElement.setQuaternaryText(null);

        //
        // Add marker to map
        //
        Marker marker = mGoogleMap.addMarker(markerOptions);
        marker.setTag(mapElement);
        // A z-index of 2 draws these markers above markers with a lower z-index, such as ones left
        // at the default of 0.
        marker.setZIndex(2f);
        mMarkersByStopId.put(stop.getId(), marker);
        // Kept under the same stop id as its marker, and cleared along with the markers in update.
        mStopsByStopId.put(stop.getId(), stop);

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
                // Only visibility changes here; markers stay in the lookup, so showMarkers can
                // bring them back.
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

    private Bitmap resizeMapIcons(Drawable image, int width, int height) {

        // The drawable is read as a BitmapDrawable to get the bitmap that gets scaled.
        Bitmap bitmapOrg = ((BitmapDrawable)image).getBitmap();

        // With filter set to false the bitmap is scaled without bilinear filtering, so each pixel
        // is copied from the nearest source pixel.
        return Bitmap.createScaledBitmap(bitmapOrg, width, height, false);
    }


}
