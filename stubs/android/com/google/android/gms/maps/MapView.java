// Stand-in for the Google Maps SDK class com.google.android.gms.maps.MapView, written for this
// project because the SDK cannot run here. It is not the SDK itself.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * An empty FrameLayout that owns one GoogleMap. The map exists from onCreate on; getMapAsync
 * callbacks are posted to the main looper (callbacks requested before onCreate wait for it).
 * onSaveInstanceState/onCreate carry the camera and map type across recreation.
 */
public class MapView extends FrameLayout {
    private static final String KEY_STATE = "com.google.android.gms.maps.MapView.state";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private String lifecycleState = "initialized";

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
            Bundle saved = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_STATE);
            if (saved != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(saved.getDouble("lat"), saved.getDouble("lng")), saved.getFloat("zoom")));
                map.setMapType(saved.getInt("type", GoogleMap.MAP_TYPE_NORMAL));
            }
        }
        lifecycleState = "created";
        for (OnMapReadyCallback callback : pending) deliver(callback);
        pending.clear();
    }

    /** Hands the map to the callback on the main thread, once the view has been created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) throw new NullPointerException("callback must not be null");
        if (map == null) pending.add(callback);
        else deliver(callback);
    }

    private void deliver(OnMapReadyCallback callback) {
        final GoogleMap target = map;
        mainHandler.post(() -> {
            if (!"destroyed".equals(lifecycleState)) callback.onMapReady(target);
        });
    }

    /** For tests and the start: the map this view hands out, null before onCreate. */
    public GoogleMap getMap() {
        return map;
    }

    public void onResume() {
        lifecycleState = "resumed";
    }

    public void onPause() {
        lifecycleState = "paused";
    }

    public void onDestroy() {
        lifecycleState = "destroyed";
        pending.clear();
    }

    /** Nothing is cached, so there is nothing to free. */
    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map == null || outState == null) return;
        Bundle state = new Bundle();
        state.putDouble("lat", map.getCameraTarget().latitude);
        state.putDouble("lng", map.getCameraTarget().longitude);
        state.putFloat("zoom", map.getCameraZoom());
        state.putInt("type", map.getMapType());
        outState.putBundle(KEY_STATE, state);
    }

    /** Test hook: "initialized", "created", "resumed", "paused" or "destroyed". */
    public String getLifecycleState() {
        return lifecycleState;
    }
}
