package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;

/**
 * BusStateDto.java <br/>
 * public class BusStateDto extends Dto
 */
public class BusStateDto extends Dto implements Serializable {

	/**
	 * One observed state of a bus. All fields are boxed and may be null. BusDto.create leaves
	 * passengers, realtimeLocation and patternPointId unset, and fills direction, location and
	 * speed only when they are present.
	 */
	private static final long serialVersionUID = 1L;
	
	// The current direction of the bus.
	private Double direction;
	// The speed of the bus.
	private Integer speed;
	// Number of passengers on the bus.
	private Integer passengers;
	// Flag indicating if the bus is at a time point stop.
	private Boolean isTimePoint;
	// Flag indicating if the bus is a tripper.
	private Boolean isTripper;
	// Flag indicating if the bus is currently at a stop.
	private Boolean isBusAtStop;
	// Current location of the bus.
	private LocationDto location;
	// The real-time location of the bus.
	private LocationDto realtimeLocation;
	// The pattern point the bus is on.
	private Integer patternPointId;
	// Flag indicating if the projected data is used.
	private Boolean isProjected;
	// Flag indicating if the generated data is used.
	private Boolean isGenerated;
	// DateTimeDto/version of the Agency's bus data
	private DateTimeDto version;

	/**
	 * Boolean getters return null, not false, until set, so unboxing one into a boolean throws
	 * NullPointerException.
	 */
	public BusStateDto() { }

	public Double getDirection() {
		return direction;
	}
	public void setDirection(Double direction) {
		this.direction = direction;
	}

	public Integer getSpeed() {
		return speed;
	}
	public void setSpeed(Integer speed) {
		this.speed = speed;
	}

	public Integer getPassengers() {
		return passengers;
	}
	public void setPassengers(Integer passengers) {
		this.passengers = passengers;
	}

	public Boolean getIsTimePoint() {
		return isTimePoint;
	}
	public void setIsTimePoint(Boolean isTimePoint) {
		this.isTimePoint = isTimePoint;
	}

	public Boolean getIsTripper() {
		return isTripper;
	}
	public void setIsTripper(Boolean isTripper) {
		this.isTripper = isTripper;
	}

	public Boolean getIsBusAtStop() {
		return isBusAtStop;
	}
	public void setIsBusAtStop(Boolean isBusAtStop) {
		this.isBusAtStop = isBusAtStop;
	}

	public LocationDto getLocation() {
		return location;
	}
	public void setLocation(LocationDto location) {
		this.location = location;
	}

	public LocationDto getRealtimeLocation() {
		return realtimeLocation;
	}
	public void setRealtimeLocation(LocationDto realtimeLocation) {
		this.realtimeLocation = realtimeLocation;
	}

	public Integer getPatternPointId() {
		return patternPointId;
	}
	public void setPatternPointId(Integer patternPointId) {
		this.patternPointId = patternPointId;
	}

	public Boolean getIsProjected() {
		return isProjected;
	}
	public void setIsProjected(Boolean isProjected) {
		this.isProjected = isProjected;
	}

	public Boolean getIsGenerated() {
		return isGenerated;
	}
	public void setIsGenerated(Boolean isGenerated) {
		this.isGenerated = isGenerated;
	}

	public DateTimeDto getVersion() {
		return version;
	}
	public void setVersion(DateTimeDto version) {
		this.version = version;
	}

	/**
	 * Nested DTOs print through their own toString, and a null field prints "null".
	 */
	@Override
	public String toString() {
		return "BusStateDto{" +
				"direction=" + direction +
				", speed=" + speed +
				", passengers=" + passengers +
				", isTimePoint=" + isTimePoint +
				", isTripper=" + isTripper +
				", isBusAtStop=" + isBusAtStop +
				", location=" + location +
				", realtimeLocation=" + realtimeLocation +
				", patternPointId=" + patternPointId +
				", isProjected=" + isProjected +
				", isGenerated=" + isGenerated +
				", version=" + version +
				'}';
	}
}
