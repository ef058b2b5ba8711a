/*
 * Draws route patterns on a GoogleMap as a polyline plus stop and time-point markers, all kept in
 * lookups keyed by pattern name. update rebuilds every line and marker from a new pattern list,
 * adds them hidden, and shows again, in their old colour, the patterns whose lines were visible
 * before. showPattern and hidePattern then switch one pattern's line and markers on or off, and
 * showPattern also recolours the line and the stop markers; clearPatterns hides patterns without
 * removing anything. getMarkers and showingPatterns judge whether a pattern is shown by its
 * polyline. setGoogleMap must come before update, since it sets both the map and the time-point
 * icon.
 */
package com.selrizo.transit.map;

import android.util.Log;

import com.selrizo.transit.helper.IconHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.Pattern;
import com.selrizo.transit.model.PatternPoint;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;

/**
 * PatternsElement contains collections with sub-elements representing patterns, ordered points on the pattern,
 * and a line to connect those points. this element has operations for adding a pattern, or
 * performing flat operations on one or all of such patterns.
 */
public class PatternsElement {
    private static final String TAG = PatternsElement.class.getName();

    /**
     * Opaque black in ARGB, the colour stop markers get when first added, before showPattern
     * recolours them.
     */
    private static final int DEFAULT_STOP_COLOR = 0xff000000;

    private GoogleMap mGoogleMap;
    private ConcurrentHashMap<String, List<Marker>> mMarkersByPatternName = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Polyline> mPolylinesByPatternName = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Pattern> mPatternsByPatternName = new ConcurrentHashMap<>();
    /**
     * Shared by every time-point marker and built in setGoogleMap.
     */
    private BitmapDescriptor mTimeStopIcon;

    public void setGoogleMap(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mTimeStopIcon = BitmapDescriptorFactory.fromResource(android.R.drawable.presence_away);
    }

    /**
     * A null or empty list returns before anything is cleared, so the previous lookups stay as
     * they were. Otherwise the previous lines and markers are taken off the map, and a pattern
     * that was shown is shown again, in its colour, once redrawn.
     */
    public void update(List<Pattern> patterns) {

        if (CollectionUtils.isEmpty(patterns)) {
            return;
        }

        // Holds the colour of each line that was visible before the rebuild, keyed by pattern
        // name, and is read again once that pattern is redrawn.
        Map<String, Integer> shownColors = new HashMap<>();
        for (Map.Entry<String, Polyline> entry : mPolylinesByPatternName.entrySet()) {
            if (entry.getValue().isVisible()) {
                shownColors.put(entry.getKey(), entry.getValue().getColor());
            }
            // Old lines and markers are taken off the map here; the lookups themselves are emptied
            // only after both loops finish.
            entry.getValue().remove();
        }
        for (List<Marker> markers : mMarkersByPatternName.values()) {
            for (Marker m : markers) {
                m.remove();
            }
        }
        mPatternsByPatternName.clear();
        mMarkersByPatternName.clear();
        mPolylinesByPatternName.clear();

        for (Pattern pattern : patterns) {

            //
            // Check
            //
            if (NullHelper.isEmpty(pattern)) {
                return;
            }

            //
            // Don't add if it already exists
            //
            if (mPolylinesByPatternName.containsKey(pattern.getName())) {
                return;
            }

            //
            // Add polyline & marker points on map
            //
            if (NullHelper.isEmpty(mGoogleMap)) {
                return;
            }

            // The line runs through every point in order, while addMarker adds markers only for
            // time points and bus stops.
            List<LatLng> polylinePoints = new ArrayList<>();
            for (PatternPoint pp : pattern.getPoints()) {
                polylinePoints.add(pp.getLatLng());
                addMarker(pattern, pp);
            }
            // Added after the markers, so every name with a marker list also has a polyline, which
            // getMarkers and showingPatterns rely on.
            addPolyline(pattern, polylinePoints);
            if (shownColors.containsKey(pattern.getName())) {
                // For example, a pattern whose line was visible in red before the call is drawn
                // hidden, then shown again in red with its stop markers recoloured red.
                showPattern(pattern.getName(), shownColors.get(pattern.getName()));
            }
        }
    }

    public void clearPatterns() {
        if (mMarkersByPatternName == null || mMarkersByPatternName.isEmpty()) {
            return;
        }
        // Hides rather than removes, so showPattern can bring a pattern back without another
        // update.
        for (Map.Entry<String, List<Marker>> entry : mMarkersByPatternName.entrySet()) {
            String key = entry.getKey();
            hidePattern(key);
        }
    }

    public void hidePattern(String patternName) {

        if (!NullHelper.isNotEmpty(patternName)) {
            return;
        }

        //
        // Hide polyline
        //
        Polyline polyline = mPolylinesByPatternName.get(patternName);
        if (NullHelper.isNotEmpty(polyline)) {
            polyline.setVisible(false);
        }

        //
        // Hide markers
        //
        List<Marker> markers = mMarkersByPatternName.get(patternName);
        if (CollectionUtils.isNotEmpty(markers)) {
            for (Marker m : markers) {
                m.setVisible(false);
            }
        }
    }

