/*
 * Package-private pair of a Route and a StopTime, with plain getters and setters and no logic.
 */
package com.selrizo.transit.model;

class NearestRoute {
    private Route route;
    private StopTime stopTime;

    public Route getRoute() {
        return this.route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public StopTime getStopTime() {
        return this.stopTime;
    }

    public void setStopTime(StopTime stopTime) {
        this.stopTime = stopTime;
    }
}
