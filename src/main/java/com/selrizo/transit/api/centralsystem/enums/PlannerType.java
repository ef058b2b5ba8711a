package com.selrizo.transit.api.centralsystem.enums;

/**
 * Which planner the JSON service runs for a trip.
 */
public enum PlannerType {
    SYSTEM
}
