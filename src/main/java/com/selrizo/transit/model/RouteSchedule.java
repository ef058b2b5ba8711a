package com.selrizo.transit.model;

import java.io.Serializable;

/**
 * A route with one of its upcoming trips: one page of the route screen.
 */
public class RouteSchedule implements Serializable {
    private static final long serialVersionUID = 1L;

    private Route route;
    private Trip trip;

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }
}
