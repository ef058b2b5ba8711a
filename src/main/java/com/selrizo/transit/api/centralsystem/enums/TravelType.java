package com.selrizo.transit.api.centralsystem.enums;

/**
 * How a trip, or one step of it, is travelled.
 */
public enum TravelType {
    TRANSIT,
    WALKING
}
