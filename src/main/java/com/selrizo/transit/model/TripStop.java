/*
 * Holds one serializable call of a trip at a stop: the stop's id, name and position, its route's
 * id, names and colors, its sequence on the trip, and calculated and scheduled arrival and
 * departure times. getRouteColorAsHex passes the route color to ColorHelper.asHex with the default
 * route color. getLatLng builds a Maps LatLng from the stop's coordinates.
 */
package com.selrizo.transit.model;

import com.selrizo.transit.Constants;
import com.selrizo.transit.helper.ColorHelper;
import com.google.android.gms.maps.model.LatLng;
import java.io.Serializable;

/**
 * A trip's call at a stop, with times in milliseconds.
 */
public class TripStop implements Serializable {
    private static final long serialVersionUID = 1L;

    private String stopId;
    private String stopName;
    /**
     * Boxed coordinates that getLatLng unboxes. Both must be set before a map marker is built.
     */
    private Double stopLatitude;
    private Double stopLongitude;
    /**
     * Route fields are repeated on every call, so a stop list can be drawn without a separate
     * route lookup.
     */
    private String routeId;
    private String routeShortName;
    private String routeLongName;
    private String routeColor;
    private String routeTextColor;
    /**
     * Primitive, so it reads 0 when never set, unlike the boxed times below.
     */
    private long sequence;
    /**
     * Calculated and scheduled times sit side by side as boxed Longs in milliseconds. Either may
     * be null independently of the other.
     */
    private Long calculatedArrival;
    private Long calculatedDeparture;
    private Long scheduledArrival;
    private Long scheduledDeparture;

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public Double getStopLatitude() {
        return stopLatitude;
    }

    public void setStopLatitude(Double stopLatitude) {
        this.stopLatitude = stopLatitude;
    }

    public Double getStopLongitude() {
        return stopLongitude;
    }

    public void setStopLongitude(Double stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteShortName() {
        return routeShortName;
    }

    public void setRouteShortName(String routeShortName) {
        this.routeShortName = routeShortName;
    }

    public String getRouteLongName() {
        return routeLongName;
    }

    public void setRouteLongName(String routeLongName) {
        this.routeLongName = routeLongName;
    }

    public String getRouteColor() {
        return routeColor;
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public String getRouteTextColor() {
        return routeTextColor;
    }

    public void setRouteTextColor(String routeTextColor) {
        this.routeTextColor = routeTextColor;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public Long getCalculatedArrival() {
        return calculatedArrival;
    }

    public void setCalculatedArrival(Long calculatedArrival) {
        this.calculatedArrival = calculatedArrival;
    }

    public Long getCalculatedDeparture() {
        return calculatedDeparture;
    }

    public void setCalculatedDeparture(Long calculatedDeparture) {
        this.calculatedDeparture = calculatedDeparture;
    }

    public Long getScheduledArrival() {
        return scheduledArrival;
    }

    public void setScheduledArrival(Long scheduledArrival) {
        this.scheduledArrival = scheduledArrival;
    }

    public Long getScheduledDeparture() {
        return scheduledDeparture;
    }

    public void setScheduledDeparture(Long scheduledDeparture) {
        this.scheduledDeparture = scheduledDeparture;
    }

    /**
     * The same conversion as in Trip, applied to this call's route color.
     */
    public String getRouteColorAsHex() {
        return ColorHelper.asHex(routeColor, Constants.DEFAULT_ROUTE_COLOR);
    }

    /**
     * Unboxes both coordinates, so a null latitude or longitude throws NullPointerException. A new
     * LatLng is built on every call.
     */
    public LatLng getLatLng() {
        return new LatLng(stopLatitude, stopLongitude);
    }
}
