// Stand-in for the Google Maps SDK class com.google.android.gms.maps.GoogleMap, written for this
// project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A map that draws nothing: markers, polylines, camera, type, style, settings and listeners are
 * kept in plain fields and read back through getters. clickMarker/clickInfoWindow/clickMap fire
 * the registered listeners the way a user's tap would.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    static final float MIN_ZOOM = 2.0f, MAX_ZOOM = 21.0f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** @return true if consumed; false lets the map show the info window */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;

    /** Normally obtained from MapView.getMapAsync; public so tests can build one directly. */
    public GoogleMap() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.targetFor(cameraTarget);
        float zoom = update.zoomFor(cameraZoom);
        cameraTarget = target;
        cameraZoom = zoom;
    }

    /** Applied at once (no animation frames). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Applied at once; the callback, if any, then gets onFinish. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** Keeps the style (null clears it); always reports success. */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    // ---- Test hooks: state readers ----------------------------------------------------------

    /** Markers currently on the map (removed ones excluded), in insertion order; a copy. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Polylines currently on the map, in insertion order; a copy. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    /** The marker whose info window is open, or null. */
    public Marker getShownInfoWindowMarker() {
        for (Marker m : markers) {
            if (m.isInfoWindowShown()) return m;
        }
        return null;
    }

    // ---- Test hooks: user taps --------------------------------------------------------------

    /**
     * A tap on a visible marker that is on the map: the marker-click listener runs; if none is set
     * or it returns false, the marker's info window is shown. Returns whether the tap landed.
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) return false;
        OnMarkerClickListener listener = onMarkerClickListener;
        if (listener == null || !listener.onMarkerClick(marker)) marker.showInfoWindow();
        return true;
    }

    /** A tap on the marker's open info window; returns false (no listener call) if it isn't open. */
    public boolean clickInfoWindow(Marker marker) {
        if (!markers.contains(marker) || !marker.isInfoWindowShown()) return false;
        if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
        return true;
    }

    /** A tap on the map away from markers: closes any open info window, then the map-click listener. */
    public void clickMap(LatLng point) {
        for (Marker m : markers) m.hideInfoWindow();
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }
}
