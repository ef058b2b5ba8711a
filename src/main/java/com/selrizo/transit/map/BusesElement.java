/*
 * Keeps one Google Maps marker per visible bus in step with the bus list passed to update. Each
 * call hides buses whose route is not in an active route filter, moves existing markers, rebuilds
 * them when the active routes change and adds new ones. Marker and bus are kept in two maps keyed
 * by bus id, which addMarker and removeMarker change together. update does nothing until
 * setGoogleMap has been called and routes are in memory. Listener callbacks fire when the filtered
 * or added count differs from the previous call. In debugging mode the selected bus's state
 * history and corrections are drawn into static double-buffered lists.
 */
package com.selrizo.transit.map;

import android.graphics.Color;
import android.util.Log;

import com.selrizo.transit.Constants;
import com.selrizo.transit.R;
import com.selrizo.transit.helper.IconHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.Bus;
import com.selrizo.transit.model.BusState;
import com.selrizo.transit.model.MapFilter;
import com.selrizo.transit.model.MapFilterType;
import com.selrizo.transit.model.Route;
import com.selrizo.transit.storage.AppMemory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;

@SuppressWarnings(value = "unused")
public class BusesElement {
    private static final String TAG = BusesElement.class.getName();
    /**
     * Formats a state's version, read as epoch milliseconds, as month abbreviation, day, year and
     * a 12-hour time with AM/PM for the marker's "Updated:" line.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MMM dd yyyy h:mm:ss a");
    private OnBusesElementListener mListener;
    private GoogleMap mGoogleMap = null;
    private ConcurrentHashMap<String, Marker> mBusMarkersByBusId = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Bus> mBusesByBusId = new ConcurrentHashMap<>();
    /**
     * Id of the bus whose debug drawing is shown; null means none.
     */
    private String selectedBusId = null;
    /**
     * markers1 and lines1 receive the debug drawing being built, while markers0 and lines0 hold
     * the one on screen; the render methods remove the 0 lists and then swap. Because they are
     * static, every instance shares them.
     */
    private static List<Marker> markers1 = new ArrayList<>();
    private static List<Polyline> lines1 = new ArrayList<>();
    private static List<Marker> markers0 = new ArrayList<>();
    private static List<Polyline> lines0 = new ArrayList<>();
    /**
     * Counts from the previous update, compared with the new counts to decide whether to notify
     * the listener.
     */
    private int mBusesFiltered = 0;
    private int mBusesAdded = 0;
    private boolean mDebugging = false;

    private BusesElement(boolean debugging) {
        mDebugging = true;
    }

    public BusesElement() {

    }

    public interface OnBusesElementListener {
        void onFilteredBusesElement();

        void onAddedBusesElement();
    }

    public void setOnBusesElementListener(OnBusesElementListener listener) {
        mListener = listener;
    }

