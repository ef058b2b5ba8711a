/*
 * Holds one serializable trip of a route: its schedule id, start and end, the route's colors, the
 * polyline to draw and the ordered stops it calls at. getRouteColorAsHex passes the stored route
 * color and Constants.DEFAULT_ROUTE_COLOR to ColorHelper.asHex.
 */
package com.selrizo.transit.model;

import com.selrizo.transit.Constants;
import com.selrizo.transit.helper.ColorHelper;
import com.selrizo.transit.api.centralsystem.models.dtos.LocationDto;
import java.io.Serializable;
import java.util.List;

/**
 * One trip of a route: its stops in order, with times in milliseconds.
 */
public class Trip implements Serializable {
    private static final long serialVersionUID = 1L;

    private String scheduleId;
    /**
     * Boxed, so a trip whose start is not set returns null rather than 0.
     */
    private Long start;
    private Long end;
    private String routeId;
    private String routeColor;
    private String routeTextColor;
    /**
     * Path points in the API's LocationDto form, kept as given.
     */
    private List<LocationDto> polyline;
    /**
     * The calls in trip order. Each TripStop carries its own copy of the route fields as well.
     */
    private List<TripStop> stops;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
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

    public List<LocationDto> getPolyline() {
        return polyline;
    }

    public void setPolyline(List<LocationDto> polyline) {
        this.polyline = polyline;
    }

    public List<TripStop> getStops() {
        return stops;
    }

    public void setStops(List<TripStop> stops) {
        this.stops = stops;
    }

    /**
     * Converts the raw routeColor string with ColorHelper.asHex, handing it the default route
     * color as the second argument. TripStop.getRouteColorAsHex does the same for its own route
     * color.
     */
    public String getRouteColorAsHex() {
        return ColorHelper.asHex(routeColor, Constants.DEFAULT_ROUTE_COLOR);
    }
}
