/*
 * Groups one route, one stop and that route's upcoming calls at the stop, and orders these groups
 * for display.
 */
package com.selrizo.transit.model;

import java.util.List;

/**
 * The next departures of one route at one stop. Schedules sort by route short name.
 */
public class StopSchedule implements Comparable<StopSchedule> {
    private Route route;
    private Stop stop;
    private List<TripStop> schedule;

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public List<TripStop> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<TripStop> schedule) {
        this.schedule = schedule;
    }

    @Override
    public int compareTo(StopSchedule other) {
        // String.valueOf turns a null short name into "null" instead of throwing. The order is by
        // character, so "10" sorts before "9". A null route on either side throws
        // NullPointerException.
        return String.valueOf(route.getShortName()).compareTo(String.valueOf(other.route.getShortName()));
    }
}
