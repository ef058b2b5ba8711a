/*
 * Holds one bus's identity, route and trip fields along with its list of time-stamped BusState
 * samples, plus the current state chosen for one moment. The list is filled through addState or
 * setStates. The package-private calcCurrState and setCurrState let a caller pick or interpolate
 * the current state from those samples, and getCurrState reads it. The class is Serializable, and
 * clone gives a copy with its own state objects.
 */
package com.selrizo.transit.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Bus implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String routeId;
    private String stopId;
    private String patternName;
    private Integer capacity;
    private Long tripStartOn;
    private String gtfsTripId;
    private String gtfsBlockId;
    /**
     * Starts as an empty list so addState works on a new instance. setStates swaps in the caller's
     * list object itself, so that list is shared from then on.
     */
    private List<BusState> states = new ArrayList<>();

    /**
     * Null until calcCurrState or setCurrState runs, and serialized along with the bus.
     */
    private BusState currState;

    /**
     * Copies every scalar field and clones each BusState one by one, so editing the clone's states
     * leaves this bus untouched. The current state is not carried over, so the clone starts
     * without one.
     */
    @Override
    public Bus clone() {
        final Bus clone = new Bus();

        clone.setId(this.getId());
        clone.setRouteId(this.getRouteId());
        clone.setStopId(this.getStopId());
        clone.setPatternName(this.getPatternName());
        clone.setCapacity(this.getCapacity());
        clone.setTripStartOn(this.getTripStartOn());
        clone.setGtfsTripId(this.getGtfsTripId());
        clone.setGtfsBlockId(this.getGtfsBlockId());
        for (BusState state : this.getStates()) {
            clone.addState(state.clone());
        }

        return clone;
    }

    public BusState getCurrState() {
        return currState;
    }

    /**
     * Stores a new BusState built by BusState.interpolate and stamped with updateTime. state1 and
     * state2 themselves are not changed.
     */
    void calcCurrState(@NonNull final BusState state1, @NonNull final BusState state2, @NonNull final Date updateTime) {
        this.currState =
                BusState
                        .interpolate(state1, state2, updateTime);
    }

    void setCurrState(@NonNull final BusState currState) {
        this.currState = currState;
    }

    /**
     * Throws NumberFormatException when the id is null or not a decimal integer; for example, "12"
     * gives 12.
     */
    public Integer getIdAsInt() {
        return Integer.parseInt(this.id);
    }

    /**
     * %4s right-justifies the id to width 4, so id "7" on route "R1" gives "Bus_   7 (R1)". Longer
     * ids are not cut.
     */
    @NonNull
    @Override
    public String toString() {
        return String.format("Bus_%4s (%s)", this.id, this.routeId);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRouteId() {
        return this.routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    private String getStopId() {
        return this.stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getPatternName() {
        return this.patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    private Integer getCapacity() {
        return this.capacity;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    private Long getTripStartOn() {
        return this.tripStartOn;
    }

    public void setTripStartOn(Long tripStartOn) {
        this.tripStartOn = tripStartOn;
    }

    private String getGtfsTripId() {
        return this.gtfsTripId;
    }

    public void setGtfsTripId(String gtfsTripId) {
        this.gtfsTripId = gtfsTripId;
    }

    private String getGtfsBlockId() {
        return this.gtfsBlockId;
    }

    public void setGtfsBlockId(String gtfsBlockId) {
        this.gtfsBlockId = gtfsBlockId;
    }

    public List<BusState> getStates() {
        return this.states;
    }

    public void setStates(List<BusState> states) {
        this.states = states;
    }

    public void addState(BusState state) {
        this.states.add(state);
    }
}