    public boolean showPattern(String patternName, int color) {
        //
        // Show polyline
        //
        Polyline polyline = mPolylinesByPatternName.get(patternName);
        // The colour is set on every show, so one pattern can be shown in different colours on
        // later calls.
        if (NullHelper.isNotEmpty(polyline)) {
            Log.d("filter", "Pattern found");
            polyline.setColor(color);
            polyline.setVisible(true);
        }

        //
        // Show markers
        //
        Log.e("filter", mMarkersByPatternName.keySet().toString());
        List<Marker> markers = mMarkersByPatternName.get(patternName);

        if (CollectionUtils.isNotEmpty(markers)) {
            Log.d("filter", "markers found");
            for (Marker m : markers) {
                // Every marker here carries a MapElement tag from addMarker; only STOP markers are
                // recoloured, and time points keep their shared icon.
                if(((MapElement)m.getTag()).getType() == MapElementType.STOP){
                    m.setIcon(IconHelper.getColoredIcon(android.R.drawable.presence_invisible, color));
                }
                m.setVisible(true);

            }
            // True means at least one marker was shown; a pattern with a line but no markers
            // returns false even though its line was shown.
            return true;
        }
        return false;
    }

    public List<String> getPatternNames() {
        List<String> patternNames = new ArrayList<>();
        // Names come from the polylines, so this lists every pattern drawn by the last non-empty
        // update, whether shown or hidden.
        for (Map.Entry<String, Polyline> entry : mPolylinesByPatternName.entrySet()) {
            String key = entry.getKey();
            patternNames.add(key);
        }
        return patternNames;
    }

    private void addMarker(Pattern pattern, PatternPoint point) {

        //
        // Get marker icon, map element
        //
        String markerTitle = point.getName() + " (#" + point.getStopId() + ")";
        BitmapDescriptor markerIcon;
        MapElement mapElement;
        // A point that is a time point is marked as one even if it is also a bus stop; any other
        // point gets no marker but still lies on the line.
        if (point.getIsTimePoint()) {
            markerIcon = mTimeStopIcon;
            mapElement = new MapElement(point.getStopId(), MapElementType.TIME_POINT);
        } else if (point.getIsBusStop()) {
            markerIcon = IconHelper.getColoredIcon(android.R.drawable.presence_invisible, DEFAULT_STOP_COLOR);
            mapElement = new MapElement(point.getStopId(), MapElementType.STOP);
        } else {
            return;
        }
        mapElement.setPrimaryText(markerTitle);
        mapElement.setSecondaryText("Loading bus times...");
        mapElement.setTertiaryText(null);
        mapElement.setQuaternaryText("{Click for Stop Schedule}");

        //
        // Marker options
        //
        MarkerOptions markerOptions = new MarkerOptions();
        // A centred anchor puts the middle of the dot icon on the point.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(point.getLatLng());
        markerOptions.icon(markerIcon);

        //
        // Add marker
        //
        Marker marker = mGoogleMap.addMarker(markerOptions);
        marker.setTag(mapElement);
        // Starts hidden; only showPattern makes it visible.
        marker.setVisible(false);
        // Markers are appended in point order to the pattern's list, which is created on first
        // use.
        if (mMarkersByPatternName.containsKey(pattern.getName())) {
            List<Marker> markers = mMarkersByPatternName.get(pattern.getName());
            markers.add(marker);
        } else {
            List<Marker> markers = new ArrayList<>();
            markers.add(marker);
            mMarkersByPatternName.put(pattern.getName(), markers);
        }
    }

    private void addPolyline(Pattern pattern, List<LatLng> points) {

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(7.0f);
        polylineOptions.addAll(points);

        Polyline polyline = mGoogleMap.addPolyline(polylineOptions);
        // Stays hidden until showPattern gives it a colour and shows it; no colour is set here.
        polyline.setVisible(false);
        mPolylinesByPatternName.put(pattern.getName(), polyline);
    }

    public List<Marker> getMarkers() {
        if (mMarkersByPatternName == null || mMarkersByPatternName.isEmpty()) {
            return new ArrayList<>();
        }
        List<Marker> markers = new ArrayList<>();
        for (Map.Entry<String, List<Marker>> entry : mMarkersByPatternName.entrySet()) {
            // Collects the markers of each pattern whose line is visible into a new list.
            if (mPolylinesByPatternName.get(entry.getKey()).isVisible()) {
                markers.addAll(new ArrayList<>(entry.getValue()));

            }
        }
        return markers;
    }

    public boolean showingPatterns() {
        if (mMarkersByPatternName == null || mMarkersByPatternName.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, List<Marker>> entry : mMarkersByPatternName.entrySet()) {
            // Returns on the first pattern whose polyline is visible.
            if (mPolylinesByPatternName.get(entry.getKey()).isVisible()) {
                return true;
            }
        }
        return false;
    }
}
