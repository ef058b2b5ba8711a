/*
 * Holds one point of a pattern with its sequence number, its stop link and flags for drawing on
 * the map. The boxed fields stay null until set, while the drawing fields are primitives that
 * start as false, false and 0.
 */
package com.selrizo.transit.model;

import com.google.android.gms.maps.model.LatLng;
/**
 * A point of a pattern on the map. Start and end points and the colour are set only for trip
 * solutions drawn on the map.
 */
public class PatternPoint {
    private String id;
    private Long sequence;
    private String name;
    private Double latitude;
    private Double longitude;
    private Boolean isTimePoint;
    private Boolean isBusStop;
    private String stopId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * sequence is a Long, not a long, so any ordering of points by it must handle a null value.
     */
    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Boxed flags may be null. A test such as if (p.getIsBusStop()) throws NullPointerException on
     * an unset flag, so compare with Boolean.TRUE instead.
     */
    public Boolean getIsTimePoint() {
        return isTimePoint;
    }

    public void setIsTimePoint(Boolean isTimePoint) {
        this.isTimePoint = isTimePoint;
    }

    public Boolean getIsBusStop() {
        return isBusStop;
    }

    public void setIsBusStop(Boolean isBusStop) {
        this.isBusStop = isBusStop;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    private boolean isStartPoint;
    private boolean isEndPoint;
    private int color;

    public boolean getIsStartPoint() {
        return isStartPoint;
    }

    public void setIsStartPoint(boolean isStartPoint) {
        this.isStartPoint = isStartPoint;
    }

    public boolean getIsEndPoint() {
        return isEndPoint;
    }

    public void setIsEndPoint(boolean isEndPoint) {
        this.isEndPoint = isEndPoint;
    }

    public int getColor() {
        return color;
    }

    /**
     * color is an int, the form Android uses for colour values, unlike Route's hex colour strings.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public LatLng getLatLng() {
        // Unboxes latitude and longitude, so either one being null throws NullPointerException
        // here.
        return new LatLng(latitude, longitude);
    }
}
