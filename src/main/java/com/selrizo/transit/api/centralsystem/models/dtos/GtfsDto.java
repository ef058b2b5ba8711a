/*
 * Holds GTFS ids as plain strings with no checks. It is built empty or from a block and trip id,
 * and setters fill the rest.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;

/**
 * GTFS identifiers of a trip: block, trip, route and service ids. Any of them may be null.
 */
public class GtfsDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String blockId;
    private String tripId;
    private String routeId;
    private String serviceId;

    public GtfsDto() { }

    /**
     * Route and service ids stay null here until their setters are called.
     */
    public GtfsDto(String blockId, String tripId) {
        this.blockId = blockId;
        this.tripId = tripId;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    /**
     * Route and service ids have setters but no getters, so within this class only toString reads
     * them.
     */
    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        // Unset ids print as "null", e.g. "GTFS: {Block ID: B1, Trip ID: T9, Route ID: null,
        // Service ID: null}".
        return "GTFS: {Block ID: " + blockId + ", Trip ID: " + tripId + ", Route ID: " + routeId + ", Service ID: " + serviceId + "}";
    }
}
