/*
 * Serializable record of a single stop on a trip: the stop itself, its place in the stop sequence,
 * and calculated and scheduled arrival and departure times. It holds values set through plain
 * accessors and adds no logic of its own.
 */
package com.selrizo.transit.model;

import java.io.Serializable;

public class StopTime implements Serializable {	
	
	/**
	 * Fixed so previously serialized instances still deserialize; the Stop and DateTime fields
	 * travel with the object and must themselves be serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	private Stop stop;
	/**
	 * Boxed Long, so an unset sequence reads as null rather than zero.
	 */
	private Long sequence;
	private DateTime calculatedArrival;
	private DateTime scheduledArrival;
	private DateTime calculatedDeparture;
	private DateTime scheduledDeparture;
	
	public Stop getStop() {
		return this.stop;
	}
	
	public void setStop(Stop stop) {
		this.stop = stop;
	}
	
	public Long getSequence() {
		return this.sequence;
	}
	
	public void setSequence(Long sequence) {
		this.sequence = sequence;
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
