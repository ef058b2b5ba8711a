/*
 * Serializable trip-planning request made of origin and destination strings plus tuning values for
 * number of solutions, penalties, stop distances, failover, planner type and travel type. Every
 * tuning field starts with a default, so only origin and destination need setting. Their getters
 * return URL-encoded text, while toString prints the raw values.
 */
package com.selrizo.transit.api.centralsystem.models.data.inputs;

import com.selrizo.transit.api.centralsystem.enums.PlannerType;
import com.selrizo.transit.api.centralsystem.enums.TravelType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * PlanTripInput.java <br/>
 * public class PlanTripInput extends Input
 */
public class PlanTripInput extends Input {

	private static final long serialVersionUID = 1L;

	private String origin;
	private String destination;
	/**
	 * departOn and arriveOn both start at 0 rather than null, so their getters return 0 until a
	 * setter replaces them; like every boxed field here, a setter may still store null.
	 */
	private Long departOn = 0L;
	private Long arriveOn = 0L;
	/**
	 * When the caller sets nothing, these defaults go out: three solutions, ride penalty 1.1, walk
	 * penalty 2.0, bus penalty 300, and 10 miles for both stop distances.
	 */
	private Integer numberOfSolutions = 3;
	private Double ridePenalty = 1.1;
	private Double walkPenalty = 2d;
	private Long busPenalty = 300L;
	private Double maxMilesToAgencyStop = 10d;
	private Double maxMilesToRegionalStop = 10d;
	private Boolean failover = true;
	private PlannerType plannerType = PlannerType.SYSTEM;
	private TravelType travelType = TravelType.TRANSIT;

	public PlanTripInput() {
		super();
	}

	/**
	 * Encodes origin as UTF-8 form data, so "Main St & 5th" becomes "Main+St+%26+5th". A null
	 * origin makes URLEncoder throw NullPointerException, which is caught, so the method returns
	 * "" instead; the stored field itself is not changed by encoding.
	 */
	public String getOrigin() {
		String encodedUrl = "";
		try {
			encodedUrl = URLEncoder.encode(origin, "UTF-8");
		} catch (UnsupportedEncodingException | NullPointerException e) {
		}

		// Still holds the initial empty string when encoding threw.
		return encodedUrl;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * Returns destination URL-encoded as UTF-8, as origin is. A null destination gives "".
	 */
	public String getDestination() {
		String encodedUrl = "";
		try {
			encodedUrl = URLEncoder.encode(destination, "UTF-8");
		} catch (UnsupportedEncodingException | NullPointerException e) {
		}

		return encodedUrl;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}

	public Long getDepartOn() {
		return departOn;
	}
	public void setDepartOn(Long departOn) {
		this.departOn = departOn;
	}

	/**
	 * Get the arrivalOn (in Epoch) DateTime
	 *
	 * @return Long
	 */
	public Long getArriveOn() {
		return arriveOn;
	}
	/**
	 * Set the arrivalOn (in Epoch) DateTime
	 *
	 * @param arriveOn
	 */
	public void setArriveOn(Long arriveOn) {
		this.arriveOn = arriveOn;
	}

	public Integer getNumberOfSolutions() {
		return numberOfSolutions;
	}
	public void setNumberOfSolutions(Integer numberOfSolutions) {
		this.numberOfSolutions = numberOfSolutions;
	}

	public Double getRidePenalty() {
		return ridePenalty;
	}
	public void setRidePenalty(Double ridePenalty) {
		this.ridePenalty = ridePenalty;
	}

	public Double getWalkPenalty() {
		return walkPenalty;
	}
	public void setWalkPenalty(Double walkPenalty) {
		this.walkPenalty = walkPenalty;
	}

	public Long getBusPenalty() {
		return busPenalty;
	}
	public void setBusPenalty(Long busPenalty) {
		this.busPenalty = busPenalty;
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

	public Boolean getFailover() {
		return failover;
	}
	public void setFailover(Boolean failover) {
		this.failover = failover;
	}

	public PlannerType getPlannerType() {
		return plannerType;
	}
	public void setPlannerType(PlannerType plannerType) {
		this.plannerType = plannerType;
	}

	public TravelType getTravelType() {
		return travelType;
	}
	public void setTravelType(TravelType travelType) {
		this.travelType = travelType;
	}
	
	@Override
	public String toString() {
		// Uses the raw origin and destination, not the encoded getter output, and calls toString()
		// directly on plannerType and travelType, so both must be non-null when this runs.
		StringBuilder info = new StringBuilder();
		info.append("Origin: (" + origin);
		info.append("), Destination: (" + destination);
		info.append("), Depart On: " + departOn);
		info.append(", Arrive On: " + arriveOn);
		info.append(", Number Of Solutions: " + numberOfSolutions);
		info.append(", Ride Penalty: " + ridePenalty);
		info.append(", Walk Penalty: " + walkPenalty);
		info.append(", Bus Penalty: " + busPenalty);
		info.append(", Max Miles to Agency Stop: " + maxMilesToAgencyStop);
		info.append(", Max Miles to Regional Stop: " + maxMilesToRegionalStop);
		info.append(", Failover: " + failover);
		info.append(", Planner Type: " + plannerType.toString());
		info.append(", Travel Type: " + travelType.toString());
		return info.toString();
	}
}
