package com.selrizo.transit.api.centralsystem.models.data.inputs;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows the buses asked for to these routes, stops and buses; empty lists ask for all.
 */
public class GetBusesInput extends Input {
	private static final long serialVersionUID = 1L;

	private List<String> routeIds = new ArrayList<String>();
	private List<String> stopIds = new ArrayList<String>();
	private List<String> busIds = new ArrayList<String>();

	public void addRouteId(String routeId) {
		this.routeIds.add(routeId);
	}

	public void addStopId(String stopId) {
		this.stopIds.add(stopId);
	}

	public void addBusId(String busId) {
		this.busIds.add(busId);
	}
}
