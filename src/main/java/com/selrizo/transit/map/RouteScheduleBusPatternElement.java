/*
 * Draws one route pattern on a GoogleMap as a coloured line with markers for its time points and
 * bus stops, and keeps every element in a static registry by pattern name. The constructor
 * registers the element. render draws it once, and reset clears the drawn flag on all registered
 * elements so the next render draws them again. setVisible can be called before or after render:
 * it stores the flag and applies it to whatever has been drawn.
 */
package com.selrizo.transit.map;

import com.selrizo.transit.helper.IconHelper;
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

public class RouteScheduleBusPatternElement {

    private static final String TAG = RouteScheduleBusPatternElement.class.getName();

    /**
     * Shared across all instances; a new element with an existing pattern name replaces the
     * earlier one.
     */
    private static Map<String, RouteScheduleBusPatternElement> patternElements
            = new HashMap<String, RouteScheduleBusPatternElement>();

    private Pattern pattern;
    private Polyline line;
    private List<Marker> markers;
    /**
     * Set once render has drawn, and cleared for every element by reset.
     */
    private boolean updated;
    private int color;
    private BitmapDescriptor activeStopIcon;
    private BitmapDescriptor inactiveStopIcon;
    private boolean visible;

    public RouteScheduleBusPatternElement(Pattern pattern, int color) {
        patternElements.put(pattern.getName(), this);
        this.pattern = pattern;
        this.updated = false;
        this.markers = new ArrayList<Marker>(0);
        this.color = color;

        this.activeStopIcon = IconHelper.getColoredIcon(android.R.drawable.presence_invisible, color);
        this.inactiveStopIcon = IconHelper.getColoredIcon(android.R.drawable.presence_invisible, color);

        this.visible = false;
    }

    public void render(GoogleMap map) {

        // if already updated, don't do anything
        if (this.updated) return;

        BitmapDescriptor timeStopIcon = BitmapDescriptorFactory.fromResource(android.R.drawable.presence_away);

        List<PatternPoint> points = this.pattern.getPoints();
        // A null point list returns before updated is set, so a later render tries again.
        if (points == null) return;

        this.updated = true;

        PolylineOptions polyOpts = new PolylineOptions();
        polyOpts.width(7.0f);
        polyOpts.color(this.color);

        MarkerOptions markerOpts = new MarkerOptions();
        // The same options object is reused for every marker; position and icon are set again
        // before each addMarker call.
        markerOpts.anchor(0.5f, 0.5f);

        this.markers = new ArrayList<Marker>(points.size());
        for (PatternPoint point : points) {
            LatLng pos = point.getLatLng();
            polyOpts.add(pos);
            BitmapDescriptor icon;
            if (point.getIsTimePoint()) {
                icon = timeStopIcon;
            } else if (point.getIsBusStop()) {
                icon = this.inactiveStopIcon;
            } else {
                // Points that are neither time points nor bus stops still shape the line but get
                // no marker; for example, a stop, a plain point and a time point give a
                // three-point line and two markers.
                continue;
            }
            markerOpts.position(pos);
            markerOpts.icon(icon);
            Marker marker = map.addMarker(markerOpts);
            this.markers.add(marker);
        }

        // The line and markers take the visibility that setVisible last gave.
        this.line = map.addPolyline(polyOpts);
        setVisible(this.visible);

    }

    public static RouteScheduleBusPatternElement get(String name) {
        return patternElements.get(name);
    }

    public static Boolean exists(String name) {
        return patternElements.containsKey(name);
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (this.line != null)
            this.line.setVisible(visible);

        // Before render, markers is the empty list from the constructor, so only the flag is
        // stored.
        for (Marker m : this.markers)
            m.setVisible(this.visible);
    }

    public static void reset() {
        for (String key : patternElements.keySet()) {
            patternElements.get(key).updated = false;
        }
    }

}