    public void setGoogleMap(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    /**
     * Returns a new list built from the marker map's values, or an empty list, so changing the
     * result never touches the map.
     */
    public List<Marker> getMarkers() {
        List<Marker> rtnValue = new ArrayList<>();
        if (NullHelper.isNotEmpty(mBusMarkersByBusId)) {
            if (!mBusMarkersByBusId.isEmpty()) {
                rtnValue = new ArrayList<>(mBusMarkersByBusId.values());
            }
        }
        return rtnValue;
    }

    public Marker getMarker(String busId) {
        Marker marker = null;
        if (mBusMarkersByBusId.containsKey(busId)) {
            marker = mBusMarkersByBusId.get(busId);
        }
        return marker;
    }

    public Bus getBus(String busId) {
        Bus bus = null;
        if (mBusesByBusId.containsKey(busId)) {
            bus = mBusesByBusId.get(busId);
        }
        return bus;
    }

    /**
     * Only the selected bus gets debug drawings; bus.getId() is read directly, so the argument
     * must not be null.
     */
    public void setSelectedBus(Bus bus) {
        this.selectedBusId = bus.getId();
    }

    public void clearSelectedBus() {
        this.selectedBusId = null;
    }

    public void toggleDebugging() {
        mDebugging = !mDebugging;
    }

    /**
     * Returns false without touching the map when no map is set, buses is null or empty, or no
     * routes are loaded; otherwise returns true. Markers of buses missing from the list stay
     * unless a route filter is active.
     */
    public Boolean update(List<MapFilter> mapFilters, List<Bus> buses,
                          boolean routesActiveChanged, boolean isRouteScheduleBtnVisible) {
        if (NullHelper.isEmpty(mGoogleMap)) {
            return false;
        }
        if (CollectionUtils.isEmpty(buses)) {
            return false;
        }

        // Routes may not be loaded into memory yet; skip any map update until they are.
        Map<String, Route> routes= AppMemory.getInstance().getRoutesById();
        if(NullHelper.isEmpty(routes) || routes.size() == 0){
            Log.d("update", "memory still empty - skipping");
            return false;
        }

        // Counts for this call only: buses hidden by the filter, and markers created for buses
        // that had none. Rebuilt markers are not counted.
        int tempFilteredCount = 0;
        int tempAddedCount = 0;

        for (Bus bus : buses) {
            if (!isMarkerVisible(mapFilters, bus)) {
                removeMarker(bus.getId());
                ++tempFilteredCount;
            } else {
                BusState currState = bus.getCurrState();
                Marker marker = mBusMarkersByBusId.get(bus.getId());
                if (NullHelper.isNotEmpty(marker)) {
                    // updateMarker only moves, rotates and re-timestamps a marker, so a change of
                    // active routes needs a full rebuild to refresh the icon color and the
                    // schedule hint.
                    if (routesActiveChanged) {
                        removeMarker(bus.getId());
                        addMarker(bus, currState, isRouteScheduleBtnVisible);
                    } else {
                        updateMarker(marker, currState, bus.getRouteId());
                    }
                } else {
                    addMarker(bus, currState, isRouteScheduleBtnVisible);
                    ++tempAddedCount;
                }

                // Runs for every visible bus, but the render methods draw only for the selected
                // one.
                if (mDebugging) {
                    renderBusStates(bus);
                    renderBusCorrections(bus);
                }
            }
        }

        if (!CollectionUtils.isEmpty(mapFilters)) removeUnneededMarkers(buses, mapFilters);

        // Example: 3 filtered last call and 3 now fires nothing; 4 now stores 4 and fires
        // onFilteredBusesElement.
        if (tempFilteredCount != mBusesFiltered) {
            mBusesFiltered = tempFilteredCount;
            if (NullHelper.isNotEmpty(mListener)) {
                mListener.onFilteredBusesElement();
            }
        }

        if (tempAddedCount != mBusesAdded) {
            mBusesAdded = tempAddedCount;
            if (NullHelper.isNotEmpty(mListener)) {
                mListener.onAddedBusesElement();
            }
        }
        return true;
    }

    /**
     * When a route filter is active, removes from the map the markers of buses
     * that are not in the given bus list.
     */
    private void removeUnneededMarkers(List<Bus> buses, List<MapFilter> mapFilters) {

        // Only a ROUTE-type filter enables pruning; other filter types on their own leave absent
        // buses' markers in place.
        boolean routeFilterExists = false;

        for (MapFilter mapFilter : mapFilters) {
            if (mapFilter.getType() == MapFilterType.ROUTE) {
                routeFilterExists = true;
            }
        }

        if (!routeFilterExists) {
            return;
        }

        for (Map.Entry<String, Marker> entry : mBusMarkersByBusId.entrySet()) {

            boolean isBusAroundStillShouldBe = false;

            // Scans the whole bus list for each marker; a marker stays only when its key equals
            // some bus id.
            for (Bus bus : buses) {
                if (entry.getKey().equals(bus.getId())) {
                    isBusAroundStillShouldBe = true;
                }
            }

            if (!isBusAroundStillShouldBe) {
                // The bus's entries go with its marker, so the bus gets a new marker when it
                // comes back.
                removeMarker(entry.getKey());
            }

        }

    }

    /**
     * Null or empty filters show every bus. Otherwise a bus shows only when some ROUTE filter's id
     * equals its route id. For example, filters for routes 4 and 9 hide a bus on route 7, and
     * non-route filters never make a bus visible.
     */
    private boolean isMarkerVisible(List<MapFilter> mapFilters, Bus bus) {
        boolean rtnValue = true;
        if (CollectionUtils.isEmpty(mapFilters)) {
            return rtnValue;
        }
        rtnValue = false;
        for (MapFilter mf : mapFilters) {
            if (mf.getType() == MapFilterType.ROUTE && mf.getId().equals(bus.getRouteId())) {

                rtnValue = true;
                break;
            }
        }
        return rtnValue;
    }

    private void addMarker(Bus bus, BusState busState, boolean isRouteScheduleBtnVisible) {

        // Uses the default color when the route is not in memory; Color.parseColor turns the hex
        // string into the icon's tint.
        String routeColor = Constants.DEFAULT_ROUTE_COLOR;
        if (AppMemory.getInstance().doesRouteExist(bus.getRouteId())) {
            routeColor = AppMemory.getInstance().getRoutesById().get(bus.getRouteId()).getColorAsHex();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(busState.getVersion());

        String primaryText = bus.getRouteId() + " (" + bus.getId() + ")";
        String secondaryText = bus.getPatternName();
        String tertiaryText = "Updated: " + DATE_TIME_FORMAT.format(cal.getTime());

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(primaryText);
        markerOptions.snippet(secondaryText);
        List<String> electricBuses = new ArrayList<>(Arrays.asList("7005", "7006", "7007", "7021", "7022"));
        if (electricBuses.contains(bus.getId())) {
            markerOptions.icon(IconHelper.getColoredIcon(R.drawable.ic_directions_bus_white_electric, Color.parseColor(routeColor)));
        } else {
            markerOptions.icon(IconHelper.getColoredIcon(R.drawable.ic_directions_bus_white, Color.parseColor(routeColor)));
        }
        // Centered anchors make the icon turn about its center to the state's rotation, and they
        // open the info window over that center.
        markerOptions.infoWindowAnchor(0.5f, 0.5f);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(busState.getLatLng());
        markerOptions.rotation(busState.getRotation());
        // The MapElement tag carries the texts that MapInfoWindowAdapter renders; the title and
        // snippet repeat the first two.
        MapElement me = new MapElement(bus.getId(), MapElementType.BUS);
        me.setPrimaryText(primaryText);
        me.setSecondaryText(secondaryText);
        me.setTertiaryText(tertiaryText);
        if (isRouteScheduleBtnVisible) me.setQuaternaryText("{Click for Route Schedule}");
        Marker marker = mGoogleMap.addMarker(markerOptions);
        marker.setTag(me);
        marker.setZIndex(1.0f);
        mBusMarkersByBusId.put(bus.getId(), marker);
        mBusesByBusId.put(bus.getId(), bus);
    }

    /**
     * Does nothing for an id without a marker; otherwise takes the marker off the map and drops
     * both lookup entries.
     */
    private void removeMarker(String busId) {
        if (mBusMarkersByBusId.containsKey(busId)) {
            Marker marker = mBusMarkersByBusId.get(busId);
            marker.remove();
            mBusMarkersByBusId.remove(busId);
            if (mBusesByBusId.containsKey(busId)) {
                mBusesByBusId.remove(busId);
            }
        }
    }

    /**
     * Moves and rotates the marker in place and refreshes only the "Updated:" text; routeId is
     * unused, and the title, snippet and icon color stay as created.
     */
    private void updateMarker(Marker marker, BusState busState, String routeId) {
        marker.setPosition(busState.getLatLng());
        marker.setRotation(busState.getRotation());
        MapElement me = (MapElement) marker.getTag();
        if (NullHelper.isNotEmpty(me)) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(busState.getVersion());
            me.setTertiaryText("Updated: " + DATE_TIME_FORMAT.format(cal.getTime()));
            marker.setTag(me);
            // An open info window shows a snapshot of its contents, so showInfoWindow is called
            // again to redraw it with the new time.
            if (marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Draws the state history of the selected bus only: one marker per state and one polyline
     * through all of them. Green means projected and not generated, yellow means generated and not
     * projected, and red covers the other two cases. The line takes the route's color, or light
     * gray when the route is not in memory.
     */
    private void renderBusStates(Bus bus) {
        if (NullHelper.isEmpty(selectedBusId)) {
            return;
        }
        if (!selectedBusId.equals(bus.getId())) {
            return;
        }

        BitmapDescriptor green = BitmapDescriptorFactory.fromResource(android.R.drawable.presence_online);
        BitmapDescriptor yellow = BitmapDescriptorFactory.fromResource(android.R.drawable.presence_away);
        BitmapDescriptor red = BitmapDescriptorFactory.fromResource(android.R.drawable.presence_audio_busy);
        Map<String, Route> routes = AppMemory.getInstance().getRoutesById();

        MarkerOptions opt = new MarkerOptions();
        opt.anchor(0.5f, 0.5f).rotation(30);
        List<Marker> m2 = markers1;
        List<Polyline> p2 = lines1;

        PolylineOptions polyOpt = new PolylineOptions();
        polyOpt.width(4f);
        polyOpt.color(Color.parseColor(routes.containsKey(bus.getRouteId()) ? routes.get(bus.getRouteId()).getColorAsHex() : Constants.DEFAULT_ROUTE_COLOR));

        // Adds one marker per state in getStates order, and the polyline joins the states in that
        // same order.
        for (BusState bs : bus.getStates()) {
            LatLng latLng = bs.getLatLng();

            polyOpt.add(latLng);
            opt.position(latLng);

            if (bs.getIsProjected()) {
                if (bs.getIsGenerated()) {
                    opt.icon(red);
                } else {
                    opt.icon(green);
                }
            } else {
                if (bs.getIsGenerated()) {
                    opt.icon(yellow);
                } else {
                    opt.icon(red);
                }
            }
            m2.add(mGoogleMap.addMarker(opt));
        }
        p2.add(mGoogleMap.addPolyline(polyOpt));

        // The previous drawing is removed only after the new one is on the map; then the lists
        // swap, so the new set becomes markers0/lines0 and the emptied lists are reused for the
        // next build.
        List<Marker> m1 = markers0;
        for (Marker marker : m1) {
            marker.remove();
        }
        m1.clear();
        List<Polyline> p1 = lines0;
        for (Polyline polyline : p1) {
            polyline.remove();
        }
        p1.clear();

        markers0 = markers1;
        lines0 = lines1;
        markers1 = m1;
        lines1 = p1;
    }

    /**
     * For the selected bus only, draws a red segment 6 pixels wide from each projected state's
     * getRTLatLng position to its getLatLng position, skipping null and unprojected states. Then
     * removes every polyline in lines0 and swaps the polyline lists; markers are not touched.
     */
    private void renderBusCorrections(Bus bus) {
        if (NullHelper.isEmpty(selectedBusId)) {
            return;
        }
        if (!selectedBusId.equals(bus.getId())) {
            return;
        }

        int c = Color.parseColor("#FF0000");
        List<Polyline> p2 = lines1;

        for (BusState bs : bus.getStates()) {
            if (NullHelper.isEmpty(bs) || !bs.getIsProjected()) {
                continue;
            }

            PolylineOptions opt = new PolylineOptions();
            opt.color(c);
            opt.width(6f);
            opt.add(bs.getRTLatLng());
            opt.add(bs.getLatLng());

            p2.add(mGoogleMap.addPolyline(opt));
        }

        List<Polyline> p1 = lines0;
        for (Polyline polyline : p1) {
            polyline.remove();
        }
        p1.clear();

        lines0 = lines1;
        lines1 = p1;
    }
}
