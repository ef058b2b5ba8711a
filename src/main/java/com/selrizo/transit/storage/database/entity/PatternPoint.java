/*
 * Room entity for one point on a pattern. Its composite key of pattern id and sequence lets a
 * pattern hold at most one point per sequence. A point carries a name, coordinates, bus stop and
 * time point flags, and a stop id. PatternPointDao returns a pattern's points ordered by sequence.
 */
package com.selrizo.transit.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One point of a pattern, keyed by its pattern and its place in the pattern.
 */
@Entity(primaryKeys = {"patternId", "sequence"})
public class PatternPoint {
    @NonNull
    private String patternId;
    // Boxed but marked NonNull because it is part of the primary key.
    @NonNull
    private Long sequence;
    private String name;
    private Double latitude;
    private Double longitude;
    // Boxed flags, so either may be null as well as true or false.
    private Boolean isBusStop;
    private Boolean isTimePoint;
    private String stopId;

    /**
     * Not a column: the pattern id and the sequence together name the point.
     */
    public String getId() {
        // Joins the two key parts with a hyphen. For example, pattern P7 and sequence 12 give
        // "P7-12".
        return patternId + "-" + sequence;
    }

    public String getPatternId() {
        return patternId;
    }

    public void setPatternId(String patternId) {
        this.patternId = patternId;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getIsBusStop() {
        return isBusStop;
    }

    public void setIsBusStop(Boolean isBusStop) {
        this.isBusStop = isBusStop;
    }

    public Boolean getIsTimePoint() {
        return isTimePoint;
    }

    public void setIsTimePoint(Boolean isTimePoint) {
        this.isTimePoint = isTimePoint;
    }

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

}
