/*
 * Serializable holder for one route's arrival and departure times, each kept in a calculated and a
 * scheduled form; it only stores what is set through its accessors.
 */
package com.selrizo.transit.model;

import java.io.Serializable;

/**
 * Every route can have several time points in which we care about when a trip on the route begins and ends
 */
class RouteTime implements Serializable {

	/**
	 * Kept fixed so Java serialization still accepts instances written earlier; changing it makes
	 * reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String routeId;
	/**
	 * These DateTime fields are serialized with the object, so serializing a RouteTime that holds
	 * them needs DateTime to be serializable as well.
	 */
	private DateTime calculatedArrival;
	private DateTime scheduledArrival;
	private DateTime calculatedDeparture;
	private DateTime scheduledDeparture;

	public String getRouteId() {
		return this.routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public DateTime getCalculatedArrival() {
		return this.calculatedArrival;
	}

	public void setCalculatedArrival(DateTime calculatedArrival) {
		this.calculatedArrival = calculatedArrival;
	}

	public DateTime getScheduledArrival() {
		return this.scheduledArrival;
	}

	public void setScheduledArrival(DateTime scheduledArrival) {
		this.scheduledArrival = scheduledArrival;
	}

	public DateTime getCalculatedDeparture() {
		return this.calculatedDeparture;
	}

	public void setCalculatedDeparture(DateTime calculatedDeparture) {
		this.calculatedDeparture = calculatedDeparture;
	}

	public DateTime getScheduledDeparture() {
		return this.scheduledDeparture;
	}

	public void setScheduledDeparture(DateTime scheduledDeparture) {
		this.scheduledDeparture = scheduledDeparture;
	}
}
