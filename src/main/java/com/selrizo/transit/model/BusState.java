/*
 * Holds one time-stamped sample of a bus: position, a second rt position, heading, speed, load and
 * flags. version holds the sample time in epoch milliseconds, which is how interpolate stamps it.
 * interpolate builds the sample for a moment between two samples by cloning the earlier one and
 * moving its position and heading toward the later one. point and setPoint convert between the
 * latitude/longitude fields and a Vector2, with x as longitude and y as latitude. getLatLng,
 * getRTLatLng and getRotation expose the values as map types.
 */
package com.selrizo.transit.model;

import androidx.annotation.NonNull;

import com.selrizo.transit.helper.Vector2;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.Date;

public class BusState implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer speed;
    private Double direction;
    private Integer passengers;
    private Boolean isTimePoint;
    private Boolean isTripper;
    private Boolean isBusAtStop;
    private Integer patternPointId;
    private Double latitude;
    private Double longitude;
    private Double rtLatitude;
    private Double rtLongitude;
    private Boolean isProjected;
    private Boolean isGenerated;
    private Long version;

    /**
     * Builds a fresh Vector2 on each call, and throws on unboxing if latitude or longitude is
     * null.
     */
    private Vector2 point() {
        return new Vector2(this.getLongitude(), this.getLatitude());
    }

    private void setPoint(Vector2 point) {
        this.setLatitude(point.y);
        this.setLongitude(point.x);
    }

    /**
     * Copies each field into a new instance. Every field is an immutable wrapper type, so the copy
     * shares no mutable state with this one.
     */
    @Override
    public BusState clone() {
        final BusState clone = new BusState();

        clone.setDirection(this.getDirection());
        clone.setSpeed(this.getSpeed());
        clone.setPassengers(this.getPassengers());
        clone.setIsTimePoint(this.getIsTimePoint());
        clone.setIsTripper(this.getIsTripper());
        clone.setIsBusAtStop(this.getIsBusAtStop());
        clone.setLatitude(this.getLatitude());
        clone.setLongitude(this.getLongitude());
        clone.setRtLatitude(this.getRtLatitude());
        clone.setRtLongitude(this.getRtLongitude());
        clone.setPatternPointId(this.getPatternPointId());
        clone.setIsProjected(this.getIsProjected());
        clone.setIsGenerated(this.getIsGenerated());
        clone.setVersion(this.getVersion());

        return clone;
    }

    /**
     * Returns the signed difference of the two versions, positive when state2 is later. Throws if
     * either version is null.
     */
    private static long milliSecondsBetween(@NonNull final BusState state1, @NonNull final BusState state2) {
        return state2.getVersion() - state1.getVersion();
    }

    /**
     * The result keeps every field of state1 except three: version becomes the time of date, the
     * position moves, and the direction changes when the two points are apart. percent is (date -
     * v1) / (v2 - v1); with v1 = 1000, v2 = 3000 and date 1500 it is 0.25, and the point comes
     * from p1.interp(p2, 0.25). A date outside the two versions gives a percent below 0 or above
     * 1.
     */
    static BusState interpolate(@NonNull final BusState state1, @NonNull final BusState state2, @NonNull final Date date) {
        final BusState retState = state1.clone();
        retState.setVersion(date.getTime());

        // With the same coordinates the position stays at state1's and the direction is kept, and
        // the division is skipped.
        if (state1.getLatLng().equals(state2.getLatLng())) {
            retState.setPoint(state1.point());
            return retState;
        }
        long num = milliSecondsBetween(state1, retState);
        long den = milliSecondsBetween(state1, state2);
        double percent = (double) num / den;
        Vector2 p1 = state1.point();
        Vector2 p2 = state2.point();
        retState.setPoint(p1.interp(p2, percent));

        // For points closer than 0.00001 in coordinate units, state1's direction is kept instead
        // of a heading computed from p1 to p2.
        if (p1.distanceTo(p2) > 0.00001) {
            retState.setDirection(p1.directionTo(p2));
        }

        return retState;
    }

    private Double getDirection() {
        return this.direction;
    }

    public void setDirection(Double direction) {
        this.direction = direction;
    }

    private Integer getSpeed() {
        return this.speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    private Integer getPassengers() {
        return this.passengers;
    }

    public void setPassengers(Integer passengers) {
        this.passengers = passengers;
    }

    private Boolean getIsTimePoint() {
        return this.isTimePoint;
    }

    public void setIsTimePoint(final Boolean timePoint) {
        this.isTimePoint = timePoint;
    }

    private Boolean getIsTripper() {
        return this.isTripper;
    }

    public void setIsTripper(final Boolean tripper) {
        this.isTripper = tripper;
    }

    private Boolean getIsBusAtStop() {
        return this.isBusAtStop;
    }

    public void setIsBusAtStop(Boolean busAtStop) {
        this.isBusAtStop = busAtStop;
    }

    private Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    private Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    private Double getRtLongitude() {
        return this.rtLongitude;
    }

    public void setRtLongitude(final Double rtLongitude) {
        this.rtLongitude = rtLongitude;
    }

    private Integer getPatternPointId() {
        return this.patternPointId;
    }

    public void setPatternPointId(Integer patternPointId) {
        this.patternPointId = patternPointId;
    }

    public Boolean getIsProjected() {
        return this.isProjected;
    }

    public void setIsProjected(final Boolean projected) {
        this.isProjected = projected;
    }

    public Boolean getIsGenerated() {
        return this.isGenerated;
    }

    public void setIsGenerated(final Boolean generated) {
        this.isGenerated = generated;
    }

    public Long getVersion() {
        return this.version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /**
     * Gives the same coordinates as getLatLng, read through the getters.
     */
    public LatLng getOriginal() {
        return new LatLng(this.getLatitude(), this.getLongitude());
    }

    private Double getRtLatitude() {
        return this.rtLatitude;
    }

    public void setRtLatitude(final Double rtLatitude) {
        this.rtLatitude = rtLatitude;
    }

    public LatLng getLatLng() {
        return new LatLng(this.latitude, this.longitude);
    }

    /**
     * Uses the rt coordinates, which interpolate leaves as they are in state1.
     */
    public LatLng getRTLatLng() {
        return new LatLng(this.rtLatitude, this.rtLongitude);
    }

    /**
     * Adds 180 degrees and wraps by 360; for example, direction 270 gives 450 % 360 = 90. The
     * direction must be set, or unboxing throws.
     */
    public float getRotation() {
        return (float) (this.getDirection() + 180.0) % 360;
    }
}
