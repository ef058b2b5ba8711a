/*
 * Pairs a stop with a distance and that distance's unit, and gives its coordinates as a map
 * LatLng.
 */
package com.selrizo.transit.model;

import com.google.android.gms.maps.model.LatLng;
/**
 * A stop near the user, with its distance.
 */
public class NearestStop {
    private Stop stop;
    private Double distance;
    private String distanceUnit;
    private Double latitude;
    private Double longitude;

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    /**
     * The unit has a setter but no getter, and nothing checks it against the distance.
     */
    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        // Unboxes both coordinates, so a null latitude or longitude throws NullPointerException.
        // Each call builds a new LatLng.
        return new LatLng(latitude, longitude);
    }
}
