/*
 * Holds one trip: schedule id, start and end times, route id and colors, ordered stops, a polyline
 * of locations and a GtfsDto, all set through public setters. Each color has a getter for the raw
 * stored string and a hex getter. The hex getters pass the stored string and a fallback value to
 * ColorHelper.asHex. isActuallyEmpty counts a trip as empty only when no stops list was set.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import com.selrizo.transit.Constants;
import com.selrizo.transit.helper.ColorHelper;

import java.io.Serializable;
import java.util.List;

public class TripDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String scheduleId;
    private DateTimeDto startOn;
    private DateTimeDto endOn;
    private String routeId;
    private String routeColor;
    private String routeTextColor;
    private List<TripStopDto> stops;
    private List<LocationDto> polyline;
    private GtfsDto gtfs;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public DateTimeDto getStartOn() {
        return startOn;
    }

    public void setStartOn(DateTimeDto startOn) {
        this.startOn = startOn;
    }

    public DateTimeDto getEndOn() {
        return endOn;
    }

    public void setEndOn(DateTimeDto endOn) {
        this.endOn = endOn;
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

    public String getRouteColorAsHex() {
        // The fallback for the route color is Constants.DEFAULT_ROUTE_COLOR. getRouteColor still
        // returns the stored value, which may be null.
        return ColorHelper.asHex(this.routeColor, Constants.DEFAULT_ROUTE_COLOR);
    }

    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    public String getRouteTextColor() {
        return routeTextColor;
    }

    public String getRouteTextColorAsHex() {
        // The text color falls back to "#FFFFFF", white.
        return ColorHelper.asHex(this.routeTextColor, "#FFFFFF");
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

    public List<TripStopDto> getStops() {
        return stops;
    }

    public void setStops(List<TripStopDto> stops) {
        this.stops = stops;
    }

    public GtfsDto getGtfs() {
        return gtfs;
    }

    public void setGtfs(GtfsDto gtfs) {
        this.gtfs = gtfs;
    }

    public boolean isActuallyEmpty()
    {
         // Only a null stops list counts as empty. An empty non-null list returns false, so
         // setStops(new ArrayList<>()) makes the trip count as not empty.
         return stops== null;
    }

    @Override
    public String toString() {
        String representation = "Trip: {" +
                "Schedule ID: " + this.scheduleId +
                ", Start on: " + this.startOn +
                ", End on: " + this.endOn +
                ", Route ID: " + this.routeId +
                ", " + this.stops +
                ", List of Stops: " + this.gtfs +
                '}';

        return representation;
    }
}
