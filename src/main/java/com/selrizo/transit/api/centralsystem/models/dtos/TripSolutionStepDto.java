/*
 * Exposes one planned step read-only. It has no setters and only the default constructor, so its
 * fields are filled from outside its own methods, and any getter returns null for a field left
 * unfilled.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import com.selrizo.transit.api.centralsystem.enums.TravelType;

import java.io.Serializable;

/**
 * One step of a trip solution: a walk, or a ride on one route from one stop to another. The
 * polyline is the step's path in the encoded polyline format.
 */
public class TripSolutionStepDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private TravelType travelType;
    private String routeId;
    private String headsign;
    private String instructions;
    private String polyline;
    private String departureStopId;
    private String arrivalStopId;
    private Integer totalStops;
    private DateTimeDto departure;
    private DateTimeDto arrival;
    private DurationDto duration;
    private LocationDto startLocation;
    private LocationDto endLocation;

    /**
     * Using a null travel type in a switch throws NullPointerException, so callers check it before
     * branching on TRANSIT or WALKING.
     */
    public TravelType getTravelType() {
        return travelType;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getHeadsign() {
        return headsign;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getPolyline() {
        return polyline;
    }

    public String getDepartureStopId() {
        return departureStopId;
    }

    public String getArrivalStopId() {
        return arrivalStopId;
    }

    /**
     * Returned boxed: unboxing a null count, as in int n = getTotalStops(), throws
     * NullPointerException.
     */
    public Integer getTotalStops() {
        return totalStops;
    }

    public DateTimeDto getDeparture() {
        return departure;
    }

    public DateTimeDto getArrival() {
        return arrival;
    }

    public DurationDto getDuration() {
        return duration;
    }

    public LocationDto getStartLocation() {
        return startLocation;
    }

    public LocationDto getEndLocation() {
        return endLocation;
    }
}
