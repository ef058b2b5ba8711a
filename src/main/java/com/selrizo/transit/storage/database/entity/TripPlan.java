/*
 * Room entity for a stored trip plan request keyed by a string id. It stores when to depart or
 * arrive, the origin and destination as text and as coordinates, penalty weights for riding,
 * walking and buses, the farthest distances to agency and regional stops, three preference flags,
 * and when the plan was created.
 */
package com.selrizo.transit.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class TripPlan {
    /**
     * A string primary key marked NonNull, so each stored plan needs an id before insert.
     */
    @PrimaryKey
    @NonNull
    private String id;
    /**
     * Both times are boxed Longs, so either or both may be null. Nothing here ties one to the
     * other.
     */
    private Long departOn;
    private Long arriveOn;
    /**
     * Origin and destination are kept as text and as separate coordinates. Nothing in this class
     * keeps the text and the numbers in step.
     */
    private String origin;
    private String destination;
    private Double originLatitude;
    private Double originLongitude;
    private Double destinationLatitude;
    private Double destinationLongitude;
    /**
     * ridePenality and walkPenality are Doubles, while busPenality is a Long. Fractional bus
     * values cannot be stored without changing that column's type.
     */
    private Double ridePenality;
    private Double walkPenality;
    private Long busPenality;
    /**
     * Both limits are boxed Doubles and may be null. Nothing here checks their range.
     */
    private Double maxMilesToAgencyStop;
    private Double maxMilesToRegionalStop;
    /**
     * Three independent Boolean flags. Nothing here makes them exclusive, and each may be null.
     */
    private Boolean useQuickestRoute;
    private Boolean useFewerTransfers;
    private Boolean useLessWalking;
    /**
     * A Long set by callers; this class does not fill it in itself.
     */
    private Long createdOn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getDepartOn() {
        return departOn;
    }

    public void setDepartOn(Long departOn) {
        this.departOn = departOn;
    }

    public Long getArriveOn() {
        return arriveOn;
    }

    public void setArriveOn(Long arriveOn) {
        this.arriveOn = arriveOn;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Double getOriginLatitude() {
        return originLatitude;
    }

    public void setOriginLatitude(Double originLatitude) {
        this.originLatitude = originLatitude;
    }

    public Double getOriginLongitude() {
        return originLongitude;
    }

    public void setOriginLongitude(Double originLongitude) {
        this.originLongitude = originLongitude;
    }

    public Double getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(Double destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public Double getDestinationLongitude() {
        return destinationLongitude;
    }

    public void setDestinationLongitude(Double destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }

    public Double getRidePenality() {
        return ridePenality;
    }

    public void setRidePenality(Double ridePenality) {
        this.ridePenality = ridePenality;
    }

    public Double getWalkPenality() {
        return walkPenality;
    }

    public void setWalkPenality(Double walkPenality) {
        this.walkPenality = walkPenality;
    }

    public Long getBusPenality() {
        return busPenality;
    }

    public void setBusPenality(Long busPenality) {
        this.busPenality = busPenality;
    }

    public Double getMaxMilesToAgencyStop() {
        return maxMilesToAgencyStop;
    }

    public void setMaxMilesToAgencyStop(Double maxMilesToAgencyStop) {
        this.maxMilesToAgencyStop = maxMilesToAgencyStop;
    }

    public Double getMaxMilesToRegionalStop() {
        return maxMilesToRegionalStop;
    }

    public void setMaxMilesToRegionalStop(Double maxMilesToRegionalStop) {
        this.maxMilesToRegionalStop = maxMilesToRegionalStop;
    }

    public Boolean getUseQuickestRoute() {
        return useQuickestRoute;
    }

    public void setUseQuickestRoute(Boolean useQuickestRoute) {
        this.useQuickestRoute = useQuickestRoute;
    }

    public Boolean getUseFewerTransfers() {
        return useFewerTransfers;
    }

    public void setUseFewerTransfers(Boolean useFewerTransfers) {
        this.useFewerTransfers = useFewerTransfers;
    }

    public Boolean getUseLessWalking() {
        return useLessWalking;
    }

    public void setUseLessWalking(Boolean useLessWalking) {
        this.useLessWalking = useLessWalking;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

}
