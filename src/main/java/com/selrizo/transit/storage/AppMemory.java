/*
 * Keeps route, stop and pattern maps, the last known location and the nearest stop in one
 * process-wide object, so screens can share them without reloading. Callers fill it through the
 * setters, which replace each map wholesale. The getters hand back the live maps, so a change made
 * through one is seen by every other caller. The exists checks accept a null map and return false
 * instead of throwing.
 */
package com.selrizo.transit.storage;

import android.location.Location;

import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.NearestStop;
import com.selrizo.transit.model.Pattern;
import com.selrizo.transit.model.Route;
import com.selrizo.transit.model.Stop;

import java.util.HashMap;
import java.util.Map;

public class AppMemory {
    private Map<String, Route> routesById = new HashMap<>();
    private Map<String, Stop> stopsById = new HashMap<>();
    private Map<String, Pattern> patternsByName = new HashMap<>();
    private Location lastLocation;
    private NearestStop nearestStop;

    private static AppMemory INSTANCE;

    private AppMemory() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the fields themselves
     * are read and written without locking.
     */
    public static synchronized AppMemory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppMemory();
        }
        return INSTANCE;
    }

    public Map<String, Route> getRoutesById() {
        return routesById;
    }

    /**
     * Stores the given map itself, not a copy. Passing null is allowed and later makes
     * doRoutesExist and doesRouteExist return false.
     */
    public void setRoutesById(Map<String, Route> routesById) {
        this.routesById = routesById;
    }

    public Map<String, Stop> getStopsById() {
        return stopsById;
    }

    public void setStopsById(Map<String, Stop> stopsById) {
        this.stopsById = stopsById;
    }

    public Map<String, Pattern> getPatternsByName() {
        return patternsByName;
    }

    public void setPatternsByName(Map<String, Pattern> patternsByName) {
        this.patternsByName = patternsByName;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public NearestStop getNearestStop() {
        return nearestStop;
    }

    public void setNearestStop(NearestStop nearestStop) {
        this.nearestStop = nearestStop;
    }

    public boolean doesLastLocationExist() {
        return NullHelper.isNotEmpty(lastLocation);
    }

    public boolean doesPatternExist(String patternName) {
        if (patternsByName == null) {
            return false;
        }
        return patternsByName.containsKey(patternName);
    }

    public boolean doesRouteExist(String routeId) {
        if (routesById == null) {
            return false;
        }
        return routesById.containsKey(routeId);
    }

    public boolean doesStopExist(String stopId) {
        if (stopsById == null) {
            return false;
        }
        return stopsById.containsKey(stopId);
    }

    /**
     * True only when a map is set and holds at least one entry, so an empty map counts as missing.
     */
    public boolean doPatternsExist() {
        return patternsByName != null && !patternsByName.isEmpty();
    }

    public boolean doRoutesExist() {
        return routesById != null && !routesById.isEmpty();
    }

    public boolean doStopsExist() {
        return stopsById != null && !stopsById.isEmpty();
    }
}
