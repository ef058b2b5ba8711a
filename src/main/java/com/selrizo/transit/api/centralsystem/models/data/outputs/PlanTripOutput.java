/*
 * Package-private, serializable result holding the trip solutions; the list starts as an empty
 * ArrayList, so getTripSolutions returns an empty list rather than null until setTripSolutions
 * replaces it, possibly with null.
 */
package com.selrizo.transit.api.centralsystem.models.data.outputs;

import com.selrizo.transit.api.centralsystem.models.dtos.TripSolutionDto;

import java.util.ArrayList;
import java.util.List;

/**
 * PlanTripOutput.java <br/>
 * public class PlanTripOutput extends Output
 */
class PlanTripOutput extends Output {

	private static final long serialVersionUID = 1L;
	
	private List<TripSolutionDto> tripSolutions = new ArrayList<TripSolutionDto>();
	
	public PlanTripOutput() {
		super();
	}

	public List<TripSolutionDto> getTripSolutions() {
		return tripSolutions;
	}
	public void setTripSolutions(List<TripSolutionDto> tripSolutions) {
		this.tripSolutions = tripSolutions;
	}
}
